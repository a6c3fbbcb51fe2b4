// Stand-in for the unserved Umeng social library: the shared image (nothing is sent anywhere).
package com.umeng.socialize.media;

import android.app.Activity;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Activity activity, Bitmap bitmap) {
    }
}
