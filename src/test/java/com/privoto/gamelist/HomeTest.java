package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.base.WebViewActivity;
import com.privoto.gamelist.adapter.IndexRecyclerViewAdapter;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.GameInfoGiftBean;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.fragment.BaseRecycleViewFragment;
import com.privoto.gamelist.fragment.IndexFragment;
import com.privoto.gamelist.utils.BannerFocusView;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {
    /**
     * Kept for the pause, resume and destroy calls the tests make on MainActivity.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private RecyclerView list;

    private IndexRecyclerViewAdapter games() {
        // The inner adapter, whose items the tests read; the outer one only adds the header and
        // footer.
        return (IndexRecyclerViewAdapter) ((HeaderViewRecyclerAdapter) list.getAdapter()).getmWrappedAdapter();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Banner and gift rows each come before the games once loaded. With both loaded and 7
        // items, the games are items 2 to 6.
        int rows = (games().getBannerlist() == null ? 0 : 1) + (games().getGiftslist() == null ? 0 : 1);
        for (int i = rows; i < games().getItemCount(); i++) out.add(((GameDetail) games().getItem(i)).getGameName());
        return out;
    }

    private void openHome() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Home counts as ready once banners, gifts and all five games have arrived.
        waitFor(() -> games().getBannerlist() != null && games().getGiftslist() != null && names().size() == 5);
    }

    @Test
    public void homeShowsTitleBannersGiftsAndGames() throws Exception {
        openHome();
        assertEquals("乐玩游戏中心", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // One indicator per banner, two in all.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.focusIndicator)).getChildCount());
        // recyclerview is the gift strip, a different list from recycler_view, which holds the
        // games.
        assertEquals("星海战纪", text(main.findViewById(R.id.recyclerview), R.id.index_gift_name));
        assertEquals("( 2种 )", text(main.findViewById(R.id.recyclerview), R.id.index_gift_num));
        assertEquals("[星海战纪, 疾风赛车, 萌宠消消乐, 剑影江湖, 方块农场]", names().toString());
        assertEquals("星海战纪", text(list, R.id.recommand_game_name));
    }

    @Test
    public void bannersOpenTheirPageOrDownloadTheirGame() throws Exception {
        String apk = server.baseUrl() + "/files/com.example.galeracing.apk";
        forget(apk);
        openHome();
        // The link banner opens a WebViewActivity on the server's event page.
        banner(false).findViewById(R.id.banner_image).performClick();
        WebViewActivity page = (WebViewActivity) next(main);
        assertEquals(server.baseUrl() + "/web/event.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        View second = banner(true);
        assertEquals("下载", text(second, R.id.banner_operation));
        second.findViewById(R.id.banner_operation).performClick();
        // The download banner fetches the racing game's apk to completion and starts the
        // installer; forget is called before and after so that no task of this apk is left.
        waitFor(() -> taskOf(apk) != null && taskOf(apk).getState() == DownloadState.FINISHED);
        assertTrue(new File(taskOf(apk).getFileSavePath()).length() > 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        forget(apk);
    }

    @Test
    public void aFailedRequestShowsTheRetryViewWhoseButtonReloads() throws Exception {
        String good = System.getProperty("gamecenter.server");
        System.setProperty("gamecenter.server", "http://127.0.0.1:9");
        try {
            main = launch(MainActivity.class);
            waitFor(() -> main.findViewById(R.id.btn_retry) != null && main.findViewById(R.id.btn_retry).isShown());
            Thread.sleep(500);
            idle();
        } finally {
            System.setProperty("gamecenter.server", good);
        }
        list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertTrue(names().isEmpty());
        // The property is restored by now, so the retry reaches the stub server.
        main.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> names().size() == 5);
        assertFalse(main.findViewById(R.id.btn_retry).isShown());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        openHome();
        // The default page already holds every game, so scrolling past the end three times must
        // add neither a loading footer nor more games.
        assertEquals(0, ((HeaderViewRecyclerAdapter) list.getAdapter()).getFooterCount());
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 5000);
            Thread.sleep(300);
            idle();
        }
        assertEquals(0, ((HeaderViewRecyclerAdapter) list.getAdapter()).getFooterCount());
        assertNull(main.findViewById(R.id.load_progress_bar));
        assertEquals(5, names().size());
        assertEquals("方块农场", text(list.getChildAt(list.getChildCount() - 1), R.id.recommand_game_name));
    }

    @Test
    public void aFailedNextPageShowsTheRetryHintWhichLoadsIt() throws Exception {
        // A page size of 4 leaves the fifth game for a second page, and the scroll asks for it
        // from the bad address.
        pagesOf(4);
        String good = System.getProperty("gamecenter.server");
        System.setProperty("gamecenter.server", "http://127.0.0.1:9");
        try {
            list.scrollBy(0, 5000);
            waitFor(() -> main.findViewById(R.id.load_hint_tv) != null && main.findViewById(R.id.load_hint_tv).isShown());
        } finally {
            System.setProperty("gamecenter.server", good);
        }
        // The failed page adds nothing; tapping the hint loads it again, this time from the good
        // address.
        assertEquals(4, names().size());
        main.findViewById(R.id.load_hint_tv).performClick();
        waitFor(() -> names().size() == 5);
        assertEquals("方块农场", names().get(4));
    }

    @Test
    public void aNewGiftListShowsInTheGiftStrip() throws Exception {
        openHome();
        List<GameInfoGiftBean> gifts = games().getGiftslist();
        // The strip's first entry must change to the second gift's game once the list loses its
        // first entry.
        games().setGiftslist(gifts.subList(1, gifts.size()));
        games().notifyDataSetChanged();
        waitFor(() -> gifts.get(1).getGameName().equals(text(main.findViewById(R.id.recyclerview), R.id.index_gift_name)));
    }

    @Test
    public void reloadingAClickedPageKeepsTheLaterOnes() throws Exception {
        // Pages of 2, and two pages, give four games. 星海战纪 is on page 1; the resume reloads that
        // page, and page 2's games must stay.
        IndexFragment home = pagesOf(2);
        loadMore(home, 4);
        open("星海战纪");
        screen.pause().resume();
        waitForReplies();
        assertEquals("[星海战纪, 疾风赛车, 萌宠消消乐, 剑影江湖]", names().toString());
    }

    @Test
    public void aFailedReloadOfAnEarlierPageLeavesTheNextPageToLoad() throws Exception {
        // Pages of 1 and four loaded pages. 疾风赛车 is on page 2, and its reload fails; the footer
        // hint must then still load page 5, 方块农场.
        IndexFragment home = pagesOf(1);
        for (int n = 2; n <= 4; n++) loadMore(home, n);
        open("疾风赛车");
        String good = System.getProperty("gamecenter.server");
        System.setProperty("gamecenter.server", "http://127.0.0.1:9");
        try {
            screen.pause().resume();
            waitForReplies();
        } finally {
            System.setProperty("gamecenter.server", good);
        }
        Field hint = BaseRecycleViewFragment.class.getDeclaredField("load_hint_tv"); // the list's footer, below the screen
        hint.setAccessible(true);
        ((View) hint.get(home)).performClick();
        waitFor(() -> names().size() == 5);
        assertEquals("方块农场", names().get(4));
    }

    @Test
    public void closingHomeReleasesItsBannerPager() throws Exception {
        openHome();
        // The static pager is set while home is open, and destroying the activity must clear it.
        assertNotNull(BannerFocusView.mAutoScrollViewPager);
        screen.pause().stop().destroy();
        assertNull(BannerFocusView.mAutoScrollViewPager);
    }

    /** Home with pages of the given size, its first page loaded. */
    private IndexFragment pagesOf(int size) throws Exception {
        openHome();
        IndexFragment home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        Field pageSize = BaseRecycleViewFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        // Set before onRefresh so that the refreshed first page uses the new size.
        pageSize.set(home, size);
        home.onRefresh();
        waitFor(() -> names().size() == size);
        return home;
    }

    /** What a scroll to the list's end does: the next page, until the list holds n games. */
    private void loadMore(IndexFragment home, int n) throws Exception {
        // Calling the private method asks for the next page without needing a laid-out scroll.
        Method more = BaseRecycleViewFragment.class.getDeclaredMethod("setLoadMoreAction");
        more.setAccessible(true);
        more.invoke(home);
        waitFor(() -> names().size() == n);
    }

    /** Taps the game's row (its tag is the game, as the adapter binds it), which opens its detail screen. */
    private void open(String game) {
        View row = new View(main);
        // Games follow the header rows, so itemCount minus the game count is the first game's
        // index. With 6 items and 4 games that is 2, so 疾风赛车 (game 1) is item 3.
        row.setTag(games().getItem(games().getItemCount() - names().size() + names().indexOf(game)));
        games().onClick(row);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    /** the banner page with a link (topic 301) or with a game to download (topic 302) */
    private View banner(boolean download) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.autoScrollViewPager);
        // Pages are checked in child order, and the first one whose operation button has the
        // wanted visibility is returned; the loop has no other exit.
        for (int i = 0; ; i++)
            if (pager.getChildAt(i).findViewById(R.id.banner_operation).getVisibility() == (download ? View.VISIBLE : View.GONE))
                return pager.getChildAt(i);
    }
}
