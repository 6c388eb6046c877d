/*
 * Renders the detail items of one bill inside the nested list that BillAdapter2 expands, one row
 * per item showing order number, id and amount.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BillDetailBean;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * 账单详情列表
 */
public class BillDetailAdapter2 extends BaseListAdapter<BillDetailBean.BillDetailItemBean> {

    public BillDetailAdapter2(Context context) {
        super(context);
    }

    /**
     * Recycled rows are reused through the holder kept in the view tag, and all three texts are
     * set on every bind so no stale values remain. The order number and id each get a localized
     * label in front, for example label + "1001", while the amount is shown as given.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BillDetailViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayId(context, "xy_item_xyb_details_bill"), parent, false);
            holder = new BillDetailViewHolder();
            holder.tvOrderId = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_order_id"));
            holder.tvAmountId = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_amount_id"));
            holder.tvAmount = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_amount"));
            convertView.setTag(holder);
        } else {
            holder = (BillDetailViewHolder) convertView.getTag();
        }

        BillDetailBean.BillDetailItemBean item = getItem(position);
        holder.tvOrderId.setText(AmountUtil.getString(context, "xy_prefix_order_number") + item.getOrderNumber());
        holder.tvAmountId.setText(AmountUtil.getString(context, "xy_prefix_xyb_id") + item.getXybId());
        holder.tvAmount.setText(item.getAmount());
        return convertView;
    }

    /**
     * Holds the three text views, found once when the row is inflated.
     */
    private static class BillDetailViewHolder {
        private TextView tvOrderId;
        private TextView tvAmountId;
        private TextView tvAmount;
    }
}
