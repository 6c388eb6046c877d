/*
 * Shows a user's gift bags as RecyclerView rows and also holds static helpers that format coupon
 * values. Each GiftViewHolder fills an icon through the shared ImageLoaderManager kept by the
 * adapter, plus name, expiry, content and usage text. It also wires a copy button that puts the
 * gift code on the clipboard and confirms with a toast. The static methods do not touch the
 * adapter's rows; they fill caller-supplied TextViews from a CouponBaseBean and build the coupon
 * condition and validity strings.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.List;

public class GiftAdapter extends BaseRecyclerAdapter<GiftbagEntity.UsergiftsBean> {
    protected LayoutInflater inflater;
    protected Context mContext;
    /**
     * kept from the constructor and shared by every holder to load row icons in setData.
     */
    private ImageLoaderManager imageLoader;

    public GiftAdapter(Context context) {
        super(null);
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoaderManager.getInstance(context);
    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, final int position, GiftbagEntity.UsergiftsBean bean, List<Object> payloads) {
        if (holder instanceof GiftViewHolder) {
            ((GiftViewHolder) holder).setData(bean, position, payloads);
        }
    }

    @Override
    public int getItemCount() {

        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerAdapter<GiftbagEntity.UsergiftsBean>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        return new GiftViewHolder(inflater.inflate(ResourceUtil.getLayId(mContext, "xy_item_gifts_new"), parent, false));
    }

    class GiftViewHolder extends BaseRecyclerAdapter<GiftbagEntity.UsergiftsBean>.BaseViewHolder {

        ImageView iconView;
        TextView nameText;
        TextView dateText;
        TextView copyText;
        TextView contentText;
        TextView useText;

        public GiftViewHolder(View view) {
            super(view);
            // unlike the other holders, widget ids here are resolved with the adapter's mContext
            // rather than the view's own context.
            iconView = view.findViewById(ResourceUtil.getWidgetId(mContext, "iv_app_icon"));
            nameText = view.findViewById(ResourceUtil.getWidgetId(mContext, "tv_app_name"));
            dateText = view.findViewById(ResourceUtil.getWidgetId(mContext, "tv_date"));
            copyText = view.findViewById(ResourceUtil.getWidgetId(mContext, "tv_copy"));
            contentText = view.findViewById(ResourceUtil.getWidgetId(mContext, "tv_gift_content"));
            useText = view.findViewById(ResourceUtil.getWidgetId(mContext, "tv_gift_use"));

        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull final GiftbagEntity.UsergiftsBean gift, final int position, List<Object> payloads) {
            imageLoader.displayImage(iconView, gift.getIcon());
            // e.g. game "A" and gift "B" give "A-B"; a null part is printed as "null" by string
            // concatenation.
            nameText.setText(gift.getGameName() + "-" + gift.getGiftsName());
            // the date is shown exactly as the bean returns it, followed by 失效 ("expires").
            dateText.setText(gift.getDate() + "失效");
            contentText.setText(gift.getContent());
            useText.setText(gift.getMethod());
            // a new listener is set on every bind and replaces the previous one, so a recycled row
            // always copies the code of the gift it currently shows.
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // android.text.ClipboardManager is obtained from the clipboard system service;
                    // setText stores the code as plain text.
                    ClipboardManager cmb = (ClipboardManager) copyText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(gift.getCode());
                    Toast.makeText(mContext, AmountUtil.getString(copyText.getContext(), "xy_tips_copy_success"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * e.g. 50 gives "满50元可用", meaning usable once the order reaches 50 yuan.
     */
    public static String getConditions(int value) {
        return "满" + value + "元可用";
    }

    /**
     * the validity prefix is looked up by resource name, and AmountUtil.getDate formats the date
     * that follows it.
     */
    public static String getTime(long date, Context context) {
        return AmountUtil.getString(context, "xy_prefix_period_validity") + AmountUtil.getDate(date);
    }

    /**
     * nothing happens unless tvValue and tvCondition are non-null; tvPre and bean are used in both
     * branches, so they must be non-null too. Any other category leaves all views untouched.
     */
    @SuppressLint("SetTextI18n")
    public static void updateValueAndConditions(TextView tvValue, TextView tvCondition, TextView tvPre, CouponBaseBean bean) {
        if (tvValue != null && tvCondition != null) {
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(bean.getCategory())) {
                // the rate's first two digits are shown as "d.d" discount
                String rateStr = String.valueOf(bean.getRate());
                // e.g. rate 85 becomes "85" and then "8.5折"; the rate needs at least two digits,
                // or substring(1, 2) throws StringIndexOutOfBoundsException.
                tvValue.setText(rateStr.substring(0, 1) + "." + rateStr.substring(1, 2) + "折");
                tvPre.setVisibility(View.GONE);
                tvCondition.setVisibility(View.GONE);
            } else if (CouponBaseBean.CATEGORY_FULL_REDUCTION.equals(bean.getCategory())) {
                // amounts are in cents
                tvValue.setText(String.valueOf(bean.getReduceamount() / 100));
                // integer division truncates, e.g. overamount 2050 gives condition "满20元可用", and
                // reduceamount 1099 shows "10".
                tvCondition.setText(getConditions(bean.getOveramount() / 100));
                // both views are made visible again because the discount branch hides them, and
                // the same views may later be filled with a full-reduction bean.
                tvCondition.setVisibility(View.VISIBLE);
                tvPre.setVisibility(View.VISIBLE);

            }
        }
    }
}
