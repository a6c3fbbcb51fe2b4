/*
 * Drives the account page. On every resume it asks the application whether a user is logged in. If
 * not, it shows the logged-out look; if so, it loads the cached user and asks the server for fresh
 * profile data. The reply fills in the saved-case count, the player name and the phone-binding
 * state. A 2001 error code clears the user cache and falls back to the logged-out look. toggle
 * switches the header between its three looks, and the isLogin flag gates which rows react to
 * clicks.
 */
package com.privoto.gamelist.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.index.SaveNumberActivity;
import com.privoto.gamelist.activity.user.AccountManageActivity;
import com.privoto.gamelist.activity.user.CustomerServiceActivity;
import com.privoto.gamelist.activity.user.FirstBindPhoneActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.utils.AuthCode;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.constance.SpKey;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的fragment
 */
@ContentView(R.layout.minefragment)
public class MineFragment extends BaseFragment {
    @ViewInject(R.id.lb_account_layout)
    private RelativeLayout lb_account_layout;

    @ViewInject(R.id.lb_box_layout)
    private RelativeLayout lb_box_layout;

    @ViewInject(R.id.lb_customer_service)
    private RelativeLayout lb_customer_service;

    @ViewInject(R.id.lb_login_layout)
    private RelativeLayout lb_login_layout;

    @ViewInject(R.id.lb_login_icon)
    private ImageView lb_login_icon;

    @ViewInject(R.id.lb_login_name)
    private TextView lb_login_name;

    @ViewInject(R.id.lb_bind_phone)
    private TextView lb_bind_phone;

    /**
     * Visible only in the BINDED_PHONE look, and onClick reads its visibility to tell whether a
     * phone is already bound.
     */
    @ViewInject(R.id.lb_mobile_icon)
    private ImageView lb_mobile_icon;

    /**
     * Shows the saved-case count; it is blanked when the server count is "0" and in the logged-out
     * look.
     */
    @ViewInject(R.id.lb_store)
    private TextView lb_store;
    /**
     * Loaded from the application cache only when onResume finds a login. getUserInfo and the two
     * logged-in branches of toggle read it, so it must be set before they run.
     */
    private UserInfo userInfo;

