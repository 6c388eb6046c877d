/*
 * Runs a recharge screen where the user picks an amount and a pay method, sees the coins that
 * amount buys with any rebate, and then pays. initView binds the views and the three action items.
 * initData loads the rebate answer and then the level answer, and only then builds the six price
 * items and checks the first one. Each check change goes through onChecked or onActionChecked into
 * checkItemSelected, which fills the summary and either starts a payment at once (pay modes 2 and
 * 4) or shows a go-pay button. PaymentTask posts to messageHandler, which either shows a scan code
 * and starts an OrderPoller or opens a pay activity whose answer comes back in onActivityResult; a
 * successful payment ends in onSuccess, which clears the selection and refreshes the balance.
 * State is shared through the static AppState and PayState and through the rebateMode and
 * firstPaid fields.
 */
package com.lorretra.xysdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.core.PayState;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.util.IntentFactory;
import com.lorretra.xysdk.util.SideTipsUtil;
import com.lorretra.xysdk.tools.OrderPoller;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatisticsUtil;
import com.lorretra.xysdk.view.PayActionItemView;
import com.lorretra.xysdk.view.PayPriceItemView;

import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own price and action items and to the order poller, so every user tap ends in
 * checkItemSelected and every finished payment ends in onSuccess.
 */
public class RechargeFragment extends BaseFragment implements OrderPoller.Listener
        , PayActionItemView.OnActionCheckedListener
        , PayPriceItemView.OnCheckedListener
{
    /**
     * Filled by initPayPrice only after both load requests succeed, in position order 0 to 5, so a
     * price item's position equals its list index, which onChecked relies on.
     */
    private List<PayPriceItemView> payPriceItems = new LinkedList<>();
    private List<PayActionItemView> payActionItems = new LinkedList<>();
    /**
     * Indexed in step with payActionItems: onActionChecked reads directorImages at every action
     * index, so both lists must keep the same length.
     */
    private List<ImageView> directorImages = new LinkedList<>();
    private TextView phoneText;
    private TextView xybText;
    private TextView rmbText;
    private ImageView qrImage;
    /**
     * Recomputed from the views' checked state on every checkItemSelected call; stays null unless
     * both a price and an action are checked.
     */
    private PayPriceItemView selectedPriceItem = null;
    private PayActionItemView selectedActionItem = null;
    private LinearLayout payMsgLayout;
    private TextView payDescription;
    private TextView goPayButton;
    private TextView xybAmount; //逍遥币数量

    /**
     * Built once in initData; startPayTask overwrites its amount and custom info before every
     * payment.
     */
    private PaymentInfo paymentInfo;
    /**
     * At most one poller is kept: a new scan code stops the old one, and onDestroy stops the last.
     */
    private OrderPoller pollTask;

    // 1 为每月充值特权，0 为充值返利
    private int rebateMode = 1;

    // 用户是否首充
    private boolean firstPaid = false;

    private View rootView;
    
    /**
     * Dispatches results posted by PaymentTask on the main thread. 2000/2001 render a scan code,
     * 1989 and 2002 open a pay activity, and the rest show tips. An answer that arrives after the
     * screen is gone is dropped.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            if (getContext() == null) return;
            switch (message.what) {
                case 1989:
                    // Request code 1 routes the activity's answer back through onActivityResult.
                    Intent chargeIntent = IntentFactory.getH5ChargeWebIntent(getContext(),
                            (String)message.obj, AppState.orderId);
                    startActivityForResult(chargeIntent, 1);
                    break;
                case 2000:
                case 2001:
                    String qrContent = (String)message.obj;
                    int dimenId = ResourceUtil.getDimenId(getContext(), "new1600_user_pay_qr_size");
                    // The code's side length comes from a dimension resource, converted to pixels
                    // for the current screen.
                    Bitmap bitmap = QrCodeUtil.createQRCode(qrContent, getContext().getResources().getDimensionPixelSize(dimenId), 2);
                    qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    qrImage.setImageBitmap(bitmap);
                    qrImage.setVisibility(View.VISIBLE);
                    // Polling starts only once the code is shown. The poller reports back through
                    // onSuccess and onTimeout, and the order it replaces is no longer watched.
                    if (pollTask != null) pollTask.stop();
                    pollTask = new OrderPoller(AppState.orderId);
                    pollTask.setListener(RechargeFragment.this);
                    pollTask.start();
                    break;
                case 2002:
                    Intent pingPPIntent = IntentFactory.getPingPPIntent(
                            getContext(), (String)message.obj);
                    startActivityForResult(pingPPIntent, 1);
                    break;

                case -18:
                    SideTipsUtil.showSideTipsById(getContext(), "xy_tips_unauthenticated_never_pay");
                    break;
                case 2029:
                    String tips = (String)message.obj;
                    // An empty message falls back to the network error text so the tip is never
                    // blank.
                    if (TextUtils.isEmpty(tips))
                        tips = AmountUtil.getString(getContext(), "xy_tips_network_error");
                    SideTipsUtil.showSideTips(getContext(), tips);
                    break;
                case PayApi.NETWORK_ERROR:
                    SideTipsUtil.showSideTipsById(getContext(), "xy_tips_network_error");
                    break;
                case 3030:
                    SideTipsUtil.showSideTipsById(getContext(), "xy_tips_coupons_disable_try_later");
                    break;
            }
        }
    };
    
    /**
     * Resets every pay method, director arrow and the pay panel; price items are unchecked
     * separately by the caller.
     */
    private void clearPayMsg()
    {
        for (PayActionItemView actionItem : payActionItems)
        {
            actionItem.setChecked(false);
        }

        for (ImageView imageView : directorImages)
        {
            imageView.setVisibility(View.GONE);
        }
        payMsgLayout.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        goPayButton.setVisibility(View.GONE);
        payDescription.setVisibility(View.GONE);
    }

    /**
     * PayState.balance is in fen; dividing by 100 gives yuan, so 12345 shows as 123.45, and zero
     * or a negative balance shows as 0.
     */
    private String getAmount() {
        int balance = PayState.balance;
        double yuan = (balance > 0) ? (balance / 100.0D) : 0.0D;
        return AmountUtil.getUnsignedAmount(yuan);
    }

    /**
     * Stage bounds are in fen, so the price in yuan is scaled by 100 first. In mode 0 the first
     * stage with min <= price*100 < max wins: a 100 yuan price (10000) in a stage of 5000 to 20000
     * returns that stage's ratio. A price at or above every stage's max gets the highest ratio
     * seen; one below all stages or in a gap falls back to getRebateRate, as mode 1 always does.
     */
    private float getRealRebate(float price) {
        float rebate;
        if (rebateMode == 0) {
            rebate = 0.0F;
            int maxMoney = 0;

            for (RebateResultBean.Stage stage : PayState.rebateStages)
            {
                maxMoney = Math.max(maxMoney, stage.getMaxmoney());
                rebate = Math.max(rebate, stage.getRebateratio());
                if (price * 100.0F >= stage.getMinmoney() && price * 100.0F < stage.getMaxmoney())
                    return stage.getRebateratio();
            }

            // With an empty stage list, maxMoney stays 0, so any non-negative price returns 0 here
            // and never reaches getRebateRate.
            if (price * 100.0F >= maxMoney)
                return rebate;
            rebate = getRebateRate();
        } else {
            rebate = getRebateRate();
        }
        return rebate;
    }

    /**
     * Mode 1 asks for the monthly privilege and mode 0 for the stage rebate; this string becomes
     * the order's custom info.
     */
    private String getRequestedRebateType() {
        return rebateMode == 1 ? "month_recharge_privilege" : "recharge_rebate";
    }


    /**
     * Order fields set once here; only the amount and custom info change later, in startPayTask.
     */
    private void initPayInfo()
    {
        paymentInfo = new PaymentInfo();

        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
    }

    /**
     * Needs rootView from initView and firstPaid from the rebate answer, so it runs only inside
     * the level callback. The first three amounts drop one tier for a first-paying user, and only
     * the first item is marked first-paid, which later doubles its coins in mode 1.
     */
    private void initPayPrice()
    {
        PayPriceItemView p1 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_1"));
        p1.setPosition(0);
        p1.setListener(this);
        p1.setPrice(firstPaid ? 1 : 20); // 首充显示 1 元，否则显示 20 元
        p1.setFirstPaid(firstPaid);
        payPriceItems.add(p1);

        PayPriceItemView p2 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_2"));
        p2.setPosition(1);
        p2.setListener(this);
        p2.setPrice(firstPaid ? 20 : 100); // 首充显示 20，否则显示 100 元
        payPriceItems.add(p2);

        PayPriceItemView p3 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_3"));
        p3.setPosition(2);
        p3.setListener(this);
        p3.setPrice(firstPaid ? 100 : 300); // 首充显示 100 元，否则显示 300 元
        payPriceItems.add(p3);

        PayPriceItemView p4 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_4"));
        p4.setPosition(3);
        p4.setListener(this);
        p4.setPrice(500);
        payPriceItems.add(p4);

        PayPriceItemView p5 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_5"));
        p5.setPosition(4);
        p5.setListener(this);
        p5.setPrice(2000);
        payPriceItems.add(p5);

        PayPriceItemView p6 =  rootView.findViewById(ResourceUtil.getWidgetId(packageName, "pay_item_6"));
        p6.setPosition(5);
        p6.setListener(this);
        payPriceItems.add(p6);
    }

    /**
     * The reload flag and the click statistic are recorded before the order is built and sent.
     */
    private void startPayTask(PayPriceItemView priceItem, PayActionItemView actionItem) {
        PayState.setReloadBill(true);

        StatisticsUtil.clickStatistics(getContext(), "charge", "14", "");

        PaymentTask task = new PaymentTask(messageHandler);

        // updatePayInfo must run first: it resets custom info to the rebate type, and the
        // first-paid override below would be lost if the order were reversed. The amount goes in
        // fen, so 20 yuan becomes 2000.
        updatePayInfo((int)priceItem.getPrice());

        if ((rebateMode != 0) && priceItem.isFirstPaid()){
            paymentInfo.setCustomInfo("newuser_recharge_privilege");
        }

        // The task posts its answer to messageHandler, which decides between a scan code, a pay
        // activity and a tip.
        task.doPay(actionItem.getPayMode(), paymentInfo);
    }

    private void updatePayInfo(int price)
    {
        paymentInfo.setCustomInfo(getRequestedRebateType());
        paymentInfo.setAmount(price * 100);
    }

    private void updateRebate() {

        // Every item gets the flat getRebateRate, not the per-price stage value that getRealRebate
        // picks for the summary.
        for (PayPriceItemView priceItem : payPriceItems) {
            priceItem.setRebateMode(rebateMode);
            priceItem.setRebate(getRebateRate());
        }
        for (PayActionItemView actionItem : payActionItems) {
            actionItem.setRebateMode(rebateMode);
        }
    }

    private void updateTipsUI() {
    }

    /**
     * Called after every check change. It rescans the views instead of trusting a callback
     * position, so the summary matches what is actually checked.
     */
    public void checkItemSelected()
    {
        selectedPriceItem = null;
        selectedActionItem = null;

        for (int i = 0; i < payActionItems.size(); ++i)
        {
            if (payActionItems.get(i).isChecked())
            {
                selectedActionItem = payActionItems.get(i);
                break;
            }
        }

        for (int i = 0; i < payPriceItems.size(); ++i)
        {
            if (payPriceItems.get(i).isChecked())
            {
                selectedPriceItem = payPriceItems.get(i);
                break;
            }
        }

        // The old code and button are hidden first so a stale scan code never stays beside a new
        // selection.
        qrImage.setVisibility(View.GONE);
        payDescription.setText("");
        goPayButton.setVisibility(View.GONE);
        payDescription.setVisibility(View.GONE);

        if (selectedPriceItem == null || selectedActionItem == null)
        {
            return;
        }

        // The rebate is taken for the exact selected price, so the stage table applies here in
        // mode 0.
        float rebate = getRealRebate(selectedPriceItem.getPrice());

        phoneText.setText(AppState.phoneNumber);
        rmbText.setText("￥" + ((int)selectedPriceItem.getPrice()));

        // A first-paid item in mode 1 shows double coins; otherwise coins are price times (1 +
        // rebate/100), so 100 yuan at rebate 10 shows 110.
        if (selectedPriceItem.isFirstPaid() && (rebateMode != 0)) {
            xybText.setText(PayPriceItemView.convertRate2Decimal(selectedPriceItem.getPrice() * 2));
        } else {
            xybText.setText(PayPriceItemView.convertRate2Decimal(selectedPriceItem.getPrice() * (rebate / 100.0F + 1)));
        }

        // payDesc stays empty for pay modes not named below, which gives the button text 去支付.
        String payDesc = "";
        payDescription.setVisibility(View.VISIBLE);
        if (selectedActionItem.getPayMode() == 2){
            payDescription.setText("支付宝扫码支付");
        } else if (selectedActionItem.getPayMode() == 4){
            payDescription.setText("微信扫码支付");
        } else if (selectedActionItem.getPayMode() == 5){
            payDescription.setText("银联支付");
            payDesc = "银联";
        } else if (selectedActionItem.getPayMode() == 1){
            payDescription.setText("支付宝支付");
            payDesc = "支付宝";
        }

        payMsgLayout.setVisibility(View.VISIBLE);
        // Scan modes 2 and 4 start a payment on every complete selection change, so switching
        // price while a scan mode is checked sends a new order each time.
        if ((selectedActionItem.getPayMode() == 2) || (selectedActionItem.getPayMode() == 4)) {
            // 微信扫码，阿里扫码，直接触发支付
            startPayTask(selectedPriceItem, selectedActionItem);
        } else {
            goPayButton.setVisibility(View.VISIBLE);
            goPayButton.setText("去" + payDesc + "支付");
            payDescription.setText("");
        }

    }

    @Override
    protected void getParameter(Bundle bundle){}
    /**
     * A non-zero rebateState or a negative rate yields 0, so callers never get a negative ratio.
     */
    public float getRebateRate() // 获取普通返利比例
    {
        return (PayState.rebateState == 0 && PayState.rebateRate >= 0) ? PayState.rebateRate : 0.0F;
    }

    @Override
    protected void initData()
    {
        // Order fields must exist before any payment path can reach startPayTask.
        initPayInfo();

        // Price items are built only after both the rebate and level requests succeed. On either
        // failure payPriceItems stays empty, the user gets the network tip, and the go-pay handler
        // finds no item and returns.
        PayApi.getRechargeRebate(new ApiCallback<RebateResultBean>() {
            @Override
            public void onFailure(int code, String msg) {
                showLoadFailure();
            }

            @Override
            public void onSuccess(RebateResultBean result) {
                // Stored before the level request is made, so initPayPrice later sees the
                // first-paid flag.
                firstPaid = result.isUserFirstPaid();
                AppState.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The level request is issued only after the rebate answer, so the two
                        // loads run one after the other.
                        PayApi.getLevelInfo(new ApiCallback<LevelResultBean>() {
                            @Override
                            public void onFailure(int code, String msg) {
                                showLoadFailure();
                            }

                            @Override
                            public void onSuccess(LevelResultBean result) {
                                AppState.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        xybAmount.setText(getAmount());
                                        // rebateMode must be settled before initPayPrice and
                                        // updateRebate, which both read it.
                                        if (!PayState.isFestivalRebateInvalid()) {
                                            rebateMode = 0;
                                        }
                                        initPayPrice();
                                        updateTipsUI();
                                        updateRebate();
                                        // get(0) requires initPayPrice to have added the items
                                        // just above.
                                        payPriceItems.get(0).setChecked(true);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        goPayButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reads checked state fresh rather than the selected fields, so it pays for
                // whatever is checked at click time.
                PayActionItemView actionItem = null;
                for (int i = 0; i < payActionItems.size(); ++i) {
                    if (payActionItems.get(i).isChecked()) {
                        actionItem = payActionItems.get(i);
                        break;
                    }
                }

                PayPriceItemView priceItem = null;
                for (int i = 0; i < payPriceItems.size(); ++i) {
                    if (payPriceItems.get(i).isChecked()) {
                        priceItem = payPriceItems.get(i);
                        break;
                    }
                }
                if (priceItem == null || actionItem == null) {
                    return;
                }

                startPayTask(priceItem, actionItem);
            }
        });

    }

    /**
     * Posted through runOnUiThread, as every view change made from the API callbacks here is.
     */
    private void showLoadFailure() {
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SideTipsUtil.showNetworkConnectError(context);
            }
        });
    }

    @Override
    protected void initView(View view)
    {
        // Kept because initPayPrice looks up the price items later, after the load finishes.
        rootView = view; // 缓存

        // Action positions 0 to 2 match both the list index and the director image index used by
        // onActionChecked.
        PayActionItemView aliPay = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_ali"));
        aliPay.setPosition(0);
        aliPay.setListener(this);
        aliPay.setPayMode(2);
        payActionItems.add(aliPay);

        PayActionItemView wePay = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_wechat"));
        wePay.setPosition(1);
        wePay.setPayMode(4);
        wePay.setListener(this);
        payActionItems.add(wePay);

        // No pay mode is set for this item here, unlike the two scan items.
        PayActionItemView otherPay = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_other"));
        otherPay.setPosition(2);
        otherPay.setListener(this);
        payActionItems.add(otherPay);

        ImageView d1 = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_director_1"));
        directorImages.add(d1);

        ImageView d2 = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_director_2"));
        directorImages.add(d2);

        ImageView d3 = view.findViewById(ResourceUtil.getWidgetId(packageName, "pay_action_director_3"));
        directorImages.add(d3);

        phoneText = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_phone"));

        xybText = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_xyb"));

        rmbText = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_rmb"));

        qrImage = view.findViewById(ResourceUtil.getWidgetId(packageName, "iv_qr"));
        payMsgLayout = view.findViewById(ResourceUtil.getWidgetId(packageName, "ll_pay_msg"));
        payDescription = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_pay_description"));
        xybAmount = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_xyb_amount"));
        goPayButton = view.findViewById(ResourceUtil.getWidgetId(packageName, "tv_go_pay"));
    }

    @Override
    protected int layoutId(){
        return ResourceUtil.getLayId(packageName, "sdk_fragment_user_pay");
    }

    @Override
    protected void loadData() {}

    @Override
    protected String logTag() {
        return RechargeFragment.class.getSimpleName();
    }

    @Override
    public void onActionChecked(int position) {
        // Every director arrow is hidden, then only the one at position is shown, and the other
        // actions are unchecked so at most one method stays selected.
        for (int i = 0; i < payActionItems.size(); ++i)
        {
            directorImages.get(i).setVisibility(View.GONE);
            if (i == position)
            {
              directorImages.get(i).setVisibility(View.VISIBLE);
            }
            else
                payActionItems.get(i).setChecked(false);
        }

        checkItemSelected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only answers pay activities launched with request code 1 and RESULT_OK. A missing or
        // empty pay_result is ignored without a message.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null) && (data.getExtras() != null))
        {
            final String result = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(result)){
                // "fail" and any unknown value share the failure toast; only "success" goes on to
                // onSuccess.
                switch(result) {
                    case "success":
                        onSuccess();
                        break;
                    case "cancel":
                        Toast.makeText(getContext(), "取消支付", Toast.LENGTH_LONG).show();
                        break;
                    case "invalid":
                        Toast.makeText(getContext(), "未安装支付插件", Toast.LENGTH_LONG).show();
                        break;
                    case "fail":
                    default:
                        Toast.makeText(getContext(), "支付失败，请重新尝试", Toast.LENGTH_LONG).show();
                        break;
                }
            }

        }
    }

    @Override
    public void onChecked(int position) {

        // Positions equal list indexes, so all other prices are unchecked and the tapped one keeps
        // its state.
        for (int i = 0; i < payPriceItems.size(); ++i)
        {
            if (i == position)
                continue;
            payPriceItems.get(i).setChecked(false);
        }

        checkItemSelected();
        // A price with no method gets the first action item checked, which is the pay mode 2 scan
        // item.
        if (selectedPriceItem != null && selectedActionItem == null) {
            //默认选中支付宝
            payActionItems.get(0).setChecked(true);
        }
    }

    @Override
    public void onSuccess() {
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "充值成功", Toast.LENGTH_LONG).show();
                for (PayPriceItemView priceItem : payPriceItems) {
                    priceItem.setChecked(false);
                }
                // With prices unchecked above, clearPayMsg leaves no selection and no pay panel on
                // screen.
                clearPayMsg();

                // The balance text is refreshed only if the account request succeeds; on failure
                // the old amount stays.
                PayApi.getAccountInfo(new ApiCallback<AccountResultBean>() {

                    @Override
                    public void onSuccess(AccountResultBean result) {
                        AppState.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getAmount rereads PayState.balance at this point.
                                xybAmount.setText(getAmount());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
            }
        });




    }

    @Override
    public void onTimeout() {}

    @Override
    public void onDestroy() {
        // Stopping the poller first keeps it from calling back into a destroyed fragment.
        if (pollTask != null) pollTask.stop();
        super.onDestroy();
    }

    @Override
    public void updateData() {}

    public interface ActionClickListener {
        void actionClick(int actionPosition, int pricePosition);
    }
}
