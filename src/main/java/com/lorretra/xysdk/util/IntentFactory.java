/*
 * Builds or starts the intents for the SDK's cashier page, the Ping++ payment activity, a browser
 * link and the market page. Both start methods share one path, which adds NEW_TASK when it is
 * needed.
 */
package com.lorretra.xysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorretra.xysdk.view.H5ChargeWebActivity;

/**
 * Intents of the pages the SDK opens: its own charge page and those outside it.
 */
public class IntentFactory {
    /** Ping++'s pay activity; the host app brings it. */
    private static final String PING_PP_ACTIVITY = "com.pingplusplus.android.PaymentActivity";

    /** The SDK's H5 charge page for the server's cashier url; it answers pay_result. */
    public static Intent getH5ChargeWebIntent(Context context, String url, String orderId) {
        return new Intent(context, H5ChargeWebActivity.class).putExtra("url", url).putExtra("orderid", orderId);
    }

    /** Ping++ pays the charge and answers pay_result. */
    public static Intent getPingPPIntent(Context context, String charge) {
        // The component is named by a string in the host app's package, so nothing here needs the
        // Ping++ classes at compile time. The charge's extra key is the activity name plus
        // .CHARGE.
        return new Intent().setClassName(context.getPackageName(), PING_PP_ACTIVITY)
                .putExtra(PING_PP_ACTIVITY + ".CHARGE", charge);
    }

    public static void startDefWebView(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The app's page in the market app. */
    public static void startMarketAppDetails(Context context, String appId, String from, String source, String type) {
        // Uri.Builder encodes each parameter value.
        Uri uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", appId)
                .appendQueryParameter("from", from).appendQueryParameter("source", source)
                .appendQueryParameter("type", type).build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws, so
            // application and service contexts get the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If nothing can handle the intent, ActivityNotFoundException is thrown and is not caught
        // here.
        context.startActivity(intent);
    }
}
