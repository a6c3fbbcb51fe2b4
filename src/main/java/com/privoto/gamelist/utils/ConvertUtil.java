/*
 * Converts dp to pixels by screen density and rounds to the nearest pixel: 3 dp at density 1.5 is
 * 4.5, plus 0.5 truncates to 5.
 */
package com.privoto.gamelist.utils;

import android.content.Context;

public class ConvertUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
