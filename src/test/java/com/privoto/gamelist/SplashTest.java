/*
 * Checks what the splash screen does with the permissions it requests at launch: when all are
 * granted it starts the main screen after its delay and finishes, and when one is refused it shows
 * a toast and finishes. grantPermissionsAndWait is shared with StartApp, which starts the app the
 * same way.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.user.LoddingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashTest extends AppTest {
    @Test
    public void grantedPermissionsOpenTheMainScreenAfterTheDelay() throws Exception {
        LoddingActivity splash = launch(LoddingActivity.class);
        grantPermissionsAndWait(splash);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Grants what the splash asks for, as a user would, and lets its 2.5 s pass. */
    static void grantPermissionsAndWait(LoddingActivity splash) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // new int[n] is all zeros and 0 is PERMISSION_GRANTED, so every requested permission reads
        // as granted.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // 2600 ms runs just past the 2.5 s delay.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aRefusedPermissionToastsAndFinishes() {
        LoddingActivity splash = launch(LoddingActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Only the second permission is refused, which needs at least two permissions to have been
        // requested.
        results[1] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
        ShadowLooper.idleMainLooper();
        assertEquals("请在设置中开启应用权限", toast());
        assertTrue(splash.isFinishing());
    }
}
