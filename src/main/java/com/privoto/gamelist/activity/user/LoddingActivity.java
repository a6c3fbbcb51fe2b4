/*
 * Full-screen splash screen. It first makes sure three runtime permissions are granted, and leaves
 * if any is refused. On a first launch it then asks the server for the accounts logged in from
 * this device and stores them locally. After 2.5 seconds it opens MainActivity and closes itself.
 * The history request and the timer run independently, so the main screen opens whether or not the
 * reply has arrived.
 */
package com.privoto.gamelist.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.bean.LoginInfo;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Logger;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.utils.db.impl.UserLoginInfodao;
import com.privoto.gamelist.constance.SpKey;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

@ContentView(R.layout.lodding)
public class LoddingActivity extends BaseActivity {

    /**
     * Request code that ties the permission prompt to its result; doNext ignores results that
     * carry any other code.
     */
    private final int REQUEST_PROMISSION_CODE = 50;
    private Subscription timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added to the window, so both
        // window calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        checkPermissions();
    }

    private void checkPermissions() {
        // init runs at once only if the storage, phone-state and call permissions are all already
        // granted. Otherwise the system prompt is shown and init waits for doNext.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE}, REQUEST_PROMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PROMISSION_CODE) {
            boolean denied = false;
            // An interrupted request delivers no results: it counts as refused.
            if (grantResults.length == 0) grantResults = new int[]{PackageManager.PERMISSION_DENIED};
            // One refusal is enough. For results {GRANTED, DENIED, GRANTED}, the second entry
            // shows the toast, finishes the screen and stops the loop, so init never runs.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    showToast("请在设置中开启应用权限");
                    finish();
                    denied = true;
                    break;
                }
            }

            if (!denied) {
                init();
            }
        }
    }

    private void init() {

        requestUserInfo();

        // Emits once after 2500 ms on the main thread, and the map step does the navigation. The
        // subscription is kept in a field so onDestroy can drop it.
        timer = Observable.timer(2500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())//延迟2.5秒跳转
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {

                        startActivity(new Intent(LoddingActivity.this, MainActivity.class));

                        finish();
                        return null;
                    }
                }).subscribe();
    }

    private void requestUserInfo() {
        // The flag defaults to true when absent, so a fresh install sends the request. It is
        // cleared only after a successful reply has been stored, so a failed request is sent again
        // on the next launch.
        if (SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName.ISFIRST_INSTALL, true)) {
            TreeMap<String, Object> treeMap = new TreeMap<>();
            treeMap.put("imei", BaseUtils.getImei(this));
            treeMap.put("mac", BaseUtils.getMobileMacAddr(this));
            Logger.msg(BaseUtils.getMobileMacAddr(this));
            sendRequest("https://center.example/api/business_center/getloginImeiList", treeMap);
        }
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case "https://center.example/api/business_center/getloginImeiList":
                    Gson gson = new Gson();
                    // The reply data is parsed as a JSON array of LoginInfo. Each entry is saved
                    // through UserLoginInfodao with its player name, imei id and game name, and an
                    // empty string as the second argument.
                    List<LoginInfo> loginInfos = gson.fromJson(result.getData(), new TypeToken<List<LoginInfo>>() {
                    }.getType());

                    for (LoginInfo loginInfo:loginInfos
                         ) {
                        UserLoginInfodao.getInstance(this).saveUserLoginInfo(loginInfo.getPlayerName(),"",loginInfo.getLogininfo_imei_id(),loginInfo.getGamename());
                    }
                    SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName.ISFIRST_INSTALL, false);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed within the delay opens no main screen.
        if (timer != null) timer.unsubscribe();
    }
}
