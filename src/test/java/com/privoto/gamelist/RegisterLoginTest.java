/*
 * Drives the login and register screens through Robolectric and checks three outcomes: registering
 * a new name from the login screen logs that player in, a login is remembered and deleting it
 * forgets it, and a wrong password is refused. Typing, tapping, submitting through the toolbar
 * menu and reading toasts come from UserScreens. The state checked afterwards is the application's
 * user cache, the local account store and the per-device account list that post fetches.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privoto.gamelist.activity.user.LoginActivity;
import com.privoto.gamelist.activity.user.RegisterActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.db.impl.UserLoginInfodao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterLoginTest extends UserScreens {
    @Test
    public void registeringFromTheLoginScreenLogsTheNewPlayerIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // Tapping the register link must start RegisterActivity, which next returns as the
        // following screen.
        tap(login, R.id.lb_go_register);
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        // The name is "r" plus the last eight digits of the nanosecond clock, so repeated runs are
        // unlikely to register the same name twice; e.g. nanoTime 1234567890123 gives "r67890123".
        String name = "r" + System.nanoTime() % 100000000;
        type(register, R.id.lb_user_account, name);
        type(register, R.id.lb_user_pwd, "abc123");
        // submit fires the toolbar's lb_user_center menu action, and that action sends the form.
        submit(register);
        // The next screen only opens once the register reply arrives, so opened waits for a
        // started activity before taking it.
        Activity mine = opened(register);
        // getIntExtra falls back to -1 when the extra is absent, so a screen opened without a tab
        // fails this check.
        assertEquals(Api.Tabs.mine, mine.getIntent().getIntExtra(Api.Tabs.SHOWMANAGER, -1));
        // The name view fills in asynchronously, so the check is polled.
        waitFor(() -> name.equals(text(mine, R.id.lb_login_name)));
        assertTrue(app().checkUserLogin());
    }

    @Test
    public void loginRemembersTheAccountAndRemovingItForgetsIt() throws Exception {
        UserInfo user = freshPlayer();
        // Dropping the cached user means the cache checked after the login can only have been
        // filled by that login.
        app().cleanUserCache();
        LoginActivity login = launch(LoginActivity.class);
        // UserScreens' @Before resets the account store's singleton, so no account from an earlier
        // test is remembered and the drop-down arrow starts hidden.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.lb_account_arrow).getVisibility());
        type(login, R.id.lb_account, user.getPlayerName());
        type(login, R.id.lb_pwd, "123456");
        tap(login, R.id.lb_login_tv);
        waitFor(login::isFinishing);
        assertEquals(user.getPlayerName(), app().getUserCache().getPlayerName());

        // A second launch must prefill both the account and its password from the local store.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals(user.getPlayerName(), text(again, R.id.lb_account));
        assertEquals("123456", text(again, R.id.lb_pwd));
        tap(again, R.id.lb_account_arrow);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lb_user_list);
        // Row 0 is built straight from the popup list's adapter and must hold the account just
        // used.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(user.getPlayerName(), text(row, R.id.lb_username_tv));
        row.findViewById(R.id.lb_delete_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", text(again, R.id.lb_account));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.lb_account_arrow).getVisibility());
        // After the deletion the fields are empty, the arrow is hidden again and the local store
        // holds no account.
        assertTrue(UserLoginInfodao.getInstance(again).getUserLoginInfo().isEmpty());
        String imei = "imei=" + BaseUtils.getImei(again);
        // The device's account list is requested by IMEI and polled until the deleted name is no
        // longer in the reply.
        waitFor(() -> !post("getloginImeiList", imei).contains(user.getPlayerName()));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        UserInfo user = freshPlayer();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.lb_account, user.getPlayerName());
        type(login, R.id.lb_pwd, "654321");
        // toastOf clears earlier toasts, runs the tap and returns the first toast that follows it.
        assertEquals("账号或密码错误", toastOf(() -> tap(login, R.id.lb_login_tv)));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.lb_login_tv).isEnabled());
        // A refused login leaves the screen open, keeps the login button usable and logs nobody
        // in.
        assertFalse(app().checkUserLogin());
    }
}
