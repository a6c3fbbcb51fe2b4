/*
 * Robolectric tests of the account screen opened from the mine tab. Each test logs in a new player
 * with freshPlayer, opens the account screen, and checks its labels and where taps lead: binding a
 * phone when none is bound, changing the phone and password when one is bound, and logging out
 * back to the main screen.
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

import com.privoto.gamelist.activity.user.AccountManageActivity;
import com.privoto.gamelist.activity.user.FirstBindPhoneActivity;
import com.privoto.gamelist.activity.user.FirstChangeBindPhoneActivity;
import com.privoto.gamelist.activity.user.FixLoginPwdActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends UserScreens {
    @Test
    public void withoutAPhoneTheAccountOffersBinding() throws Exception {
        // The player made here has no phone bound yet.
        UserInfo user = freshPlayer();
        Activity account = fromMineTab();
        assertEquals(user.getPlayerName(), text(account, R.id.lb_user_name));
        assertEquals("绑定手机", text(account, R.id.lb_bind_phone_txt));
        assertEquals("去绑定", text(account, R.id.lb_go_phone));
        // Without a phone, tapping the password entry must show this toast.
        assertEquals("请先绑定手机", toastOf(() -> tap(account, R.id.lb_account_pwd)));
        tap(account, R.id.lb_account_bind_phone);
        assertEquals(FirstBindPhoneActivity.class, next(account).getClass());
    }

    @Test
    public void withAPhoneTheAccountOffersChangingPhoneAndPassword() throws Exception {
        bindPhone(freshPlayer());
        Activity account = fromMineTab();
        assertEquals("更换绑定手机", text(account, R.id.lb_bind_phone_txt));
        // With a phone bound, the lb_go_phone label is hidden but still takes its space.
        assertEquals(View.INVISIBLE, account.findViewById(R.id.lb_go_phone).getVisibility());
        tap(account, R.id.lb_account_bind_phone);
        assertEquals(FirstChangeBindPhoneActivity.class, next(account).getClass());
        tap(account, R.id.lb_account_pwd);
        assertEquals(FixLoginPwdActivity.class, next(account).getClass());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        freshPlayer();
        Activity account = fromMineTab();
        tap(account, R.id.lb_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work queued by the confirm button finishes before the
        // checks.
        idle();
        assertFalse(app().checkUserLogin());
        assertTrue(account.isFinishing());
        Activity main = next(account);
        // The main screen is asked to open on the mine tab, where the logged-out label shows.
        assertEquals(Api.Tabs.mine, main.getIntent().getIntExtra(Api.Tabs.SHOWMANAGER, -1));
        assertEquals("点击登录", text(main, R.id.lb_login_name));
    }

    /**
     * Shared path of the tests: open the mine tab, tap the account row, and check that the account
     * screen is the activity started.
     */
    private static Activity fromMineTab() throws Exception {
        Activity main = mine();
        tap(main, R.id.lb_account_layout);
        Activity account = next(main);
        assertEquals(AccountManageActivity.class, account.getClass());
        return account;
    }
}
