/*
 * Resets the account password with an SMS code sent to the phone number held in AppState. The code
 * button checks that number, disables itself, starts a 60-second countdown and sends the SMS. The
 * finish button checks the code and the new password, then calls the reset API. SMS replies arrive
 * in callbacks that switch to the current activity's UI thread before showing any tip.
 */
package com.lorretra.xysdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.util.AmountUtil;
import com.lorretra.xysdk.util.SideTipsUtil;
import com.lorretra.xysdk.tools.PhoneUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SmsCountDownTimer;
import com.lorretra.xysdk.tools.StatisticsUtil;

import java.util.regex.Pattern;

public class ForgetPasswordFragment extends BaseFragment {

    private TextView tvCurrentPhone;
    private EditText etAuth;
    private EditText etPassword;
    private RelativeLayout containerAuth;
    private RelativeLayout containerPassword;

    private TextView btnAuth;
    private TextView btnFinish;

    /**
     * Created on the first code request and reused for later ones.
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Checks run in a fixed order and stop at the first failure with a centered tip: code
     * non-empty, stored phone non-empty, then password format. Only when all three pass is the
     * click counted in statistics and the reset request sent.
     */
    private void requestData() {

        String authNumber = etAuth.getText().toString();
        if (TextUtils.isEmpty(authNumber)) {
            SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_pls_fill_phone_auth");
            return;
        }

        String phone = AppState.phoneNumber;
        if (TextUtils.isEmpty(phone)) {
            SideTipsUtil.showPhoneNotExist(getContext());
            return;
        }

        String password = etPassword.getText().toString();
        // Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot. For
        // example, "abc12" is too short, "pass/word_1" passes, and any space fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        if (!pattern.matcher(password).matches()) {
            SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_password_format_error");
            return;
        }
        StatisticsUtil.clickStatistics(getContext(), "forgetpassword", "20", "");
        // The phone and password go to the callback as well as to the request.
        PayApi.resetPwd(password, phone, authNumber, new ResetPwdCallback(this, phone, password));
    }

    private void sendSmsRequest(String phone) {

        // A failure shows a network error tip, while a success still checks the reply's own
        // success flag.
        PayApi.sendSms(phone, "2", new ApiCallback<SmsInfoBean>() {

            @Override
            public void onFailure(int errorNo, String message) {

                AppState.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SideTipsUtil.showNetworkConnectError(getContext());
                    }
                });
            }

            @Override
            public void onSuccess(final SmsInfoBean smsInfo) {
                AppState.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smsInfo.getSuccess()) {
                            // 短信发送成功
                            SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_send_sms_success");
                        } else {
                            // A rate-limit error code gets its own tip; every other error code
                            // gets the generic send-failure tip.
                            if ("isv.BUSINESS_LIMIT_CONTROL".equals(smsInfo.getErrorcode())) {
                                SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_send_sms_frequent");
                            } else {
                                SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_send_sms_error");
                            }
                        }
                    }
                });
            }

        });
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void initData() {
        // Shows the bound phone, masked, after the label; with no stored phone only the label
        // appears.
        String prefixBindPhone = AmountUtil.getString(getContext(), "xy_prefix_bind_phone");
        String phone;
        if (!TextUtils.isEmpty(AppState.phoneNumber)) {
            phone = AmountUtil.getMaskPhoneNumber(AppState.phoneNumber);
            tvCurrentPhone.setText(prefixBindPhone + phone);
        } else {
            tvCurrentPhone.setText(prefixBindPhone);
        }
        // Both inputs are cleared every time the data is initialised.
        etAuth.setText("");
        etPassword.setText("");

        etAuth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the field's focus onto its container's hovered state so the container
                // can be styled while the field is focused.
                containerAuth.setHovered(hasFocus);
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                containerPassword.setHovered(hasFocus);
            }
        });

        btnAuth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phone = AppState.phoneNumber;
                // The phone is taken from AppState, not from any field on this screen.
                if (PhoneUtil.isPhoneNumber(phone)) {

                    // Further taps are blocked before the countdown starts, so a second code
                    // cannot be requested during it; the button is also passed to the timer.
                    btnAuth.setClickable(false);
                    //开始计时
                    if (countDownTimer == null) {
                        // 60000 ms in total, ticking every 1000 ms.
                        countDownTimer = new SmsCountDownTimer(60000L, 1000L, btnAuth, getContext());
                    }
                    countDownTimer.start();
                    //发送短信
                    sendSmsRequest(phone);
                } else {
                    SideTipsUtil.showCenterTipsById(getContext(), "xy_tips_phone_format_error");
                }
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    @Override
    protected void initView(View contentView) {

        tvCurrentPhone = contentView.findViewById(ResourceUtil.getWidgetId(getContext(),
                "tv_current_phone_number"));
        containerAuth = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "container_auth"));
        etAuth = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "et_auth"));
        containerPassword = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "container_password"));
        etPassword = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "et_password"));

        btnAuth = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "btn_auth"));
        btnFinish = contentView.findViewById(ResourceUtil.getWidgetId(getContext(), "btn_finish"));
    }

    @Override
    protected int layoutId() {
        return ResourceUtil.getLayId(context, "xy_fragment_sdk_forget_password");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        return ForgetPasswordFragment.class.getSimpleName();
    }

    @Override
    public void updateData() {

    }

}
