/*
 * Drives a send-code button from a CountDownTimer. Each tick writes the remaining seconds into a
 * formatted string, and the finish restores the button.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.widget.TextView;

import com.lorretra.xysdk.view.common.CountDownTimer;

/**
 * Counts the seconds down on the send-code button, then makes it clickable again with its send
 * text.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private final TextView button;
    private final Context context;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left shows as 59. The string resource must take
        // one integer argument.
        button.setText(context.getString(ResourceUtil.getStringID(context, "xy_tips_sms_countdown"),
                (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        // Nothing in this timer ever makes the button unclickable; it only sets it back to
        // clickable here.
        button.setClickable(true);
        button.setText(ResourceUtil.getStringID(context, "xy_btn_send_sms"));
    }
}
