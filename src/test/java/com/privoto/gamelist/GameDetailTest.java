/*
 * Opens the detail screen for pack ids served by the stub server and checks what it shows. For
 * 星海战纪 (101) that is every text field, the rating, a two-image gallery, two gifts and the download
 * button. For 方块农场 (105) the gallery and gift lists are GONE. An unknown id (999) toasts the
 * server's message.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.adapter.GameDetailGiftAdapter;
import com.privoto.gamelist.bean.GameDetailGift;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameDetailTest extends AppTest {
    /** The download button shows "下载" only while no task of the game is left by an earlier test. */
    @Before
    public void setUp() throws Exception {
        DownloadTest.forgetTasks();
    }

    static GameDetailActivity open(String packId) {
        // The pack id is passed as a String in the "id" extra.
        return launch(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", packId));
    }

    @Test
    public void showsTheGameWithGalleryGiftsAndDownloadButton() throws Exception {
        final View root = open("101").getWindow().getDecorView();
        // The fields fill after the server replies, so a non-empty name marks the load as done.
        waitFor(() -> !text(root, R.id.detail_game_name).isEmpty());
        assertEquals("星海战纪", text(root, R.id.detail_game_name));
        assertEquals("指挥舰队，征服星海", text(root, R.id.detail_game_num_des));
        assertEquals(5f, ((RatingBar) root.findViewById(R.id.detail_ratingbar)).getRating(), 0f);
        // Five views are joined with spaces so that one assertion covers size, theme, pay, shop
        // and version.
        assertEquals("38.6M 策略 免费 星海互娱 版本：V2.3.1", text(root, R.id.game_detail_size) + " " + text(root, R.id.game_detail_theme) + " "
                + text(root, R.id.game_detail_pay) + " " + text(root, R.id.game_detail_shop) + " " + text(root, R.id.game_detail_version));
        assertEquals("一款太空策略游戏：建造舰队、开拓星系、与好友结盟，争夺星海霸权。", text(root, R.id.detail_game_content));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.images_recycler_view)).getAdapter().getItemCount());
        GameDetailGiftAdapter gifts = (GameDetailGiftAdapter) ((RecyclerView) root.findViewById(R.id.gift_recycler_view)).getAdapter();
        assertEquals(2, gifts.getItemCount());
        // Both the adapter's order and the first bound row (checked next) must hold 新手礼包.
        assertEquals("新手礼包", ((GameDetailGift) gifts.getItem(0)).getGiftName());
        assertEquals("今日特权礼包", ((GameDetailGift) gifts.getItem(1)).getGiftName());
        assertEquals("新手礼包", text(((RecyclerView) root.findViewById(R.id.gift_recycler_view)).getChildAt(0), R.id.detail_gift_name));
        assertEquals("下载", text(root, R.id.game_detail_operation));
    }

    @Test
    public void aGameWithoutPicturesHidesTheGallery() throws Exception {
        final View root = open("105").getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.detail_game_name).isEmpty());
        assertEquals("方块农场", text(root, R.id.detail_game_name));
        assertEquals(View.GONE, root.findViewById(R.id.images_recycler_view).getVisibility());
        // Game 105 hides its gift list as well as its gallery.
        assertEquals(View.GONE, root.findViewById(R.id.gift_recycler_view).getVisibility());
    }

    @Test
    public void anUnknownGameToastsTheServersMessage() throws Exception {
        open("999");
        // The error arrives asynchronously, so the toast is awaited before its text is compared.
        waitFor(() -> toast() != null);
        assertEquals("游戏不存在", toast());
    }
}
