/*
 * Reads and writes single string or boolean values in a named private SharedPreferences file of
 * the application, so callers need no context.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privoto.gamelist.GameCenterApplication;

public class SPUtil {

    /**
     * Looked up on every call; the framework keeps one instance per file name.
     */
    private static SharedPreferences sp(String file) {
        return GameCenterApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String get(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static boolean get(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    public static void put(String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it already sees the new value.
        sp(file).edit().putString(key, value).apply();
    }

    public static void put(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }
}
