/*
 * Displays the summary screen after a finished payment or recharge and refreshes it as server data
 * arrives. onCreate picks a layout by orientation, binds the views in init, draws once at once
 * with the current state, then starts requests for coupon count, rebate result and account info.
 * Every reply is parsed into PayState or ticketCount and is followed by message 1 to redraw,
 * except account info, which shows a toast with the balance gains. Rebate state lives in PayState
 * statics that onDestroy clears, and only payment runs report 202 to the pay callback on close.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.tools.DiscountConfig;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.RewardToast;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付完成返回的页面
 */
public class PaySuccessActivity extends Activity {

	private TextView titleText;

	private TextView rebateMoneyText;// 返利提示TextView
	private TextView userPurseText;// 储存账户
	private TextView expiryDateText;// 有效期
	private TextView userNameText;// 用户名
	private TextView productNameText;// 产品名
	private TextView productMoneyText;// 产品金额
	private TextView rechargeRebateText;// 充值返利
	private TextView xybRuleText;// 支付返利规则
	private TextView rechargeProductText;// 充值的产品
	private TextView couponsCountText;// 优惠券数量

	private LinearLayout splitLineRecharge;// 分割线
	private LinearLayout splitLineRebate;// 返利分割线
	private LinearLayout splitLineProduct;// 产品信息分割线

	private LinearLayout userNameLayout;// 显示用户名的布局
	private LinearLayout userPurseLayout;// 储存账户
	private LinearLayout productNameLayout;// 产品
	private LinearLayout rechargeLayout;// 返利
	private LinearLayout rechargeProductLayout;// 充值

	private LinearLayout registerOutLayout;
	private LinearLayout closeLayout;
	private LinearLayout couponsNotifyLayout;//优惠券提示布局

