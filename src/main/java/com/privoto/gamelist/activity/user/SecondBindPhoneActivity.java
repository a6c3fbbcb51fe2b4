/*
 * Binds a phone number to the logged-in player in two steps. The send-code button asks for a
 * verification code for the typed number, and the toolbar menu item submits the number together
 * with the code. Both requests go through GameCenterApplication with this activity passed along,
 * and their responses come back to onHttpRespImpl, chosen by URL. A successful code send starts a
 * Captcha countdown on the button, which onDestroy cancels. A successful bind caches the number
 * and moves on to the user centre.
 */
package com.privoto.gamelist.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Captcha;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.constance.SpKey;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_bind_phone_second)
public class SecondBindPhoneActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    @ViewInject(R.id.lb_bind_phone)
    private EditText lb_bind_phone;
    @ViewInject(R.id.lb_code)
    private EditText lb_code;
    @ViewInject(R.id.lb_send_code)
    private Button lb_send_code;
    /**
     * Stays null until the first successful code send; a new countdown is created for each
     * successful send.
     */
    private Captcha captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_bind_txt);
        setDefBackBtn();
        setMenuText(R.string.lb_submit_pwd);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lb_send_code.setOnClickListener(this);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case Api.Url.SEND_CODE:
                    JSONObject jsonObject = new JSONObject(result.getData());
                    // Only msgType "2" counts as a handled send; any other value shows the
                    // server's msg and sets the button text back to its resend label so the user
                    // can try again.
                    if (jsonObject.optString("msgType").equals("2")) {
                        // send=false means the code cannot be sent yet, and msg holds the seconds
                        // left: for "45", the toast reads 剩余45秒后才可重新发送.
                        if (jsonObject.optBoolean("send")) {
                            showToast(getString(R.string.lb_send_code_success));
                            // 60000 ms counted in 1000 ms steps gives 60 ticks on lb_send_code.
                            captcha = new Captcha(60000L, 1000L, lb_send_code);
                            captcha.start();
                        } else {
                            String surplus = jsonObject.optString("msg");
                            showToast("剩余"+surplus+"秒后才可重新发送");
                            lb_send_code.setText("重新发送");
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                        lb_send_code.setText("重新发送");
                    }
                    break;
                case Api.Url.BIND_PHONE:
                    // Saves the number from the field under "mobile" in the user-info store before
                    // the screen switches.
                    SPUtil.put(SpKey.XmlName.PRIVOTO_CACHE_USER_INFO, "mobile", lb_bind_phone.getText().toString());
                    GameCenterApplication.getInstance().skipUserCenterActivity(this);
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_send_code:
                // The number is checked before any code request is made.
                if (!BaseUtils.isPhone(lb_bind_phone.getText().toString())) {
                    showToast(getString(R.string.lb_alert_check_phone));
                } else {
                    // When isCodeSent reports true for this button, the user chooses SMS or voice;
                    // otherwise an SMS code is requested directly.
                    if (GameCenterApplication.getInstance().isCodeSent(lb_send_code)) {
                        if(BaseUtils.isPhone(lb_bind_phone.getText().toString())){
                            // List index 0 sends verify type "1" and index 1 sends "2".
                            String[] verifyTypes = {"短信验证","语音验证"};
                            getDialogs().showListDialog("请选择验证方式", verifyTypes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int wichButton) {
                                    switch (wichButton) {
                                        case 0:
                                            GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1", lb_bind_phone.getText().toString(), SecondBindPhoneActivity.this);
                                            getLodding().show();
                                            break;
                                        case 1:
                                            GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "2", lb_bind_phone.getText().toString(), SecondBindPhoneActivity.this);
                                            getLodding().show();
                                            break;
                                    }
                                }
                            });
                        }else{
                            showToast("请输入正确格式的手机号码");
                        }
                    } else {
                        if (BaseUtils.isPhone(lb_bind_phone.getText().toString())) {
                            GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1", lb_bind_phone.getText().toString(), SecondBindPhoneActivity.this);
                            getLodding().show();
                        } else {
                            showToast("请输入正确格式的手机号码");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.lb_user_center:
                // Returning true after a failed check consumes the click, and nothing is sent.
                if (!BaseUtils.isPhone(lb_bind_phone.getText().toString())) {
                    showToast(getString(R.string.lb_alert_check_phone));
                    return true;
                } else if (TextUtils.isEmpty(lb_code.getText().toString().trim())) {
                    showToast(getString(R.string.lb_code_empty));
                    return true;
                } else {
                    // Number and code are trimmed before they are sent; the loading dialog stays
                    // up until the response arrives.
                    GameCenterApplication.getInstance().bindPhone(lb_bind_phone.getText().toString().trim(), lb_code.getText().toString().trim(),SecondBindPhoneActivity.this);
                    getLodding().show();
                }

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds the send button: it stops with the screen.
        if (captcha != null) captcha.cancel();
    }
}
