/*
 * Checks MainActivity's tab switching: launched with the SHOWMANAGER extra it opens on the manager
 * tab, and clicking the mine and index tabs selects each in turn and shows that tab's views while
 * hiding the others'.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.privoto.gamelist.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {
    @Test
    public void theShowManagerExtraPicksTheTabAndTheTabsSwitch() throws Exception {
        // as the stopped-downloads notification opens it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SHOWMANAGER", 1);
        MainActivity main = launch(MainActivity.class, i);
        assertTrue(main.findViewById(R.id.main_tab_manager).isSelected());
        assertTrue(main.findViewById(R.id.index_query_tv).isShown());
        // The index and mine tabs' views are absent from the view tree while the manager tab is
        // first shown.
        assertNull(main.findViewById(R.id.swipe_refresh_layout));
        assertNull(main.findViewById(R.id.lb_customer_service));

        main.findViewById(R.id.main_tab_mine).performClick();
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
        assertTrue(main.findViewById(R.id.lb_customer_service).isShown());
        assertFalse(main.findViewById(R.id.index_query_tv).isShown());

        main.findViewById(R.id.main_tab_index).performClick();
        assertTrue(main.findViewById(R.id.main_tab_index).isSelected());
        assertFalse(main.findViewById(R.id.lb_customer_service).isShown());
        Toolbar bar = (Toolbar) main.findViewById(R.id.toolbar);
        // The toolbar title is polled for rather than read at once, as it may be set after the
        // home tab appears.
        waitFor(() -> "乐玩游戏中心".equals(String.valueOf(bar.getTitle())));
        assertTrue(bar.isShown());
        // opened on the manager tab, the home skips the update check
        Thread.sleep(500);
        idle();
        assertNull(main.findViewById(R.id.btn_update));
    }
}
