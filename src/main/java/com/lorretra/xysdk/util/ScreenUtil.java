/*
 * Reads the current display size in pixels and the orientation from the Context's resources.
 */
package com.lorretra.xysdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        // These values follow the current configuration, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
