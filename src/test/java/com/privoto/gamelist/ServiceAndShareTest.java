/*
 * Tests the customer-service screen's contact buttons and the two ways the home screen shares the
 * centre's QR code picture. installApp registers a made-up activity with an intent filter in
 * Robolectric's package manager, so that dial and QQ intents resolve to a handler. scanned finds
 * the media-scanner broadcast sent for a saved picture. home waits until the code URL is stored in
 * preferences, so the share flows have a code to draw.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.user.CustomerServiceActivity;
import com.privoto.gamelist.utils.Path;
import com.privoto.gamelist.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ServiceAndShareTest extends AppTest {
    private static void installApp(String pkg, String action, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        // The component is added before its filter is attached; the filter carries
        // CATEGORY_DEFAULT because startActivity with an implicit intent only matches filters that
        // declare it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Intent scanned() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) return i;
        return null;
    }

    /** the home screen once it has the centre's QR code */
    private static MainActivity home() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // An empty value, the default, means the code URL has not arrived yet.
        waitFor(() -> !SPUtil.get("privoto_history_data", "_request_code_url_", "").isEmpty());
        return main;
    }

    @Test
    public void customerServiceShowsTheVersionDialsAndOpensQQ() throws Exception {
        CustomerServiceActivity service = launch(CustomerServiceActivity.class);
        assertEquals("V 1.0.0", text(service.getWindow().getDecorView(), R.id.lb_version));
        installApp("com.example.dialer", Intent.ACTION_DIAL, "tel");
        service.findViewById(R.id.lb_go_phone).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // With a dialer registered, the phone button starts ACTION_DIAL with the service number as
        // a tel: URI.
        assertEquals("tel:4000000000", dial.getDataString());

        // From here Robolectric throws for an activity nothing resolves, as a device without QQ
        // would, so the QQ button has to report the missing client with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        service.findViewById(R.id.lb_go_qq).performClick();
        idle();
        assertEquals("您还未安装QQ客户端", toast());
        installApp("com.tencent.mobileqq", Intent.ACTION_VIEW, "mqqwpa");
        service.findViewById(R.id.lb_go_qq).performClick();
        // Once an app handles mqqwpa links, the same button opens a chat link carrying the uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", shadowOf(service).getNextStartedActivity().getDataString());
    }

    @Test
    public void theShareMenuSharesAndSavesTheQrCodePicture() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.item_share).performClick();
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_qq).performClick();
        idle();
        // The share menu is a popup, and sharing to QQ fails here and reports it with a toast.
        assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());

        menu.getContentView().findViewById(R.id.share_qrcode).performClick();
        PopupWindow code = popup();
        View v = code.getContentView();
        assertTrue(code.isShowing());
        assertEquals("乐玩游戏中心", text(v, R.id.lb_game_name));
        // The QR choice opens a second popup with the centre's name; its image becomes a
        // BitmapDrawable only once the code picture is drawn, so that is polled.
        waitFor(() -> ((ImageView) v.findViewById(R.id.lb_image)).getDrawable() instanceof BitmapDrawable);

        v.findViewById(R.id.lb_save_image).performClick();
        assertFalse(code.isShowing());
        waitFor(() -> scanned() != null);
        // The saved file's path is taken from the scan broadcast's data URI.
        File png = new File(scanned().getData().getPath());
        assertEquals(new File(Path.CODE_IMAGE), png.getParentFile());
        // Saving closes the popup and writes a non-empty PNG straight into the Path.CODE_IMAGE
        // folder.
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
    }

    @Test
    public void theShareBoardOpensTheQrCode() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.main_tab_manager).performClick();
        // The fragment tagged tab1 under the manager tab has its own share button, which opens a
        // list dialog instead of the popup menu.
        main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.item_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("二维码", board.getListView().getAdapter().getItem(3).toString());
        shadowOf(board).clickOnItem(1);
        idle();
        // Item 3 of the board is the QR code, while item 1 is a share target that fails here with
        // a toast.
        assertEquals("分享出错了", ShadowToast.getTextOfLatestToast());

        main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.item_share).performClick();
        // A new board is opened for the second choice, the QR code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        PopupWindow code = popup();
        assertTrue(code.isShowing());
        assertEquals("乐玩游戏中心", text(code.getContentView(), R.id.lb_game_name));
        code.getContentView().findViewById(R.id.lb_close_window).performClick();
        // The close button dismisses the QR popup.
        assertFalse(code.isShowing());
    }
}
