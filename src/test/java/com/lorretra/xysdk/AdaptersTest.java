/*
 * Robolectric tests that bind the SDK's list adapters into real RecyclerViews and ListViews, lay
 * them out, and check the text, colours, visibility and click results of their rows. Beans are
 * built from lenient JSON through Gson. Views are laid out at a fixed size so that every row
 * exists. Tests that depend on AppState and PayState fields set those global fields themselves.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorretra.xysdk.adapter.*;
import com.lorretra.xysdk.bean.*;
import com.lorretra.xysdk.constant.CouponSummary;
import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class AdaptersTest extends SdkTestBase {

    private static <T> List<T> json(String s, Class<T[]> c) {
        // Gson parses leniently, so the test JSON can use unquoted names and single quotes.
        // Arrays.asList wraps the array in a fixed-size list.
        return Arrays.asList(new Gson().fromJson(s, c));
    }

    private static <V extends View> V lay(V v) {
        // An exact 1080 x 5000 size is tall enough for every row of these short lists to be
        // created and bound, which row() and getChildAt() rely on.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        // Layout after measure is what makes RecyclerView and ListView create their child rows.
        v.layout(0, 0, 1080, 5000);
        return v;
    }

    private RecyclerView rv(RecyclerView.Adapter<?> a) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(a);
        return lay(rv);
    }

    private static View row(RecyclerView rv, int i) {
        // Returns null for a position with no laid-out holder, so the lookup fails with
        // NullPointerException if the list was not tall enough.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private ListView lv(ListAdapter a) {
        ListView lv = new ListView(activity);
        lv.setAdapter(a);
        return lay(lv);
    }

    private int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void billRowShowsChannelOrderAndTogglesItsDetails() {
        BillAdapter a = new BillAdapter(activity);
        a.addAll(json("[{title:'T',date:'D',amount:'9.00',orderNumber:'N1',channel:'alipay',info:'i'},"
                + "{title:'U',orderNumber:'N2',channel:'other',info:''}]", BillBean[].class), true);
        RecyclerView rv = rv(a);
        View r = row(rv, 0);
        // The channel alipay maps to a fixed label, and the order number gets a prefix before N1.
        assertEquals("支付宝", text(r, R.id.tv_pay_type));
        assertEquals("订单号:N1", text(r, R.id.tv_bill_number));
        // Title and info are joined with a dash. The second row, whose info is empty, shows the
        // title alone.
        assertEquals("T-i", text(r, R.id.tv_bill_name));
        assertEquals("9.00", text(r, R.id.tv_bill_value));
        assertEquals("", text(row(rv, 1), R.id.tv_pay_type));
        assertEquals("U", text(row(rv, 1), R.id.tv_bill_name));
        assertFalse(shown(r, R.id.rl_content_bottom));
        // Each click on the row background flips the bottom details, so two clicks restore the
        // hidden state.
        r.findViewById(R.id.rl_bg).performClick();
        assertTrue(shown(r, R.id.rl_content_bottom));
        r.findViewById(R.id.rl_bg).performClick();
        assertFalse(shown(r, R.id.rl_content_bottom));
    }

    @Test
    public void coinBillRowExpandsItsDetailsAndNamesByCategory() {
        BillAdapter2 a = new BillAdapter2(activity);
        a.addAll(json("[{subject:'Gold',billCategory:'recharge',info:'x',totalAmount:'-3',lstDetails:"
                + "[{orderNumber:'O1',xybId:'X1',amount:'-1'},{orderNumber:'O2',xybId:'X2',amount:'-2'}]},"
                + "{subject:'',billCategory:'recharge_rebate',info:'',lstDetails:[]}]", BillDetailBean[].class), true);
        ListView lv = lv(a);
        View r = lv.getChildAt(0);
        // A non-empty subject follows a fixed label and a dash. The second row, with an empty
        // subject, shows its category's own label instead.
        assertEquals("购买-Gold", text(r, R.id.tv_title));
        assertFalse(shown(r, R.id.lv_details));
        r.findViewById(R.id.btn_expand).performClick();
        // The row is read from a fresh layout rather than the old reference, so the assertion sees
        // the view the list now shows at position 0.
        r = lay(lv).getChildAt(0);
        assertTrue(shown(r, R.id.lv_details));
        ListView details = r.findViewById(R.id.lv_details);
        // Once the nested list is shown, both detail rows exist inside it.
        assertEquals(2, details.getChildCount());
        assertEquals("订单号：O1", text(details.getChildAt(0), R.id.tv_order_id));
        assertEquals("逍遥币ID：X2", text(details.getChildAt(1), R.id.tv_amount_id));
        assertEquals("-2", text(details.getChildAt(1), R.id.tv_amount));
        r.findViewById(R.id.btn_expand).performClick();
        assertFalse(shown(lay(lv).getChildAt(0), R.id.lv_details));
        View empty = lv.getChildAt(1);
        assertEquals("充值返利", text(empty, R.id.tv_title));
        // With no details the arrow is INVISIBLE rather than GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.iv_arrow).getVisibility());
        assertFalse(shown(empty, R.id.tv_info));
    }

    @Test
    public void billDetailRowColoursAmountBySignAndShowsFirstDetail() {
        BillDetailAdapter a = new BillDetailAdapter(activity);
        a.addAll(json("[{subject:'',billCategory:'recharge',info:'',totalAmount:'-5.00',lstDetails:"
                + "[{orderNumber:'O1',xybId:'X1'},{orderNumber:'O2',xybId:'X2'}]},"
                + "{subject:'G',info:'n',totalAmount:'5.00',lstDetails:[]}]", BillDetailBean[].class), true);
        RecyclerView rv = rv(a);
        View minus = row(rv, 0), plus = row(rv, 1);
        // Colour follows the sign of totalAmount: -5.00 takes the minus colour and 5.00 the normal
        // one.
        assertEquals(activity.getColor(R.color.xy_color_bill_value_minus), color(minus, R.id.tv_bill_value));
        assertEquals(activity.getColor(R.color.xy_color_bill_value), color(plus, R.id.tv_bill_value));
        // Only the first of the two detail entries, O1 and X1, reaches the row.
        assertEquals("订单号:O1", text(minus, R.id.tv_bill_number));
        assertEquals("逍遥币ID:X1", text(minus, R.id.tv_bill_id));
        // With an empty subject the category label stands alone. Without a category, subject and
        // info follow the label, joined by dashes.
        assertEquals("充值", text(minus, R.id.tv_bill_name));
        assertEquals("购买-G-n", text(plus, R.id.tv_bill_name));
    }

    @Test
    public void couponSummaryRowShowsItsTexts() {
        CouponAdapter a = new CouponAdapter(activity, 0);
        a.addAll(json("[{type1:'a',type2:'b',number:'c',count:'d',over:'e'}]", CouponSummary[].class), true);
        View r = row(rv(a), 0);
        // The five texts are concatenated so that one assert checks each field landed in its own
        // view.
        assertEquals("abcde", text(r, R.id.tv_type1) + text(r, R.id.tv_type2) + text(r, R.id.tv_number)
                + text(r, R.id.tv_count) + text(r, R.id.tv_over));
    }

    @Test
    public void giftRowCopiesItsCode() {
        GiftAdapter a = new GiftAdapter(activity);
        a.addAll(json("[{gameName:'G',giftsName:'P',date:'2024-01-02',content:'C',method:'M',code:'ABC'}]",
                GiftbagEntity.UsergiftsBean[].class), true);
        View r = row(rv(a), 0);
        assertEquals("G-P", text(r, R.id.tv_app_name));
        assertEquals("2024-01-02失效", text(r, R.id.tv_date));
        assertEquals("CM", text(r, R.id.tv_gift_content) + text(r, R.id.tv_gift_use));
        // Copy puts the code on the clipboard and confirms with a toast; the test reads both back
        // through Robolectric.
        r.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftHelpersFormatCouponValueConditionAndValidity() {
        TextView value = new TextView(activity), cond = new TextView(activity), pre = new TextView(activity);
        GiftAdapter.updateValueAndConditions(value, cond, pre, new Gson().fromJson(
                "{category:'full_reduction',reduceamount:2000,overamount:10050}", CouponBaseBean.class));
        // Amounts are divided by 100: reduceamount 2000 shows as 20, and overamount 10050 shows as
        // 100, so the condition drops the fraction.
        assertEquals("20", value.getText().toString());
        assertEquals("满100元可用", cond.getText().toString());
        assertTrue(pre.getVisibility() == View.VISIBLE && cond.getVisibility() == View.VISIBLE);
        GiftAdapter.updateValueAndConditions(value, cond, pre, new Gson().fromJson("{category:'discount',rate:85}", CouponBaseBean.class));
        // A discount rate of 85 is shown divided by 10, as 8.5. Discount coupons hide both the
        // condition and its prefix.
        assertEquals("8.5折", value.getText().toString());
        assertTrue(pre.getVisibility() == View.GONE && cond.getVisibility() == View.GONE);
        // GregorianCalendar counts months from 0, so the month argument 2 prints as 03, and the
        // time of day does not appear.
        assertEquals("有效期至：2024-03-05", GiftAdapter.getTime(new GregorianCalendar(2024, 2, 5, 23, 59).getTimeInMillis(), activity));
    }

    @Test
    public void pointsColouredBySignWithDateTime() {
        PointsAdapter a = new PointsAdapter(activity);
        long t = new GregorianCalendar(2024, 2, 5, 14, 7).getTimeInMillis();
        a.addAll(json("[{eventtype:'spend',createtime:" + t + ",changepoints:'-30'},{eventtype:'earn',changepoints:'+10'}]",
                PointBillResultBean.Record[].class), true);
        RecyclerView rv = rv(a);
        assertEquals("spend", text(row(rv, 0), R.id.tv_name));
        // createtime is in epoch milliseconds and is shown in the yyyy-MM-dd HH:mm pattern.
        assertEquals("2024-03-05 14:07", text(row(rv, 0), R.id.tv_date));
        assertEquals("-30", text(row(rv, 0), R.id.tv_bill_value));
        // Negative changes show green and positive ones orange.
        assertEquals(activity.getColor(R.color.xy_pay_item_green), color(row(rv, 0), R.id.tv_bill_value));
        assertEquals(activity.getColor(R.color.xy_pay_item_orange), color(row(rv, 1), R.id.tv_bill_value));
    }

    /**
     * A null rebate means the rebate view must be INVISIBLE. The colour is then unused, so callers
     * pass 0.
     */
    private static void rechargeRow(View r, String coins, String rebate, int colour) {
        assertEquals(coins, text(r, R.id.tv_real_icon));
        if (rebate == null) {
            assertEquals(View.INVISIBLE, r.findViewById(R.id.tv_rebate).getVisibility());
        } else {
            assertTrue(shown(r, R.id.tv_rebate));
            assertEquals(rebate, text(r, R.id.tv_rebate));
            assertEquals(r.getContext().getColor(colour), ((TextView) r.findViewById(R.id.tv_rebate)).getCurrentTextColor());
        }
    }

    @Test
    public void rechargeAmountsShowStagedAndFixedRebates() {
        // These are shared static fields, so the test sets each one it depends on before building
        // the adapter.
        AppState.rebateEnabled = true;
        PayState.festivalRebateValid = true;
        PayState.rebateStages = json("[{minmoney:0,maxmoney:10000,rebateratio:5},{minmoney:10000,maxmoney:50000,rebateratio:8}]",
                RebateResultBean.Stage[].class);
        PayState.rebateRate = 3;
        PayState.rebateState = 0;
        RechargeAmountAdapter a = new RechargeAmountAdapter(Arrays.asList(20, 100, 600), activity);
        ListView lv = lv(a);
        assertEquals("( 100元 )", text(lv.getChildAt(1), R.id.tv_base_icon));
        // The expectations fit picking the last stage whose minmoney is at most the amount x 100.
        // 20 gives 2000 and 5%, so 21. 100 gives 10000 and 8%, so 108. 600 gives 60000, past
        // maxmoney yet still 8%, so 648.
        rechargeRow(lv.getChildAt(0), "21币", "+5.0%", R.color.xy_common_orange);
        rechargeRow(lv.getChildAt(1), "108币", "+8.0%", R.color.xy_common_orange);
        rechargeRow(lv.getChildAt(2), "648币", "+8.0%", R.color.xy_common_orange);
        // With rebates turned off globally, the coins equal the amount and the rebate view hides.
        AppState.rebateEnabled = false;
        // notifyDataSetChanged is followed by lay(), whose layout pass rebinds the rows that are
        // read next.
        a.notifyDataSetChanged();
        rechargeRow(lay(lv).getChildAt(1), "100币", null, 0);
        AppState.rebateEnabled = true;
        // Mode 1 ignores the stages and applies the fixed rebateRate: 100 at 3% gives 103, shown
        // in blue.
        a.setRebateMode(1);
        a.notifyDataSetChanged();
        rechargeRow(lay(lv).getChildAt(1), "103币", "+3.0%", R.color.xy_common_blue);
        // A non-zero rebateState turns the rebate off as well.
        PayState.rebateState = 1;
        a.notifyDataSetChanged();
        rechargeRow(lay(lv).getChildAt(1), "100币", null, 0);
    }

    @Test
    public void rechargeAmountSelectionHighlightsOneRow() {
        RechargeAmountAdapter a = new RechargeAmountAdapter(Arrays.asList(20, 100, 600), activity);
        ListView lv = lv(a);
        // No row is selected at first, so the selected amount is 0 rather than the first amount.
        assertEquals(0, a.getSelectAmount());
        a.setSelectedPosition(1);
        lay(lv);
        assertEquals(100, a.getSelectAmount());
        for (int i = 0; i < 3; i++) {
            View c = lv.getChildAt(i).findViewById(R.id.container);
            // Backgrounds are identified by the drawable resource they were created from, read
            // through the Robolectric shadow.
            assertEquals(i == 1 ? R.drawable.xy_common_item_selected_shape : R.drawable.xy_common_item_normal_shape,
                    shadowOf(c.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void vipRowsCompareUserLevelWithEachTier() {
        // The level 4 given here appears as V4 on every row.
        VipAdapter a = new VipAdapter(activity, 4);
        a.addAll(Arrays.asList(ViewConstant.VIP_INFO.values()), true);
        RecyclerView rv = rv(a);
        // Level 4 lies above VIP 0, inside VIP 1-6 and below VIP 16, which picks the three
        // descriptions in turn.
        String[][] want = {{"已超越", "VIP 0", "普通会员"}, {"当前等级", "VIP 1-6", "VIP会员"}, {"未达成", "VIP 16", "至尊会员"}};
        for (int i = 0; i < 3; i++) {
            View r = row(rv, i);
            assertEquals(want[i][0], text(r, R.id.tv_description));
            assertEquals(want[i][1], text(r, R.id.tv_tag));
            assertEquals(want[i][2], text(r, R.id.tv_title));
            assertEquals("V4", text(r, R.id.tv_vip_level));
        }
    }

    /** Positions from greyFrom on are greyed, the others tinted with the tier colour. */
    private void tints(RecyclerView rv, ViewConstant.VIP_INFO info, int greyFrom, int colour, int text) {
        ((VipFunctionAdapter) rv.getAdapter()).setCurrentInfo(info);
        // The rows are laid out again after setCurrentInfo so the assertions read rebound rows.
        lay(rv);
        for (int i = 0; i < 8; i++) {
            View r = row(rv, i);
            // The message names the tier and the position, so a failure points at the exact icon.
            assertEquals(info + " " + i, activity.getColor(i >= greyFrom ? R.color.xysdk_black_trans_20 : colour),
                    ((ImageView) r.findViewById(R.id.iv_icon)).getImageTintList().getDefaultColor());
            assertEquals(activity.getColor(text), color(r, R.id.tv_name));
        }
    }

    @Test
    public void vipFunctionsGreyOutWhatTheTierAndLevelLack() {
        RecyclerView rv = rv(new VipFunctionAdapter(activity, 4));
        assertEquals("抽奖", text(row(rv, 0), R.id.tv_name));
        // At level 4, VIP 0 leaves only the first function coloured, VIP 1-6 the first seven, and
        // VIP 16 all eight, with VIP 16 also switching the names to the white text colour.
        tints(rv, ViewConstant.VIP_INFO.VIP_0, 1, R.color.xy_vip_bg_0, R.color.xysdk_black_trans);
        tints(rv, ViewConstant.VIP_INFO.VIP_1_6, 7, R.color.xy_vip_bg_1_6, R.color.xysdk_black_trans);
        tints(rv, ViewConstant.VIP_INFO.VIP_16, 8, R.color.xy_vip_purple, R.color.xysdk_white_trans);
        // Within VIP 1-6 the number of coloured functions grows with level: 4 at level 2, 6 at
        // level 3 and 7 at level 4.
        tints(rv(new VipFunctionAdapter(activity, 2)), ViewConstant.VIP_INFO.VIP_1_6, 4, R.color.xy_vip_bg_1_6, R.color.xysdk_black_trans);
        tints(rv(new VipFunctionAdapter(activity, 3)), ViewConstant.VIP_INFO.VIP_1_6, 6, R.color.xy_vip_bg_1_6, R.color.xysdk_black_trans);
    }

    @Test
    public void welfareButtonsActByTypeAndDescriptionsAlternateColour() {
        WelfareAdapter a = new WelfareAdapter(activity);
        final List<String> calls = new ArrayList<>();
        a.setListener(new WelfareAdapter.WelfareListener() {
            public void onCouponClick() { calls.add("coupon"); }
            public void onCopyGiftClick(String code) { calls.add("copy " + code); }
            public void onReceiveGiftClick(String id) { calls.add("receive " + id); }
        });
        // Type 3 is a gift whose status picks copy or receive. Type 2 is a coupon. Type 1 is a
        // link whose method picks a browser or the market page.
        a.addAll(json("[{type:3,id:'g1',status:'1',code:'CODE',desc:'d0'},{type:3,id:'g2',status:'0',desc:'d1'},{type:2},"
                + "{type:1,method:'activity',url:'https://x/act'},{type:1,method:'detail',url:'https://x/app?id=42&from=home'}]",
                WelfareInfoBean[].class), true);
        ListView lv = lv(a);
        assertEquals("复制礼包码", text(lv.getChildAt(0), R.id.btn));
        // Row 0's description is blue and row 1's is orange.
        assertEquals(activity.getColor(R.color.xy_common_blue), color(lv.getChildAt(0), R.id.tv_desc));
        assertEquals(activity.getColor(R.color.xy_common_orange), color(lv.getChildAt(1), R.id.tv_desc));
        assertFalse(shown(lv.getChildAt(2), R.id.tv_desc));
        // Clicking the first four buttons fires three listener calls. The fourth, the activity
        // link, starts a view intent instead.
        for (int i = 0; i < 4; i++) lv.getChildAt(i).findViewById(R.id.btn).performClick();
        assertEquals(Arrays.asList("copy CODE", "receive g2", "coupon"), calls);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://x/act", web.getDataString());
        lv.getChildAt(4).findViewById(R.id.btn).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = market.getData();
        assertEquals("market", uri.getScheme());
        // id and from are read from the detail link's query, giving 42 and home.
        assertEquals("42", uri.getQueryParameter("id"));
        assertEquals("home", uri.getQueryParameter("from"));

        // bound into recycled rows: an unknown type gets no icon and no button, nor does a gift
        // with nothing to copy or receive
        View copyRow = lv.getChildAt(0), couponRow = lv.getChildAt(2);
        a.addAll(json("[{type:4},{type:3,status:'2',code:'C'}]", WelfareInfoBean[].class), true);
        // The donor rows had an icon and a visible button, so any state not reset on rebind would
        // fail these checks.
        View unknown = a.getView(0, couponRow, lv);
        assertEquals(null, ((ImageView) unknown.findViewById(R.id.iv_icon)).getBackground());
        assertFalse(shown(unknown, R.id.btn));
        // Status 2 hides the button even though the gift carries a code.
        assertFalse(shown(a.getView(1, copyRow, lv), R.id.btn));
    }
}
