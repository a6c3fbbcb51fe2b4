/*
 * Checks picking a gift code from several screens that list gifts: game detail, a game's gift
 * list, gift detail, search results, all gifts of a search and today's gifts. pick drives the
 * shared path: wait for the gift's row, tap its button and check the code dialog's prefix. It then
 * waits for the reloaded row to show the view label and, in recycler_view lists, checks that the
 * stock count dropped by one. Other tests cover logged-out taps, empty stock, repeated picks and
 * gifts already picked on the server.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.activity.index.GameGiftListActivity;
import com.privoto.gamelist.activity.index.GiftDetailActivty;
import com.privoto.gamelist.activity.index.TodayGiftListActivity;
import com.privoto.gamelist.activity.user.LoginActivity;
import com.privoto.gamelist.activity.user.SearchActivity;
import com.privoto.gamelist.activity.user.Search_Gift_Activity;

import org.junit.Test;

// Stock used here (data.json): 201 x3, 202, 204, 206, 207 - each keeps at least two codes.
public class PickGiftTest extends GiftScreens {

    /**
     * Parses the remaining count before the slash, so "0/50" gives 0. Text without a slash makes
     * substring throw.
     */
    private static int left(View row) {
        String t = text(row, R.id.gamegift_progress_text);
        return Integer.parseInt(t.substring(0, t.indexOf('/')));
    }

    /** Taps the gift's button in the list, checks the code shown and copied, and the row after the reload. */
    private static String pick(final Activity a, int listId, final String title, String prefix) throws Exception {
        View row = waitRow(a, listId, title);
        // Stock is counted only for lists with id recycler_view. The game detail's gift list
        // records 0, and its count is not checked.
        final int before = listId == R.id.recycler_view ? left(row) : 0;
        row.findViewById(listId == R.id.recycler_view ? R.id.gamegift_btn : R.id.detail_gift_btn).performClick();
        String code = codeShown(a);
        assertTrue(code, code.startsWith(prefix));
        // The row is looked up again on each poll because the list reloads after a pick.
        waitFor(() -> texts(row(a, listId, title)).contains("查看"));
        // The stock drops by one code: 3 left before gives 2 after.
        if (listId == R.id.recycler_view) assertEquals(before - 1, left(row(a, title)));
        return code;
    }

    @Test
    public void fromTheGameDetail() throws Exception {
        freshPlayer();
        Activity detail = launch(GameDetailActivity.class, new Intent().putExtra("id", "101"));
        pick(detail, R.id.gift_recycler_view, "新手礼包", "XH-NEW-");
    }

    @Test
    public void fromAGamesGiftList() throws Exception {
        freshPlayer();
        Activity gifts = launch(GameGiftListActivity.class, new Intent().putExtra("id", 103));
        pick(gifts, R.id.recycler_view, "周末礼包", "MC-WK-");
    }

    @Test
    public void fromTheGiftDetail() throws Exception {
        freshPlayer();
        final Activity detail = launch(GiftDetailActivty.class, new Intent().putExtra("id", "201"));
        // Waits for the gift detail to load its count, whose total is 100 for this gift.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.detail_progress_text).endsWith("/100"));
        String count = text(detail.getWindow().getDecorView(), R.id.detail_progress_text);
        int before = Integer.parseInt(count.substring(0, count.indexOf('/')));
        detail.findViewById(R.id.gamegift_btn).performClick();
        assertTrue(codeShown(detail).startsWith("XH-NEW-"));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.gamegift_btn).equals("查看"));
        // The count drops by one, so 98/100 becomes 97/100.
        assertEquals((before - 1) + "/100", text(detail.getWindow().getDecorView(), R.id.detail_progress_text));
    }

    @Test
    public void fromTheSearchResults() throws Exception {
        freshPlayer();
        SearchActivity search = launch(SearchActivity.class);
        EditText key = (EditText) search.findViewById(R.id.lb_search_et);
        key.setText("江湖");
        // The search runs through the keyboard's search action, as pressing the IME search key
        // would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pick(search, R.id.recycler_view, "江湖见面礼", "JY-NEW-");
    }

    @Test
    public void fromAllGiftsOfASearch() throws Exception {
        freshPlayer();
        Activity more = launch(Search_Gift_Activity.class, new Intent().putExtra("serarchKey", "今日特权"));
        pick(more, R.id.recycler_view, "今日特权礼包", "XH-DAY-");
    }

    @Test
    public void loggedOutOpensTheLoginScreen() throws Exception {
        Activity gifts = launch(GameGiftListActivity.class, new Intent().putExtra("id", 101));
        waitRow(gifts, "新手礼包").findViewById(R.id.gamegift_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
        // Idling lets pending callbacks run, so the missing code dialog is not just late.
        idle();
        assertNull(codeDialog());
    }

    @Test
    public void aGiftWithoutStockCannotBePicked() throws Exception {
        freshPlayer();
        Activity gifts = launch(GameGiftListActivity.class, new Intent().putExtra("id", 103));
        View row = waitRow(gifts, "萌宠大礼包");
        assertEquals("0/50", text(row, R.id.gamegift_progress_text));
        assertEquals("领取", text(row, R.id.gamegift_btn));
        // With 0 of 50 left, the button keeps its pick label but is disabled.
        assertFalse(row.findViewById(R.id.gamegift_btn).isEnabled());
    }

    @Test
    public void theSameGiftTwiceShowsTheSameCode() throws Exception {
        freshPlayer();
        TodayGiftListActivity today = launch(TodayGiftListActivity.class);
        String code = pick(today, R.id.recycler_view, "今日竞速礼包", "JF-DAY-");
        int left = left(row(today, "今日竞速礼包"));
        row(today, "今日竞速礼包").findViewById(R.id.gamegift_btn).performClick();
        // A second tap shows the same code, and a newly launched list shows the same stock count
        // as after the first pick.
        assertEquals(code, codeShown(today));
        assertEquals(left, left(waitRow(launch(TodayGiftListActivity.class), "今日竞速礼包")));
    }

    @Test
    public void aGiftPickedElsewhereIsRefused() throws Exception {
        String name = freshPlayer().getPlayerName();
        final Activity gifts = launch(GameGiftListActivity.class, new Intent().putExtra("id", 101));
        View row = waitRow(gifts, "新手礼包");
        // The player picks this gift on the server after the list has loaded, so the row still
        // offers it. The tap gets a refusal toast and no code.
        post("player_pick_gift", "playerName=" + name + "&giftId=201");
        row.findViewById(R.id.gamegift_btn).performClick();
        waitFor(() -> "您已领取过该礼包".equals(toast()));
        assertNull(codeDialog());
    }
}
