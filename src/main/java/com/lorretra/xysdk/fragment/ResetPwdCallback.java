/*
 * Turns the reset-password answer into a side tip. On success the tip is a localised template
 * holding the masked phone; on failure it is either the server's message or a generic network
 * error. Each answer posts its work to the UI thread, because PayApi calls it from a worker
 * thread.
 */
package com.lorretra.xysdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.util.SideTipsUtil;

/**
 * Tells the user, on the UI thread of the activity that is current when the answer arrives, that
 * the phone's password is reset, or why not. The fragment may be gone by then.
 */
public class ResetPwdCallback implements ApiCallback<String> {
    /**
     * Kept only for the success text.
     */
    private final String phone;

    public ResetPwdCallback(Fragment fragment, String phone, String password) {
        this.phone = phone;
    }

    @Override
    public void onSuccess(String message) {
        // Read at answer time rather than when the request was made, so the tip goes to the screen
        // in front now.
        final Activity activity = AppState.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string resource is found by name and takes the masked phone as its format
                // argument.
                SideTipsUtil.showSideTips(activity, activity.getString(ResourceUtil.getStringID(activity,
                        "xy_tips_reset_password_success"), AmountUtil.getMaskPhoneNumber(phone)));
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        final Activity activity = AppState.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both a network failure and a server error with an empty msg show the generic
                // connection tip.
                if (code == PayApi.NETWORK_ERROR || TextUtils.isEmpty(message)) {
                    SideTipsUtil.showNetworkConnectError(activity);
                } else {
                    // Otherwise the server's msg is shown as sent.
                    SideTipsUtil.showSideTips(activity, message);
                }
            }
        });
    }
}
