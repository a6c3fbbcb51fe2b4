/*
 * First step of binding a phone: the user re-enters the login password before a number can be
 * bound. The "next" menu item sends the cached player name and the password, passed through
 * AuthCode.authCode, to VERIFY_PLAYER_URL and shows a loading dialog. onHttpRespImpl shows the
 * response data as a toast on failure, or opens SecondBindPhoneActivity when the successful
 * response is for that URL.
 */
package com.privoto.gamelist.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.utils.AuthCode;

import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 首次绑定手机
 * PackageName :com.privoto.gamelist.activity.user
 */

@ContentView(R.layout.game_bind_phone_first)
public class FirstBindPhoneActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * One constant both sends the request and matches result.getUrl() in onHttpRespImpl, so the
     * two stay equal.
     */
    private static final String VERIFY_PLAYER_URL = "https://game.example/api/business_center/verify_player";

    @ViewInject(R.id.lb_login_pwd)
    private EditText lb_login_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_bind_txt);
        setMenuText(R.string.lb_next_txt);
        setDefBackBtn();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                // The password is trimmed first, so input of only spaces counts as empty;
                // returning true then consumes the click without a request.
                String loginPwd = lb_login_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(loginPwd)) {
                    showToast(getString(R.string.lb_login_pwd_txt));
                    return true;
                } else
                    checkUserInfo(loginPwd);
                // falls through to the default handling
            default:
                // Unmatched items, and the next item after its request is sent, return whatever
                // the base onOptionsItemSelected returns.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        // On failure the toast text is result.getData(), the server's response body, rather than a
        // fixed string.
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case VERIFY_PLAYER_URL:
                    startActivity(new Intent(this,SecondBindPhoneActivity.class));
                    break;
            }
        }
    }

    private void checkUserInfo(String loginPwd) {
        // TreeMap keeps the keys sorted, so "password" comes before "playerName" in the parameters
        // handed to sendRequest.
        TreeMap<String,Object> params = new TreeMap<>();
        params.put("playerName", GameCenterApplication.getInstance().getUserCache().getPlayerName());
        params.put("password", AuthCode.authCode(loginPwd));
        sendRequest(VERIFY_PLAYER_URL,params);
        getLodding().show();
    }
}
