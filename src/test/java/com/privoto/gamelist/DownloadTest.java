/*
 * Drives the download flow under Robolectric against the stub game server. Buttons on the home
 * list, the detail screen and the manager tab start, pause and resume tasks held by the
 * DownloadManager singleton. The tests then read back the task's state, the saved apk, the
 * installer intent, notifications and the download records the server keeps. forgetTasks runs
 * before each test, and stored seeds a task as if an earlier app run had left it. Taps happen
 * while the GameCenterServer class monitor is held, so a label can be checked before a download
 * can finish.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.receiver.BootReceiver;
import com.privoto.gamelist.utils.DbUtils;
import com.privoto.gamelist.utils.Path;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameCenterServer;

public class DownloadTest extends AppTest {
    /**
     * The package the stub server's starsea apk declares; the home-row test checks the saved
     * archive's package name against it.
     */
    static final String STARSEA = "com.example.starsea";

    @Before
    public void setUp() throws Exception {
        forgetTasks();
    }

    /** Forgets earlier tests' tasks: empty task table and apk folder, and a manager that reloads the table. */
    static void forgetTasks() throws Exception {
        // Clearing the static instance makes the next getInstance build a new manager. The table
        // is emptied here, before any such call, so that manager starts with no tasks.
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DbUtils.getDb().delete(DownloadInfo.class);
        // listFiles gives null when the apk folder does not exist yet, hence the check.
        File[] apks = new File(Path.APK_DOWNLOAD_PATH).listFiles();
        if (apks != null) for (File a : apks) a.delete();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the package with the shadow package manager, so the app sees the game as
     * installed.
     */
    static void install(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(p);
    }

    /**
     * Tests that start a single download rely on their task being at index 0.
     */
    static DownloadInfo task() {
        return DownloadManager.getInstance().getDownloadInfoList().get(0);
    }

    /** A task an earlier run of the app left in its table (loaded when the manager starts). */
    static DownloadInfo stored(String label, String apk, String packageName, DownloadState state) throws Exception {
        // Pack id 101 is the id the server records for 星海战纪 (see the home-row test). The url
        // serves the apk named by apk, while packageName is what the task expects, so the two can
        // be made to differ on purpose. Call this before the manager starts, since the manager
        // loads the table when it starts.
        DownloadInfo d = new DownloadInfo();
        d.setPackId("101");
        d.setGameId(1);
        d.setLabel(label);
        d.setUrl(server.baseUrl() + "/files/" + apk + ".apk");
        d.setFileSavePath(Path.APK_DOWNLOAD_PATH + label + ".apk");
        d.setPacketname(packageName);
        d.setAutoResume(true);
        d.setState(state);
        DbUtils.getDb().saveBindingId(d);
        return d;
    }

    /** Taps a download button while the server holds back the apk, until the app has its download id (as on a real network). */
    static void tap(View button) throws Exception {
        // The monitor is released only once the upload id is set. Callers that already hold the
        // same class monitor may call this, since Java monitors are reentrant.
        synchronized (GameCenterServer.class) {
            button.performClick();
            waitFor(() -> !TextUtils.isEmpty(task().getUploadId()));
        }
    }

    /** The server's download records: {packId, playerName, topicId, result}. */
    @SuppressWarnings("unchecked")
    static List<String[]> records() throws Exception {
        // Copies the server's private list under the server's own monitor, so the caller iterates
        // a snapshot while the server may still be appending.
        Field f = GameCenterServer.class.getDeclaredField("downloads");
        f.setAccessible(true);
        synchronized (server) {
            return new ArrayList<>((List<String[]>) f.get(server));
        }
    }

    static String result(String uploadId) throws Exception {
        // Upload ids are 1-based positions in the record list: id "3" reads get(2). Column 3 is
        // the result the app reported, e.g. "1" once the apk is saved and "2" once the game is
        // installed.
        return records().get(Integer.parseInt(uploadId) - 1)[3];
    }

    static String notification(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        // Gives "title|text", e.g. "星海战纪|下载完成,点击安装", or null when nothing with that id is showing,
        // so a cancelled notification reads as null.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    static String label(View v) {
        return ((TextView) v).getText().toString();
    }

    static View gameRow(RecyclerView list, String name) {
        // Only rows that currently exist as children are searched, so a game scrolled out of the
        // list yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.recommand_game_name);
            if (v != null && name.equals(label(v))) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aHomeRowDownloadInstallsThenOpens() throws Exception {
        MainActivity main = launch(MainActivity.class);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The list fills from the server asynchronously, so the row is awaited before its button
        // is read.
        waitFor(() -> gameRow(list, "星海战纪") != null);
        View button = gameRow(list, "星海战纪").findViewById(R.id.game_detail_operation);
        assertEquals("下载", label(button));
        tap(button);
        assertEquals("暂停", label(button));
        final DownloadInfo d = task();
        // d is the object the manager updates, so its state can be polled directly.
        waitFor(() -> d.getState() == DownloadState.FINISHED);
        File apk = new File(d.getFileSavePath());
        assertEquals(STARSEA, app().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
        // A finished download starts the installer itself: a VIEW intent on the saved file, with
        // the package-archive MIME type.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The notification id is the task's id.
        assertEquals("星海战纪|下载完成,点击安装", notification(d.getId()));
        // The result is reported to the server after the save and asynchronously, hence the wait.
        waitFor(() -> "1".equals(result(d.getUploadId())));
        assertEquals("101", records().get(Integer.parseInt(d.getUploadId()) - 1)[0]);

        install(STARSEA);
        // Robolectric registers manifest receivers by action only (no data scheme), so the system's delivery is done here
        new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + STARSEA)));
        // The install report reuses the same upload id and overwrites its result with "2".
        waitFor(() -> "2".equals(result(d.getUploadId())));
        assertEquals("星海战纪|安装完成,点击打开", notification(d.getId()));
        assertEquals("打开", label(gameRow(list, "星海战纪").findViewById(R.id.game_detail_operation)));
    }

    @Test
    public void twoRunningDownloadsAreCountedOnceEach() throws Exception {
        MainActivity main = launch(MainActivity.class);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> gameRow(list, "星海战纪") != null);
        // Pack 102 is a different game from the home row's 星海战纪, so the two taps make two distinct
        // tasks.
        GameDetailActivity detail = launch(GameDetailActivity.class, new Intent(app(), GameDetailActivity.class).putExtra("id", "102"));
        final View root = detail.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.detail_game_name).isEmpty());
        // Holding the monitor across both taps keeps both tasks running while the summary
        // notification (id 101) is read; it must count 2.
        synchronized (GameCenterServer.class) {
            tap(gameRow(list, "星海战纪").findViewById(R.id.game_detail_operation));
            root.findViewById(R.id.game_detail_operation).performClick();
            assertEquals("你有2个任务正在进行|点击查看", notification(101));
            // The second click was not made through tap, so its upload id is awaited here before
            // the monitor is released.
            waitFor(() -> !TextUtils.isEmpty(DownloadManager.getInstance().getDownloadInfoList().get(1).getUploadId()));
        }
    }

    @Test
    public void pauseThenResumeContinuesTheSameTask() throws Exception {
        GameDetailActivity detail = launch(GameDetailActivity.class, new Intent(app(), GameDetailActivity.class).putExtra("id", "101"));
        final View root = detail.getWindow().getDecorView();
        View button = root.findViewById(R.id.game_detail_operation);
        waitFor(() -> !text(root, R.id.detail_game_name).isEmpty());
        // The pause click comes while the monitor is still held, so it lands before the download
        // can finish.
        synchronized (GameCenterServer.class) {
            tap(button);
            button.performClick();
        }
        final DownloadInfo d = task();
        String uploadId = d.getUploadId();
        // Compared after the resume: a resumed task must not report a new download.
        int reported = records().size();
        waitFor(() -> d.getState() == DownloadState.STOPPED);
        assertEquals("继续", label(button));
        // A paused task starts no installer.
        assertNull(shadowOf(app()).getNextStartedActivity());

        button.performClick();
        waitFor(() -> d.getState() == DownloadState.FINISHED);
        assertEquals(1, DownloadManager.getInstance().getDownloadInfoList().size());
        // Resuming reuses the same DownloadInfo and upload id rather than adding a task.
        assertSame(d, task());
        assertEquals(uploadId, d.getUploadId());
        assertEquals(reported, records().size());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        waitFor(() -> "1".equals(result(d.getUploadId())));
    }

    @Test
    public void anApkOfAnotherPackageIsDeletedAndOffersARetry() throws Exception {
        // The served file is the starsea apk but the task expects a package ending in .old, so the
        // finished archive does not match.
        stored("星海战纪", STARSEA, "com.example.starsea.old", DownloadState.STOPPED);
        // The manager tab lists the stored task as its first row.
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.manage));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        tap(row.findViewById(R.id.download_game_operation));
        final DownloadInfo d = task();
        // Kept because the app clears the task's upload id on the mismatch, yet still reports
        // result "3" under this id.
        String uploadId = d.getUploadId();
        waitFor(() -> d.getState() == DownloadState.RESTART);
        row = list.getChildAt(0);
        assertEquals("重试", label(row.findViewById(R.id.download_game_operation)));
        assertEquals("下载失败", text(row, R.id.download_game_size));
        assertFalse(new File(d.getFileSavePath()).exists());
        // After the mismatch the task has lost its id, its file is gone, and no installer or
        // notification follows.
        assertEquals("", d.getUploadId());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(notification(d.getId()));
        waitFor(() -> "3".equals(result(uploadId)));
    }

    @Test
    public void aConnectivityChangeAnnouncesATaskStoppedOffline() throws Exception {
        // A STARTED task with progress 40, like a download cut short; the manager shows it as 继续.
        DownloadInfo s = stored("星海战纪", STARSEA, STARSEA, DownloadState.STARTED);
        s.setProgress(40);
        // a host that cannot be resolved (the JDK refuses it without asking a DNS server), as with no network
        s.setUrl("http://0x7f.1/files/" + STARSEA + ".apk");
        // update is needed because stored already saved the earlier progress and url.
        DbUtils.getDb().update(s);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.manage));
        View button = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.download_game_operation);
        assertEquals("继续", label(button));
        button.performClick();
        final DownloadInfo d = task();
        // Failing offline leaves the task in ERROR without a toast or a notification; only a
        // connectivity broadcast announces it, under summary id 101.
        waitFor(() -> d.getState() == DownloadState.ERROR);
        assertEquals("继续", label(button));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(notification(101));

        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络有变化，下载已暂停|点击查看", notification(101));
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, a second broadcast shows nothing, so the same stopped task is announced
        // only once.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(notification(101));
    }
}
