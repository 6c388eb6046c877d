/*
 * Shows a square promotional image popup that opens a web link when tapped, can close itself after
 * a countdown, and can record a choice for its image when dismissed. newInstance packs the image
 * URL, link and display time into the arguments, and getParameter reads them back into fields.
 * initView then looks up the views, and initData wires the clicks and starts the countdown. Both
 * the close button and the timer finishing hand the fragment to the listener's onFragmentHide.
 */
package com.lorretra.xysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.util.IntentFactory;
import com.lorretra.xysdk.util.PopupUtil;
import com.lorretra.xysdk.util.ScreenUtil;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * 弹窗
 */
public class ActivityPopupFragment extends PopupBaseFragment {

    /**
     * Countdown length in seconds; zero or less means the popup never closes by itself.
     */
    private int displayTime;
    private String imageUrl;
    private String link;
    private TextView btnClose;
    private TextView tvAutoCloseTips;
    private ImageView ivActivity;
    private CheckBox btnCheck;
    private LinearLayout checkContainer;

    /**
     * The bundle keys written here must match the ones read in getParameter.
     */
    public static ActivityPopupFragment newInstance(String imageUrl, String link, int displayTime) {

        Bundle bundle = new Bundle();
        bundle.putString("image_url", imageUrl);
        bundle.putString("link", link);
        bundle.putInt("display_time", displayTime);

        ActivityPopupFragment fragment = new ActivityPopupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateAutoCloseTips(int time) {
        tvAutoCloseTips.setText(time + "秒后关闭 ");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        this.imageUrl = bundle.getString("image_url");
        this.link = bundle.getString("link");
        this.displayTime = bundle.getInt("display_time");
    }

    @Override
    protected void initData() {

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消定时器
                cancelTimer();
                if (listener != null) {
                    listener.onFragmentHide(ActivityPopupFragment.this);
                }
            }
        });

        //设置弹窗图片的宽高
        int side = (int) (Math.min(ScreenUtil.getScreenHeight(context), ScreenUtil.getScreenWidth(context)) * 0.75F);
        // The side is three quarters of the shorter screen edge, so the image stays square in
        // either orientation; for example, 1080 x 1920 gives 810.
        ivActivity.getLayoutParams().width = side;
        ivActivity.getLayoutParams().height = side;

        ImageLoaderManager.getInstance(context).displayImage(ivActivity, imageUrl);

        ivActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link from the current activity held in AppState rather than from this
                // fragment's context.
                IntentFactory.startDefWebView(AppState.currentActivity, link);
            }
        });

        //checkbox选择
        btnCheck.setChecked(false);
        // The whole container forwards taps to the checkbox, widening its touch area; the box
        // always starts unchecked.
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCheck.performClick();
            }
        });

        //定时关闭
        if (displayTime > 0) {
            // Converts seconds to milliseconds for the timer and shows the starting value
            // immediately.
            startTimer(displayTime * 1000);
            tvAutoCloseTips.setVisibility(View.VISIBLE);
            updateAutoCloseTips(displayTime);
        }
    }

    @Override
    protected void initView(View contentView) {

        btnClose = contentView.findViewById(ResourceUtil.getWidgetId(context, "btn_close"));
        tvAutoCloseTips = contentView.findViewById(ResourceUtil.getWidgetId(context, "tv_auto_close_tips"));
        ivActivity = contentView.findViewById(ResourceUtil.getWidgetId(context, "iv_activity"));
        btnCheck = contentView.findViewById(ResourceUtil.getWidgetId(context, "btn_check"));
        checkContainer = contentView.findViewById(ResourceUtil.getWidgetId(context, "check_container"));
    }

    @Override
    protected int layoutId() {
        return ResourceUtil.getLayId(context, "xy_fragment_activity_shot");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        return ActivityPopupFragment.class.getName();
    }

    @Override
    public void onDestroyView() {
        //当前弹窗当天不再显示
        if (btnCheck.isChecked()) {
            // Stores -1 as today's show count, keyed by the image URL, only if the box is checked
            // when the view is destroyed.
            PopupUtil.setShowPopupWindowCountToday(context, imageUrl, -1);
        }

        // Stopping the timer here keeps later ticks from writing to the tips label of a destroyed
        // view.
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void onTimerTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4.
        updateAutoCloseTips((int) (millisUntilFinished / 1000));
    }

    @Override
    protected void onTimerFinish() {
        if (listener != null) {
            listener.onFragmentHide(ActivityPopupFragment.this);
        }
    }

}
