/*
 * Wraps the Universal Image Loader singleton. init configures it once with an unlimited disk cache
 * under Path.IMAGE_CACHE_PATH, getDisplayBuilder hands out options that cache in memory and on
 * disk, and displayImage passes each request straight through. displayImage relies on init having
 * run first.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Universal Image Loader behind one instance; init is called by the application.
 */
public class ImageHelper {
    private static ImageHelper instance;

    public static ImageHelper getInstance() {
        // This object holds no state of its own; all loader state lives in the ImageLoader
        // singleton.
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    public void init(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(Path.IMAGE_CACHE_PATH))).build());
    }

    /** a fresh builder each call, since callers keep and change their own */
    public DisplayImageOptions.Builder getDisplayBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
