/*
 * Tests the in-app update: the update button on the main screen, the download screen's wifi check,
 * cancelling, and a forced update. Before each test the download of the APK URL is forgotten so
 * that no earlier finished download is found. network fakes the active connection as wifi or
 * mobile, and updateScreen opens UpdateMangerActivity directly for a non-forced update. The forced
 * case changes a field of the server's app record through reflection and restores it in finally.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.index.UpdateMangerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

public class UpdateTest extends AppTest {
    private String apk;

    @Before
    public void forgetEarlierUpdate() throws Exception {
        // The URL is built from the server's base URL; the update screen opened from the main
        // screen must receive exactly this value.
        apk = server.baseUrl() + "/files/com.privoto.gamelist.apk";
        forget(apk);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type differs between calls; the faked network is always connected and
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private UpdateMangerActivity updateScreen() {
        // isforce is passed as a string, "0" here, while a forced update carries "1".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateMangerActivity.class).putExtra("url", apk).putExtra("isforce", "0");
        return launch(UpdateMangerActivity.class, i);
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launch(MainActivity.class);
        // The button may not exist until the version check returns, so both its presence and its
        // visibility are polled.
        waitFor(() -> main.findViewById(R.id.btn_update) != null && main.findViewById(R.id.btn_update).isShown());
        main.findViewById(R.id.btn_update).performClick();
        assertFalse(main.findViewById(R.id.btn_update).isShown());
        Activity update = next(main);
        assertEquals(apk, update.getIntent().getStringExtra("url"));
        waitFor(() -> "下载成功,等待安装".equals(text(update.getWindow().getDecorView(), R.id.update_title)));
        assertEquals("去安装", text(update.getWindow().getDecorView(), R.id.update_tv));
        // On wifi the download starts by itself; when it ends the title and button switch to
        // installing and the bar reads 100.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.download_pb)).getProgress());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The finished download starts an install intent with the APK MIME type on a non-empty
        // file.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void offWifiTheUpdateWaitsForDownloadAnywayAndCancelAsks() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateMangerActivity update = updateScreen();
        assertEquals("当前不是wifi环境,暂停中", text(update.getWindow().getDecorView(), R.id.update_title));
        Thread.sleep(300);
        idle();
        // After 300 ms and running pending work there is still no download task for the URL, so
        // off wifi nothing is fetched until asked.
        assertNull(taskOf(apk));
        // The button downloads anyway.
        update.findViewById(R.id.update_tv).performClick();
        waitFor(() -> "下载成功,等待安装".equals(text(update.getWindow().getDecorView(), R.id.update_title)));

        update.findViewById(R.id.btn_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling after a download asks first, because a cancel means downloading again.
        assertEquals("取消后将重新下载,是否取消?", text(confirm.getWindow().getDecorView(), android.R.id.message).trim());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(update.isFinishing());
        // Confirming closes the screen and drops the task for the URL.
        assertNull(taskOf(apk));
    }

    @Test
    public void cancelBeforeAnyDownloadClosesAtOnce() {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateMangerActivity update = updateScreen();
        update.findViewById(R.id.btn_cancel).performClick();
        assertTrue(update.isFinishing());
        // With no download yet, cancel finishes at once and no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpdateOpensTheUpdateScreenAndClosesTheMainOne() throws Exception {
        Object app = field(field(server, "d"), "app");
        Field strongUpt = app.getClass().getDeclaredField("strongUpt");
        strongUpt.setAccessible(true);
        // The app record is reached through the server's d field, and its strongUpt is set to "1"
        // before the main screen starts.
        strongUpt.set(app, "1");
        try {
            MainActivity main = launch(MainActivity.class);
            waitFor(main::isFinishing);
            Intent update = shadowOf(main).getNextStartedActivity();
            assertEquals(UpdateMangerActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("1", update.getStringExtra("isforce"));
            // The main screen finishes itself, starts the update screen with isforce "1" and never
            // creates the optional update button.
            assertNull(main.findViewById(R.id.btn_update));
        } finally {
            // Restored in finally so that later tests get the normal update again, even if an
            // assertion above fails.
            strongUpt.set(app, "0");
        }
    }

    /**
     * getDeclaredField only searches the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
