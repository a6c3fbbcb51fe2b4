/*
 * Covers binding and changing a player's phone. The first step is checked by the login password or
 * by a code sent to the old phone, and the bind step takes a new number and its code. bindNewPhone
 * finishes each flow and checks that the mine tab and the user cache show the new number. The
 * other tests check refusals and the code button's resend limit.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.privoto.gamelist.activity.user.FirstBindPhoneActivity;
import com.privoto.gamelist.activity.user.FirstChangeBindPhoneActivity;
import com.privoto.gamelist.activity.user.SecondBindPhoneActivity;
import com.privoto.gamelist.activity.user.SecondChangeBindPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhoneBindingTest extends UserScreens {
    @Test
    public void bindingAPhoneShowsItOnTheMineTab() throws Exception {
        freshPlayer();
        FirstBindPhoneActivity first = launch(FirstBindPhoneActivity.class);
        // The first bind step asks for the login password, the one freshPlayer sets.
        type(first, R.id.lb_login_pwd, "123456");
        submit(first);
        bindNewPhone(opened(first));
    }

    @Test
    public void changingTheBoundPhoneFirstChecksACodeSentToTheOldOne() throws Exception {
        String old = bindPhone(freshPlayer());
        mine();
        FirstChangeBindPhoneActivity first = launch(FirstChangeBindPhoneActivity.class);
        assertEquals(masked(old), text(first, R.id.lb_bind_phone));
        assertEquals("验证码已发送", toastOf(() -> tap(first, R.id.lb_send_code)));
        type(first, R.id.lb_code, code(old));
        submit(first);
        bindNewPhone(opened(first));
    }

    @Test
    public void theChangeStepSendsItsCodeToTheNewPhone() throws Exception {
        bindPhone(freshPlayer());
        mine();
        // The change screen names its phone field lb_mobile rather than lb_bind_phone, so the
        // overload that takes the field id is used.
        bindNewPhone(launch(SecondChangeBindPhoneActivity.class), R.id.lb_mobile);
    }

    @Test
    public void aWrongLoginPasswordIsRefusedAndLogsOut() throws Exception {
        freshPlayer();
        FirstBindPhoneActivity first = launch(FirstBindPhoneActivity.class);
        // 654321 is not the player's password. Besides the toast, the refusal also clears the
        // login.
        type(first, R.id.lb_login_pwd, "654321");
        assertEquals("账号或密码错误", toastOf(() -> submit(first)));
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(app().checkUserLogin());
    }

    @Test
    public void aMissingOrWrongCodeIsRefused() throws Exception {
        freshPlayer();
        SecondBindPhoneActivity second = launch(SecondBindPhoneActivity.class);
        String phone = newPhone();
        type(second, R.id.lb_bind_phone, phone);
        assertEquals("请输入验证码", toastOf(() -> submit(second)));
        assertEquals("验证码已发送", toastOf(() -> tap(second, R.id.lb_send_code)));
        // Picks a code sure to differ from the real one: if the sent code is 000000 the test types
        // 111111, otherwise it types 000000.
        type(second, R.id.lb_code, code(phone).equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(() -> submit(second)));
        assertNull(shadowOf(second).getNextStartedActivity());
        // A refused bind leaves the cached phone number empty.
        assertEquals("", app().getUserCache().getPhoneNo());
    }

    @Test
    public void aResendWithinAMinuteIsRefusedThenTheChooserOffersVoice() throws Exception {
        freshPlayer();
        String phone = newPhone();
        SecondBindPhoneActivity first = launch(SecondBindPhoneActivity.class);
        type(first, R.id.lb_bind_phone, phone);
        assertEquals("验证码已发送", toastOf(() -> tap(first, R.id.lb_send_code)));
        // After a send, the button shows a countdown in seconds.
        assertTrue(text(first, R.id.lb_send_code).matches("\\d+秒"));
        // A second screen for the same phone is refused while the first send is under a minute
        // old. The toast gives 50 to 60 seconds left, and this screen's button shows the resend
        // label.
        SecondBindPhoneActivity again = launch(SecondBindPhoneActivity.class);
        type(again, R.id.lb_bind_phone, phone);
        assertTrue(toastOf(() -> tap(again, R.id.lb_send_code)).matches("剩余(5\\d|60)秒后才可重新发送"));
        assertEquals("重新发送", text(again, R.id.lb_send_code));

        String other = newPhone();
        type(again, R.id.lb_bind_phone, other);
        // For a different number, the send button here opens a chooser between SMS and voice. Item
        // 1 picks voice, which the stub records as a send starting with "voice".
        tap(again, R.id.lb_send_code);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("短信验证", choices.getAdapter().getItem(0));
        assertEquals("语音验证", choices.getAdapter().getItem(1));
        assertEquals("验证码已发送", toastOf(() -> choices.performItemClick(null, 1, 1)));
        assertTrue(sent(other).startsWith("voice"));
    }

    /** On the bind screen: a new phone, its code, submit; the mine tab then shows it. */
    private static void bindNewPhone(Activity second) throws Exception {
        assertEquals(SecondBindPhoneActivity.class, second.getClass());
        bindNewPhone(second, R.id.lb_bind_phone);
    }

    /**
     * Types a new phone into the given field, requests and enters its code, and submits. It then
     * waits for the opened screen to show the masked number and checks that the cache holds the
     * full one.
     */
    private static void bindNewPhone(Activity second, int phoneField) throws Exception {
        String phone = newPhone();
        type(second, phoneField, phone);
        assertEquals("验证码已发送", toastOf(() -> tap(second, R.id.lb_send_code)));
        type(second, R.id.lb_code, code(phone));
        submit(second);
        Activity main = opened(second);
        waitFor(() -> masked(phone).equals(text(main, R.id.lb_bind_phone)));
        assertEquals(phone, app().getUserCache().getPhoneNo());
    }
}
