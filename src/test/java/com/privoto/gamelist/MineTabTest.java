/*
 * Checks MainActivity's mine tab, both logged out and logged in. It uses UserScreens helpers to
 * create players and bind phones on the stub server, and checks each entry by the activity that
 * tapping it starts.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.index.SaveNumberActivity;
import com.privoto.gamelist.activity.user.AccountManageActivity;
import com.privoto.gamelist.activity.user.CustomerServiceActivity;
import com.privoto.gamelist.activity.user.FirstBindPhoneActivity;
import com.privoto.gamelist.activity.user.LoginActivity;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.constance.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineTabTest extends UserScreens {
    @Test
    public void loggedOutTheTabAsksToLogIn() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent().putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.mine));
        assertEquals("点击登录", text(main, R.id.lb_login_name));
        // Logged out, the phone label is INVISIBLE, and the account entry only shows a login toast
        // without starting any screen.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lb_bind_phone).getVisibility());
        tap(main, R.id.lb_account_layout);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main, R.id.lb_login_layout);
        assertEquals(LoginActivity.class, opened(main).getClass());
    }

    @Test
    public void loggedInTheTabShowsGiftCountPhoneAndEntries() throws Exception {
        UserInfo user = freshPlayer();
        // Picking one gift for the player on the server makes the gift count read one.
        post("player_pick_gift", "playerName=" + user.getPlayerName() + "&giftId=204");
        MainActivity main = mine();
        assertEquals("1个", text(main, R.id.lb_store));
        assertEquals("未绑定手机", text(main, R.id.lb_bind_phone));
        assertEquals(View.GONE, main.findViewById(R.id.lb_mobile_icon).getVisibility());
        assertEquals(FirstBindPhoneActivity.class, entry(main, R.id.lb_bind_phone));
        assertEquals(AccountManageActivity.class, entry(main, R.id.lb_account_layout));
        assertEquals(SaveNumberActivity.class, entry(main, R.id.lb_box_layout));
        assertEquals(CustomerServiceActivity.class, entry(main, R.id.lb_customer_service));

        // After binding, a fresh mine tab shows the masked number and its icon, and tapping the
        // phone label no longer starts a screen.
        String phone = bindPhone(user);
        MainActivity bound = mine();
        assertEquals(masked(phone), text(bound, R.id.lb_bind_phone));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.lb_mobile_icon).getVisibility());
        tap(bound, R.id.lb_bind_phone);
        assertNull(shadowOf(bound).getNextStartedActivity());
    }

    @Test
    public void aPasswordChangedElsewhereLogsTheTabOut() throws Exception {
        UserInfo user = freshPlayer();
        // The cached password no longer matches the player's, so the tab's login check logs the
        // user out. The test polls until checkUserLogin turns false.
        user.setPassword("999999");
        app().setUserCache(user);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.mine));
        waitFor(() -> !app().checkUserLogin());
        assertEquals("点击登录", text(main, R.id.lb_login_name));
    }

    /**
     * Taps the view and returns the class of the activity it started, loaded by its component
     * name. If nothing was started, getNextStartedActivity gives null and the call fails.
     */
    private static Class<?> entry(Activity main, int id) throws Exception {
        tap(main, id);
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
