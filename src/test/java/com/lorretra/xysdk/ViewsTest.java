/*
 * Robolectric tests of the SDK's custom views and view helpers: the slanted corner tag, the price
 * items of the pay layout, the mutually exclusive payment rows that drive the pay button, the
 * bonus dialog, the reward toast and CountDownTimer. Drawing checks measure a view onto a fixed
 * 100x40 canvas and inspect the path Robolectric recorded rather than pixels. Timing checks
 * advance the paused main looper by set durations instead of sleeping, so tick counts are exact.
 */
package com.lorretra.xysdk;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.view.CornerScaleTextView;
import com.lorretra.xysdk.view.PayPriceItemView;
import com.lorretra.xysdk.view.common.CountDownTimer;
import com.lorretra.xysdk.view.common.PaymentViewUtils;
import com.lorretra.xysdk.view.common.RewardToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewsTest extends SdkTestBase {

    /**
     * Returns only the TextView children of the toast's view, in child order. The RewardToast
     * assertions compare this list, including its trailing empty text.
     */
    static List<String> texts(Toast toast) {
        ViewGroup g = (ViewGroup) toast.getView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof TextView) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    // Robolectric's legacy graphics record the drawn path instead of painting pixels.
    private static ShadowCanvas draw(View v) {
        // Exact 100x40 specs fix the bounds, so asserted coordinates such as (86, 34) can be
        // derived from 100 and 40.
        v.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(40, EXACTLY));
        v.layout(0, 0, 100, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }

    private static boolean passes(Path path, float x, float y) {
        // approximate returns triples of (fraction, x, y), hence the stride of 3 and offsets 1 and
        // 2. A point matches when its x and y distances sum to under 0.01.
        float[] p = path.approximate(0.5f);
        for (int i = 0; i < p.length; i += 3) if (Math.abs(p[i + 1] - x) + Math.abs(p[i + 2] - y) < 0.01) return true;
        return false;
    }

    private View payLayout() {
        return LayoutInflater.from(activity).inflate(R.layout.sdk_fragment_user_pay, null);
    }

    private static int color(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Each row gets a CheckBox as child 0, which box() relies on. The amount put into PaymentInfo
     * decides whether the pay button can become active: with 0 it never gets a listener or
     * background.
     */
    private LinearLayout[] options(int amount, LinearLayout payButton, View.OnClickListener listener) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        LinearLayout[] r = new LinearLayout[4];
        for (int i = 0; i < 4; i++) {
            r[i] = new LinearLayout(activity);
            r[i].addView(new CheckBox(activity));
        }
        PaymentViewUtils.initPaymentWidgets(activity, info, r[0], box(r[0]), r[1], box(r[1]), r[2], box(r[2]), r[3], box(r[3]), payButton, listener);
        return r;
    }

    private static CheckBox box(LinearLayout row) {
        return (CheckBox) row.getChildAt(0);
    }

    private static CountDownTimer timer(long millis, List<Long> events) {
        // A 1000 ms interval. onFinish records 0, so a finished timer's list always ends with 0.
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                events.add(left);
            }

            @Override
            public void onFinish() {
                events.add(0L);
            }
        }.start();
    }

    @Test
    public void cornerViewsPaintTheirSlantedShapeFromAttributes() {
        ShadowCanvas c = draw(LayoutInflater.from(activity).inflate(R.layout.xy_item_vip, null).findViewById(R.id.rl_tag));
        // no bg_color: xy_common_orange; arc 14, radius 6 end the right edge at (100-14, 40-6)
        assertEquals(0xFFFF8A00, c.getDrawnPathPaint(0).getColor());
        assertTrue(passes(c.getDrawnPath(0), 86, 34));
        // This view has only bg_color and arc set. The path end x = 70 follows the same 100 minus
        // arc rule as the inflated tag.
        c = draw(new CornerScaleTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bg_color, "#ff0000").addAttribute(R.attr.arc, "30").build()));
        assertEquals(0xFFFF0000, c.getDrawnPathPaint(0).getColor());
        assertTrue(passes(c.getDrawnPath(0), 70, 37.5f));
    }

    @Test
    public void customAmountRefusesOverLimitAndUnchecksWhenCleared() {
        PayPriceItemView item = payLayout().findViewById(R.id.pay_item_6);
        EditText input = item.findViewWithTag(activity.getString(R.string.view_tag_price));
        // An over-limit entry is rejected by emptying the field, not by clamping it.
        input.setText("25000");
        assertEquals("", input.getText().toString());
        input.setText("300");
        assertEquals(300, item.getPrice(), 0);
        // No rebate has been set on this item, so the coin label is the bare price.
        assertEquals("300", tagged(item, R.string.view_tag_show_coin));
        item.performClick();
        assertTrue(item.isChecked());
        // Clearing the amount unchecks the item even though it was checked by a click.
        input.setText("");
        assertFalse(item.isChecked());
    }

    @Test
    public void priceItemShowsSetStageAndFirstPayRebates() {
        // PayState is static and shared between tests, so each flag is set explicitly. With
        // festival rebates off, the fixed rebate of 10 is shown: 10% of 100 gives "100 + 10".
        PayState.festivalRebateValid = false;
        View pay = payLayout();
        PayPriceItemView item = pay.findViewById(R.id.pay_item_2);
        item.setRebate(10);
        item.setPrice(100);
        assertEquals("100 + 10", tagged(item, R.string.view_tag_show_coin));
        assertEquals("+10%", tagged(item, R.string.view_tag_rl_tv));
        PayState.festivalRebateValid = true;
        // Stage bounds are in cents: 100 yuan is 10000 cents, which falls in [10000, 50000) at
        // ratio 8, so 100 x 8% = 8.
        PayState.rebateStages = Arrays.asList(new Gson().fromJson("[{minmoney:0,maxmoney:10000,rebateratio:5},"
                + "{minmoney:10000,maxmoney:50000,rebateratio:8}]", RebateResultBean.Stage[].class));
        item.setRebateMode(0);
        assertEquals("100 + 8", tagged(item, R.string.view_tag_show_coin));
        assertEquals("+8%", tagged(item, R.string.view_tag_rl_tv));
        // 60000 cents is past every stage: the highest ratio
        item.setPrice(600);
        // 600 x 8% = 48, using the highest ratio because 60000 is past every stage.
        assertEquals("600 + 48", tagged(item, R.string.view_tag_show_coin));
        // no price, no rebate tag
        item.setPrice(0);
        assertEquals(View.GONE, item.findViewWithTag(activity.getString(R.string.view_tag_rl_tag)).getVisibility());
        PayPriceItemView first = pay.findViewById(R.id.pay_item_1);
        // With first-pay set, the rebate equals the price, here 1 for 1, and the first-paid tag is
        // visible.
        first.setFirstPaid(true);
        first.setPrice(1);
        assertEquals("1 + 1", tagged(first, R.string.view_tag_show_coin));
        assertTrue(shown(first, R.id.tv_tag_first_paid));
    }

    @Test
    public void paymentOptionsExcludeEachOtherAndDriveThePayButton() {
        LinearLayout pay = new LinearLayout(activity);
        int[] clicks = {0};
        LinearLayout[] rows = options(1000, pay, v -> clicks[0]++);
        rows[0].performClick();
        // Clicking the second row unchecks the first, so at most one option is checked.
        rows[1].performClick();
        assertEquals(List.of(false, true, false, false), Arrays.stream(rows).map(r -> box(r).isChecked()).toList());
        // A checked option with a nonzero amount gives the button its active color and a click
        // listener.
        assertEquals(0xFF0DC5A0, color(pay));
        pay.performClick();
        assertEquals(1, clicks[0]);
        // ACTION_DOWN switches to the pressed color and ACTION_UP restores it, so the pressed
        // state lasts only as long as the touch.
        pay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0xFF07A787, color(pay));
        pay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0xFF0DC5A0, color(pay));
        // Clicking the checked row again unchecks it. The button then turns grey and loses its
        // listener.
        rows[1].performClick();
        assertEquals(0xFFBBBBBB, color(pay));
        assertFalse(pay.hasOnClickListeners());

        LinearLayout free = new LinearLayout(activity);
        // With amount 0, an option can still be checked, but the pay button stays inert with no
        // background.
        rows = options(0, free, v -> clicks[0]++);
        rows[2].performClick();
        assertTrue(box(rows[2]).isChecked());
        assertFalse(free.hasOnClickListeners());
        assertNull(free.getBackground());
    }

    @Test
    public void bonusDialogShowsExpThenPointsAndOkCloses() {
        // The third argument, 5, appears first in the text and the second, 10, last.
        PaymentViewUtils.showDialog(activity, 10, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("获得额外奖励经验值5，积分10", text(dialog.getWindow().getDecorView(), R.id.xysdk_points_pay));
        dialog.findViewById(R.id.xysdk_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardToastListsOnlyPositiveGains() {
        RewardToast.XYToast(activity, "已复制");
        // Even with only a message, the toast carries an extra empty TextView at the end.
        assertEquals(List.of("已复制", ""), texts(ShadowToast.getLatestToast()));
        RewardToast.XYToast(activity, "支付成功", 5, 0, 3);
        // The zero middle value is left out; only positive gains get a line.
        assertEquals(List.of("支付成功：获得 ", "5积分 ", "3张优惠券 ", ""), texts(ShadowToast.getLatestToast()));
        RewardToast.XYToast(activity, "支付成功", 0, -1, 0);
        // With no positive gain, no toast is shown, so the count stays at the two earlier toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void countDownTicksEachSecondThenFinishesOnce() {
        List<Long> events = new ArrayList<>();
        timer(5000, events);
        // Seven one-second steps cover the 5 s run with room to spare. The list shows the
        // immediate tick at 5000, one tick per second down to 1000, then a single finish.
        for (int i = 0; i < 7; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(5000L, 4000L, 3000L, 2000L, 1000L, 0L), events);
    }

    @Test
    public void countDownZeroFinishesAtOnceCancelStopsAndShortRestIsWaited() {
        List<Long> events = new ArrayList<>();
        timer(0, events);
        // A zero duration calls onFinish synchronously inside start, before the looper runs.
        assertEquals(List.of(0L), events);
        events.clear();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        CountDownTimer t = timer(3000, events);
        // The first tick is posted, so it only arrives after idle. cancel then stops every later
        // tick and the finish.
        looper.idle();
        t.cancel();
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(3000L), events);
        events.clear();
        timer(2500, events);
        looper.idleFor(Duration.ofSeconds(3));
        // After the 1500 tick only 500 ms remain, less than the interval, so that rest is waited
        // out with no tick and then onFinish runs.
        assertEquals(List.of(2500L, 1500L, 0L), events);
    }
}
