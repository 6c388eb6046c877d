/*
 * Shows a web page in a popup sized to a 16:9 or 9:16 box, with a close button and an optional
 * 8-second auto-close. newInstance stores the URL and flag in the arguments, and getParameter
 * reads them back. initData sizes, configures and loads the WebView, wires the close button,
 * starts the timer and adds one to today's show count for the URL. Closing by button or by timer
 * calls the listener's onFragmentHide, and onDestroyView tears the WebView down.
 */
package com.lorretra.xysdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xysdk.util.PopupUtil;
import com.lorretra.xysdk.util.ScreenUtil;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * 充值弹窗
 */
public class WebPopupFragment extends PopupBaseFragment {

    private String url;
    private boolean autoClose;
    private TextView btnClose;
    private TextView tvAutoCloseTips;

    private WebView webView;

    /**
     * Shortcut with auto-close turned on.
     */
    public static WebPopupFragment newInstance(String url) {
        return newInstance(url, true);
    }

    public static WebPopupFragment newInstance(String url, boolean autoClose) {

        Bundle bundle = new Bundle();
        // The URL is stored under "image_url", the same key getParameter reads.
        bundle.putString("image_url", url);
        bundle.putBoolean("auto_close", autoClose);

        WebPopupFragment fragment = new WebPopupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateAutoCloseTips(int time) {
        tvAutoCloseTips.setText(time + "秒后关闭 ");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        this.url = bundle.getString("image_url");
        this.autoClose = bundle.getBoolean("auto_close");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // 屏幕的宽高
        int widthPixels = ScreenUtil.getScreenWidth(context);
        int heightPixels = ScreenUtil.getScreenHeight(context);
        int webViewWidth = 0;
        int webViewHeight = 0;
        // The box keeps 16:9 in landscape and 9:16 in portrait and fills 80% of the limiting edge.
        // A screen wider than the box ratio is limited by its height; for example, 2400 x 1080
        // gives height 864 and width 1536. A narrower screen is limited by its width. The else-if
        // test is the exact complement, so one branch always sets both sizes.
        if (ScreenUtil.isLandscape(context)) {
            double ratio = widthPixels * 1.0 / heightPixels;
            if (ratio >= 16.0 / 9) {
                float scaledHeight = heightPixels * 0.8F;
                webViewHeight = (int) scaledHeight;
                webViewWidth = (int) (scaledHeight * (16.0 / 9));
            } else if (ratio < 16.0 / 9) {
                float scaledWidth = widthPixels * 0.8F;
                webViewWidth = (int) scaledWidth;
                webViewHeight = (int) (scaledWidth * (9.0 / 16));
            }
        } else {
            // Portrait mirrors this: 1080 x 2400 has ratio 0.45, below 9/16, so the width is 864
            // and the height 1536.
            double ratio = widthPixels * 1.0 / heightPixels;
            if (ratio >= 9.0 / 16) {
                float scaledHeight = heightPixels * 0.8F;
                webViewHeight = (int) scaledHeight;
                webViewWidth = (int) (scaledHeight * (9.0 / 16));
            } else if (ratio < 9.0 / 16) {
                float scaledWidth = widthPixels * 0.8F;
                webViewWidth = (int) scaledWidth;
                webViewHeight = (int) (scaledWidth * (16.0 / 9));
            }
        }

        webView.getLayoutParams().width = webViewWidth;
        webView.getLayoutParams().height = webViewHeight;
        // The page has no opaque backing of its own.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAnimation(AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "xy_fade_in")));
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDisplayZoomControls(true);
        // A cached copy is used whenever one exists, even a stale one, and the network only on a
        // cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl(url);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消定时器
                cancelTimer();
                if (listener != null) {
                    listener.onFragmentHide(WebPopupFragment.this);
                }
            }
        });

        // Fixed 8000 ms countdown, with the label set to 8 before any tick arrives.
        if (autoClose) {
            // 默认时间 8s
            startTimer(8000L);
            tvAutoCloseTips.setVisibility(View.VISIBLE);
            updateAutoCloseTips(8);
        }

        //统计显示次数
        PopupUtil.addShowPopupWindowCountToday(context, url);
    }

    @Override
    protected void initView(View contentView) {

        webView = contentView.findViewById(ResourceUtil.getWidgetId(context, "web_view"));
        btnClose = contentView.findViewById(ResourceUtil.getWidgetId(context, "btn_close"));
        tvAutoCloseTips = contentView.findViewById(ResourceUtil.getWidgetId(context, "tv_auto_close_tips"));
    }

    @Override
    protected int layoutId() {
        return ResourceUtil.getLayId(context, "xy_fragment_activity_recharge");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String logTag() {
        return WebPopupFragment.class.getName();
    }

    /**
     * Stops the timer first so ticks cannot reach the destroyed label. Then it stops and destroys
     * the WebView and clears the field, so a second call skips the teardown.
     */
    @Override
    public void onDestroyView() {
        cancelTimer();
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void updateData() {

    }

    @Override
    protected void onTimerTick(long millisUntilFinished) {
        // Integer division truncates, so 7600 ms left shows 7.
        updateAutoCloseTips((int) (millisUntilFinished / 1000));
    }

    @Override
    protected void onTimerFinish() {
        if (listener != null) {
            listener.onFragmentHide(WebPopupFragment.this);
        }
    }

}
