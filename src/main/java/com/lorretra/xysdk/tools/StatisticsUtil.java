/*
 * Sends a stat event to the server with a null callback, so nothing here sees the reply or a
 * failure.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

import com.lorretra.xysdk.core.PayApi;

/**
 * Reports clicks to the server without waiting for its answer.
 */
public class StatisticsUtil {

    public static void clickStatistics(Context context, String event, String id, String extra) {
        PayApi.post("/api/stat", null, "event", event, "id", id, "extra", extra);
    }
}
