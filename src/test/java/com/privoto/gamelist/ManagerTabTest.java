/*
 * Exercises MainActivity's download manager tab against tasks stored through DbUtils and the stub
 * game server. Tests seed DownloadInfo rows with DownloadTest helpers, open the tab through the
 * SHOWMANAGER extra, and read the RecyclerView rows and their sticky section headers. Removal goes
 * through confirmRemoval, which drives the delete confirmation dialog. The tests then check the
 * list, the empty view, the database, DownloadManager and the task's notification.
 */
package com.privoto.gamelist;

import static com.privoto.gamelist.DownloadTest.app;
import static com.privoto.gamelist.DownloadTest.stored;
import static com.privoto.gamelist.DownloadTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.utils.DbUtils;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GameCenterServer;

public class ManagerTabTest extends AppTest {
    /**
     * Forgets DownloadTest's known tasks before each test, so tasks from an earlier test do not
     * show up in this one's list.
     */
    @Before
    public void setUp() throws Exception {
        DownloadTest.forgetTasks();
    }

    static MainActivity managerTab() {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.manage));
    }

    /**
     * Taps the row's delete button, checks the confirmation text and presses the positive button.
     * The final idle lets the removal and list refresh run before the caller asserts.
     */
    static void confirmRemoval(View row) {
        row.findViewById(R.id.download_game_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("\n\r确认是否删除?\n\r\n\r", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsTasksInProgressAboveFinishedOnes() throws Exception {
        stored("星海战纪", DownloadTest.STARSEA, DownloadTest.STARSEA, DownloadState.FINISHED);
        DownloadInfo racing = stored("疾风赛车", "com.example.galeracing", "com.example.galeracing", DownloadState.STARTED);
        // Progress figures are set on the object and then written back with update, so the stored
        // row carries them and not only this object.
        racing.setProgress(40);
        racing.setFinishlength(1048576);
        racing.setFileLength(2621440);
        DbUtils.getDb().update(racing);
        DownloadTest.install(DownloadTest.STARSEA);

        RecyclerView list = (RecyclerView) managerTab().findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // Rows follow state, not insertion order: the STARTED task, stored second, is the first
        // row.
        View doing = list.getChildAt(0), done = list.getChildAt(1);
        assertEquals("疾风赛车", text(doing, R.id.download_game_name));
        // Sizes show in megabytes with two decimals: 1048576 bytes is 1.00M, and 2621440 bytes is
        // 2.5 × 1048576, so 2.50M.
        assertEquals("1.00M/2.50M", text(doing, R.id.download_game_size));
        // A task stored as STARTED that the test never runs shows the resume label, not the pause
        // label a running row shows in removingARunningTaskStopsItsDownload.
        assertEquals("继续", text(doing, R.id.download_game_operation));
        assertEquals(View.VISIBLE, doing.findViewById(R.id.emptyview).getVisibility());
        assertEquals("星海战纪", text(done, R.id.download_game_name));
        assertEquals("打开", text(done, R.id.download_game_operation));
        // The sticky headers decoration is the list's first item decoration. Its header views for
        // positions 0 and 1 carry the two section titles.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        assertEquals("进行中", text(headers.getHeaderView(list, 0), R.id.head_title));
        assertEquals("已完成", text(headers.getHeaderView(list, 1), R.id.head_title));
    }

    @Test
    public void aDownloadStartedOnTheHomeTabShowsWhenTheManagerTabIsOpenedAgain() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.main_tab_manager).performClick();
        // The manager fragment is found by its tag, "tab" plus the tab index. Its view is kept so
        // the later checks see that same fragment refreshed after switching back.
        View manager = main.getSupportFragmentManager().findFragmentByTag("tab" + Api.Tabs.manage).getView();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.manager_emptyview).getVisibility());
        main.main_tab_index.performClick();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The test waits until the home list has the game's row before tapping its download
        // button.
        waitFor(() -> DownloadTest.gameRow(home, "星海战纪") != null);
        DownloadTest.tap(DownloadTest.gameRow(home, "星海战纪").findViewById(R.id.game_detail_operation));
        main.findViewById(R.id.main_tab_manager).performClick();
        idle();
        assertEquals(View.GONE, manager.findViewById(R.id.manager_emptyview).getVisibility());
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler_view);
        assertEquals(1, list.getChildCount());
        assertEquals("星海战纪", text(list.getChildAt(0), R.id.download_game_name));
    }

    @Test
    public void removingTheLastTaskShowsTheEmptyView() throws Exception {
        stored("星海战纪", DownloadTest.STARSEA, DownloadTest.STARSEA, DownloadState.STOPPED);
        MainActivity main = managerTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, main.findViewById(R.id.manager_emptyview).getVisibility());
        confirmRemoval(list.getChildAt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.manager_emptyview).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(DbUtils.getDb().findFirst(DownloadInfo.class));
        // With no tasks left, the empty view's find button switches back to the index tab.
        main.findViewById(R.id.download_find).performClick();
        assertTrue(main.main_tab_index.isSelected());
    }

    @Test
    public void removingARunningTaskStopsItsDownload() throws Exception {
        stored("星海战纪", DownloadTest.STARSEA, DownloadTest.STARSEA, DownloadState.STOPPED);
        MainActivity main = managerTab();
        View row = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0);
        final DownloadInfo d;
        // Holding the GameCenterServer class lock through the tap, the check and the removal
        // blocks any stub server code synchronized on that class. The download therefore cannot
        // move on before it is removed.
        synchronized (GameCenterServer.class) {
            DownloadTest.tap(row.findViewById(R.id.download_game_operation));
            assertEquals("暂停", text(row, R.id.download_game_operation));
            // The task is captured before removal because afterwards DownloadManager no longer
            // lists it, yet its state must still be polled.
            d = task();
            confirmRemoval(row);
        }
        waitFor(() -> d.getState() == DownloadState.STOPPED);
        assertEquals(0, DownloadManager.getInstance().getDownloadInfoList().size());
        assertNull(DbUtils.getDb().findFirst(DownloadInfo.class));
        // Removal starts no activity and leaves no notification for the task id.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(DownloadTest.notification(d.getId()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.manager_emptyview).getVisibility());
    }
}
