/*
 * Global static store shared across the SDK: no instance is ever made, and every field starts null
 * or false. The host sets the activities, the context and the callback. PayApi and the pay flow
 * fill in the rest, so screens read whatever was written last.
 */
package com.lorretra.xysdk.core;

import android.app.Activity;
import android.content.Context;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.callback.PayCallback;

/**
 * What the host app sets before it shows an SDK screen, and what the SDK keeps while it runs.
 */
public class AppState {
    /** The game's activity; server answers reach the screens through its UI thread. */
    public static Activity activity;
    /** The activity in front, which tips and opened pages start from. */
    public static Activity currentActivity;
    /**
     * Application-wide context, kept apart from the two activities.
     */
    public static Context appContext;
    /** The bound phone number; the account answer refreshes it. */
    public static String phoneNumber;
    /** The order of the last payment started. */
    public static String orderId;
    /** The recharge and the product payment that the pay-success screen shows. */
    public static PaymentInfo rechargeInfo;
    public static PaymentInfo payInfo;
    /**
     * Null until the host sets it.
     */
    public static PayCallback payCallback;
    /** Whether the server has recharge rebates on. */
    public static boolean rebateEnabled;
}
