/*
 * Binds each bill bean to a row with a title, optional info, date and total, plus a nested list of
 * the bill's detail items that the user can expand or collapse. The expanded flag lives on the
 * bean, not the view. A click flips that flag, and notifyDataSetChanged then rebinds every visible
 * row from its bean. Each row view owns one BillDetailAdapter2, which is created with the view and
 * refilled whenever the row is bound while expanded.
 */
package com.lorretra.xysdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BillDetailBean;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.ui.view.ExpandListView;

/**
 * 账单列表
 */
public class BillAdapter2 extends BaseListAdapter<BillDetailBean> {

    public BillAdapter2(Context context) {
        super(context);
    }

    /**
     * A non-empty subject wins and is shown after a localized purchase prefix, so subject "Gem
     * pack" gives prefix + "Gem pack". Otherwise the bill category picks a localized string, and a
     * category not listed below leaves the title as the empty string.
     */
    String getTitle(String subject, String billCategory) {

        String title = "";
        if (!TextUtils.isEmpty(subject)) {
            title = AmountUtil.getString(context, "xy_prefix_buy") + subject;
        } else {
            switch (billCategory) {
                case "recharge_rebate"://充值返利
                    title = AmountUtil.getString(context, "xy_xyb_recharge_rebate");
                    break;
                case "recharge":
                    title = AmountUtil.getString(context, "xy_xyb_recharge");
                    break;
                case "xypay"://商品支付
                    title = AmountUtil.getString(context, "xy_xyb_pay");
                    break;
                case "overdue":
                    title = AmountUtil.getString(context, "xy_xyb_overdue");
                    break;
                case "points_convert"://积分兑换
                    title = AmountUtil.getString(context, "xy_xyb_exchange");
                    break;
                case "retroactive":
                    title = AmountUtil.getString(context, "xy_xyb_retroactive");
                    break;
                case "month_recharge_rebate"://月度充值返利
                    title = AmountUtil.getString(context, "xy_xyb_month_rebate");
                    break;
                case "pay_rebate"://支付返利
                    title = AmountUtil.getString(context, "xy_xyb_pay_rebate");
                    break;
            }
        }

        return title;
    }

    /**
     * View lookups happen only when a row is first inflated and are cached in the view tag. Every
     * field below must therefore be set on each bind, because a recycled view still shows the
     * previous bill's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BillViewHolder holder;
        final BillDetailBean bill = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayId(context, "xy_item_xyb_bill"), parent, false);
            holder = new BillViewHolder();
            holder.btnExpand = convertView.findViewById(ResourceUtil.getWidgetId(context, "btn_expand"));
            holder.ivArrow = convertView.findViewById(ResourceUtil.getWidgetId(context, "iv_arrow"));
            holder.tvTitle = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_title"));
            holder.tvInfo = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_info"));
            holder.tvDate = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_date"));
            holder.tvTotalAmount = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_total_amount"));
            holder.lvDetails = convertView.findViewById(ResourceUtil.getWidgetId(context, "lv_details"));
            // One detail adapter per row view, attached once; later binds fetch it back from the
            // nested list instead of creating a new one.
            BillDetailAdapter2 adapter = new BillDetailAdapter2(context);
            holder.lvDetails.setAdapter(adapter);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(getTitle(bill.getSubject(), bill.getBillCategory()));
        if (TextUtils.isEmpty(bill.getInfo())) {
            holder.tvInfo.setVisibility(View.GONE);
        } else {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(bill.getInfo());
        }
        holder.tvDate.setText(bill.getDate());
        holder.tvTotalAmount.setText(bill.getTotalAmount());
        // Hidden first so that a recycled row left expanded for another bill does not stay open;
        // it is shown again only when this bill is marked expanded.
        holder.lvDetails.setVisibility(View.GONE);
        if (bill.isShowDetails()) {
            holder.lvDetails.setVisibility(View.VISIBLE);
            BillDetailAdapter2 adapter = (BillDetailAdapter2) holder.lvDetails.getAdapter();
            // The nested adapter is refilled only while the row is expanded, so a collapsed row
            // never loads its detail items.
            adapter.addAll(bill.getLstDetails(), true);
        }
        // With no detail items the arrow keeps its space but is invisible, and the listener is
        // cleared so a recycled row cannot toggle through the previous bill's handler.
        if (bill.getLstDetails() == null || bill.getLstDetails().isEmpty()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.btnExpand.setOnClickListener(null);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.btnExpand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the bean's flag rather than any view; the rebind triggered by
                    // notifyDataSetChanged redraws this row's list and arrow from the new value.
                    boolean isShowDetails = !bill.isShowDetails();
                    bill.setShowDetails(isShowDetails);
                    notifyDataSetChanged();
                }
            });
            int drawableId = ResourceUtil.getDrawableId(context, "xy_icon_expand");
            Drawable drawable = context.getResources().getDrawable(drawableId);
            // The expand icon must resolve to a BitmapDrawable for this cast to hold.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Expanded rows get a copy of the icon rotated 90 degrees, made anew on each bind;
            // collapsed rows use the bitmap as loaded.
            if (bill.isShowDetails()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            holder.ivArrow.setImageBitmap(bitmap);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated row.
     */
    private static class BillViewHolder {
        private LinearLayout btnExpand;
        private ImageView ivArrow;
        private TextView tvTitle;
        private TextView tvInfo;
        private TextView tvDate;
        private TextView tvTotalAmount;
        private ExpandListView lvDetails;
    }
}
