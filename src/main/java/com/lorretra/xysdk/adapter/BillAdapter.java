/*
 * Shows bill records in a RecyclerView, one expandable card per BillBean. onCreate inflates the
 * item_sdk_bill layout into a BillViewHolder, and onBind hands each bean to that holder's setData.
 * setData fills the texts and wires a click that opens or closes the card's lower section. During
 * binding the holder calls getChannel to turn the bill's payment channel code into a localized
 * label.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BillBean;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.util.AmountUtil;

import java.util.List;

public class BillAdapter extends BaseRecyclerAdapter<BillBean> {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Passes null to the base class, so no item list is supplied here. The context is kept for
     * looking up resources by name, and the inflater is built once and shared by all rows.
     */
    public BillAdapter(Context context) {
        super(null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseRecyclerAdapter<BillBean>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        // The layout is found by name through ResourceUtil. attachToRoot is false because the
        // RecyclerView adds the row itself.
        return new BillViewHolder(inflater.inflate(ResourceUtil.getLayId(context, "item_sdk_bill"), parent, false));
    }

    /**
     * The cast holds because onCreate only ever returns a BillViewHolder, whatever the view type.
     */
    @Override
    protected void onBind(RecyclerView.ViewHolder holder, int position, BillBean bill, List<Object> payloads) {
        ((BillViewHolder) holder).setData(bill, position);
    }

    /**
     * Holds the views of one bill card. They are looked up once when the row is created and reused
     * each time the row is bound again.
     */
    class BillViewHolder extends BaseRecyclerAdapter<BillBean>.BaseViewHolder {

        TextView billName;
        TextView date;
        TextView amount;
        TextView orderNumber;
        TextView billId;
        TextView payType;
        ImageView triangle;
        LinearLayout titleLayout;
        RelativeLayout background;
        RelativeLayout bottomLayout;

        public BillViewHolder(View view) {
            super(view);
            billName = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_name"));
            date = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_date"));
            amount = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_value"));
            orderNumber = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_number"));
            billId = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_id"));
            payType = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_pay_type"));
            bottomLayout = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_content_bottom"));
            triangle = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "iv_triangle"));
            titleLayout = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "ll_title"));
            background = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_bg"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull BillBean bill, int position) {
            // Each bind sets a new listener in place of the old one, so a recycled row acts on its
            // current bill. The toggle flips the bottom section first and then reads its new
            // visibility. An opened card therefore gets ic_triangle_expand and a closed one gets
            // ic_triangle_close.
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
            billName.setText(bill.getTitle());
            date.setText(bill.getDate());
            amount.setText(bill.getAmount());
            orderNumber.setText("订单号:" + bill.getOrderNumber());
            // The shared layout holds both a pay-type field and an id field. Bills show the
            // channel label and hide the id.
            payType.setVisibility(View.VISIBLE);
            payType.setText(getChannel(billId.getContext(), bill.getChannel()));
            billId.setVisibility(View.GONE);
            // Runs after the title is set because it reads the title back. A title "Gold" with
            // info "x2" becomes "Gold-x2".
            if (!bill.getInfo().isEmpty()) {
                billName.setText(billName.getText().toString() + "-" + bill.getInfo());
            }
        }
    }

    /**
     * Maps a payment channel code to its localized label, and any code not listed gives an empty
     * string. channel must not be null, because switching on a null String throws
     * NullPointerException.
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
}
