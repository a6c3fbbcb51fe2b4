/*
 * Checks the gift centre and the screens it opens. The centre shows a "today" row counting 3 new
 * gifts, and one row per game with its gift count and names; 方块农场 has no row. The other screens
 * are today's gift list, one game's gift list with its title and count, and a gift's detail page,
 * whose download button starts a task for the gift's game. Rows are found by their text once the
 * server's data has been bound.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import com.privoto.gamelist.activity.index.GameGiftListActivity;
import com.privoto.gamelist.activity.index.GiftCenterActivity;
import com.privoto.gamelist.activity.index.TodayGiftListActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class GiftCentreTest extends GiftScreens {

    @Test
    public void showsTodaysCountAndTheGiftsOfEachGame() throws Exception {
        GiftCenterActivity centre = launch(GiftCenterActivity.class);
        // The trailing "|" comes from texts, which ends every TextView with it.
        assertEquals("今日新增3种新礼包>|", texts(waitRow(centre, "今日新增")));
        String starSea = texts(waitRow(centre, "星海战纪"));
        // The row's text is the failure message, so a failing run shows what the row held.
        assertTrue(starSea, starSea.contains("( 2种 )") && starSea.contains("新手礼包") && starSea.contains("今日特权礼包"));
        assertTrue(texts(row(centre, "剑影江湖")).contains("江湖见面礼"));
        assertNull(row(centre, "方块农场"));
    }

    @Test
    public void todaysCountOpensTodaysGifts() throws Exception {
        GiftCenterActivity centre = launch(GiftCenterActivity.class);
        waitRow(centre, "今日新增").performClick();
        Activity today = next(centre);
        assertTrue(today instanceof TodayGiftListActivity);
        String row = texts(waitRow(today, "今日竞速礼包"));
        assertTrue(row, row.contains("疾风赛车|今日竞速礼包") && row.contains("限定涂装x1"));
        // list lays the RecyclerView out 20000 px tall, so all three rows are children, matching
        // the count on the centre's today row.
        assertEquals(3, list(today).getChildCount());
        assertTrue(row(today, "今日特权礼包") != null && row(today, "江湖见面礼") != null);
    }

    @Test
    public void aGameOpensItsGiftList() throws Exception {
        GiftCenterActivity centre = launch(GiftCenterActivity.class);
        waitRow(centre, "萌宠消消乐").performClick();
        Activity gifts = next(centre);
        assertTrue(gifts instanceof GameGiftListActivity);
        waitRow(gifts, "周末礼包");
        assertEquals("萌宠消消乐", ((CollapsingToolbarLayout) gifts.findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        // The count comes from the game's gifts; 萌宠消消乐 has two, both checked as rows.
        assertEquals("种类 : 2", text(gifts.getWindow().getDecorView(), R.id.gamegift_num_tv));
        assertTrue(texts(row(gifts, "萌宠大礼包")).contains("体力x20"));
        assertEquals(2, list(gifts).getChildCount());
    }

    @Test
    public void aGiftsDetailShowsItAndDownloadsItsGame() throws Exception {
        String apk = server.baseUrl() + "/files/com.example.swordshadow.apk";
        // The task for this apk is forgotten before the tap, so the button starts at 下载; the
        // second call's return shows that the tap made a task labelled 剑影江湖.
        forget(apk);
        Activity gifts = launch(GameGiftListActivity.class, new Intent().putExtra("id", 104));
        waitRow(gifts, "VIP礼包").performClick();
        final Activity detail = next(gifts);
        final View page = detail.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.game_gift_name).equals("剑影江湖 VIP礼包"));
        // Matches any claimed count out of 20, e.g. "7/20".
        assertTrue(text(page, R.id.detail_progress_text).matches("\\d+/20"));
        assertEquals("元宝x100，VIP体验x3天", text(page, R.id.gift_detail_lb));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        // The validity range runs from 10 days before today to 20 days after, joined by "~".
        assertEquals(LocalDate.now().minusDays(10).format(day) + "~" + LocalDate.now().plusDays(20).format(day),
                text(page, R.id.gift_detail_time));
        assertEquals("下载", text(page, R.id.game_detail_operation));
        page.findViewById(R.id.game_detail_operation).performClick();
        assertEquals("暂停", text(page, R.id.game_detail_operation));
        assertEquals("剑影江湖", forget(apk).getLabel());
    }
}
