/*
 * Captures a view into a PNG named by the current time in Path.CODE_IMAGE, then asks the media
 * scanner to index the file so galleries list it.
 */
package com.privoto.gamelist.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /** saves a PNG of the view into Path.CODE_IMAGE and tells the media scanner */
    public static void saveScreenShot(Activity activity, View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Path.CODE_IMAGE);
        // The result is ignored, so a folder that cannot be created only shows up when the stream
        // opens.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the scan broadcast for a file that was not written.
            return;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
