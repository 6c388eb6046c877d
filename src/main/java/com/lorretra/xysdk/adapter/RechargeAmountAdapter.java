/*
 * Shows recharge amounts in a selectable list. Each row holds the base amount, the coins received
 * after any rebate and the rebate percentage. getView draws each row from an Integer amount,
 * asking getRebateRate for the percentage and getAvailableCoin for the coin text. rebateMode
 * chooses whether the rebate comes from festival stages or from a single fixed rate held in
 * PayState, and AppState.rebateEnabled can switch both off. The selected row is tracked by its
 * position and highlighted through its background.
 */
package com.lorretra.xysdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.util.AmountUtil;

import java.util.List;

public class RechargeAmountAdapter extends BaseListAdapter<Integer> {
    /**
     * -1 means no row is selected, and getSelectAmount then returns 0.
     */
    private int selectedPosition = -1;
    // 0: staged festival rebate, 1: fixed rate rebate
    private int rebateMode = 0;

    private static class RechargeViewHolder {
        private RelativeLayout container;
        private TextView baseIconText;
        private TextView realIconText;
        private TextView rebateText;
    }

    public RechargeAmountAdapter(List<Integer> list, Context context) {
        super(list, context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new view stores its holder as the tag, and a reused view gets the
        // holder back from the tag.
        RechargeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayId(context, "xy_item_recharge"), parent, false);
            holder = new RechargeViewHolder();
            holder.container = convertView.findViewById(ResourceUtil.getWidgetId(context, "container"));
            holder.realIconText = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_real_icon"));
            holder.baseIconText = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_base_icon"));
            holder.rebateText = convertView.findViewById(ResourceUtil.getWidgetId(context, "tv_rebate"));
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        String keySelectedShape = "xy_common_item_normal_shape";
        // Every row sets its background on each draw, so a recycled row that was selected loses
        // the highlight.
        if (selectedPosition == position) {
            keySelectedShape = "xy_common_item_selected_shape";
        }
        int backgroundId = ResourceUtil.getDrawableId(context, keySelectedShape);
        holder.container.setBackgroundResource(backgroundId);

        int value = getItem(position);
        String unit = AmountUtil.getString(context, "xy_yuan");
        holder.baseIconText.setText("( " + value + unit + " )");
        float rebateRatio = getRebateRate(value);
        String realIconText = getAvailableCoin(rebateRatio, value);
        holder.realIconText.setText(realIconText);
        // With a ratio of 5 the label reads "+5.0%", because a float is joined to the string. Its
        // colour is orange in stage mode and blue in fixed mode. With no rebate the label is made
        // INVISIBLE, which keeps its space.
        if (rebateRatio > 0) {
            int orangeColor = ResourceUtil.getColorId(context, "xy_common_orange");
            int blueColor = ResourceUtil.getColorId(context, "xy_common_blue");
            holder.rebateText.setTextColor(context.getResources().getColor(rebateMode == 0 ? orangeColor : blueColor));
            holder.rebateText.setText("+" + rebateRatio + "%");
            holder.rebateText.setVisibility(View.VISIBLE);
        } else {
            holder.rebateText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public int getSelectAmount() {
        // Returns 0 both when nothing is selected and when the stored position is past the end of
        // the current list.
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            return getItem(selectedPosition);
        }
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the list so the highlight moves to the new row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw the list. The new mode applies when rows are next drawn.
     */
    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
    }

    /**
     * Returns a percentage. It is 0 when rebates are switched off or when no rule applies.
     */
    public float getRebateRate(int price) {
        float rebateRatio = 0;
        if (!AppState.rebateEnabled) {
            return rebateRatio;
        }
        if (rebateMode == 0) {
            // scale the amount to the unit of the stage bounds
            price = price * 100;
            if (!PayState.isFestivalRebateInvalid()) {
                int allMaxMoney = 0;
                float allMaxRebate = 0;
                // Walks the stages in order and stops at the first where min <= price < max.
                // Example with stages [0,5000)->2 and [5000,20000)->5: a scaled price of 10000
                // gets 5. A scaled price of 30000 matches no stage, but it is at or above the
                // largest max (20000), so it gets the largest ratio, 5. A price in a gap or below
                // every stage gets 0. After a match the max check cannot override the result,
                // because the matched stage's max is already above the price.
                for (RebateResultBean.Stage stage : PayState.rebateStages) {
                    allMaxMoney = Math.max(allMaxMoney, stage.getMaxmoney());
                    allMaxRebate = Math.max(allMaxRebate, stage.getRebateratio());
                    if (price >= stage.getMinmoney() && price < stage.getMaxmoney()) {
                        rebateRatio = stage.getRebateratio();
                        break;
                    }
                }
                if (price >= allMaxMoney) {
                    rebateRatio = allMaxRebate;
                }
            }
        } else if (rebateMode == 1) {
            // The fixed rate is used only while PayState.rebateState is 0 and the rate is not
            // negative.
            if (PayState.rebateState == 0) {
                if (PayState.rebateRate >= 0) {
                    rebateRatio = PayState.rebateRate;
                }
            }
        }
        return rebateRatio;
    }

    /**
     * Price 100 with ratio 5 gives 100 * 1.05 = 105, while a ratio of 0 or less leaves 100.
     * AmountUtil formats the value, and the coin unit string is added after it.
     */
    public String getAvailableCoin(float rebateRatio, int price) {
        double showValue;
        if (rebateRatio > 0) {
            showValue = price * (1 + rebateRatio / 100);
        } else {
            showValue = (float) price;
        }
        return AmountUtil.getUnsignedAmount(showValue) + AmountUtil.getString(context, "xy_bi");
    }
}
