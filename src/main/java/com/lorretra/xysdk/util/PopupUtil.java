/*
 * Keeps a daily show count per url in a private SharedPreferences file. Reads treat a value
 * stamped with any other day as 0, so nothing needs clearing when the day changes.
 */
package com.lorretra.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often each popup, keyed by its url, was shown today; -1 means not again today. Stored as
 * "yyyy-MM-dd,count", so another day starts from 0.
 */
public class PopupUtil {
    private static final String PREFS = "xy_popup_count";

    public static void addShowPopupWindowCountToday(Context context, String url) {
        // Reads and then writes, so a stored count of 2 becomes 3.
        setShowPopupWindowCountToday(context, url, getShowPopupWindowCountToday(context, url) + 1);
    }

    public static void setShowPopupWindowCountToday(Context context, String url, int count) {
        // apply() writes to disk later but updates the in-memory map at once, so a read made
        // straight after sees the new count.
        prefs(context).edit().putString(url, today() + "," + count).apply();
    }

    /** Today's showings of the url's popup; -1 when it is not to show again today. */
    public static int getShowPopupWindowCountToday(Context context, String url) {
        String value = prefs(context).getString(url, "");
        String prefix = today() + ",";
        return value.startsWith(prefix) ? Integer.parseInt(value.substring(prefix.length())) : 0;
    }

    private static String today() {
        return AmountUtil.getDate(System.currentTimeMillis());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
