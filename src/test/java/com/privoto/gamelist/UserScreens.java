package com.privoto.gamelist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.utils.db.impl.UserLoginInfodao;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps shared by the account tests: typing, the toolbar's button, replies, and the SMS code read from the server's log. */
public abstract class UserScreens extends AppTest {
    private static final StringBuffer log = new StringBuffer();
    private static int phones;

    // System.out is copied into log too: the server prints there each code it sends
    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.append((char) b);
            }
        }, true));
    }

    @Before
    public void forgetRememberedAccounts() throws Exception {
        // the account store is a singleton holding an earlier test's application
        Field store = UserLoginInfodao.class.getDeclaredField("userlogininfodao");
        store.setAccessible(true);
        store.set(null, null);
    }

    static GameCenterApplication app() {
        return GameCenterApplication.getInstance();
    }

    static String newPhone() {
        return String.format("139%08d", (System.currentTimeMillis() * 10 + ++phones) % 100000000);
    }

    /** The server's last log line about a code for the phone, e.g. "sms code for 139...: 123456". */
    static String sent(String phone) {
        Matcher m = Pattern.compile("\\w+ code for " + phone + ": \\d{6}").matcher(log);
        String line = null;
        while (m.find()) line = m.group();
        return line;
    }

    static String code(String phone) {
        String line = sent(phone);
        return line.substring(line.length() - 6);
    }

    static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void submit(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.lb_user_center, 0);
    }

    /** Runs the user's action and returns the toast the screen shows for it. */
    static String toastOf(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        waitFor(() -> toast() != null);
        return toast();
    }

    /** The next screen the activity opens once the server's reply arrives. */
    static Activity opened(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** The mine tab of the logged-in player, once it has shown the player's info (it caches the bound phone). */
    static MainActivity mine() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent().putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.mine));
        String name = app().getUserCache().getPlayerName();
        waitFor(() -> name.equals(text(main, R.id.lb_login_name)));
        return main;
    }

    /** Binds a new phone to the player on the server. */
    static String bindPhone(UserInfo user) throws Exception {
        String phone = newPhone(), form = "playerName=" + user.getPlayerName() + "&phoneNo=" + phone;
        post("send_code", form);
        post("bound_phone", form + "&verifyCode=" + code(phone));
        return phone;
    }
}
