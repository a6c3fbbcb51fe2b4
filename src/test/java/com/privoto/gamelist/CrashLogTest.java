/*
 * Checks that an exception escaping a plain thread leaves a .txt file in the error log folder
 * whose text names the exception and its message. The marker is unique to each run, and log looks
 * for a file by that marker, so files left by earlier runs cannot make the checks pass.
 */
package com.privoto.gamelist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privoto.gamelist.utils.Path;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class CrashLogTest extends AppTest {
    @Test
    public void anUncaughtCrashIsWrittenToTheErrorLogFolder() throws Exception {
        String marker = "crash " + System.nanoTime();
        Thread t = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        t.start();
        // Joining makes sure the thread has died and its exception has been handled before the
        // folder is read.
        t.join();
        // written before the handler hands on to the one that ends the process
        assertNotNull(log(marker));
        assertTrue(log(marker).getName().endsWith(".txt"));
        assertTrue(new String(Files.readAllBytes(log(marker).toPath())).contains("IllegalStateException: " + marker));
    }

    /**
     * Returns the first file in the folder whose contents hold the marker, or null when no file
     * matches or listFiles returns null for a missing folder.
     */
    private static File log(String marker) throws Exception {
        File[] logs = new File(Path.ERROR_LOG_PATH).listFiles();
        if (logs != null)
            for (File f : logs) if (new String(Files.readAllBytes(f.toPath())).contains(marker)) return f;
        return null;
    }
}
