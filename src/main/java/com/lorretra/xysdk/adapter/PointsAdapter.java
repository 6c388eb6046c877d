/*
 * Lists point bill records in a RecyclerView. Each PointsViewHolder looks up its three text views
 * once. On bind it shows the record's event type, its creation time formatted by
 * AmountUtil.getDateTime, and the change in points. The value text is coloured by the sign of that
 * string.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.List;

public class PointsAdapter extends BaseRecyclerAdapter<PointBillResultBean.Record> {
    protected LayoutInflater inflater;
    protected Context mContext;

    public PointsAdapter(Context context) {
        super(null);
        mContext = context;
        inflater = LayoutInflater.from(context);
        ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, final int position, PointBillResultBean.Record record, List<Object> payloads) {
        if (holder instanceof PointsViewHolder) {
            ((PointsViewHolder) holder).setData(record, position, payloads);
        }
    }

    @Override
    public int getItemCount() {

        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerAdapter<PointBillResultBean.Record>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        return new PointsViewHolder(inflater.inflate(ResourceUtil.getLayId(mContext, "xy_item_points"), parent, false));
    }

    class PointsViewHolder extends BaseRecyclerAdapter<PointBillResultBean.Record>.BaseViewHolder {

        TextView nameText;
        TextView dateText;

        TextView valueText;

        public PointsViewHolder(View view) {
            super(view);

            // ids are resolved by name through the view's context, so the item layout must use
            // exactly these names.
            nameText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_name"));
            dateText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_date"));
            valueText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_bill_value"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull PointBillResultBean.Record record, final int position, List<Object> payloads) {
            nameText.setText(record.getEventtype());
            dateText.setText(AmountUtil.getDateTime(record.getCreatetime()));
            // the change is shown verbatim, sign included; it is a String, and a null value would
            // throw NullPointerException at startsWith below.
            valueText.setText(record.getChangepoints());
            String changePoint = record.getChangepoints();
            // spent points are green, earned points orange
            if (changePoint.startsWith("-")) {
                int payColorId = ResourceUtil.getColorId(dateText.getContext(), "xy_pay_item_green");
                valueText.setTextColor(valueText.getResources().getColor(payColorId));
            } else {
                int payColorId = ResourceUtil.getColorId(dateText.getContext(), "xy_pay_item_orange");
                valueText.setTextColor(valueText.getResources().getColor(payColorId));
            }
        }
    }
}
