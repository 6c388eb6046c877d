/*
 * Renders one selectable price option in a payment list and derives the coin and rebate text it
 * shows from its price. When inflation finishes, initView binds child widgets by matching their
 * tags, installs click and text listeners, and draws the first state. Each change to price,
 * rebate, rebate mode or first-paid status must be followed by upDateShowPrice, which the setters
 * and the text watcher call themselves. In stage mode the bonus comes from the shared tier list in
 * PayState. setChecked keeps the selection rule: an item can only be checked while its price is
 * above zero, and the listener hears only the change to checked.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.util.NumberFilterUtil;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.math.BigDecimal;

public class PayPriceItemView extends RelativeLayout {
    private TextView priceText;
    private TextView coinText;

    private TextView rebateText;
    private TextView firstPaidText;
    private TextView rebateRateText;

    private ImageView checkIcon;
    private EditText priceInput;
    private boolean checked = false;

    private boolean firstPaid = false;

    private OnCheckedListener listener;
    private RelativeLayout tagLayout;
    /**
     * Colour and rebate source switch: 0 means orange styling with the rebate taken from the
     * PayState stages; any other value means green styling with the fixed rebate field.
     */
    private int rebateMode = 1;

    /**
     * Passed back unchanged through OnCheckedListener, so -1 reaches the listener if setPosition
     * was never called.
     */
    private int position = -1;

    public PayPriceItemView(Context context) {
        super(context);
    }

    public PayPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPriceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero short-circuits to "0"; other values have trailing zeros stripped and use plain
     * notation, so 12.50 prints as 12.5 and 100 stays 100 rather than 1E+2.
     */
    public static String convertRate2Decimal(float rate) {
        if (rate == 0) return "0";
        return new BigDecimal(AmountUtil.getUnsignedAmount(rate)).stripTrailingZeros().toPlainString();
    }

    /**
     * Fixed rebate percentage used when rebateMode is non-zero; 10 means a bonus of a tenth of the
     * price.
     */
    float rebate = 0;

    /**
     * 获取返利
     * 按阶梯返利比例计算，金额超过所有阶梯上限时取最大比例
     */
    private float getRealRebate() {
        // With no stage list loaded, stage mode shows no bonus.
        if (PayState.rebateStages == null) {
            return 0;
        }
        int maxMaxMoney = 0;
        float maxRate = 0;
        for (RebateResultBean.Stage stage : PayState.rebateStages) {
            maxMaxMoney = Math.max(maxMaxMoney, stage.getMaxmoney());
            maxRate = Math.max(maxRate, stage.getRebateratio());
            // Stage bounds are compared against price times 100 on a half-open range. For example,
            // a price of 50 gives 5000, which matches a stage of 3000 to 10000 but not one that
            // starts at 5001 or ends at 5000.
            if (getPrice() * 100 >= stage.getMinmoney() && getPrice() * 100 < stage.getMaxmoney()) {
                return stage.getRebateratio();
            }
        }
        // Reached only when no stage matched, so both maxima cover every stage. A price at or
        // above the highest upper bound gets the largest ratio, while a gap between stages gives
        // 0.
        if (getPrice() * 100 >= maxMaxMoney) {
            return maxRate;
        }
        return 0;
    }

    /**
     * 遍历布局中的子控件，按tag找到对应控件
     *
     */
    private void initText(ViewGroup vg) {
        // Depth-first: nested groups are searched before their own tag is checked. Every tag in
        // the tree must be a String, or the cast below throws.
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup) {
                initText((ViewGroup) vg.getChildAt(i));
            }
            String tag = (String) vg.getChildAt(i).getTag();
            if (tag != null) {
                if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_show_checked")))) {
                    checkIcon = (ImageView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_rl_tag")))) {
                    tagLayout = (RelativeLayout) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_rl_tv")))) {
                    rebateRateText = (TextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_show_coin")))) {
                    coinText = (TextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_price")))) {
                    // The same price tag serves both item kinds: an editable child makes this a
                    // custom-amount item, and any other text view makes it a fixed-price item.
                    if (vg.getChildAt(i) instanceof EditText) {
                        priceInput = (EditText) vg.getChildAt(i);
                    } else {
                        priceText = (TextView) vg.getChildAt(i);
                    }
                } else if (tag.equals(getResources().getString(ResourceUtil.getStringID(getContext(), "view_tag_show_rebate")))) {
                    rebateText = (TextView) vg.getChildAt(i);
                }
            }
        }
        // Looked up by id rather than by tag and may be null; upDateShowPrice checks for that
        // before each use.
        firstPaidText = findViewById(ResourceUtil.getWidgetId(getContext(), "tv_tag_first_paid"));
    }

    private void initView() {
        initText(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can only select; deselecting happens through setChecked(false), called
                // by the text watcher or by outside code.
                if (!checked) setChecked(true);
            }
        });
        if (priceInput != null) {
            //最大限额20000
            priceInput.setFilters(new InputFilter[]{NumberFilterUtil.getMaxNumFilter(20000.0, 0)});
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    upDateShowPrice();
                    // Clearing or zeroing the amount drops the selection, since a zero price
                    // cannot stay checked.
                    if (getPrice() == 0) {
                        setChecked(false);
                    }
                }
            });
        }
        upDateShowPrice();
    }

    public float getPrice() {
        // Fixed text wins over the input field; empty text in both gives 0. Text that Float cannot
        // parse throws.
        if (priceText != null && !priceText.getText().toString().isEmpty()) {
            return Float.parseFloat(priceText.getText().toString());
        } else if (priceInput != null && !priceInput.getText().toString().isEmpty()) {
            return Float.parseFloat(priceInput.getText().toString());
        } else return 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFirstPaid() {
        return firstPaid;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Item被选中点击事件监听接口
     */
    public interface OnCheckedListener {
        public void onChecked(int position);
    }

    /**
     * Item被选中
     */
    public void setChecked(boolean checked) {
        int greenDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int backgroundDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_bg_shape");

        // 若金额为0, 则不能被选中, 若原checked状态相同, 也不生效。
        if ((checked && getPrice() <= 0) ||
                checked == this.checked) {
            return;
        }
        // Past the guard the state really changes, so the listener fires only on the change to
        // checked and is never told of a deselect. checkIcon must already be bound.
        this.checked = checked;
        if (checked) {
            checkIcon.setVisibility(VISIBLE); //设置Item为选中状态

            // rebateMode 非0为绿色, 0为橙色
            int drawableId = rebateMode != 0 ? greenDrawableId : orangeDrawableId;
            setBackgroundResource(drawableId);

            if (listener != null) listener.onChecked(position);
        } else {
            checkIcon.setVisibility(GONE);
            setBackgroundResource(backgroundDrawableId);
        }
    }

    public void setFirstPaid(boolean firstPaid) {
        this.firstPaid = firstPaid;
    }

    public void setListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Affects only fixed-price items; for an input item this does nothing and skips the refresh.
     */
    public void setPrice(int num) {
        if (priceText != null) {
            priceText.setText(String.valueOf(num));
            upDateShowPrice();
        }
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
        upDateShowPrice();
    }

    public void setRebateMode(int rebateMode) {
        this.rebateMode = rebateMode;
        int greenDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");
        int orangeDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");
        int backgroundDrawableId = ResourceUtil.getDrawableId(getContext(), "xy_pay_item_bg_shape");
        int greenChoiceId = ResourceUtil.getDrawableId(getContext(), "ic_tag_green_choice");
        int orangeChoiceId = ResourceUtil.getDrawableId(getContext(), "ic_tag_orange_choice");
        upDateShowPrice();

        // 选中图标随模式切换颜色
        if (rebateMode == 0) {
            checkIcon.setImageDrawable(getResources().getDrawable(orangeChoiceId));
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(greenChoiceId));
        }
        // The background is redrawn for the current selection so that a mode change recolours an
        // already-checked item without calling setChecked.
        if (checked) {
            setBackgroundResource(rebateMode != 0 ? greenDrawableId : orangeDrawableId);
        } else {
            setBackgroundResource(backgroundDrawableId);
        }
    }

    public void upDateShowPrice() {
        // The first-paid marker starts hidden on every redraw and is shown again only in the
        // first-paid case. rebateText, coinText, rebateRateText and tagLayout must all be bound.
        if (firstPaidText != null) firstPaidText.setVisibility(View.INVISIBLE);
        rebateText.setText("逍遥币");
        // 橙色
        int orangeColor = getResources().getColor(ResourceUtil.getColorId(getContext(), "xy_pay_item_orange"));
        // 绿色
        int greenColor = getResources().getColor(ResourceUtil.getColorId(getContext(), "xy_pay_item_green"));

        int rateColor = rebateMode != 0 ? greenColor : orangeColor;
        rebateRateText.setTextColor(rateColor);
        rebateRateText.setVisibility(VISIBLE);
        // The fixed-rebate path is used in green mode, and also in orange mode whenever PayState
        // reports the festival rebate invalid.
        if (rebateMode != 0 || PayState.isFestivalRebateInvalid()) {
            // First payment doubles the coins, so a price of 30 shows "30 + 30", and the fixed
            // rebate is ignored.
            if (firstPaid) {
                // 双倍返利
                coinText.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal(getPrice()));
                if (firstPaidText != null) {
                    //双倍标记
                    firstPaidText.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(GONE);
                } else {
                    // 双倍标记
                    tagLayout.setVisibility(VISIBLE);
                }
            } else if (rebate > 0 && getPrice() > 0) {
                // 按设置的返利比例显示返利文字
                coinText.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal(getPrice() * (rebate / 100)));
                // With a price of 100 and a rebate of 10, the coin line reads "100 + 10" and this
                // tag reads "+10%".
                rebateRateText.setText("+" + convertRate2Decimal(rebate) + "%");
                // 显示返利标签
                tagLayout.setVisibility(VISIBLE);
            } else {
                coinText.setText(convertRate2Decimal(getPrice()));
                tagLayout.setVisibility(GONE);
            }
        } else {
            // Orange mode with a valid festival rebate: the percentage comes from the stage table
            // for the current price instead of the rebate field.
            float realRebate = getRealRebate();
            if (realRebate > 0 && getPrice() > 0) {
                // 节日活动返利
                coinText.setText(convertRate2Decimal(getPrice()) + " + " + convertRate2Decimal(getPrice() * (realRebate / 100)));
                // The tag shows the stage ratio, so a ratio of 5 on a price of 200 gives "200 +
                // 10" and "+5%".
                rebateRateText.setText("+" + convertRate2Decimal(realRebate) + "%");
                tagLayout.setVisibility(VISIBLE);
            } else {
                coinText.setText(convertRate2Decimal(getPrice()));
                tagLayout.setVisibility(GONE);
            }
        }
    }
}
