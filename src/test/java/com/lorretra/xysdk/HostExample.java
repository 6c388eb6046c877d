/*
 * Runs the recharge screen once and prints its balance, price, coins, pay method and order id to
 * the console, checking nothing.
 */
package com.lorretra.xysdk;

import android.view.View;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.fragment.RechargeFragment;

import org.junit.Test;

/**
 * The start: a game app's part, with Robolectric as the device. SdkTestBase starts the stand-in
 * server from stubs/, points PayApi at it and sets AppState as a game does; this adds the recharge
 * screen, waits for its QR code and prints what the screen shows.
 * Run: mvn -B test -Dtest=HostExample
 */
public class HostExample extends SdkTestBase {

    @Test
    public void showRechargeScreen() {
        final View screen = show(new RechargeFragment()).getView();
        // The QR image is drawn only after the server answers the screen's first order, so
        // AppState.orderId is already set when it is printed below.
        waitFor(() -> shown(screen, R.id.iv_qr));
        System.out.println("balance:      " + text(screen, R.id.tv_xyb_amount));
        System.out.println("price:        " + text(screen, R.id.tv_rmb));
        System.out.println("coins:        " + text(screen, R.id.tv_xyb));
        System.out.println("pay method:   " + text(screen, R.id.tv_pay_description));
        System.out.println("order:        " + AppState.orderId + " (QR code shown)");
    }
}
