/*
 * Lists bill detail records in a RecyclerView, one BillDetailBean per row, using the same
 * item_sdk_bill card as the bill list. onCreate builds a BillDetailViewHolder and onBind passes
 * the bean to its setData. setData colours the amount by its sign, builds the heading with
 * getTitle and takes the order number and coin id from the first detail entry. Tapping a card
 * opens or closes its lower section. getTitle turns a subject or a bill category into a localized
 * heading, and getChannel maps a payment channel code to a label.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BillDetailBean;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.util.AmountUtil;

import java.util.List;

public class BillDetailAdapter extends BaseRecyclerAdapter<BillDetailBean> {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * No list is given to the base class here. The context serves resource lookups by name, and
     * the inflater is created once.
     */
    public BillDetailAdapter(Context context) {
        super(null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecyclerAdapter<BillDetailBean>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates the shared bill card by name without attaching it, which leaves attaching to
        // the RecyclerView.
        return new BillDetailViewHolder(inflater.inflate(ResourceUtil.getLayId(context, "item_sdk_bill"), parent, false));
    }

    /**
     * The cast relies on onCreate returning only BillDetailViewHolder instances.
     */
    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, BillDetailBean bill, List<Object> payloads) {
        ((BillDetailViewHolder) holder).setData(bill, position);
    }

    /**
     * Holds one card's views. This holder never looks up the pay-type field, so that field stays
     * as the layout defines it.
     */
    class BillDetailViewHolder extends BaseRecyclerAdapter<BillDetailBean>.BaseViewHolder {

        TextView billName;
        TextView date;
        TextView amount;
        TextView orderNumber;
        TextView billId;
        ImageView triangle;
        LinearLayout titleLayout;
        RelativeLayout background;
        RelativeLayout bottomLayout;

        public BillDetailViewHolder(View view) {
            super(view);
            billName = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_name"));
            date = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_date"));
            amount = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_value"));
            orderNumber = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_number"));
            billId = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_id"));
            bottomLayout = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_content_bottom"));
            triangle = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "iv_triangle"));
            titleLayout = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "ll_title"));
            background = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_bg"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull BillDetailBean bill, int position) {
            // Each bind replaces the listener, so a recycled row toggles for its current bill.
            // Visibility is flipped before the icon is chosen, so the icon follows the new state:
            // a shown section gets ic_triangle_expand and a hidden one gets ic_triangle_close.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    triangle.setImageDrawable(titleLayout.getContext().getResources().getDrawable(
                            bottomLayout.getVisibility() == View.VISIBLE ?
                                    ResourceUtil.getDrawableId(titleLayout.getContext(), "ic_triangle_expand") :
                                    ResourceUtil.getDrawableId(titleLayout.getContext(), "ic_triangle_close")
                    ));
                }
            });
            // A total such as "-12.00" starts with a minus sign and takes the minus colour. Any
            // other string, including "12.00", takes the normal bill colour.
            if (bill.getTotalAmount().startsWith("-")) {
                amount.setTextColor(billId.getContext().getResources().getColor(ResourceUtil.getColorId(billName.getContext(), "xy_color_bill_value_minus")));
            } else {
                amount.setTextColor(billId.getContext().getResources().getColor(ResourceUtil.getColorId(billName.getContext(), "xy_color_bill_value")));
            }
            billName.setText(getTitle(bill.getSubject(), bill.getBillCategory(), billName.getContext()));
            date.setText(bill.getDate());
            amount.setText(bill.getTotalAmount());
            // Only the first detail entry supplies the order number and the coin id. With an empty
            // list, both texts are left unchanged.
            if (!bill.getLstDetails().isEmpty()) {
                orderNumber.setText("订单号:" + bill.getLstDetails().get(0).getOrderNumber());
                billId.setText("逍遥币ID:" + bill.getLstDetails().get(0).getXybId());
            }
            // Appended after getTitle has set the heading, which is read back here. A heading
            // "Recharge" with info "A" becomes "Recharge-A".
            if (!bill.getInfo().isEmpty()) {
                billName.setText(billName.getText().toString() + "-" + bill.getInfo());
            }
        }
    }

    /**
     * Same channel mapping as in the bill list. Listed codes give a localized label and other
     * codes give an empty string. A null code throws NullPointerException from the String switch.
     */
    String getChannel(Context context, String channel) {
        String resultStr = "";
        switch (channel) {
            case "bfb":
                resultStr = AmountUtil.getString(context, "xy_rmb_channel_baidu");
                break;
            case "alipay":
                resultStr = AmountUtil.getString(context, "xy_rmb_channel_alibaba");
                break;
            case "upacp":
                resultStr = AmountUtil.getString(context, "xy_rmb_channel_union");
                break;
            case "wx_pub_qr":
                resultStr = AmountUtil.getString(context, "xy_rmb_channel_wechat");
                break;
            case "qpay":
                resultStr = AmountUtil.getString(context, "xy_rmb_channel_qq");
        }
        return resultStr;
    }

    /**
     * A non-empty subject wins: the buy prefix is put in front, so subject "Sword" gives that
     * prefix followed by "Sword". The category is used only when the subject is null or empty. A
     * category outside the listed ones gives an empty string, and a null category throws
     * NullPointerException from the switch.
     */
    String getTitle(String subject, String billCategory, Context context) {
        String resultStr = "";
        if (!TextUtils.isEmpty(subject)) {
            resultStr = AmountUtil.getString(context, "xy_prefix_buy") + subject;
        } else {
            switch (billCategory) {
                case "recharge":
                    resultStr = AmountUtil.getString(context, "xy_xyb_recharge");
                    break;
                case "points_convert":
                    resultStr = AmountUtil.getString(context, "xy_xyb_exchange");
                    break;
                case "overdue":
                    resultStr = AmountUtil.getString(context, "xy_xyb_overdue");
                    break;
                case "recharge_rebate":
                    resultStr = AmountUtil.getString(context, "xy_xyb_recharge_rebate");
                    break;
                case "pay_rebate":
                    resultStr = AmountUtil.getString(context, "xy_xyb_pay_rebate");
                    break;
                case "retroactive":
                    resultStr = AmountUtil.getString(context, "xy_xyb_retroactive");
                    break;
                case "xypay":
                    resultStr = AmountUtil.getString(context, "xy_xyb_pay");
                    break;
                case "month_recharge_rebate":
                    resultStr = AmountUtil.getString(context, "xy_xyb_month_rebate");
                    break;
            }
        }
        return resultStr;
    }
}
