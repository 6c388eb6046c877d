/*
 * Static helpers that wire touch and click behaviour onto SDK payment views. Drawables, colours,
 * layouts and styles are looked up by name through ResourceUtil each time an event fires.
 * initPaymentWidgets turns four payment-method checkboxes into a group where at most one stays
 * checked, and that selection arms or disarms one shared pay button. The touch helpers swap
 * pressed and normal visuals on ACTION_DOWN and ACTION_UP. They return false so that the view's
 * own click handling still runs. showDialog shows a one-button bonus notice.
 */
package com.lorretra.xysdk.view.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * Holds no state; each method works only on the views passed to it.
 */
public class PaymentViewUtils {

    /**
     * 初始化各种支付UI和点击事件，传入对象不能为空
     *
     * @param context    上下文环境
     * @param paymentInfo 支付对象
     * @param expLayout     经验点支付的控件
     * @param expCB         经验点支付选中按钮
     * @param payClickListener  点击支付按钮的事件
     */
    public static void initPaymentWidgets(final Context context, final PaymentInfo paymentInfo,

    		LinearLayout pointLayout, final CheckBox pointCB, LinearLayout expLayout, final CheckBox expCB,
    		
    		LinearLayout couponLayout, final CheckBox couponCB, LinearLayout cardLayout, final CheckBox cardCB,
    		final LinearLayout payBtn, final OnClickListener payClickListener) {

    	// Tapping anywhere on a row flips its checkbox, which fires that box's change listener
    	// below; the next three rows do the same for their own boxes.
    	expLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expCB.setChecked(!expCB.isChecked());
			}
		});
    	
        pointLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pointCB.setChecked(!pointCB.isChecked());
			}
		});
        
        cardLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cardCB.setChecked(!cardCB.isChecked());
			}
		});

        couponLayout.setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		couponCB.setChecked(!couponCB.isChecked());
        	}
        });
        
        /**
         * 经验值支付
         */
        expCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one method unchecks the other three. A box that was checked runs its
                // own listener inside setChecked(false), which greys the button and clears its
                // listeners. This branch then re-arms the button. For example, with points checked
                // and the amount at 500, tapping experience greys the button through the points
                // listener and then turns it green again here.
                if (isChecked) {
                	cardCB.setChecked(false);
                	pointCB.setChecked(false);
                	couponCB.setChecked(false);
                    // The button is armed only for a positive amount. With an amount of 0 the box
                    // still checks, but the button stays as it was, which is grey if a sibling was
                    // just unchecked.
                    if (paymentInfo.getAmount() > 0) {
                        payBtn.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        payBtn.setOnClickListener(payClickListener);
                        setOnTouch(context,payBtn);
                    }
                } else {
                    // Any uncheck disarms the button, including the one a sibling does when it is
                    // selected. That is why each selecting branch must re-arm the button after
                    // unchecking the others.
                    payBtn.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    payBtn.setOnClickListener(null);
                    // Clearing the touch listener also stops the pressed-state drawable swap that
                    // setOnTouch installed.
                    payBtn.setOnTouchListener(null);
                }
            }
        });

        /**
         * 优惠券支付
         */
        couponCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the experience box, with coupon as the selected method.
                if (isChecked) {
                	cardCB.setChecked(false);
                	pointCB.setChecked(false);
                	expCB.setChecked(false);
                    if (paymentInfo.getAmount() > 0) {
                        payBtn.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        payBtn.setOnClickListener(payClickListener);
                        setOnTouch(context,payBtn);
                    }
                } else {
                    payBtn.setBackgroundResource(ResourceUtil
                            .getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    payBtn.setOnClickListener(null);
                    payBtn.setOnTouchListener(null);
                }
            }
        });

        /**
         * 点卡支付选中事件
         */
       cardCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Same pattern, with card as the selected method; coupon, points and experience are
               // cleared.
               if (isChecked) {
            	   couponCB.setChecked(false);
            	   pointCB.setChecked(false);
            	   expCB.setChecked(false);
                   if (paymentInfo.getAmount() > 0) {
                       payBtn.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                       payBtn.setOnClickListener(payClickListener);
                    
                       setOnTouch(context,payBtn);
                   }
               } else {
                   payBtn.setBackgroundResource(ResourceUtil
                           .getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                   payBtn.setOnClickListener(null);
                   payBtn.setOnTouchListener(null);
               }
           }
       });

       /**
        * 积分支付
        */
       pointCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                // Same pattern, with points as the selected method.
                if (isChecked) {
                	couponCB.setChecked(false);
                	cardCB.setChecked(false);
                	expCB.setChecked(false);
                    if (paymentInfo.getAmount() > 0) {
                        payBtn.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        payBtn.setOnClickListener(payClickListener);
                    
                        setOnTouch(context,payBtn);
                    }
                } else {
                    payBtn.setBackgroundResource(ResourceUtil
                            .getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    payBtn.setOnClickListener(null);
                    payBtn.setOnTouchListener(null);
                }
            }
        });

    }

    /**
     * Only recolours the title text while it is pressed and when it is released; no click listener
     * is set here, and any earlier touch listener on the view is replaced.
     */
    public static void setItemOnClick(final Context context, final TextView titleTv) {
        titleTv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        titleTv.setTextColor(Color.parseColor("#0DC5A0"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        titleTv.setTextColor(Color.parseColor("#555555"));
                        break;
                    }
                }
                // Returning false leaves the gesture unhandled, so the view's own click listener
                // still receives it.
                return false;
            }
        });
    }

    /**
     * 设置支付按钮的点击事件
     *
     * @param context   上下文
     * @param paymentView 支付按钮的布局
     */
    public static void setOnTouch(final Context context, final View paymentView) {
        // On press, the button shows its darker "_click" drawable; on release it goes back to the
        // normal green shape. This is called only when the pay button is armed, so a greyed button
        // has no press feedback.
        paymentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        paymentView.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        paymentView.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A press darkens the bar's solid colour and switches the back icon to its pressed drawable; a
     * release restores both. Any touch listener already on the bar is replaced.
     */
    public static void setOnTouchBackView(final Context context, final View paymentView, final ImageView backView) {
        paymentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        paymentView.setBackgroundColor(Color.parseColor("#07A787"));
                        backView.setBackgroundResource(ResourceUtil.getIdByName(context, "drawable", "xy_back_pressed_btn"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        paymentView.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        backView.setBackgroundResource(ResourceUtil.getIdByName(context, "drawable", "xy_back_normal_btn"));
                        break;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Same press and release swap as the back helper, using the close-button drawables.
     */
    public static void setOnTouchCloseView(final Context context, final View paymentView, final ImageView closeView) {
        paymentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        paymentView.setBackgroundColor(Color.parseColor("#07A787"));
                        closeView.setBackgroundResource(ResourceUtil.getIdByName(context, "drawable", "xysdk_account_close_button_click"));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        paymentView.setBackgroundColor(Color.parseColor("#0DC5A0"));
                        closeView.setBackgroundResource(ResourceUtil.getIdByName(context, "drawable", "xysdk_account_close_button"));
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置view的大小
     */
    public static void setSize(View view, int width, int height) {
        // Changes the view's current LayoutParams in place, so the view must already have params
        // (for example from inflation or addView). The new size shows up on the next layout pass.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    /**
     * 设置view的高度
     */
    public static void setSizeHeight(View view, int height) {
        // Same in-place change to the height only; the width is left as it is.
        view.getLayoutParams().height = height;
    }

    /**
     * A press switches the outlined button to its clicked shape and the label to the clause
     * colour; a release restores the green outline and the green theme text.
     */
    public static void setOnTouchTransparent(final Context context, final View paymentView, final TextView textView) {
        paymentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        paymentView.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green_click"));
                        textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context.getApplicationContext(), "xysdk_clause_text")));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        paymentView.setBackgroundResource(ResourceUtil.getIdByName(context.getApplicationContext(), "drawable", "xysdk_shape_green"));
                        textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context.getApplicationContext(), "xysdk_btn_theme_green")));
                        break;
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Note the order: text shows experience before points, so showDialog(ctx, 20, 50) displays
     * "获得额外奖励经验值50，积分20".
     */
    public static void showDialog(final Context context,int point,int exp) {
    	// The Dialog needs a context that can host a window, such as an Activity; the application
    	// context is used only to look up resource ids.
    	final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context.getApplicationContext(), "XYSDKDialog"));
        View inflate = View.inflate(context, ResourceUtil.getIdByName(context.getApplicationContext(), "layout", "xysdk_bonus_dialog"), null);
        TextView tvPoint = inflate.findViewById(ResourceUtil.getIdByName(context.getApplicationContext(), "id", "xysdk_points_pay"));
        LinearLayout ok = inflate.findViewById(ResourceUtil.getIdByName(context.getApplicationContext(), "id", "xysdk_ok"));
        tvPoint.setText("获得额外奖励经验值"+exp+"，积分"+point);
        ok.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closing through the ok area is the only dismissal the dialog sets up itself.
				dialog.dismiss();
			}
		});
        // The content must be set before show so that the dialog appears with the inflated layout.
        dialog.setContentView(inflate);
        dialog.show();
	}
}
