package com.privoto.gamelist.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestMetaData {

    /** The application meta-data value as a string (numeric values sit in the Bundle as Integers). */
    public static String getString(Context context, String key) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
