/*
 * Second step of a password reset. The screen takes a username and phone from the launching
 * intent, shows the phone through BaseUtils.changeMobile, and lets the user request a verification
 * code and submit a new password. Code requests go through GameCenterApplication.sendCode with
 * this activity as the callback target. Replies come back to onHttpRespImpl and are dispatched by
 * request URL. A successful send starts a Captcha countdown on the send button. A successful
 * password update opens the user center and closes this screen. Submitting from the toolbar menu
 * runs check() first, then resetPwd.
 */
package com.privoto.gamelist.activity.user;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.utils.AuthCode;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Captcha;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_find_pwd_second)
public class SecondFindPwdActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    @ViewInject(R.id.lb_delete)
    private ImageView lb_delete;

    @ViewInject(R.id.lb_eye)
    private ImageView lb_eye;
    @ViewInject(R.id.lb_send_code)
    private Button lb_send_code;
    /**
     * Null until the first successful code send. Each later successful send replaces it with a new
     * countdown, and onDestroy cancels whichever one is current.
     */
    private Captcha captcha;
    @ViewInject(R.id.lb_pwd)
    private EditText lb_pwd;

    @ViewInject(R.id.lb_mobile)
    private TextView lb_mobile;

    @ViewInject(R.id.lb_code)
    private EditText lb_code;

    /**
     * Both values come from the intent extras and stay null if the bundle lacks the key. They are
     * passed unchanged to every code request and to the reset request.
     */
    private String phone;
    private String username;
    /**
     * Starts false to match the masked field. Each eye click flips it, so it always records which
     * transformation the field currently has.
     */
    private boolean isPwdVisible;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // finish() does not stop the rest of onCreate, so the return is needed to skip reading
        // extras from a null bundle.
        if (bundle == null) {
            finish();
            return;
        }

        phone = bundle.getString("phone");
        username = bundle.getString("username");

        // lb_mobile is read only after super.onCreate, by which point the injected view must
        // already be in place.
        lb_mobile.setText(BaseUtils.changeMobile(phone));

    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText(R.string.lb_check_mobile);
        setDefBackBtn();
        // The menu item this labels is handled in onMenuItemClick, which submits only for the
        // lb_user_center id.
        setMenuText(R.string.lb_submit_pwd);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // All three views route to onClick below, which dispatches on the view id.
        lb_delete.setOnClickListener(this);
        lb_eye.setOnClickListener(this);
        lb_send_code.setOnClickListener(this);

        // While focused, the eye and delete icons both follow whether the field is empty. On
        // losing focus the delete icon is always hidden, while the eye stays if text remains. For
        // example, leaving a field holding "abc" keeps the eye and hides the delete icon.
        lb_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(lb_pwd.getText())) {
                        lb_eye.setVisibility(View.INVISIBLE);
                        lb_delete.setVisibility(View.INVISIBLE);
                    } else {
                        lb_eye.setVisibility(View.VISIBLE);
                        lb_delete.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (TextUtils.isEmpty(lb_pwd.getText())) {
                        lb_eye.setVisibility(View.INVISIBLE);
                    } else {
                        lb_eye.setVisibility(View.VISIBLE);
                    }
                    lb_delete.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This watcher shows or hides both icons on every edit, whatever the focus. Clearing the
        // field through lb_delete therefore hides both icons too.
        lb_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s)) {
                    lb_eye.setVisibility(View.INVISIBLE);
                    lb_delete.setVisibility(View.INVISIBLE);
                } else {
                    lb_eye.setVisibility(View.VISIBLE);
                    lb_delete.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.lb_send_code:

                // When isCodeSent reports true for the button, a two-item dialog is shown. Item 0
                // requests with type "1" and item 1 with type "2". Otherwise type "1" is requested
                // directly.
                if (GameCenterApplication.getInstance().isCodeSent(lb_send_code)) {

                    String[] strings = {"短信验证", "语音验证"};
                    getDialogs().showListDialog("请选择验证方式", strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:

                                    GameCenterApplication.getInstance().sendCode(username, "1", phone, SecondFindPwdActivity.this);

                                    getLodding().show();
                                    break;
                                case 1:

                                    GameCenterApplication.getInstance().sendCode(username, "2", phone, SecondFindPwdActivity.this);

                                    getLodding().show();

                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                } else {
                    GameCenterApplication.getInstance().sendCode(username, "1", phone, this);
                    getLodding().show();
                }

                break;
            case R.id.lb_delete:
                lb_pwd.setText("");
                break;
            case R.id.lb_eye:
                // If the field is masked now, it shows the open-eye image and reveals the text;
                // otherwise it masks it again. The flag flips only after the image and
                // transformation match the new state.
                if (!isPwdVisible) {
                    lb_eye.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.mipmap.lb_pwd_eye_open));
                    lb_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    lb_eye.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.mipmap.lb_pwd_eye_close));
                    lb_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isPwdVisible = !isPwdVisible;
                lb_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = lb_pwd.getText();
                // Changing the transformation moves the cursor, so it is put back at the end. The
                // cast holds because an EditText's text is an Editable, which is Spannable.
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                break;
        }

    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);

        // A failed response shows its data as a toast. Only successful ones are dispatched by the
        // URL they were sent to.
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case Api.Url.SEND_CODE:
                    JSONObject jsonObject = new JSONObject(result.getData());
                    // For msgType "2" with send true, the countdown runs 60000 ms in 1000 ms
                    // steps, which is 60 ticks on the button. With send false, msg carries the
                    // remaining seconds for the toast and the button is relabelled so the user can
                    // retry. Any other msgType just toasts msg.
                    if (jsonObject.optString("msgType").equals("2")) {
                        if (jsonObject.optBoolean("send")) {
                            showToast(getString(R.string.lb_send_code_success));
                            captcha = new Captcha(60000L, 1000L, lb_send_code);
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
                // The reply to the request made in resetPwd. Success leads to the user center, and
                // this screen is finished so back does not return to it.
                case "https://game.example/api/business_center/update_password"://忘记密码
                    GameCenterApplication.getInstance().skipUserCenterActivity(this);
                    finish();
                    break;
            }
        }
    }

    /**
     * Rules are checked in order, and only the first failing one is toasted: a non-empty trimmed
     * password, at least 6 characters, then a non-empty code. For example, "  abc  " trims to
     * length 3 and gets the too-short message.
     */
    public boolean check() {


        boolean isValid = false;

        if (TextUtils.isEmpty(lb_pwd.getText().toString().trim()))
            showToast(getString(R.string.lb_new_pwd_value));
        else if (lb_pwd.getText().toString().trim().length() < 6)
            showToast(getString(R.string.lb_new_pwd_value_of));
        else if (TextUtils.isEmpty(lb_code.getText().toString().trim()))
            showToast(getString(R.string.lb_new_pwd_1_value));

        else
            isValid = true;

        return isValid;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                if (check()) {
                    // Both values are trimmed before sending, matching what check() validated.
                    resetPwd(username, lb_code.getText().toString().trim(), lb_pwd.getText().toString().trim());
                    getLodding().show();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * TreeMap keeps the parameters in key order. oldPwd is sent empty and operType as "2". Only
     * the new password goes through AuthCode.authCode. The reply arrives in onHttpRespImpl under
     * the same URL.
     */
    private void resetPwd(String username, String code, String pwd) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("playerName", username);
        map.put("verifyCode", code);
        map.put("oldPwd", "");
        map.put("newPwd", AuthCode.authCode(pwd));
        map.put("operType", "2");

        sendRequest("https://game.example/api/business_center/update_password", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds the send button: it stops with the screen.
        if (captcha != null) captcha.cancel();
    }
}
