/*
 * Counts down to a deadline, calling onTick once per interval with the time left and onFinish once
 * that time is gone. A Handler posts one message code to itself over and over. start fixes the
 * deadline on the elapsed-realtime clock and posts the first message at once. Each message works
 * out the time left from that deadline. cancel removes queued messages and sets a flag that stops
 * a tick already running from posting the next one.
 */
package com.lorretra.xysdk.view.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 自定义的CountDownTimer
 */
public abstract class CountDownTimer {

    /**
     * 总时间
     */
    private final long millisInFuture;
    /**
     * 间隔时间
     */
    private final long countDownInterval;
    
    private boolean isAlive = false;
    
    private boolean isCancelled = false;
    /**
     * 计时结束的时间点
     */
    private long stopTimeMillis;
    /**
     * 处理计时消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // The time left is recomputed from the fixed deadline each time, so a message that
                // arrives late shortens the next wait instead of pushing back the end.
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    Message msg2 = obtainMessage(MSG);
                    sendMessageDelayed(msg2, millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Measured from before onTick, so the callback's own run time counts against
                    // the interval: with an interval of 1000 and an onTick that takes 300, the
                    // delay is 700; if onTick takes 2500, the delay of -1500 is raised to 500.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    //onTick耗时超过间隔时，补足到下一个间隔
                    while (delay < 0) delay += countDownInterval;
                    // Checked after onTick so that calling cancel from inside onTick still stops
                    // the chain, because the next message has not been queued yet when cancel
                    // removes messages.
                    if (isCancelled){
                    	return;
                    }else{
                    	Message msg2 = obtainMessage(MSG);
                    	sendMessageDelayed(msg2, delay);
                    }
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 每隔countDownInterval毫秒会回调一次onTick()方法
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 定时完成后的回调
     */
    public abstract void onFinish();

    /**
     * 取消倒计时操作
     */
    public final void cancel() {
        // This only drops a tick that is already queued; a tick running at this moment is stopped
        // by the flag below.
        handler.removeMessages(MSG);
        isCancelled = true;
    }

    /**
     * 开始计时
     */
    public synchronized final CountDownTimer start() {
        // A zero or negative duration finishes at once on the caller's thread, and no message is
        // posted.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
        	setIsAlive(true);
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG));
            // This is cleared while start still holds the lock, and handleMessage locks the same
            // object, so the message posted above still sees the flag reset.
            isCancelled = false;
        }
        return this;
    }


    /**
     * The only message code this Handler sends and removes.
     */
    private static final int MSG = 1;

	public boolean getIsAlive() {
		return isAlive;
	}

	public void setIsAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

}
