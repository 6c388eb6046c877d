/*
 * Ties a WebView and an OrderPoller to one page lifetime. onCreate starts both and onDestroy stops
 * the poller. Every outcome goes through answer(), which moves to the UI thread.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorretra.xysdk.tools.OrderPoller;

/**
 * H5 收银台页面: shows the cashier url in a WebView and watches the order in the "orderid" extra.
 * It answers pay_result with RESULT_OK: success once the order is paid, fail when polling times
 * out, cancel on Back.
 */
public class H5ChargeWebActivity extends Activity implements OrderPoller.Listener {
	private OrderPoller poller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because requesting a window feature after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The cashier's own links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));

		poller = new OrderPoller(getIntent().getStringExtra("orderid"));
		poller.setListener(this);
		poller.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping here ends polling and suppresses any later listener calls.
		poller.stop();
		super.onDestroy();
	}

	@Override
	public void onSuccess() {
		answer("success");
	}

	@Override
	public void onTimeout() {
		answer("fail");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press reacts. The key is consumed so that Back's default handling does
		// not also close the page without a pay_result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			answer("cancel");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The first answer wins: the poller may still report between Back and the page's end. */
	private void answer(final String payResult) {
		// Listener calls arrive on the poller thread, while setResult and finish belong on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
				finish();
			}
		});
	}
}
