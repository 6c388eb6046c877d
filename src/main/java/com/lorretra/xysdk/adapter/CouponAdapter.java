/*
 * Binds a list of CouponSummary items into RecyclerView rows. onCreate inflates the layout named
 * "xy_item_counpons" and wraps it in a CouponViewHolder, which looks up its five text views once
 * per holder. onBind then passes each item to that holder's setData, which copies the summary's
 * five values into those views.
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

import com.lorretra.xysdk.constant.CouponSummary;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter<CouponSummary> {
    protected LayoutInflater inflater;
    protected Context mContext;

    public CouponAdapter(Context context, int couponSelectLogic) {
        super(null);
        mContext = context;
        inflater = LayoutInflater.from(context);
        ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, final int position, CouponSummary couponSummary, List<Object> payloads) {
        // holders that are not CouponViewHolder are skipped, so such a row is left exactly as it
        // was.
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).setData(couponSummary, position, payloads);
        }
    }

    @Override
    public int getItemCount() {

        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerAdapter<CouponSummary>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        // the layout id is resolved by name at runtime; attachToRoot is false because the
        // RecyclerView attaches the row itself, while passing parent still gives the root its
        // layout params.
        return new CouponViewHolder(inflater.inflate(ResourceUtil.getLayId(mContext, "xy_item_counpons"), parent, false));
    }

    class CouponViewHolder extends BaseRecyclerAdapter<CouponSummary>.BaseViewHolder {

        TextView typeOneText;
        TextView typeTwoText;

        TextView numberText;
        TextView countText;
        TextView overText;

        public CouponViewHolder(View view) {
            super(view);

            // ids are looked up by name rather than through R constants, so the item layout must
            // define views with exactly these names.
            typeOneText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_type1"));
            typeTwoText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_type2"));
            numberText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_number"));
            countText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_count"));
            overText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_over"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull CouponSummary summary, final int position, List<Object> payloads) {
            // payloads are ignored and all five fields are rewritten on every bind, so even a
            // partial update redraws the whole row.
            typeOneText.setText(summary.getType1());
            typeTwoText.setText(summary.getType2());
            numberText.setText(summary.getNumber());
            countText.setText(summary.getCount());
            overText.setText(summary.getOver());
        }
    }

}
