/*
 * Builds custom toasts at the bottom of the screen, each a horizontal row of white text on a
 * semi-transparent dark background. The one-message form shows just the message. The reward form
 * adds an icon and a count for each positive amount among points, experience and coupons, and
 * shows nothing when none is positive. The icon ids come from static fields that callers set
 * before showing a reward toast.
 */
package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RewardToast {
	/**
	 * Drawable ids for the reward icons, read by the reward overload. If one is left at 0,
	 * setBackgroundResource(0) leaves that icon blank.
	 */
	public static int couponIconResId;
	public static int expIconResId;
	public static int pointsIconResId;
	/**
	 * A shared size recomputed from screen density on every call; the reward overload uses it for
	 * each icon's square layout params.
	 */
	private static int iconHeight;
	private static int iconWidth;

	public static void XYToast(Activity activity, String msg) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int densityDpi = dm.densityDpi;
		// The double division result is truncated: a densityDpi of 320 gives 320 / 9.6 = 33.3, so
		// the icon is 33 px.
		iconWidth = (int) (densityDpi / 9.6);
		iconHeight = (int) (densityDpi / 9.6);
		Toast toast = new Toast(activity);
		toast.setDuration(Toast.LENGTH_LONG);
		// Bottom gravity with a y-offset of 100 px raises the toast above the screen's bottom
		// edge.
		toast.setGravity(Gravity.BOTTOM, 0, 100);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		TextView title = new TextView(activity);
		title.setText(msg);
		title.setPadding(25, 10, 0, 10);
		title.setTextColor(Color.WHITE);
		layout.addView(title);
		// This empty label only adds 25 px of right padding, to balance the title's 25 px on the
		// left.
		TextView value = new TextView(activity);
		value.setPadding(0, 10, 25, 10);
		layout.addView(value);
		
		layout.setBackgroundColor(Color.parseColor("#354541"));
		// An alpha of 200 out of 255 makes this row's background drawable about 78% opaque.
		layout.getBackground().setAlpha(200);
			
		toast.setView(layout);
		toast.show();

	}

	public static void XYToast(Activity activity, String msg, int points,
			int exp, int coupon) {
		
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindow().getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(dm);
		int densityDpi = dm.densityDpi;
		iconWidth = (int) (densityDpi / 9.6);
		iconHeight = (int) (densityDpi / 9.6);

		// When all three amounts are zero or negative, for example (0, 0, 0), the method returns
		// without showing any toast.
		if (points > 0 || exp > 0 || coupon > 0) {
			Toast toast = new Toast(activity);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 100);

			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv = null;
			TextView title = new TextView(activity);
			title.setText(msg + "：获得 ");
			title.setPadding(25, 10, 0, 10);
			title.setTextColor(Color.WHITE);
			layout.addView(title);

			// Each positive reward adds an icon and then its count, in the order points,
			// experience, coupons. For example, points 10 and coupon 2 give "msg：获得 ", the points
			// icon, "10积分 ", the coupon icon and "2张优惠券 ".
			if (points > 0) {
				iv = new ImageView(activity);
				iv.setBackgroundResource(pointsIconResId);
				iv.setPadding(0, 10, 0, 10);
				ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(iconWidth,
						iconHeight);
				iv.setLayoutParams(para);
				layout.addView(iv);
				TextView pts = new TextView(activity);
				pts.setText(points + "积分 ");
				pts.setPadding(0, 10, 0, 10);
				pts.setTextColor(Color.WHITE);
				layout.addView(pts);
			}
			if (exp > 0) {
				iv = new ImageView(activity);
				iv.setBackgroundResource(expIconResId);
				iv.setPadding(0, 10, 0, 10);
				ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(iconWidth,
						iconHeight);
				iv.setLayoutParams(para);
				layout.addView(iv);
				TextView tview = new TextView(activity);
				tview.setText(exp + "经验 ");
				tview.setPadding(0, 10, 0, 10);
				tview.setTextColor(Color.WHITE);
				layout.addView(tview);
			}

			if (coupon > 0) {
				iv = new ImageView(activity);
				iv.setBackgroundResource(couponIconResId);
				iv.setPadding(0, 10, 0, 10);
				ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(iconWidth, iconHeight);
				iv.setLayoutParams(para);
				layout.addView(iv);
				TextView tview = new TextView(activity);
				tview.setText(coupon + "张优惠券 ");
				tview.setPadding(0, 10, 0, 10);
				tview.setTextColor(Color.WHITE);
				layout.addView(tview);
			}

			// A trailing empty label adds right padding, as in the plain overload.
			TextView value = new TextView(activity);
			value.setPadding(0, 10, 25, 10);
			layout.addView(value);

			layout.setBackgroundColor(Color.parseColor("#354541"));
			layout.getBackground().setAlpha(200);

			toast.setView(layout);
			toast.show();
		}
	}
}
