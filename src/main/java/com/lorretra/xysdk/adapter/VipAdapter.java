/*
 * Renders one card per VIP tier and marks each tier against a single user level given at
 * construction. Each VIP_INFO supplies resource names for text colour, banner drawable, title,
 * description and tag background. Those names are resolved through ResourceUtil on every bind.
 * setData builds the tier's range label, its status relative to the level, and its colours, and
 * setTxtColor applies one colour to four of the card's text views.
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

import com.lorretra.xysdk.constant.ViewConstant;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.ui.view.RoundedRelativeLayout;
import com.lorretra.xysdk.view.CornerScaleRelativeLayout;

import java.util.List;

public class VipAdapter extends BaseRecyclerAdapter<ViewConstant.VIP_INFO> {
    protected LayoutInflater inflater;
    protected Context mContext;
    /**
     * the user's level is set only in the constructor, so showing a different level needs a new
     * adapter.
     */
    private int level = 0;

    public VipAdapter(Context context, int level) {
        super(null);
        mContext = context;
        this.level = level;
        inflater = LayoutInflater.from(context);
        ImageLoaderManager.getInstance(context);

    }

    @Override
    protected void onBind(RecyclerView.ViewHolder holder, final int position, ViewConstant.VIP_INFO vipInfo, List<Object> payloads) {
        if (holder instanceof VipViewHolder) {
            ((VipViewHolder) holder).setData(vipInfo, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseRecyclerAdapter<ViewConstant.VIP_INFO>.BaseViewHolder onCreate(ViewGroup parent, int viewType) {
        return new VipViewHolder(inflater.inflate(ResourceUtil.getLayId(mContext, "xy_item_vip"), parent, false));
    }

    class VipViewHolder extends BaseRecyclerAdapter<ViewConstant.VIP_INFO>.BaseViewHolder {
        RoundedRelativeLayout background;
        CornerScaleRelativeLayout tagLayout;
        TextView tagText;
        TextView descriptionText;

        TextView titleText;
        TextView vipDescriptionText;

        TextView currentVipText;
        TextView vipLevelText;

        public VipViewHolder(View view) {
            super(view);

            background = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_bg"));
            tagLayout = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "rl_tag"));
            tagText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_tag"));
            descriptionText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_description"));

            titleText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_title"));
            vipDescriptionText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_vip_description"));

            currentVipText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_current_vip"));
            vipLevelText = view.findViewById(ResourceUtil.getWidgetId(view.getContext(), "tv_vip_level"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void setData(@NonNull ViewConstant.VIP_INFO info, final int position, List<Object> payloads) {
            // the tier's text colour goes to the four views in setTxtColor; tagText and
            // descriptionText keep their layout colours.
            int colorId = ResourceUtil.getColorId(background.getContext(), info.getTextColorID());
            setTxtColor(background.getContext().getResources().getColor(colorId));
            // e.g. a tier from 1 to 6 shows "VIP 1-6", while a single-level tier from 3 to 3 shows
            // "VIP 3".
            if (info.getStartLevel() == info.getEndLevel()) {
                tagText.setText("VIP " + info.getStartLevel());
            } else {
                tagText.setText("VIP " + info.getStartLevel() + "-" + info.getEndLevel());
            }
            // every card shows the same user level, e.g. level 3 gives "V3".
            vipLevelText.setText("V" + level);

            // compare the user's level with this tier's range
            if (level >= info.getStartLevel() && level <= info.getEndLevel()) {
                descriptionText.setText("当前等级");
            } else if (level > info.getEndLevel()) {
                descriptionText.setText("已超越");
            } else {
                descriptionText.setText("未达成");
            }
            // the banner is set on every bind, so a recycled card never keeps another tier's
            // background.
            background.setBackground(background.getContext().getResources().getDrawable(ResourceUtil.getDrawableId(background.getContext(), info.getBannerID())));
            titleText.setText(titleText.getResources().getString(ResourceUtil.getStringID(titleText.getContext(), info.getTitleID())));
            // the description string is resolved through titleText's resources, which come from
            // the same app resources as the title.
            vipDescriptionText.setText(titleText.getResources().getString(ResourceUtil.getStringID(titleText.getContext(), info.getDescriptionID())));
            // the tier's background colour is resolved by name and passed to the tag layout's
            // setBg.
            tagLayout.setBg(background.getResources().getColor(ResourceUtil.getColorId(background.getContext(), info.getBgColorID())));
        }

        /**
         * the title, tier description, current-VIP label and level text all share this colour.
         */
        public void setTxtColor(int color) {
            titleText.setTextColor(color);
            vipDescriptionText.setTextColor(color);
            currentVipText.setTextColor(color);
            vipLevelText.setTextColor(color);
        }
    }

}
