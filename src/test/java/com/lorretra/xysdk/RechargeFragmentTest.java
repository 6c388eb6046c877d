/*
 * Tests the recharge screen: price tiers and rebates built from the server's account data, QR
 * orders per pay method, the hand-off to the cashier page, and the tips for server refusals. open
 * shows a new RechargeFragment and waits for its first order's answer, either a QR code or a
 * toast. decode reads the QR bitmap back with ZXing to check the order id and channel inside it.
 * useServer restarts the server on a temporary copy of the account data with some keys overridden,
 * so a test can switch features off. Tests mark orders paid on the server, then wait for the
 * screen's polling to show the credited balance.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.fragment.RechargeFragment;
import com.lorretra.xysdk.stub.SdkServer;
import com.lorretra.xysdk.view.H5ChargeWebActivity;
import com.lorretra.xysdk.view.PayPriceItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class RechargeFragmentTest extends SdkTestBase {

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Copies all ARGB pixels row by row, using the width as the stride, for
        // RGBLuminanceSource; QRCodeReader throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Restarts the stand-in with its account data changed by the name-value pairs. */
    private void useServer(String... overrides) throws Exception {
        // Stops the running server so that only the new one answers; start(0) picks a free port,
        // which becomes the new base URL.
        server.stop();
        Path root = Files.createTempDirectory("stub");
        Files.createDirectories(root.resolve("data"));
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/data/account.properties"))) {
            data.load(in);
        }
        // Reads overrides in name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < overrides.length; i += 2) data.setProperty(overrides[i], overrides[i + 1]);
        try (Writer out = Files.newBufferedWriter(root.resolve("data/account.properties"))) {
            data.store(out, null);
        }
        server = new SdkServer(root);
        PayApi.baseUrl = "http://localhost:" + server.start(0);
    }

    /**
     * Keeps the last opened fragment so answer and payResultsShowTheirToasts can call
     * onActivityResult on it.
     */
    private RechargeFragment fragment;

    /** Opens the screen and waits for the answer to its first order: a QR code or a tip. */
    private View open() {
        // Clears old toasts so an earlier toast cannot end the wait below.
        ShadowToast.reset();
        fragment = show(new RechargeFragment());
        final View view = fragment.getView();
        waitFor(() -> shown(view, R.id.iv_qr) || ShadowToast.getLatestToast() != null);
        return view;
    }

    private static String coins(View view, int id) {
        // Returns the coin label kept as a tag on a price item, such as "20 + 1" for base coins
        // plus the rebate.
        return tagged(view.findViewById(id), R.string.view_tag_show_coin);
    }

    @Test
    public void rechargeShowsQrOfNewOrderAndCreditsItOncePaid() throws Exception {
        final View view = open();
        // The balance of 1234 cents is shown as 12.34.
        assertEquals("12.34", text(view, R.id.tv_xyb_amount));
        PayPriceItemView first = view.findViewById(R.id.pay_item_1);
        // One yuan buys 1 coin plus a 5% rebate of 0.05, so the checked item's coin total reads
        // 1.05.
        assertEquals("1 + 0.05", tagged(first, R.string.view_tag_show_coin));
        assertEquals("￥1", text(view, R.id.tv_rmb));
        assertEquals("1.05", text(view, R.id.tv_xyb));
        assertEquals("支付宝扫码支付", text(view, R.id.tv_pay_description));
        String orderId = AppState.orderId;
        // The QR content ends with the current order id and the alipay_qr channel.
        assertTrue(decode((ImageView) view.findViewById(R.id.iv_qr)).endsWith("orderid=" + orderId + "&channel=alipay_qr"));
        // Opening the screen also logs exactly one charge click with the argument "14".
        waitFor(() -> server.clickCount("charge", "14") == 1);

        server.markPaid(orderId);
        // 1234 + 100 cents paid + 5 cents rebate = 1339, shown as 13.39.
        waitFor(() -> "13.39".equals(text(view, R.id.tv_xyb_amount)));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // After a payment the price selection is cleared and the QR code is hidden.
        assertFalse(first.isChecked());
        assertFalse(shown(view, R.id.iv_qr));
    }

    @Test
    public void payMethodsAndPriceChangesStartTheirOrders() throws Exception {
        final View view = open();
        String alipayOrder = AppState.orderId;

        view.findViewById(R.id.pay_action_wechat).performClick();
        // Each method change starts a new order, so the wait needs both a new order id and a
        // redrawn QR code.
        waitFor(() -> !alipayOrder.equals(AppState.orderId) && shown(view, R.id.iv_qr));
        assertTrue(decode((ImageView) view.findViewById(R.id.iv_qr)).endsWith("&channel=wx_pub_qr"));
        // The pointer under the pay methods moves to the second action, WeChat.
        assertTrue(shown(view, R.id.pay_action_director_2));
        assertFalse(shown(view, R.id.pay_action_director_1));

        String wechatOrder = AppState.orderId;
        view.findViewById(R.id.pay_item_3).performClick();
        waitFor(() -> !wechatOrder.equals(AppState.orderId) && shown(view, R.id.iv_qr));
        assertEquals("￥100", text(view, R.id.tv_rmb));
        // Third tier: 100 yuan plus an 8% rebate gives 108 coins.
        assertEquals("108", text(view, R.id.tv_xyb));
    }

    @Test
    public void leftScreenDropsLateOrderAndStopsWatchingOrders() throws Exception {
        AppState.orderId = null;
        fragment = show(new RechargeFragment());
        PayPriceItemView first = fragment.getView().findViewById(R.id.pay_item_1);
        // the first price is checked and its order sent; the screen closes before the answer
        waitFor(first::isChecked);
        // Removes the fragment once its first order has been sent but before the answer arrives.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        // the answer that comes then is dropped, not drawn on the gone screen
        waitFor(() -> AppState.orderId != null);
        // Running the looper delivers the late answer while no fragment is attached; the test goes
        // on only if that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();

        final View view = open();
        String alipayOrder = AppState.orderId;
        view.findViewById(R.id.pay_action_wechat).performClick();
        waitFor(() -> !alipayOrder.equals(AppState.orderId) && shown(view, R.id.iv_qr));
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        server.markPaid(alipayOrder);
        // Both orders are paid only after the screen is gone, so a toast would mean one of the
        // pollers survived.
        server.markPaid(AppState.orderId);
        // each poller asks once a second: a running one would report its paid order by now
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Neither poller reported a payment, so both stopped with the screen.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Picks 20 yuan and 其他支付, taps 去支付 and hands the started charge page's answer back. */
    private ActivityController<H5ChargeWebActivity> goPay(View view) {
        // Other payment shows no QR code; a go-pay button starts the cashier page instead.
        view.findViewById(R.id.pay_action_other).performClick();
        view.findViewById(R.id.pay_item_2).performClick();
        assertFalse(shown(view, R.id.iv_qr));
        assertEquals("去支付", text(view, R.id.tv_go_pay));
        view.findViewById(R.id.tv_go_pay).performClick();
        // The page starts only after the order answer arrives, so the test waits for the start
        // request.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5ChargeWebActivity.class.getName(), cashier.getComponent().getClassName());
        ActivityController<H5ChargeWebActivity> page = Robolectric.buildActivity(H5ChargeWebActivity.class, cashier).setup();
        // The page's WebView is the first child of its content view and loads the cashier path
        // with the order id.
        WebView web = (WebView) content(page.get()).getChildAt(0);
        assertEquals(PayApi.baseUrl + "/cashier?orderid=" + AppState.orderId, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    private void answer(ActivityController<H5ChargeWebActivity> page) {
        // The page finishes itself once it has a result; its code and intent are passed to the
        // fragment with request code 1, as the host activity would.
        waitFor(() -> page.get().isFinishing());
        fragment.onActivityResult(1, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashierPageAnswersPaidOrderAndBack() {
        final View view = open();
        ActivityController<H5ChargeWebActivity> page = goPay(view);
        server.markPaid(AppState.orderId);
        answer(page);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // 1234 + 2000 + 5% rebate of 2000
        waitFor(() -> "33.34".equals(text(view, R.id.tv_xyb_amount)));

        page = goPay(view);
        // Back on the cashier page is consumed, and the page finishes with a cancel result.
        assertTrue(page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        answer(page);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void festivalStagesPriceTiersAfterTheFirstPayment() throws Exception {
        View first = open();
        // With the festival on, the first tier costs 1 yuan and its rebates are 5% on 20 yuan and
        // 8% on 100 yuan.
        assertEquals("1", tagged(first.findViewById(R.id.pay_item_1), R.string.view_tag_price));
        assertEquals("20 + 1", coins(first, R.id.pay_item_2));
        assertEquals("100 + 8", coins(first, R.id.pay_item_3));
        server.markPaid(AppState.orderId);
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));

        // The second screen opens on a new host activity, also stored in AppState.activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.activity = activity;
        View view = open();
        // After the first payment the 1-yuan tier is dropped and the tiers move up by one; 300 and
        // 2000 both get 8%.
        assertEquals("20 + 1", coins(view, R.id.pay_item_1));
        assertEquals("100 + 8", coins(view, R.id.pay_item_2));
        assertEquals("300 + 24", coins(view, R.id.pay_item_3));
        assertEquals("+8%", tagged(view.findViewById(R.id.pay_item_3), R.string.view_tag_rl_tv));
        assertEquals("2000 + 160", coins(view, R.id.pay_item_5));
    }

    @Test
    public void withoutFestivalTheFirstPayIsDoubleAndLevelRebateApplies() throws Exception {
        // Switches the festival off, so the regular first-pay and level rebates apply instead.
        useServer("festivalvalid", "false");
        final View view = open();
        // The first-pay bonus doubles 1 coin to 1 + 1 and shows the first-pay tag.
        assertEquals("1 + 1", coins(view, R.id.pay_item_1));
        assertTrue(shown(view, R.id.tv_tag_first_paid));
        assertEquals("20 + 2", coins(view, R.id.pay_item_2));
        // The level rebate gives 10%: 20 yuan buys 20 + 2 coins.
        assertEquals("+10%", tagged(view.findViewById(R.id.pay_item_2), R.string.view_tag_rl_tv));
        // The checked first item totals 1 + 1 = 2 coins.
        assertEquals("2", text(view, R.id.tv_xyb));

        server.markPaid(AppState.orderId);
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the first payment is done, choosing the doubled tier again is refused with the used
        // tip.
        view.findViewById(R.id.pay_item_1).performClick();
        waitFor(() -> "首充特权已使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverRefusalsShowTheirTips() throws Exception {
        // The server refusals appear as toasts after open returns, so each needs its own wait.
        useServer("realname", "false");
        open();
        waitFor(() -> "未实名认证，无法充值".equals(ShadowToast.getTextOfLatestToast()));

        useServer("maxpending", "0");
        open();
        waitFor(() -> "优惠券暂不可用，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // No overrides: a fresh server with the default account data.
        useServer();
        View view = open();
        // With the server stopped after opening, the next price's order fails at the connection.
        server.stop();
        view.findViewById(R.id.pay_item_2).performClick();
        waitFor(() -> "网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        // without its rebate setup the screen can't build its prices
        open();
        // open already waited for a toast, so the network tip is in place when it returns.
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payResultsShowTheirToasts() {
        open();
        // Each pay_result value maps to a toast; an unknown value gets the same text as fail.
        String[][] cases = {{"cancel", "取消支付"}, {"invalid", "未安装支付插件"}, {"fail", "支付失败，请重新尝试"},
                {"other", "支付失败，请重新尝试"}, {"success", "充值成功"}};
        for (String[] c : cases) {
            fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // Request code 2 is ignored, so no toast appears.
        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
