/*
 * Registration screen. A toolbar menu item checks the account and password locally, then sends
 * them with the password passed through AuthCode, plus device details and the agent id. The reply
 * arrives in onHttpRespImpl, which saves or updates the local login row for the name, caches the
 * user on the application object and hands over to the application's user-centre navigation.
 */
package com.privoto.gamelist.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.utils.AuthCode;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.ManifestMetaData;
import com.privoto.gamelist.utils.db.impl.UserLoginInfodao;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_user_register)
public class RegisterActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    @ViewInject(R.id.lb_user_account)
    private EditText lb_user_account;
    @ViewInject(R.id.lb_user_pwd)
    private EditText lb_user_pwd;

    /**
     * Same object as this; cast back to Activity when navigating after a successful reply.
     */
    private Context context=this;
    /**
     * Credentials of the pending registration, read by the reply handler.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_register_txt);
        setDefBackBtn();
        setMenuText(R.string.lb_submit_pwd);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        // Failure only shows the server message. The menu item was re-enabled as soon as the
        // request was sent.
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {
            switch (r.getUrl()) {
                case "https://portal.example/api/business_center/player_register":
                    JSONObject jsonObject = new JSONObject(r.getData());
                    String gameName = jsonObject.optString("gameName");
                    // Reads the id under the key logininfo_imei_id; optInt gives 0 when it is
                    // absent.
                    int loginImeiId =jsonObject.optInt("logininfo_imei_id");
                    if (UserLoginInfodao.getInstance(context).findUserLoginInfoByName(userInfo.getPlayerName())) {
                        UserLoginInfodao.getInstance(context).updateUserLoginByName(
                                userInfo.getPlayerName(), userInfo.getPassword(), loginImeiId, gameName);
                    } else {
                        UserLoginInfodao.getInstance(context).saveUserLoginInfo(
                                userInfo.getPlayerName(), userInfo.getPassword(), loginImeiId, gameName);
                    }

                    userInfo.setBusinessId(jsonObject.optString("businessId"));
                    GameCenterApplication.getInstance().setUserCache(userInfo);
                    GameCenterApplication.getInstance().skipUserCenterActivity((Activity) context);

                    break;
            }
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                // Disabled while the input is checked. Each rejection re-enables it, and after
                // sending it is re-enabled at once without waiting for the reply.
                item.setEnabled(false);
                String username = lb_user_account.getText().toString().trim();
                String password = lb_user_pwd.getText().toString().trim();

                // Accepts one or more ASCII letters or digits and nothing else.
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
                Matcher usernameMatcher = pattern.matcher(username);
                Matcher passwordMatcher = pattern.matcher(password);

                if (TextUtils.isEmpty(username)) {
                    showToast(getString(R.string.lb_register_account_txt));
                    item.setEnabled(true);
                    return true;
                }

                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.lb_login_pwd_txt));
                    item.setEnabled(true);
                    return true;
                }

                // Name and password must each be 6 to 12 characters and match the pattern.
                // "player1" passes, "ab12" is too short and "user_01" fails on the underscore.
                if (username.length() < 6|| username.length() > 12||!usernameMatcher.matches()){
                    showToast(getString(R.string.lb_account_check_txt));
                    item.setEnabled(true);
                    return true;
                }

                if (password.length() < 6|| password.length() > 12||!passwordMatcher.matches()){
                    showToast(getString(R.string.lb_pwd_check_txt));
                    item.setEnabled(true);
                    return true;
                }

                userInfo = new UserInfo();
                userInfo.setPlayerName(username);
                userInfo.setPassword(password);
                register(userInfo);
                item.setEnabled(true);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both the handled case and the default case end by returning the result of
        // onOptionsItemSelected.
        return super.onOptionsItemSelected(item);
    }

    private void register(UserInfo userInfo){
        // TreeMap keeps the request keys in sorted order.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("playerName", userInfo.getPlayerName());
        map.put("password", AuthCode.authCode(userInfo.getPassword()));
        map.put("gameId", ManifestMetaData.getString(context, "LB_GAME_ID"));
        map.put("imei", BaseUtils.getImei(context));
        map.put("mac", BaseUtils.getMobileMacAddr(context));
        map.put("businessId", PrivotoUtils.getAgent(context));
        map.put("device", 2);
        // Built from the phone number, then "||", then "android" with the OS release appended.
        map.put("deviceinfo", BaseUtils.getNativePhoneNumber(context) + "||" + "android" + Build.VERSION.RELEASE);
        map.put("fromflag","1");
        // The loading dialog is shown before the request is sent.
        getLodding().show();
        sendRequest("https://portal.example/api/business_center/player_register", map);
    }

}
