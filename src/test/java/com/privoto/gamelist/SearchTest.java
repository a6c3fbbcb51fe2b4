/*
 * Checks the search screens: the combined result list for a keyword, the saved search history, and
 * the separate all-games and all-gifts screens with their detail pages. search fills the search
 * box and fires the IME search action as the keyboard's search key would, and history reads the
 * saved keywords from the grid shown before any search. Rows are found by their text through
 * GiftScreens helpers, and each detail screen is identified by the class and the "id" extra of the
 * intent that a tapped row starts.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.activity.index.GiftDetailActivty;
import com.privoto.gamelist.activity.user.SearchActivity;
import com.privoto.gamelist.activity.user.Search_Game_Activity;
import com.privoto.gamelist.activity.user.Search_Gift_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class SearchTest extends GiftScreens {

    private static SearchActivity search(String key) {
        SearchActivity s = launch(SearchActivity.class);
        EditText et = (EditText) s.findViewById(R.id.lb_search_et);
        et.setText(key);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor action listener, which is
        // where the search starts.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return s;
    }

    private static String history(Activity s) {
        // An empty string stands for no history whenever the history panel is not visible.
        if (s.findViewById(R.id.lb_search_result).getVisibility() != View.VISIBLE) return "";
        GridView grid = (GridView) s.findViewById(R.id.lb_search_gridview);
        StringBuilder b = new StringBuilder();
        // Keywords are joined with single spaces in adapter order, e.g. a grid of 江湖 then 星海 gives
        // "江湖 星海".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) b.append(grid.getAdapter().getItem(i)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void findsGamesAndGiftsByKeyword() throws Exception {
        SearchActivity s = search("江湖");
        View game = waitRow(s, "剑影江湖|角色扮演");
        waitRow(s, "江湖见面礼");
        assertTrue(texts(row(s, "VIP礼包")).contains("剑影江湖|VIP礼包"));
        // Exactly three child rows are shown for this keyword.
        assertEquals(3, list(s).getChildCount());
        game.performClick();
        Intent open = next(s).getIntent();
        assertEquals(GameDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tapped game row opens the game's detail screen with its id passed as the "id" string
        // extra.
        assertEquals("104", open.getStringExtra("id"));
    }

    @Test
    public void historyIsKeptForTheNextSearchAndCleared() throws Exception {
        waitRow(search("星海"), "星海战纪");
        waitRow(search("江湖"), "剑影江湖");
        SearchActivity s = launch(SearchActivity.class);
        // The newest keyword comes first: after searching 星海 and then 江湖, a fresh screen lists "江湖
        // 星海".
        assertEquals("江湖 星海", history(s));
        GridView grid = (GridView) s.findViewById(R.id.lb_search_gridview);
        // Position 1 is 星海; searching it again moves it to the front, so the next launch lists "星海
        // 江湖".
        grid.performItemClick(null, 1, 1);
        waitRow(s, "新手礼包");
        assertEquals("星海 江湖", history(launch(SearchActivity.class)));
        s = launch(SearchActivity.class);
        s.findViewById(R.id.lb_delete_history_search).performClick();
        assertEquals("", history(s));
        // A fresh launch is also empty, so clearing removes the stored history and not only the
        // shown grid.
        assertEquals("", history(launch(SearchActivity.class)));
    }

    @Test
    public void allGiftsOfASearchOpenFromTheResults() throws Exception {
        SearchActivity s = search("礼包");
        View last = waitRow(s, "查看全部6个礼包");
        // The last result row counts all six gifts, and its search_more view opens
        // Search_Gift_Activity with the keyword carried over into its search box.
        last.findViewById(R.id.search_more).performClick();
        Activity more = next(s);
        assertTrue(more instanceof Search_Gift_Activity);
        assertEquals("礼包", ((EditText) more.findViewById(R.id.lb_search_et)).getText().toString());
        waitRow(more, "VIP礼包");
        assertEquals(6, list(more).getChildCount());
        row(more, "周末礼包").performClick();
        Intent open = next(more).getIntent();
        assertEquals(GiftDetailActivty.class.getName(), open.getComponent().getClassName());
        assertEquals("206", open.getStringExtra("id"));
    }

    @Test
    public void allGamesOfASearchOpenTheirDetail() throws Exception {
        // The screen takes its keyword from the serarchKey extra.
        Activity more = launch(Search_Game_Activity.class, new Intent().putExtra("serarchKey", "赛车"));
        waitRow(more, "疾风赛车").performClick();
        assertEquals("102", next(more).getIntent().getStringExtra("id"));
    }

    @Test
    public void aMoreScreenPagesToItsLastPage() throws Exception {
        ActivityController<Search_Gift_Activity> c = Robolectric.buildActivity(Search_Gift_Activity.class,
                new Intent().putExtra("serarchKey", "礼包"));
        // pages of 4, so that the stand-in's 6 gifts take two pages
        Field size = BaseRecycleViewActivity.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        // The field is set on the built but not yet created activity, so the first page request,
        // made during setup, already uses a page size of 4.
        size.setInt(c.get(), 4);
        final Search_Gift_Activity more = c.setup().get();
        final RecyclerView rv = (RecyclerView) more.findViewById(R.id.recycler_view);
        // Five items are four gifts of the first page plus one more row; once the second page
        // arrives the six gifts fill the count exactly and that row is gone, which the final check
        // on 加载 confirms.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
        // The list is measured and laid out at 480x200 by hand so that scrollBy has a size to
        // scroll in; scrolling far past the end reaches the last row, which asks for the next
        // page.
        rv.scrollBy(0, 10000);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        for (String title : new String[]{"新手礼包", "今日特权礼包", "今日竞速礼包", "萌宠大礼包", "周末礼包", "VIP礼包"})
            assertTrue(title, row(more, title) != null);
        assertNull(row(more, "加载"));
    }
}
