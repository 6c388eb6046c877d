/*
 * Shows short toasts from literal text or from a string resource name resolved through
 * AmountUtil.getString. Every path ends in one helper that sets the gravity before showing.
 */
package com.lorretra.xysdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short tips shown as toasts, at the side or in the centre of the screen.
 */
public class SideTipsUtil {

    public static void showSideTips(Context context, String text) {
        // END follows the layout direction, so in left-to-right layouts the tip sits on the right.
        show(context, text, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public static void showSideTipsById(Context context, String name) {
        // An unknown name resolves to id 0, and getString then throws Resources.NotFoundException.
        showSideTips(context, AmountUtil.getString(context, name));
    }

    public static void showCenterTipsById(Context context, String name) {
        show(context, AmountUtil.getString(context, name), Gravity.CENTER);
    }

    public static void showPhoneNotExist(Context context) {
        showCenterTipsById(context, "xy_tips_phone_not_exist");
    }

    public static void showNetworkConnectError(Context context) {
        showSideTipsById(context, "xy_tips_network_error");
    }

    private static void show(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
