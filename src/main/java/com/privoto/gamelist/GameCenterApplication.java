/*
 * Application singleton that initialises xUtils, image loading and the crash handler at start, and
 * holds the logged-in user's cache and account requests. The cache lives in the preferences file
 * USER: setUserCache writes it after login, getUserCache rebuilds a UserInfo from it,
 * checkUserLogin reads only playerName, and cleanUserCache wipes it. login, sendCode and bindPhone
 * each build a sorted parameter map and hand it to post, which adds userId and sends it as a POST
 * tagged with the listener's class name.
 */
package com.privoto.gamelist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.user.LoginActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.constance.SpKey;
import com.privoto.gamelist.utils.AuthCode;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.ExceptionHandler;
import com.privoto.gamelist.utils.ImageHelper;
import com.privoto.gamelist.utils.ManifestMetaData;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.SPUtil;

import org.xutils.x;

import java.util.TreeMap;

public class GameCenterApplication extends Application {
    private static final String USER = SpKey.XmlName.PRIVOTO_CACHE_USER_INFO;
    private static GameCenterApplication instance;

    public static GameCenterApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Api.BrocastAction and Path read the instance in their static initialisers.
        instance = this;
        super.onCreate();
        // xUtils must be initialised before any x.http() call or database access, such as those
        // DownloadManager makes.
        x.Ext.init(this);
        ImageHelper.getInstance().init(this);
        new ExceptionHandler(this).init();
    }

    /************************************** 用户缓存 **********************************************/
    public void setUserCache(UserInfo user) {
        // The bound phone ("mobile") is written by the screens that learn it, so it is left alone here.
        SPUtil.put(USER, "playerName", user.getPlayerName());
        SPUtil.put(USER, "password", user.getPassword());
        SPUtil.put(USER, "businessId", user.getBusinessId());
        SPUtil.put(USER, "logininfo_imei_id", user.getLogininfo_imei_id());
        SPUtil.put(USER, "gamename", user.getGamename());
    }

    public UserInfo getUserCache() {
        // Missing keys read as empty strings, so a logged-out cache yields a UserInfo of "" values
        // rather than nulls.
        UserInfo user = new UserInfo();
        user.setPlayerName(SPUtil.get(USER, "playerName", ""));
        user.setPassword(SPUtil.get(USER, "password", ""));
        user.setBusinessId(SPUtil.get(USER, "businessId", ""));
        user.setLogininfo_imei_id(SPUtil.get(USER, "logininfo_imei_id", ""));
        user.setGamename(SPUtil.get(USER, "gamename", ""));
        user.setPhoneNo(SPUtil.get(USER, "mobile", ""));
        return user;
    }

    public void cleanUserCache() {
        // Clears the whole USER preferences file, mobile included, so checkUserLogin returns false
        // afterwards.
        getSharedPreferences(USER, MODE_PRIVATE).edit().clear().apply();
    }

    public boolean checkUserLogin() {
        // A missing or empty stored playerName both count as logged out.
        return !TextUtils.isEmpty(SPUtil.get(USER, "playerName", ""));
    }

    /************************************** 用户请求 **********************************************/
    public void login(UserInfo user, IOnHttpResponseLisenter callback) {
        // TreeMap keeps the parameters sorted by key; post adds userId to this same map, so six
        // parameters go out.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("playerName", user.getPlayerName());
        // The password is sent through AuthCode.authCode, not as typed.
        map.put("password", AuthCode.authCode(user.getPassword()));
        map.put("gameId", ManifestMetaData.getString(this, "LB_GAME_ID"));
        map.put("imei", BaseUtils.getImei(this));
        map.put("mac", BaseUtils.getMobileMacAddr(this));
        post(Api.Url.LOGIN, map, callback);
    }

    public void sendCode(String playerName, String type, String phone, IOnHttpResponseLisenter callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("playerName", playerName);
        map.put("type", type);
        map.put("phoneNo", phone);
        post(Api.Url.SEND_CODE, map, callback);
    }

    public void bindPhone(String phone, String verifyCode, IOnHttpResponseLisenter callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Taken from the cache, so with no one logged in an empty player name is sent.
        map.put("playerName", getUserCache().getPlayerName());
        map.put("phoneNo", phone);
        map.put("verifyCode", verifyCode);
        post(Api.Url.BIND_PHONE, map, callback);
    }

    private void post(String url, TreeMap<String, Object> map, IOnHttpResponseLisenter callback) {
        // Every request goes through here and gets userId; callback must not be null, since its
        // class name becomes the tag.
        map.put("userId", PrivotoUtils.getAgent(this));
        // Tagged like BaseActivity.sendRequest, so the screen's onDestroy cancels it.
        HttpHelper.getInstance(this).doPost(url, map, callback, false).setTag(callback.getClass().getName());
    }

    /** true once a code has been sent (Captcha leaves "重新发送" on the button) */
    public boolean isCodeSent(Button button) {
        return "重新发送".equals(button.getText().toString());
    }

    public void skipLoginActivity(Activity activity) {
        // The calling screen is not finished, so back returns to it.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void skipUserCenterActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.mine);
        // NEW_TASK with CLEAR_TASK empties the task first, so MainActivity on the mine tab becomes
        // its only screen; finish() then ends the caller too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
