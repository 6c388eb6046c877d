/*
 * Polls the order-status endpoint on a daemon thread and reports "paid" or "timed out" to a
 * Listener on that same thread. start() spawns the thread. stop() may be called from any thread:
 * it sets the volatile flag that the loop and both callbacks check, and it interrupts the sleep.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.core.PayApi;

import org.json.JSONObject;

/**
 * Asks the server each second, off the main thread, whether the order is paid, for five minutes
 * at most, or until stop. The listener is called on the poller's thread.
 */
public class OrderPoller implements Runnable {
    private static final long INTERVAL_MILLIS = 1000;
    /**
     * 300 polls, each followed by a 1000 ms sleep, take at least 300 s plus the time of every
     * request.
     */
    private static final int MAX_POLLS = 300;

    private final String orderId;
    private Listener listener;
    private Thread thread;
    private volatile boolean stopped;

    public OrderPoller(String orderId) {
        this.orderId = orderId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        thread = new Thread(this, "OrderPoller-" + orderId);
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the polling; the listener hears nothing more. */
    public void stop() {
        stopped = true;
        if (thread != null) thread.interrupt();
    }

    @Override
    public void run() {
        for (int i = 0; i < MAX_POLLS && !stopped; i++) {
            try {
                JSONObject result = PayApi.request("/api/order/status", "orderid", orderId);
                if (result.optBoolean("paid")) {
                    if (listener != null && !stopped) listener.onSuccess();
                    return;
                }
            } catch (Exception e) {
                // A failed poll is tried again at the next interval.
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // The interrupt comes from stop(), so the loop ends without any callback. A null
                // or failing response is caught above instead and tried again.
                return;
            }
        }
        if (listener != null && !stopped) listener.onTimeout();
    }

    public interface Listener {
        void onSuccess();

        void onTimeout();
    }
}
