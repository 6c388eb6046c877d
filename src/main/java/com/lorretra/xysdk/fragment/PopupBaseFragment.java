/*
 * Keeps at most one countdown per popup and forwards its tick and finish calls to the abstract
 * hooks. listener is only stored here, for subclasses to call.
 */
package com.lorretra.xysdk.fragment;

import com.lorretra.xysdk.view.common.CountDownTimer;

/**
 * Base of the popups: a countdown ticking each second, and the listener the host hands in to be
 * told when the popup wants to be hidden.
 */
public abstract class PopupBaseFragment extends BaseFragment {
    protected OnFragmentHideListener listener;
    /**
     * Null whenever no countdown is running.
     */
    private CountDownTimer timer;

    public void setListener(OnFragmentHideListener listener) {
        this.listener = listener;
    }

    protected void startTimer(long millis) {
        // Cancelling first means a second startTimer replaces the running countdown rather than
        // adding another.
        cancelTimer();
        // The tick interval is fixed at 1000 ms; millis is the total length.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onTimerFinish();
            }
        }.start();
    }

    protected void cancelTimer() {
        if (timer != null) {
            // Nulling the field makes a second cancelTimer do nothing.
            timer.cancel();
            timer = null;
        }
    }

    protected abstract void onTimerTick(long millisUntilFinished);

    protected abstract void onTimerFinish();

    public interface OnFragmentHideListener {
        void onFragmentHide(PopupBaseFragment fragment);
    }
}
