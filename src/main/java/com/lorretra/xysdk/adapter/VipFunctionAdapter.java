/*
 * Shows a fixed grid of eight VIP functions. Each position maps to a string name and an icon name,
 * and both are resolved through ResourceUtil. Icons are tinted with the selected tier's colour,
 * and functions that the user's level does not unlock in that tier are tinted grey instead. The
 * level is fixed at construction; the tier starts at VIP_0 and setCurrentInfo replaces it and
 * rebinds every row. Styling also depends on the API level: vector icons and tints need Lollipop,
 * grey locking needs M, and the VIP_16 tier overrides colours last.
 */
package com.lorretra.xysdk.adapter;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;

public class VipFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    protected Context context;
    private int level = 0;
    /**
     * the selected tier drives tint, text colour and which positions are greyed; it stays VIP_0
     * until setCurrentInfo is called.
     */
    private ViewConstant.VIP_INFO currentInfo = ViewConstant.VIP_INFO.VIP_0;

    public VipFunctionAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
        inflater = LayoutInflater.from(context);
        ImageLoaderManager.getInstance(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // the cast holds because onCreateViewHolder only creates VipFunctionViewHolder.
        VipFunctionViewHolder vipViewHolder = (VipFunctionViewHolder) holder;
        Context tempContext = vipViewHolder.iconView.getContext();
        vipViewHolder.nameText.setText(tempContext.getResources().getString(getNameByPosition(position)));
        // below API 21 this whole block is skipped, so the icon, name colour and container
        // background come only from the layout, except for the VIP_16 overrides further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // the cast requires each icon resource to be a vector drawable; any other drawable
            // type throws ClassCastException here.
            VectorDrawable icon = (VectorDrawable) tempContext.getDrawable(getIconIDByPosition(tempContext, position));
            vipViewHolder.iconView.setImageDrawable(icon);
            // this tier-colour tint is the default; on API 23 and above the next block sets the
            // tint again.
            int tintColorId = ResourceUtil.getColorId(tempContext, currentInfo.getBgColorID());
            vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(tintColorId));
            int textColorId = ResourceUtil.getColorId(tempContext, "xysdk_black_trans");
            vipViewHolder.nameText.setTextColor(tempContext.getResources().getColor(textColorId));
            vipViewHolder.iconContainer.setBackground(tempContext.getResources().getDrawable(ResourceUtil.getDrawableId(tempContext, "xy_vip_item_oval_shape")));
        }
        // on VIP_0 every position except 0 is grey. On VIP_1_6, levels 1–2 grey positions 4–7,
        // level 3 greys 6–7, and levels 4–5 grey only 7; any other level greys nothing. Here &&
        // binds tighter than ||.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // functions not available at the current tier and level are greyed out
            if (currentInfo == ViewConstant.VIP_INFO.VIP_0 && position != 0) {
                int colorId = ResourceUtil.getColorId(inflater.getContext(), "xysdk_black_trans_20");
                vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(colorId));
            } else if (currentInfo == ViewConstant.VIP_INFO.VIP_1_6 && ((level == 1 || level == 2) && position >= 4 || level == 3 && position >= 6)) {
                int colorId = ResourceUtil.getColorId(inflater.getContext(), "xysdk_black_trans_20");
                vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(colorId));
            } else if (currentInfo == ViewConstant.VIP_INFO.VIP_1_6 && ((level == 4 || level == 5) && position == 7)) {
                int colorId = ResourceUtil.getColorId(inflater.getContext(), "xysdk_black_trans_20");
                vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(colorId));
            } else {
                // the tier tint is reapplied for unlocked rows because a recycled holder could
                // still carry a grey tint.
                int tintColorId = ResourceUtil.getColorId(tempContext, currentInfo.getBgColorID());
                vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(tintColorId));
            }
        }
        // this runs after the locking block, so VIP_16 always gets purple icons on API 21 and
        // above; its text colour and transparent background apply on every API level.
        if (currentInfo == ViewConstant.VIP_INFO.VIP_16) {
            int textColorId = ResourceUtil.getColorId(tempContext, "xysdk_white_trans");
            vipViewHolder.nameText.setTextColor(tempContext.getResources().getColor(textColorId));
            vipViewHolder.iconContainer.setBackground(tempContext.getResources().getDrawable(ResourceUtil.getDrawableId(tempContext, "xy_vip_item_oval_shape_trans")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                int tintColorId = ResourceUtil.getColorId(tempContext, "xy_vip_purple");
                vipViewHolder.iconView.setImageTintList(vipViewHolder.iconView.getContext().getResources().getColorStateList(tintColorId));

            }
        }
    }

    @Override
    public int getItemCount() {
        // the count is fixed at eight to match positions 0–7 in both name and icon lookups.
        return 8;
    }

    /**
     * this order must stay in step with getIconIDByPosition so that each label sits under its own
     * icon.
     */
    public int getNameByPosition(int position) {
        String resName = "";
        switch (position) {
            case 0:
                resName = "user_vip_function_lottery";
                break;
            case 1:
                resName = "user_vip_function_coupon";
                break;
            case 2:
                resName = "user_vip_function_gift";
                break;
            case 3:
                resName = "user_vip_function_charge_back";
                break;
            case 4:
                resName = "user_vip_function_birthday";
                break;
            case 5:
                resName = "user_vip_function_holiday";
                break;
            case 6:
                resName = "user_vip_function_total_back";
                break;
            case 7:
                resName = "user_vip_function_service";
                break;
            default:
                break;
        }
        return ResourceUtil.getStringID(context, resName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipFunctionViewHolder(inflater.inflate(ResourceUtil.getLayId(context, "xy_item_vip_function"), parent, false));

    }

    class VipFunctionViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public LinearLayout iconContainer;

        public VipFunctionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceUtil.getWidgetId(itemView.getContext(), "iv_icon"));
            nameText = itemView.findViewById(ResourceUtil.getWidgetId(itemView.getContext(), "tv_name"));
            iconContainer = itemView.findViewById(ResourceUtil.getWidgetId(itemView.getContext(), "ll_icon"));
        }
    }

    /**
     * the order matches getNameByPosition, and the resource name is resolved against the supplied
     * context.
     */
    public int getIconIDByPosition(Context context, int position) {
        String resName = "";
        switch (position) {
            case 0:
                resName = "ic_vip_lottery";
                break;
            case 1:
                resName = "ic_vip_coupon";
                break;
            case 2:
                resName = "ic_vip_gift";
                break;
            case 3:
                resName = "ic_vip_charge_back";
                break;
            case 4:
                resName = "ic_vip_birthday";
                break;
            case 5:
                resName = "ic_vip_holiday_gift";
                break;
            case 6:
                resName = "ic_vip_total_charge_back";
                break;
            case 7:
                resName = "ic_vip_service";
                break;
            default:
                break;
        }
        return ResourceUtil.getDrawableId(context, resName);
    }

    /**
     * notifyDataSetChanged rebinds all eight rows, so the tint, grey locking and VIP_16 styling
     * follow the new tier.
     */
    public void setCurrentInfo(ViewConstant.VIP_INFO currentInfo) {
        this.currentInfo = currentInfo;
        notifyDataSetChanged();
    }
}
