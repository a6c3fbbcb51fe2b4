/*
 * Changes the login password of the logged-in account. The user enters the old and new passwords
 * plus a code sent by SMS or voice to the cached phone. The toolbar's submit item checks the
 * fields and sends them, with both passwords passed through AuthCode.authCode. On success, the
 * user cache is replaced by a new UserInfo built from the new password and the cached account
 * fields. The user center is then opened and this screen finishes. Replies to both the send and
 * the update requests arrive in onHttpRespImpl, keyed by URL.
 */
package com.privoto.gamelist.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.utils.AuthCode;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Captcha;
import com.privoto.gamelist.utils.PrivotoUtils;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_fix_login_pwd)
public class FixLoginPwdActivity extends BaseActivity implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {

    @ViewInject(R.id.lb_new_pwd)
    private EditText lb_new_pwd;


    @ViewInject(R.id.lb_old_pwd)
    private EditText lb_old_pwd;


    @ViewInject(R.id.lb_code)
    private EditText lb_code;


    @ViewInject(R.id.lb_send_code)
    private Button lb_send_code;
    /**
     * Created after each confirmed send; onDestroy cancels it.
     */
    private Captcha captcha;
    @ViewInject(R.id.lb_binded_phone)
    private TextView lb_binded_phone;//绑定的手机号
    /**
     * Created fresh on every submit tap, before validation, and filled in only by the
     * update_password reply. The reply handler relies on a submit tap having run first.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lb_binded_phone.setText(BaseUtils.changeMobile(GameCenterApplication.getInstance().getUserCache().getPhoneNo()));

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_fix_login_pwd);
        setDefBackBtn();
        setMenuText(R.string.lb_submit_pwd);

    }

    @Override
    protected void initEvent() {
        lb_send_code.setOnClickListener(this);
        super.initEvent();
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        // A failed update leaves the cache untouched and the screen open with the user's input.
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                // Builds the replacement cache entry. The password is the trimmed new-password
                // field as it reads when the reply arrives. Player name, imei id and game name are
                // copied from the current cache, and businessId comes from PrivotoUtils.getAgent.
                case "https://center.example/api/business_center/update_password":
                    userInfo.setPassword(lb_new_pwd.getText().toString().trim());
                    userInfo.setPlayerName(GameCenterApplication.getInstance().getUserCache().getPlayerName());
                    userInfo.setLogininfo_imei_id(GameCenterApplication.getInstance().getUserCache().getLogininfo_imei_id());
                    userInfo.setGamename(GameCenterApplication.getInstance().getUserCache().getGamename());
                    userInfo.setBusinessId(PrivotoUtils.getAgent(this));
                    GameCenterApplication.getInstance().setUserCache(userInfo);
                    GameCenterApplication.getInstance().skipUserCenterActivity(this);
                    finish();
                    break;
                case Api.Url.SEND_CODE:
                    JSONObject jsonObject = new JSONObject(result.getData());
                    // Only msgType "2" with send true starts a new countdown. Otherwise msg is
                    // shown (as the remaining seconds when send is false), and the button is
                    // relabelled "重新发送".
                    if (jsonObject.optString("msgType").equals("2")) {
                        //验证码发送成功
                        if (jsonObject.optBoolean("send")) {

                            showToast(getString(R.string.lb_send_code_success));
                            //开始执行倒计时
                            captcha = new Captcha(60000, 1000, lb_send_code);
                            captcha.start();
                        } else {
                            String surplus = jsonObject.optString("msg");
                            showToast("剩余" + surplus + "秒后才可重新发送");
                            lb_send_code.setText("重新发送");
                        }

                    } else {

                        showToast(jsonObject.optString("msg"));
                        lb_send_code.setText("重新发送");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_send_code:
                //发送验证码
                if (GameCenterApplication.getInstance().isCodeSent(lb_send_code)) {
                    // When isCodeSent returns true, the user picks a channel: item 0 (SMS) passes
                    // "1" to sendCode and item 1 (voice) passes "2".
                    String[] types = new String[]{"短信验证", "语音验证"};

                    getDialogs().showListDialog("请选择验证方式", types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // 短信验证
                                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1",GameCenterApplication.getInstance().getUserCache().getPhoneNo(), FixLoginPwdActivity.this);
                                    //显示进度条
                                    getLodding().show();
                                    break;
                                case 1:
                                    // 语音验证
                                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "2",GameCenterApplication.getInstance().getUserCache().getPhoneNo(), FixLoginPwdActivity.this);
                                    //显示进度条
                                    getLodding().show();
                                    break;
                            }
                        }
                    });

                } else {

                    // Otherwise the SMS type "1" is sent without a choice. Each path then shows
                    // the loading indicator.
                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1", GameCenterApplication.getInstance().getUserCache().getPhoneNo(),this);
                    //显示进度条
                    getLodding().show();

                }
                break;

        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                 userInfo = new UserInfo();
                // Checks stop at the first failure, in this order: old password empty, old shorter
                // than 6, new empty, new shorter than 6, code empty. Lengths are measured after
                // trimming, so "  abc  " counts as 3 and fails the old-password length check,
                // while "abcdef" passes.
                if (TextUtils.isEmpty(lb_old_pwd.getText().toString().trim())) {
                    showToast(getString(R.string.lb_old_pwd_value));
                    return true;
                } else if (lb_old_pwd.getText().toString().trim().length() < 6) {
                    showToast(getString(R.string.lb_old_pwd_value_of));
                    return true;
                } else if (TextUtils.isEmpty(lb_new_pwd.getText().toString().trim())) {
                    showToast(getString(R.string.lb_new_pwd_value));
                    return true;
                } else if (lb_new_pwd.getText().toString().trim().length() < 6) {
                    showToast(getString(R.string.lb_new_pwd_value_of));
                    return true;
                } else if (TextUtils.isEmpty(lb_code.getText().toString().trim())) {
                    showToast(getString(R.string.lb_code_empty));
                    return true;
                }
                updatePwd(lb_code.getText().toString().trim(), lb_old_pwd.getText().toString().trim(), lb_new_pwd.getText().toString().trim());
                break;
        }
        // Returns true when validation stops the submit. Otherwise the request is queued and the
        // result of super.onOptionsItemSelected is returned.
        return super.onOptionsItemSelected(item);
    }

    private void updatePwd(String code, String oldPwd, String newPwd) {
        // Parameters go into a TreeMap, so they are sorted by key. The code and operType "1"
        // travel alongside the two encoded passwords.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("playerName", GameCenterApplication.getInstance().getUserCache().getPlayerName());
        treeMap.put("verifyCode", code);
        // Both passwords are sent only in their AuthCode.authCode form, while the cache written on
        // success receives the field value itself.
        treeMap.put("oldPwd", AuthCode.authCode(oldPwd));
        treeMap.put("newPwd", AuthCode.authCode(newPwd));
        treeMap.put("operType", "1");
        sendRequest("https://center.example/api/business_center/update_password", treeMap);
        getLodding().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds the send button: it stops with the screen.
        if (captcha != null) captcha.cancel();
    }
}
