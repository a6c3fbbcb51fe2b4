/*
 * Returns two storage roots: the parent of the app's files folder, which is its private data
 * folder, and the external storage root as an absolute path.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.os.Environment;

public class SysUtil {

    /** the app's own data folder */
    public static String getPgPath(Context context) {
        return context.getFilesDir().getParent();
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
