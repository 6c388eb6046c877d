/*
 * One-method callback; the code is the only thing the host learns about how the screen ended.
 */
package com.lorretra.xysdk.callback;

/**
 * Handed in by the host app through AppState.payCallback; told how a payment screen ended
 * (202: the pay-success screen was closed).
 */
public interface PayCallback {
    void onPayFinished(int code);
}
