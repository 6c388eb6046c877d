/*
 * A pay-method row whose check icon and background follow two pieces of state, checked and
 * rebateMode; updateBackground picks one of three drawables from them. The check icon is found by
 * a tag string after inflation, so the layout must carry that tag, and setChecked and
 * setRebateMode need the icon to be non-null.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * Selectable pay method, the sibling of PayPriceItemView: a tap checks it, and becoming checked
 * tells the listener its position. payMode is what the order is paid with.
 */
public class PayActionItemView extends RelativeLayout {
    private ImageView checkIcon;
    private boolean checked = false;
    private OnActionCheckedListener listener;
    /**
     * Stays -1 until setPosition is called, and -1 is what the listener receives if it never was.
     */
    private int position = -1;
    private int payMode;
    // 非0为绿色, 0为橙色
    private int rebateMode = 1;

    public PayActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkIcon = findViewWithTag(getResources().getString(
                ResourceUtil.getStringID(getContext(), "view_tag_show_checked")));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only checks the row; unchecking happens only through setChecked(false).
                if (!checked) setChecked(true);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // An unchanged state does nothing, so the listener fires only on a change from unchecked
        // to checked. Because checked starts false, an early setChecked(false) leaves the layout's
        // own icon and background in place.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        checkIcon.setVisibility(checked ? VISIBLE : GONE);
        updateBackground();
        if (checked && listener != null) listener.onActionChecked(position);
    }

    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
        checkIcon.setImageResource(ResourceUtil.getDrawableId(getContext(),
                rebateMode != 0 ? "ic_tag_green_choice" : "ic_tag_orange_choice"));
        updateBackground();
    }

    private void updateBackground() {
        // Unchecked always gets the plain shape. Checked gets green for any non-zero rebateMode
        // and orange for 0.
        String name = !checked ? "xy_pay_item_bg_shape"
                : rebateMode != 0 ? "xy_pay_item_green_bg_shape" : "xy_pay_item_orange_bg_shape";
        setBackgroundResource(ResourceUtil.getDrawableId(getContext(), name));
    }

    public void setListener(OnActionCheckedListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public interface OnActionCheckedListener {
        void onActionChecked(int position);
    }
}
