/*
 * Static helpers that read app and device information: the business or channel id, package
 * metadata, device identifiers, the WebView user agent and the logged-in player's name. It also
 * generates random digit strings and starts APK installation. The channel comes from scanning the
 * installed APK for a META-INF entry whose name carries it. getAgent prefers the logged-in user's
 * id over that channel, then a manifest value. Most getters catch exceptions and return an empty
 * string, 0 or -1.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.bean.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PrivotoUtils {

	/**
	 * Throwing here keeps the class usable only through its static members, even when reflection
	 * is used.
	 */
	private PrivotoUtils() {
		throw new UnsupportedOperationException("Util cannot be instantiated");
	}

	private static final String TAG = PrivotoUtils.class.getSimpleName();

    /**
     * 获取WebView的UserAgent
     */
    public static String getUserUa(Context context){
        // A WebView is built just to read the platform's default user agent from its settings.
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        return webview.getSettings().getUserAgentString();
    }

	/**
	 * 获取用户的businessId
	 */
	public static String getAgent(Context context){

		String businessId;
		try {
			// A logged-in user supplies the business id from the cached user. Otherwise the
			// channel from the APK is used, and if that is "default", the LB_AGENT manifest
			// metadata value.
			if (GameCenterApplication.getInstance().checkUserLogin()) {
				final UserInfo userInfo = GameCenterApplication.getInstance().getUserCache();
				businessId = userInfo.getBusinessId();
			}else{
				businessId = getChannel(context);
                if(businessId.equals("default"))
                    businessId = ManifestMetaData.getString(context, "LB_AGENT");
			}
		} catch (Exception e) {
			// Any exception, such as a null cached user or a null channel result, falls back to
			// "default".
			Logger.msg(TAG+"=读取渠道信息失败=>"+e.getMessage());
			businessId = "default";
		}

		return businessId;
	}

	/**
	 * 获取业务员渠道字符串
	 */
	public static String getChannel(Context context){
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			// Opens the installed APK itself as a zip and keeps the first entry whose path starts
			// with META-INF/gametype; if there is none, ret stays empty.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/gametype")) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			Logger.msg(TAG + "=渠道获取==>" + e.getMessage());
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					Logger.msg(TAG+"=关闭流异常=>"+e.getMessage());
				}
			}
		}
		Logger.msg(TAG+"==渠道文件名信息==>"+ret);
		// Example: "META-INF/gametype_abc.json" splits into ["META-INF/gametype", "abc.json"], the
		// substring after the first part and its underscore is "abc.json", and removing ".json"
		// gives "abc". Later underscores are kept, so "…gametype_a_b" yields "a_b".
		String[] split = ret.split("_");

		if (split != null && split.length >= 2) {
			return ret.substring(split[0].length() + 1).replaceAll(".json","");
		}

		// An empty ret splits into a single part, so a missing entry ends up here.
		return "default";
	}

	/**
	 * 获取手机应用程序名称
	 * @param context 上下文
	 * @return 应用程序名称
	 */
	public static String getAppName(Context context) {
		String appName = "";
		String packName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pack_info = pm.getPackageInfo(packName, 0);
			int lableRes = pack_info.applicationInfo.labelRes;
			// Only NameNotFoundException is caught, so an empty result means the package lookup
			// failed.
			appName = context.getResources().getString(lableRes);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.msg(TAG+"=获取应用程序名称==>"+e.getMessage());
		}
		return appName;
	}

	/**
	 * 获取当前应用的版本名称
	 * @param context 上下文
	 * @return 版本名称
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		String packName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pack_info = pm.getPackageInfo(packName, 0);
			versionName = pack_info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.msg(TAG+"=当前应用的版本名称==>"+e.getMessage());
		}
		return versionName;
	}
	/**
	 * 获取当前应用的版本号
	 * @param context 上下文
	 * @return package版本号
	 */
	public static int getVersion(Context context) {
		// Stays 0 if the package lookup fails.
		int version=0;
		String packName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pack_info = pm.getPackageInfo(packName, 0);
			version = pack_info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用的包名
	 * @param context 上下文
	 * @return package包名
	 */
	public static String getPackageName(Context context) {
		String packName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pack_info = pm.getPackageInfo(context.getPackageName(), 0);
			packName = pack_info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}

	public static String randStr(int n){
		char[] digits = new char[10];
		digits[0] = 0x30;
		digits[1] = 0x31;
		digits[2] = 0x32;
		digits[3] = 0x33;
		digits[4] = 0x34;
		digits[5] = 0x35;
		digits[6] = 0x36;
		digits[7] = 0x37;
		digits[8] = 0x38;
		digits[9] = 0x39;
		char[] chars = new char[n];
		for(int i = 0;i<n;i++){
			// Math.random() lies in [0,1), so multiplying by 10 and truncating gives an index from
			// 0 to 9; for example, 0.57 gives 5. An n of 0 returns an empty string.
			int index = (int)(Math.random() * (digits.length));
			chars[i] = digits[index];
		}
		return String.valueOf(chars);
	}

	//安装下载后的apk文件
	public static void installApk(Context context,String saveFileName) {
		File apkfile = new File(saveFileName);
		// A missing file returns silently, so callers get no signal that nothing was started.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a context that may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	public static int getApplicationIcon(Context context){
		// Stays -1 if the lookup fails.
		int iconRes = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pack_info = pm.getPackageInfo(context.getPackageName(), 0);
			iconRes = pack_info.applicationInfo.icon;
		} catch (Exception e) {
			Logger.msg("获取应用图标异常=>"+e.getMessage());
			e.printStackTrace();
		}
		return iconRes;
	}

	public static String getMobileImei(Context context){
		String imei="";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The result may be null. Any exception, such as a SecurityException without
			// phone-state permission, leaves the empty string.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Logger.msg("获取手机imei号异常");
			e.printStackTrace();
		}
		return imei;
	}


	public static String getMobileMacAddr(Context context){
		String macAddr="";
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            // A failure anywhere in the chain, including a null service, leaves the empty string.
            macAddr = wifiInf.getMacAddress();
		} catch (Exception e) {
			Logger.msg("获取手机MAC地址异常");
			e.printStackTrace();
		}
		return macAddr;
	}


	public static String getMobile(Context context){
		String phone = "";
		try {
			TelephonyManager mobile = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The line number may be null or empty on devices that do not expose it.
			phone = mobile.getLine1Number();
		} catch (Exception e) {
			Logger.msg("获取手机号码异常");
			e.printStackTrace();
		}
		return phone;
	}


	public static String getPlayerName(){
		String playerName = "";
		// A user who is not logged in gets an empty name.
		if (!GameCenterApplication.getInstance().checkUserLogin()) {
			playerName = "";
		}else{
			final UserInfo userInfo = GameCenterApplication.getInstance().getUserCache();
			playerName = userInfo.getPlayerName();
		}
		return playerName;
	}


}
