/*
 * Static helpers built on the application instance: checking and launching installed packages,
 * installing a downloaded apk, reading device identifiers through PrivotoUtils, checking Wi-Fi,
 * and formatting sizes and phone numbers. open(DownloadInfo) ties them together and picks launch
 * or install by whether the package is already installed.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.download.DownloadInfo;

public class BaseUtils {

    public static boolean isAppInstalled(String pkg) {
        // A null or empty name counts as not installed, and the package manager is not asked.
        if (TextUtils.isEmpty(pkg))
            return false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which becomes
            // the false result.
            GameCenterApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** launches the installed app */
    public static void open(String pkg) {
        Context context = GameCenterApplication.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launcher activity yields no intent, and then nothing happens.
        if (intent != null) {
            // Needed because the application context, not an activity, starts the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** a finished download: launch the app when installed, else install the apk */
    public static void open(DownloadInfo info) {
        if (isAppInstalled(info.getPacketname()))
            open(info.getPacketname());
        else
            instalApk(info.getFileSavePath());
    }

    public static void instalApk(String apkPath) {
        PrivotoUtils.installApk(GameCenterApplication.getInstance(), apkPath);
    }

    /** package name read from the apk file, null when it cannot be read */
    public static String getPacketName(String apkPath) {
        PackageInfo info = GameCenterApplication.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    /** e.g. "1.50M/12.00M" */
    public static String formatSize(long finished, long total) {
        // 1048576 bytes make one megabyte, so 1572864 of 12582912 gives "1.50M/12.00M".
        return String.format("%.2fM/%.2fM", finished / 1048576f, total / 1048576f);
    }

    public static int getAppVersion(Context context) {
        return PrivotoUtils.getVersion(context);
    }

    public static String getImei(Context context) {
        return PrivotoUtils.getMobileImei(context);
    }

    public static String getMobileMacAddr(Context context) {
        return PrivotoUtils.getMobileMacAddr(context);
    }

    public static String getNativePhoneNumber(Context context) {
        return PrivotoUtils.getMobile(context);
    }

    public static boolean isCurrentWIFI(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPhone(String phone) {
        // Matches eleven digits that start with 1 followed by a digit from 3 to 9: 13812345678
        // matches and 12812345678 does not.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** masks the middle digits: 13812345678 -> 138****5678 */
    public static String changeMobile(String phone) {
        // Null or shorter input comes back unchanged; a longer number keeps everything from index
        // 7 on.
        if (phone == null || phone.length() < 11)
            return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static int dip2px(Context context, int dp) {
        return ConvertUtil.dip2px(context, dp);
    }
}