    /**
     * Re-read on each onResume and cleared on a 2001 response. onClick checks it before the
     * bind-phone, account, login and box rows do anything.
     */
    private boolean isLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View init(int layout) {
        return super.init(layout);
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment itself is the listener for all five views, and onClick tells them apart by
        // view id.
        lb_account_layout.setOnClickListener(this);
        lb_box_layout.setOnClickListener(this);
        lb_customer_service.setOnClickListener(this);
        lb_login_layout.setOnClickListener(this);
        lb_bind_phone.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.lb_bind_phone:
                // Binding opens only for a logged-in user whose mobile icon is hidden, and toggle
                // hides it in the unbound look. A bound user's tap does nothing.
                if(isLogin && lb_mobile_icon.getVisibility() != View.VISIBLE){
                    Intent bindPhoneItent = new Intent(getActivity(),FirstBindPhoneActivity.class);
                    getActivity().startActivity(bindPhoneItent);
                }
                break;
            case R.id.lb_account_layout:
                // A logged-out user gets a toast, and the method returns early instead of opening
                // account management.
                if (!isLogin) {
                    Toast.makeText(getActivity(), getString(R.string.lb_alert_nologin), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent manageIntent = new Intent(getActivity(), AccountManageActivity.class);
                getActivity().startActivity(manageIntent);
                break;
            case R.id.lb_login_layout:
                //登录注册
                if(!isLogin){
                    // Tapping the header while logged in does nothing; otherwise the application
                    // opens its login screen.
                    GameCenterApplication.getInstance().skipLoginActivity(getActivity());
                }
                break;
            case R.id.lb_box_layout:
                // The same login gate as the account row, applied before the save-number screen
                // opens.
                if (!isLogin) {
                    Toast.makeText(getActivity(), getString(R.string.lb_alert_nologin), Toast.LENGTH_SHORT).show();
                    return;
                }
                //存号有礼
                Intent intent = new Intent(getActivity(), SaveNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.lb_customer_service:
                //客服中心
                Intent customer = new Intent(getActivity(), CustomerServiceActivity.class);
                // Customer service opens whether or not the user is logged in.
                getActivity().startActivity(customer);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is read again on every resume, so returning from the login or binding
        // screens updates the header.
        isLogin = GameCenterApplication.getInstance().checkUserLogin();
        if(isLogin){
            // userInfo is replaced from the cache before the request, because getUserInfo and
            // toggle both read it.
            userInfo = GameCenterApplication.getInstance().getUserCache();
            getUserInfo();
        }else{
            toggle(Types.UNLOGIN);
        }
    }

    private void getUserInfo() {
        String pwd;
        // Passwords shorter than 13 characters go through AuthCode.authCode, and longer ones are
        // sent unchanged. So a 12-character value is transformed and a 13-character one is not.
        // The cached user must have a non-null password here.
        if(userInfo.getPassword().length() < 13){
            pwd = AuthCode.authCode(userInfo.getPassword());
        }else{
            pwd = userInfo.getPassword();
        }
        // A TreeMap keeps its keys sorted, so password sits before playerName whatever order they
        // are put in.
        TreeMap<String ,Object> dataMap = new TreeMap<>();
        dataMap.put("playerName",userInfo.getPlayerName());
        dataMap.put("password",pwd);
        // The reply comes back later through onHttpRespImpl, matched on this same URL string.
        sendRequest("https://game.example/api/business_center/playUser_info",dataMap);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        // Any failed response lands here, but only code 2001 changes state. It clears the cached
        // user, shows the logged-out look and resets isLogin, so the gated rows stay inactive
        // until a later resume finds a login.
        if(isRespFailed(result)){
            if(result.getrCode() == 2001){
                GameCenterApplication.getInstance().cleanUserCache();
                toggle(Types.UNLOGIN);
                isLogin = false;
            }
        }else {
            switch (result.getUrl()) {
                case "https://game.example/api/business_center/playUser_info":
                    if (!isRespFailed(result)) {
                        JSONObject json = new JSONObject(result.getData());
                        // A count of "0" shows nothing, and any other value gets the suffix, so
                        // "3" shows as 3个. A missing key makes optString return an empty string,
                        // which is not "0", so only the suffix appears.
                        if(json.optString("saveCaseNum").equals("0")){
                            lb_store.setText("");
                        }else{
                            lb_store.setText(json.optString("saveCaseNum")+"个");
                        }
                        lb_login_name.setText(json.optString("playerName"));
                        // An empty or missing phone number picks the unbound look. Both logged-in
                        // looks in toggle then write the cached player name over the name set just
                        // above.
                        if(TextUtils.isEmpty(json.optString("phoneNo"))){
                            toggle(Types.UNBIND_PHONE);
                        }else{
                            //绑定
                            SPUtil.put(SpKey.XmlName.PRIVOTO_CACHE_USER_INFO, "mobile", json.optString("phoneNo"));
                            // The number is saved to preferences under "mobile" and its formatted
                            // text is set before toggle. The BINDED_PHONE look makes lb_bind_phone
                            // visible without changing its text.
                            lb_bind_phone.setText(BaseUtils.changeMobile(json.optString("phoneNo")));
                            toggle(Types.BINDED_PHONE);

                        }
                    } else {
                        toggle(Types.UNLOGIN);
                    }
                    break;
            }
        }
    }

    /**
     * These are the three header looks toggle can show, and toggle handles UNLOGIN through its
     * default branch.
     */
    public enum Types {
        UNLOGIN,
        UNBIND_PHONE,
        BINDED_PHONE
    }

    /**
     * Sets the icon, name, bind text and visibilities for one look. The logged-in looks read
     * userInfo, so it must be loaded first. UNLOGIN also blanks the store count and hides the bind
     * text with INVISIBLE, which keeps its space in the layout, while the mobile icon uses GONE.
     */
    public void toggle(Types type) {
        switch (type) {
            case UNBIND_PHONE:
                lb_login_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.lb_logined_icon));
                lb_login_name.setText(userInfo.getPlayerName());
                lb_bind_phone.setVisibility(View.VISIBLE);
                lb_bind_phone.setText(getString(R.string.lb_unbind_phone_txt));
                // Hiding the mobile icon here is what lets onClick open the binding screen for
                // this user.
                lb_mobile_icon.setVisibility(View.GONE);
                break;
            case BINDED_PHONE:
                lb_login_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.lb_logined_icon));
                lb_login_name.setText(userInfo.getPlayerName());
                lb_bind_phone.setVisibility(View.VISIBLE);
                lb_mobile_icon.setVisibility(View.VISIBLE);
                break;
            default:
                lb_login_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.lb_unlogin_icon));
                lb_login_name.setText(getResources().getText(R.string.lb_unlogin_txt));
                lb_store.setText("");
                lb_bind_phone.setVisibility(View.INVISIBLE);
                lb_mobile_icon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
