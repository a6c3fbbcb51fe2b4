/*
 * Covers the user's gift box. keeper01 is signed in by putting a UserInfo in the application's
 * user cache, and the box is opened through the gift centre's toolbar menu. The tests check the
 * listed code, the code dialog, the separate expired screen and the empty box. Expected dates are
 * computed from LocalDate.now() with DAY.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.privoto.gamelist.activity.index.ExpireSaveNumberActivity;
import com.privoto.gamelist.activity.index.GiftCenterActivity;
import com.privoto.gamelist.activity.index.SaveNumberActivity;
import com.privoto.gamelist.bean.UserInfo;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class GiftBoxTest extends GiftScreens {
    /**
     * Pads month and day to two digits, as the screens print them.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    /** keeper01 (data.json) holds a code of VIP礼包 and an expired one of 赛车加速包. */
    private static Activity keepersBox() throws Exception {
        UserInfo keeper = new UserInfo();
        keeper.setPlayerName("keeper01");
        keeper.setPassword("123456");
        keeper.setBusinessId("1001");
        GameCenterApplication.getInstance().setUserCache(keeper);
        GiftCenterActivity centre = launch(GiftCenterActivity.class);
        ((Toolbar) centre.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.lb_user_center, 0);
        return next(centre);
    }

    @Test
    public void listsTheUsersCodes() throws Exception {
        Activity box = keepersBox();
        assertTrue(box instanceof SaveNumberActivity);
        View row = waitRow(box, "VIP礼包");
        // texts ends each TextView with "|". This row starts with its 查看 button, whereas the
        // expired row below starts with a bare "|" because its button has no text.
        assertEquals("查看|剑影江湖|VIP礼包|元宝x100，VIP体验x3天|有效期到:" + LocalDate.now().plusDays(20).format(DAY) + "|", texts(row));
        // Only the valid code is listed here; the expired one goes to its own screen.
        assertEquals(1, list(box).getChildCount());
        row.findViewById(R.id.gamegift_btn).performClick();
        // codeShown also checks that the clipboard got the code the dialog shows.
        assertEquals("JY-VIP-1K7M3Q", codeShown(box));
    }

    @Test
    public void expiredCodesHaveTheirOwnScreen() throws Exception {
        final Activity box = keepersBox();
        // The expired-codes button becomes visible only after the box has loaded.
        waitFor(() -> box.findViewById(R.id.btn_look_expire_gift).getVisibility() == View.VISIBLE);
        box.findViewById(R.id.btn_look_expire_gift).performClick();
        Activity expired = next(box);
        assertTrue(expired instanceof ExpireSaveNumberActivity);
        View row = row(expired, "赛车加速包");
        assertEquals("|疾风赛车|赛车加速包|氮气x10|有效期到:" + LocalDate.now().minusDays(1).format(DAY) + "|", texts(row));
        assertNull(row(expired, "VIP礼包"));
    }

    @Test
    public void anEmptyBoxShowsTheEmptyView() throws Exception {
        freshPlayer();
        final Activity box = launch(SaveNumberActivity.class);
        waitFor(() -> box.findViewById(R.id.gift_emptyview).getVisibility() == View.VISIBLE);
        // An empty box hides both the list and the expired-codes button.
        assertEquals(View.GONE, box.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.btn_look_expire_gift).getVisibility());
    }
}
