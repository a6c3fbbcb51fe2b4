/*
 * Verifies the account's bound phone before it is changed. It shows the cached phone number after
 * passing it through BaseUtils.changeMobile. It asks the server to send a code to that number by
 * SMS or voice. When the toolbar's next item is tapped, it checks the typed code, and only a
 * successful check opens SecondBindPhoneActivity. Each request runs asynchronously, and its reply
 * comes back through onHttpRespImpl, which tells the two requests apart by their URL.
 */
package com.privoto.gamelist.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Captcha;
import com.privoto.gamelist.utils.PrivotoUtils;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_change_bind_phone_first)
public class FirstChangeBindPhoneActivity extends BaseActivity implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {


    @ViewInject(R.id.lb_code)
    private EditText lb_code;

    @ViewInject(R.id.lb_send_code)
    private Button lb_send_code;
    /**
     * Countdown on the send button. It is created only after the server confirms a send, and is
     * kept in a field so onDestroy can cancel it.
     */
    private Captcha captcha;

    @ViewInject(R.id.lb_bind_phone)
    private TextView lb_bind_phone;//绑定的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number comes from the application-wide user cache, so this screen needs a logged-in
        // user whose phone is cached.
        lb_bind_phone.setText(BaseUtils.changeMobile(GameCenterApplication.getInstance().getUserCache().getPhoneNo()));
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_changebind_txt);
        setDefBackBtn();
        setMenuText(R.string.lb_next_txt);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lb_send_code.setOnClickListener(this);
    }

    /**
     * initEvent routes only the send-code button here; any other id does nothing beyond
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_send_code:
                //发送验证码
                if (GameCenterApplication.getInstance().isCodeSent(lb_send_code)) {
                    String[] types = new String[]{"短信验证", "语音验证"};

                    // The list index picks the channel: item 0 (SMS) passes "1" to sendCode and
                    // item 1 (voice) passes "2". Both send to the cached player name and phone,
                    // and then show the loading indicator.
                    getDialogs().showListDialog("请选择验证方式", types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // 短信验证
                                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1",GameCenterApplication.getInstance().getUserCache().getPhoneNo(), FirstChangeBindPhoneActivity.this);
                                    //显示进度条
                                    getLodding().show();
                                    break;
                                case 1:
                                    // 语音验证
                                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "2",GameCenterApplication.getInstance().getUserCache().getPhoneNo(), FirstChangeBindPhoneActivity.this);
                                    //显示进度条
                                    getLodding().show();
                                    break;
                            }
                        }
                    });

                } else {

                    // When isCodeSent returns false, no choice is offered and the SMS type "1" is
                    // sent directly.
                    GameCenterApplication.getInstance().sendCode(GameCenterApplication.getInstance().getUserCache().getPlayerName(), "1",GameCenterApplication.getInstance().getUserCache().getPhoneNo(), this);
                    //显示进度条
                    getLodding().show();

                }
                break;
        }
    }


    /**
     * A blank code returns true to consume the tap. Otherwise the request is queued and the result
     * of super.onOptionsItemSelected is returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                if (TextUtils.isEmpty(lb_code.getText().toString().trim())) {
                    showToast(getString(R.string.lb_new_pwd_1_value));
                    return true;
                }

                checkCode(lb_code.getText().toString().trim());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 检测验证码
     */

    private void checkCode(String code) {
        // A TreeMap keeps the parameters sorted by key before they reach sendRequest.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("playerName", PrivotoUtils.getPlayerName());
        map.put("verifyCode", code);
        sendRequest("https://center.example/api/business_center/verify_code", map);
        getLodding().show();
    }


    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        // A failed reply shows its data as the toast text, whichever request it belongs to.
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                // Each case label must equal the URL the request was sent to, character for
                // character, or the reply matches no case and is ignored.
                case "https://center.example/api/business_center/verify_code":
                    // This screen is not finished, so going back from the second step returns
                    // here.
                    startActivity(new Intent(FirstChangeBindPhoneActivity.this, SecondBindPhoneActivity.class));

                    break;
                case Api.Url.SEND_CODE:
                    JSONObject jsonObject = new JSONObject(result.getData());
                    // Only msgType "2" with send true starts the countdown. With send false, the
                    // server's msg is shown as the remaining wait in seconds; any other msgType
                    // shows msg as it is. Both of those branches relabel the button "重新发送".
                    if (jsonObject.optString("msgType").equals("2")) {
                        //验证码发送成功
                        if (true == jsonObject.optBoolean("send")) {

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
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds the send button: it stops with the screen.
        if (captcha != null) captcha.cancel();
    }
}
