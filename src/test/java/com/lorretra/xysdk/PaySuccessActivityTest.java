/*
 * Exercises the screen shown after a payment, in its recharge mode and its product-pay mode.
 * paidOrder runs a real PaymentTask to create an order on the server and marks it paid. start
 * launches the activity with the mode, pay type and a ticket count of 3 as intent extras.
 * resetState clears the static PayState and DiscountConfig fields before each test, because the
 * activity reads them and earlier tests change them, and it routes pay callback codes into codes.
 * Rebates, coupons and the gain toast come from asynchronous server answers, so the tests wait for
 * them.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.tools.DiscountConfig;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.view.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivityTest extends SdkTestBase {
    /**
     * Collects every code passed to AppState.payCallback: finishing normally adds none, and
     * closing with back adds one.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Amounts are in cents, so 1000 is shown as 10.00 and 25000 as 250 yuan before any discount.
     */
    private static PaymentInfo info(int amount, String custom) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        info.setCustomInfo(custom);
        info.setRoleName("剑客");
        info.setProductName("月卡");
        return info;
    }

    private void paidOrder(PaymentInfo info) {
        // Clearing orderId first means the wait below can only end with the id of this new order,
        // which is then marked paid so the screen's server queries find it paid.
        AppState.orderId = null;
        new PaymentTask(new Handler(Looper.getMainLooper())).doPay(2, info);
        waitFor(() -> AppState.orderId != null);
        server.markPaid(AppState.orderId);
    }

    private static ActivityController<PaySuccessActivity> start(String mode, String payType) {
        // A ticketCount of 3 is what the XYPAY case shows as its coupon count without asking the
        // server.
        Intent intent = new Intent().putExtra("SuccessMode", mode).putExtra("paytype", payType).putExtra("ticketCount", 3);
        return Robolectric.buildActivity(PaySuccessActivity.class, intent).setup();
    }

    private static View view(ActivityController<PaySuccessActivity> c) {
        return c.get().getWindow().getDecorView();
    }

    @Before
    public void resetState() {
        PayState.rebateAmount = 0;
        PayState.rebateType = null;
        PayState.rebateExpiryDate = "";
        PayState.xybBalance = 1234;
        PayState.rebateBalance = 0;
        DiscountConfig.discountEnabled = false;
        DiscountConfig.discountRate = 0;
        DiscountConfig.discountAmount = 0;
        AppState.payCallback = codes::add;
        // By default the recharge info and the pay info are one shared 1000-cent object.
        AppState.rechargeInfo = AppState.payInfo = info(1000, "");
    }

    @Test
    public void rechargeShowsCoinsThenServerRebatePurseAndGainToast() {
        AppState.rechargeInfo = info(1000, "recharge_rebate");
        paidOrder(AppState.rechargeInfo);
        ActivityController<PaySuccessActivity> c = start("RechargeActivity", null);
        View v = view(c);
        assertEquals("充值成功", text(v, R.id.xysdk_pay_success));
        assertEquals("10.00个逍遥币", text(v, R.id.xysdk_recharge_product_name));
        // The rebate section and the toast appear only after server answers, so the test waits for
        // both.
        waitFor(() -> shown(v, R.id.xysdk_recharge_layout) && ShadowToast.getLatestToast() != null);
        // stage [0,10000) gives 5 %: 50 cents
        assertEquals("0.50个逍遥币", text(v, R.id.xysdk_rebate_money));
        assertEquals("(有效期至" + LocalDate.now().plusDays(30) + ")", text(v, R.id.xysdk_expiry_date));
        assertEquals("充值返利", text(v, R.id.xysdk_recharge_rebate));
        // The purse total is the coins bought plus the rebate: 10.00 + 0.50 = 10.50.
        assertEquals("10.50个逍遥币", text(v, R.id.xysdk_userpurse));
        assertFalse(shown(v, R.id.xysdk_coupons_notify));
        // the rebate balance gain shows as 积分, the coin gain as 经验
        assertEquals(List.of("支付成功：获得 ", "50积分 ", "1000经验 ", ""), ViewsTest.texts(ShadowToast.getLatestToast()));
        c.get().finish();
        c.destroy();
        // A screen that finishes normally reports no code.
        assertEquals(List.of(), codes);
    }

    @Test
    public void payShowsDiscountedPricePayRebateServerCouponsAndReportsCloseOnBack() throws Exception {
        // the host loads the account before the payment
        PayState.xybBalance = -1;
        PayApi.getAccountInfo(new ApiCallback<AccountResultBean>() {
            public void onSuccess(AccountResultBean result) {}

            public void onFailure(int code, String message) {}
        });
        waitFor(() -> PayState.xybBalance == 1234);
        paidOrder(AppState.payInfo = info(25000, ""));
        DiscountConfig.discountEnabled = true;
        // An 80% rate turns 25000 cents into 20000, shown as "￥ 200.0".
        DiscountConfig.discountRate = 80;
        ActivityController<PaySuccessActivity> c;
        // the stand-in answers no call while its lock is held, so the rebate and coupon answers
        // queue up together and a coupon redraw comes after the rebate's
        synchronized (server) {
            c = start("PayActivity", "ALIPAY");
        }
        // Gives the queued rebate and coupon answers time to arrive after the lock is released.
        Thread.sleep(1000);
        View v = view(c);
        assertEquals("剑客", text(v, R.id.xysdk_user_name));
        assertEquals("月卡", text(v, R.id.xysdk_product_name));
        assertEquals("￥ 200.0", text(v, R.id.xysdk_product_money));
        // a product payment earns a 5% pay rebate; 25000 cents bring 2 coupons
        waitFor(() -> shown(v, R.id.xysdk_coupons_notify) && shown(v, R.id.xysdk_recharge_layout)
                && ShadowToast.getLatestToast() != null);
        assertEquals("支付返利", text(v, R.id.xysdk_recharge_rebate));
        assertEquals("2", text(v, R.id.xysdk_coupons_count));
        // Five percent of 25000 cents is 1250 cents, shown as 12.50 coins.
        assertEquals("12.50个逍遥币", text(v, R.id.xysdk_rebate_money));
        assertTrue(shown(v, R.id.xysdk_xyb_rule));
        // the rebate counts as 积分; a product payment buys no coins, so no 经验
        List<String> toast = ViewsTest.texts(ShadowToast.getLatestToast());
        assertEquals(List.of("支付成功：获得 ", "1250积分 "), toast.subList(0, 2));
        assertFalse(String.join("", toast).contains("经验"));
        // Back is consumed (returns true) and reports code 202, the only code recorded in this
        // test.
        assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        c.destroy();
        assertEquals(List.of(202), codes);
    }

    @Test
    public void fixedDiscountXypayCountAndFailedRebateRedraw() throws Exception {
        DiscountConfig.discountEnabled = true;
        // A fixed discount of 200 cents takes the 1000-cent price to 800 cents, shown as "￥ 8.0".
        DiscountConfig.discountAmount = 200;
        View other;
        // a listener that never answers: closing it resets the calls, so the rebate fails (3012)
        try (ServerSocket dead = new ServerSocket(0)) {
            PayApi.baseUrl = "http://localhost:" + dead.getLocalPort();
            View xy = view(start("PayActivity", "XYPAY"));
            assertEquals("￥ 8.0", text(xy, R.id.xysdk_product_money));
            assertTrue(shown(xy, R.id.xysdk_coupons_notify));
            // For XYPAY the coupon count comes at once from the intent's ticketCount of 3.
            assertEquals("3", text(xy, R.id.xysdk_coupons_count));
            // The discount flag is read when a screen starts, so this second screen shows the full
            // "￥10.0".
            DiscountConfig.discountEnabled = false;
            other = view(start("PayActivity", "ALIPAY"));
            assertEquals("￥10.0", text(other, R.id.xysdk_product_money));
            // The name changes after the screen has drawn, so seeing it later proves the screen
            // redraws from AppState.payInfo after the rebate call fails.
            AppState.payInfo.setProductName("季卡");
        }
        waitFor(() -> "季卡".equals(text(other, R.id.xysdk_product_name)));
        // After the failed rebate, both the rebate section and the coupon notice stay hidden.
        assertFalse(shown(other, R.id.xysdk_recharge_layout));
        assertFalse(shown(other, R.id.xysdk_coupons_notify));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheSameScreen() {
        // The landscape qualifier loads a layout that has the same view ids and texts.
        assertEquals("充值成功", text(view(start("RechargeActivity", null)), R.id.xysdk_pay_success));
    }
}
