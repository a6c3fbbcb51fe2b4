/*
 * Covers password reset from the login screen and password change for a logged-in player. Each
 * screen is driven by typing into fields, tapping and submitting, then following the activity each
 * step opens. Codes are typed from code(phone), and success is proved by logging in again with the
 * new password through logIn.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.privoto.gamelist.activity.user.FirstFindPwdActivity;
import com.privoto.gamelist.activity.user.FixLoginPwdActivity;
import com.privoto.gamelist.activity.user.LoginActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;

import org.junit.Test;

public class PasswordTest extends UserScreens {
    @Test
    public void aForgottenPasswordIsResetWithACodeSentToTheBoundPhone() throws Exception {
        UserInfo user = freshPlayer();
        String phone = bindPhone(user);
        // The cache is cleared so that the login screen is used while logged out.
        app().cleanUserCache();
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.lb_find_pwd);
        Activity first = next(login);
        type(first, R.id.lb_find_pwd_user, user.getPlayerName());
        submit(first);
        Activity second = opened(first);
        assertEquals(masked(phone), text(second, R.id.lb_mobile));
        assertEquals("验证码已发送", toastOf(() -> tap(second, R.id.lb_send_code)));
        type(second, R.id.lb_code, code(phone));
        EditText pwd = (EditText) second.findViewById(R.id.lb_pwd);
        pwd.setText("654321");
        // The eye button toggles the field between shown and masked text, so two taps bring back
        // the masking.
        tap(second, R.id.lb_eye);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(second, R.id.lb_eye);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        submit(second);
        // After the reset, the next screen is asked to open on the mine tab.
        assertEquals(Api.Tabs.mine, opened(second).getIntent().getIntExtra(Api.Tabs.SHOWMANAGER, -1));
        logIn(user.getPlayerName(), "654321");
    }

    @Test
    public void anAccountWithoutPhoneOrUnknownCannotBeReset() throws Exception {
        UserInfo user = freshPlayer();
        FirstFindPwdActivity first = launch(FirstFindPwdActivity.class);
        type(first, R.id.lb_find_pwd_user, user.getPlayerName());
        submit(first);
        // For a player with no bound phone, submitting only reveals this layout and opens no next
        // step.
        waitFor(() -> first.findViewById(R.id.finf_pwd_lay).getVisibility() == View.VISIBLE);
        // Appending a letter gives a name the server does not know; the layout hides again and
        // nothing opens.
        type(first, R.id.lb_find_pwd_user, user.getPlayerName() + "z");
        assertEquals("该账号未注册", toastOf(() -> submit(first)));
        assertEquals(View.GONE, first.findViewById(R.id.finf_pwd_lay).getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndACode() throws Exception {
        UserInfo user = freshPlayer();
        String phone = bindPhone(user);
        mine();
        FixLoginPwdActivity fix = launch(FixLoginPwdActivity.class);
        assertEquals(masked(phone), text(fix, R.id.lb_binded_phone));
        assertEquals("验证码已发送", toastOf(() -> tap(fix, R.id.lb_send_code)));
        // 123456 is the password freshPlayer leaves in the cache, as aWrongOldPasswordIsRefused
        // confirms.
        type(fix, R.id.lb_old_pwd, "123456");
        type(fix, R.id.lb_new_pwd, "654321");
        type(fix, R.id.lb_code, code(phone));
        submit(fix);
        Activity main = opened(fix);
        // The cached password is already updated when the next screen opens, before the mine tab
        // shows the player name.
        assertEquals("654321", app().getUserCache().getPassword());
        waitFor(() -> user.getPlayerName().equals(text(main, R.id.lb_login_name)));
        app().cleanUserCache();
        logIn(user.getPlayerName(), "654321");
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        freshPlayer();
        FixLoginPwdActivity fix = launch(FixLoginPwdActivity.class);
        type(fix, R.id.lb_old_pwd, "111111");
        type(fix, R.id.lb_new_pwd, "654321");
        // No code was requested here. The refusal names the old password, and the cached one stays
        // 123456.
        type(fix, R.id.lb_code, "123456");
        assertEquals("原密码错误", toastOf(() -> submit(fix)));
        assertNull(shadowOf(fix).getNextStartedActivity());
        assertEquals("123456", app().getUserCache().getPassword());
    }

    /**
     * Logs in through LoginActivity, waits until the screen is finishing, then checks that the
     * cache holds the named player.
     */
    private static void logIn(String name, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.lb_account, name);
        type(login, R.id.lb_pwd, password);
        tap(login, R.id.lb_login_tv);
        waitFor(login::isFinishing);
        assertEquals(name, app().getUserCache().getPlayerName());
    }
}