	/**
	 * Pattern "######0.00" always prints two decimals and at least one integer digit, so 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat amountFormat;// DecimalFormat对象，double型余额格式化
	private int orientation;
	/**
	 * Read from the intent; "RechargeActivity" and "PayActivity" select which amounts are shown.
	 */
	private String successMode;
	/**
	 * -1 until a count is known. Only a positive count shows the coupon notice, so the default and
	 * 0 both leave it as the layout set it.
	 */
	private int ticketCount = -1;

	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Account info reply; a parse failure is ignored and no toast appears.
				case 2004:
					try {
						JSONObject result = new JSONObject((String) msg.obj);
						// Balances are saved before PayState is overwritten so the toast shows
						// only this run's gain. For example, 500 before and 800 after shows 300.
						int lastBalanceRebate = PayState.rebateBalance;
						int lastBalanceXyb = PayState.xybBalance;
						PayState.handleAccountInfoResult(result);
						RewardToast.XYToast(PaySuccessActivity.this, "支付成功", PayState.rebateBalance - lastBalanceRebate, PayState.xybBalance - lastBalanceXyb, ticketCount);
                    } catch (JSONException e) {
					}
					break;
				// Rebate result; the redraw below runs even when parsing fails, so the screen
				// keeps its previous rebate state.
				case 2011:
					try {
						JSONObject result = new JSONObject((String) msg.obj);
						PayState.handleRebateResult(result);
					} catch (JSONException e) {
					}
					resultHandler.sendEmptyMessage(1);
					break;
				case 2028:
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						// optInt yields 0 when "count" is absent, which keeps the coupon notice
						// hidden.
						ticketCount = json.optInt("count");
					} catch (JSONException e) {
					}
					resultHandler.sendEmptyMessage(1);
					break;
				// Needs no parsing here; it only triggers a redraw.
				case 3012:
					resultHandler.sendEmptyMessage(1);
					break;
				// Full redraw from PayState, AppState and ticketCount. It may run several times as
				// replies arrive, so every branch sets the views it depends on.
				case 1:
					if (successMode != null
							&& "RechargeActivity".equals(successMode)) {
						titleText.setText("充值成功");
						userNameLayout.setVisibility(View.GONE);
						userPurseLayout.setVisibility(View.VISIBLE);
						productNameLayout.setVisibility(View.GONE);
						rechargeProductLayout.setVisibility(View.VISIBLE);
						// Amounts are in cents, so 1234 becomes 12.34 and shows as "12.34" coins.
						double money = (double) AppState.rechargeInfo.getAmount() / 100;
						rechargeProductText.setText(amountFormat.format(money)
								+ "个逍遥币");
						splitLineRecharge.setVisibility(View.VISIBLE);
						splitLineProduct.setVisibility(View.GONE);
						productMoneyText.setText("￥" + money);
						userPurseText.setText(amountFormat.format(money)
								+ "个逍遥币");
					} else {
						userNameText.setText(AppState.payInfo.getRoleName());
						productNameText.setText(AppState.payInfo.getProductName());
                        // Every mode other than "RechargeActivity", null included, takes this
                        // branch. The price shown reflects any discount active in DiscountConfig.
                        if(DiscountConfig.discountEnabled){
                            int discountRate = DiscountConfig.discountRate;
                            // Rate 0 means a fixed reduction: an amount of 10000 less 2000 shows
                            // "￥ 80.0". Otherwise the rate is a percentage, so 80 on 10000 also
                            // gives 80.0.
                            if(discountRate == 0){
                                // 满减/赠送
                                productMoneyText.setText("￥ " + (AppState.payInfo.getAmount() - DiscountConfig.discountAmount) / 100.0);
                            } else {
                                // 折扣
                                productMoneyText.setText("￥ " + (discountRate / 100.0) * AppState.payInfo.getAmount() / 100.0);
                            }
                        } else {
                            productMoneyText.setText("￥"
                                    + AppState.payInfo.getAmount() / 100.0);
                        }
					}
					// Values of zero or below, including the -1 set in onDestroy, hide the rebate
					// row, and the purse shows the plain amount, or 0.00 when the mode is neither
					// known value.
					if (PayState.rebateAmount <= 0) {// 无返利
						splitLineRebate.setVisibility(View.GONE);
						rechargeLayout.setVisibility(View.GONE);
						double money = 0;
						if ("RechargeActivity".equals(successMode)) {
							money = (double) AppState.rechargeInfo.getAmount() / 100;
						} else if("PayActivity".equals(successMode)){
							money = (double) AppState.payInfo.getAmount() / 100;
						}
						userPurseText.setText(amountFormat.format(money) + "个逍遥币");
					} else {
						rechargeLayout.setVisibility(View.VISIBLE);
						splitLineRebate.setVisibility(View.VISIBLE);
						double rebateMoney = (double) PayState.rebateAmount / 100;
						rebateMoneyText.setText(amountFormat.format(rebateMoney) + "个逍遥币");
						// An empty date hides the expiry line; any other value is shown inside the
						// brackets.
						if (!"".equals(PayState.rebateExpiryDate)) {
							expiryDateText.setVisibility(View.VISIBLE);
							expiryDateText.setText("(有效期至" + PayState.rebateExpiryDate + ")");
						} else {
							expiryDateText.setVisibility(View.GONE);
						}
						// A payment rebate shows the rule text and leaves the purse line as set
						// above.
						if ("pay_rebate".equals(PayState.rebateType)) {// 支付返利
							rechargeRebateText.setText("支付返利");
							xybRuleText.setVisibility(View.VISIBLE);
						} else {
							rechargeRebateText.setText("充值返利");
							// A recharge rebate adds to the purse: 10000 plus 1000 cents shows
							// "110.00" coins.
							double money = (double) (AppState.rechargeInfo.getAmount() + PayState.rebateAmount) / 100;
							userPurseText.setText(amountFormat.format(money) + "个逍遥币");
						}
					}
					// The notice is only ever made visible here; no branch hides it again.
					if (ticketCount > 0) {
						couponsNotifyLayout.setVisibility(View.VISIBLE);
						couponsCountText.setText(ticketCount + "");
					}
					break;
				default:
					break;
			}
		}
	};

	public void init() {
		// Views are looked up by resource name, so init must run after setContentView and before
		// any message 1 is handled.
		amountFormat = new DecimalFormat("######0.00");

		titleText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_pay_success"));

		rebateMoneyText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_rebate_money"));
		userPurseText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_userpurse"));
		expiryDateText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_expiry_date"));
		userNameText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_user_name"));
		productNameText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_product_name"));
		productMoneyText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_product_money"));
		rechargeRebateText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_recharge_rebate"));
		xybRuleText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_xyb_rule"));
		rechargeProductText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_recharge_product_name"));

		splitLineRecharge = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_split_line3"));
		splitLineRebate = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_split_line2"));
		splitLineProduct = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_split_line0"));

		rechargeLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_recharge_layout"));
		userPurseLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_userpurse_layout"));
		registerOutLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_user_register_out"));
		userNameLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_user_name_layout"));
		productNameLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_product_name_layout"));
		rechargeProductLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_recharge_product_layout"));

		closeLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_paysuccess_close"));

		couponsNotifyLayout = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_coupons_notify"));
		couponsCountText = findViewById(ResourceUtil.getIdByName(getApplicationContext(),
				"id", "xysdk_coupons_count"));

		// Both the register-out and close areas simply close the screen.
		registerOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PaySuccessActivity.this.finish();
			}
		});
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PaySuccessActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		successMode = intent.getStringExtra("SuccessMode");
		orientation = getResources().getConfiguration().orientation;
		// Portrait uses the portrait layout; landscape and undefined orientation both use the
		// landscape layout.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getIdByName(getApplicationContext(),
					"layout", "xysdk_pay_success_dialog_portrait"));
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
			setContentView(ResourceUtil.getIdByName(getApplicationContext(),
					"layout", "xysdk_pay_success_dialog_landscape"));
		}
		init();
		// Draws once at once with whatever PayState holds, before any reply arrives.
		resultHandler.sendEmptyMessage(1);
		// Coupons are requested for non-XYPAY payments only. An XYPAY run takes its count from the
		// intent, defaulting to 0, and a non-XYPAY recharge leaves ticketCount at -1.
		if (!"XYPAY".equals(intent.getStringExtra("paytype")) && !"RechargeActivity".equals(successMode)) {
			PayApi.getCouponsForPay(resultHandler);
		} else {
			if ("XYPAY".equals(intent.getStringExtra("paytype"))) {
				ticketCount = intent.getIntExtra("ticketCount", 0);
				resultHandler.sendEmptyMessage(1);
			}
		}
		// Both replies come back through resultHandler as messages 2011 and 2004.
		PayApi.getRebateResult(resultHandler);
		PayApi.getAccountInfo(resultHandler);
		// Marks the account, wallet, coupon and order data in PayState as changed after this
		// payment.
		PayState.accountDirty = true;
		PayState.walletDirty = true;
		PayState.couponsDirty = true;
		PayState.ordersDirty = true;
	}

	@Override
	protected void onDestroy() {
		// The rebate belongs to this payment: every redraw shows it until the screen closes, and
		// the next screen waits for its own rebate result.
		PayState.rebateAmount = -1;
		PayState.rebateType = null;
		PayState.rebateExpiryDate = null;
		// A null mode or a recharge skips the callback, so 202 is reported only for payment runs.
		if(successMode != null && !"RechargeActivity".equals(successMode)){
			AppState.payCallback.onPayFinished(202);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen and consumes the event; held-key repeats and
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
