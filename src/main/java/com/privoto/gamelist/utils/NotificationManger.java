/*
 * Builds and posts status-bar notifications for the download flow: a shared progress notice under
 * notifyId, per-task install and open notices keyed by each task's id, and a notice that downloads
 * paused after a network change. changeNofify counts the started or waiting tasks in
 * DownloadManager's singleton list, then either cancels the shared notice or reposts it through
 * Notify. Taps are routed through the PendingIntent builders: getDefalutIntent opens MainActivity
 * on the manage tab, getInstallIntent opens the saved APK, and getOpenIntent launches the
 * installed package. Every builder uses the same icon choice and auto-cancel flag.
 */
package com.privoto.gamelist.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.constance.Api;

import java.io.File;

public class NotificationManger {

    private Context mContext;

    public NotificationManager mNotificationManager;

    /**
     * Shared id for both the paused notice and the progress notice, so each replaces the other,
     * and a zero count in changeNofify cancels whichever one is showing.
     */
    int notifyId = 101;

    public static final int START_ACTION = 1;

    public static final int CANCL_ACTION = 2;

    private NotificationManger manger;

    public NotificationManger(Context ctx){
        this.mContext = ctx;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts only when DownloadManager's stop list is non-empty, and it clears that list first. A
     * second call with no new stops therefore posts nothing.
     */
    public void showStopNotify(){
        Log.e("hl","DownloadManager.getInstance().getStopDownloadInfos().size()"+DownloadManager.getInstance().getStopDownloadInfos().size());
        if (DownloadManager.getInstance().getStopDownloadInfos().size() > 0){
            DownloadManager.getInstance().getStopDownloadInfos().clear();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    mContext);
            mBuilder.setContentTitle("网络有变化，下载已暂停").setContentText("点击查看")
                    .setContentIntent(getDefalutIntent())
                    .setWhen(System.currentTimeMillis())
                    .setTicker("下载暂停")
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false).setSmallIcon(getNotificationIcon());
            Notification notify = mBuilder.build();
            notify.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
            mNotificationManager.notify(notifyId, notify);
        }
    }

    /**
     * When count is above 1 with START_ACTION, the title becomes the task count and the text is
     * display alone, so title and input are dropped. Otherwise the text is "input,display"; for
     * example, count 1 gives the label as title and "正在下载,点击查看" as text.
     */
    private void Notify(String title, String input, String display,
            int action, int count) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        mBuilder.setContentTitle(title).setContentText(input + "," + display);
        if (count > 1 && action == START_ACTION) {
            mBuilder.setContentTitle("你有" + count + "个任务正在进行").setContentText(
                    display);
        } else {
            mBuilder.setContentTitle(title).setContentText(input + "," + display);
        }

        mBuilder.setContentIntent(getDefalutIntent())
                .setWhen(System.currentTimeMillis()).setTicker("正在下载")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(getNotificationIcon());
        Notification notify = mBuilder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
        // Reposting under the same id updates the shown notification in place instead of adding
        // another.
        mNotificationManager.notify(notifyId, notify);
    }

    /**
     * 显示下载完成、点击安装的通知
     * @param info
     * 已下载的任务
     */
    public void showInstallNotify(DownloadInfo info) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        // getInstallIntent returns null when the file is gone, which leaves this notification with
        // no content intent.
        mBuilder.setContentTitle(info.getLabel()).setContentText("下载完成,点击安装")
                .setContentIntent(getInstallIntent(info.getFileSavePath()))
                .setWhen(System.currentTimeMillis()).setTicker("下载完成,等待安装")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(getNotificationIcon());
        Notification notify = mBuilder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
        // Keyed by the task id, so each finished task gets its own entry, apart from the shared
        // progress notice.
        mNotificationManager.notify(info.getId(), notify);
    }

    public void showOpenNotify(DownloadInfo info) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        mBuilder.setContentTitle(info.getLabel()).setContentText("安装完成,点击打开")
                .setContentIntent(getOpenIntent(info.getPacketname()))
                .setWhen(System.currentTimeMillis()).setTicker("安装完成,点击打开")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(getNotificationIcon());
        Notification notify = mBuilder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Uses the same task id as showInstallNotify, so the open notice replaces that task's
        // install notice.
        mNotificationManager.notify(info.getId(), notify);
    }

    public void changeNofify() {
        // With null, only tasks found in the list are counted.
        changeNofify(null);
    }

    /**
     * A task passed in counts once whatever its state. The label shown is the last matching task
     * in the list, or the passed task if none match.
     */
    public void changeNofify(DownloadInfo downloadinfo) {
        int count = 0;
        DownloadInfo markInfo = null;
        if (downloadinfo != null) {
            count = 1;
            markInfo = downloadinfo;
        }
        for (DownloadInfo info : DownloadManager.getInstance()
                .getDownloadInfoList()) {
            // Skips the entry that is the task passed in, already counted.
            if (downloadinfo != info
                    && (info.getState() == DownloadState.STARTED || info.getState() == DownloadState.WAITING)) {
                markInfo = info;
                count++;
            }
        }
        Log.e("hl","changeNofify--"+count);
        // Example: task A passed in, with B STARTED and C WAITING in the list, gives count 3 and
        // markInfo C, which takes the multi-task branch.
        if (count == 0) {
            mNotificationManager.cancel(notifyId);
        } else if (count == 1) {
            Notify(markInfo.getLabel(), "正在下载", "点击查看", START_ACTION, count);
        } else {
            Notify(markInfo.getLabel(),
                    "你有" + count + "个任务正在进行", "点击查看", START_ACTION, count);
        }
    }

    public PendingIntent getDefalutIntent() {
        Intent managerIntent = new Intent(mContext, MainActivity.class);
        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task. Api.Tabs.manage is the tab
        // extra passed to it.
        managerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        managerIntent.putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.manage);
        // With flags 0, an existing matching PendingIntent is returned unchanged, so its extras
        // are not refreshed.
        return PendingIntent.getActivity(mContext, 300,
                managerIntent, 0);
    }

    public PendingIntent getInstallIntent(String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        return PendingIntent.getActivity(mContext, 300, i,
                0);
    }

    /**
     * Returns null if BaseUtils reports the package as not installed, or if the package manager
     * has no launch intent for it.
     */
    public PendingIntent getOpenIntent(String packetname) {
        PendingIntent pi = null;
        if (BaseUtils.isAppInstalled( packetname)) {
            Intent i = GameCenterApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packetname);
            if (i != null) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pi = PendingIntent.getActivity(mContext, 300, i, 0);
            }
        }
        return pi;
    }

    private int getNotificationIcon() {
        // On Lollipop and above the icon_notify resource is used, and below that the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.icon_notify : R.mipmap.ic_launcher;
    }

}
