package com.privoto.gamelist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.android.volley.simple.HttpHelper;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.utils.AuthCode;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.GameCenterServer;

/** Base of the app's tests: the stand-in server runs in-process and every request of the app goes to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static GameCenterServer server;
    private static int players;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GameCenterServer.start(0);
            System.setProperty("gamecenter.server", server.baseUrl());
        }
    }

    /** Replies still on their way would reach the next test's looper: the app's pending requests are cancelled. */
    @After
    public void dropPendingReplies() throws Exception {
        queue().cancelAll(r -> true);
    }

    private static RequestQueue queue() throws Exception {
        Field f = HttpHelper.class.getDeclaredField("queue");
        f.setAccessible(true);
        return (RequestQueue) f.get(HttpHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until the reply of every request the app sent has been handled. */
    static void waitForReplies() throws Exception {
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Set<?> pending = (Set<?>) f.get(queue());
        waitFor(() -> {
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    /** Runs the main looper until the condition holds (replies arrive from the server's threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, null);
    }

    /** The next activity the given one started, launched as the system would. */
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("no activity started");
        return launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom TextView). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers a new player on the server (a name no other test uses) and logs the app in as that player. */
    static UserInfo freshPlayer() throws Exception {
        String name = "p" + (++players) + "x" + System.nanoTime() % 100000;
        post("player_register", "playerName=" + name + "&password=" + AuthCode.authCode("123456") + "&businessId=1001&imei=test");
        UserInfo user = new UserInfo();
        user.setPlayerName(name);
        user.setPassword("123456");
        user.setBusinessId("1001");
        GameCenterApplication.getInstance().setUserCache(user);
        return user;
    }

    /** A request to the server as another device of the player would send it; returns the reply. */
    static String post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/business_center/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The download manager's task of the url, or null. */
    static DownloadInfo taskOf(String url) {
        for (DownloadInfo d : DownloadManager.getInstance().getDownloadInfoList()) if (url.equals(d.getUrl())) return d;
        return null;
    }

    /** Removes the task of the url that an earlier test left in the shared download manager; returns it, or null. */
    static DownloadInfo forget(String url) throws Exception {
        DownloadInfo d = taskOf(url);
        if (d != null) DownloadManager.getInstance().removeDownload(d);
        return d;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
