/*
 * Checks the timed image popup and the web popup on a screen of fixed size set by the Config
 * qualifiers, so the size arithmetic has known edges. popup registers a listener that records each
 * fragment that asks to be hidden, and count reads how many times PopupUtil recorded a URL today.
 * idle moves the main looper's clock forward to fire the auto-close countdowns. Removing a
 * fragment is what stores an image popup's count or its not-today mark.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.fragment.ActivityPopupFragment;
import com.lorretra.xysdk.fragment.PopupBaseFragment;
import com.lorretra.xysdk.fragment.WebPopupFragment;
import com.lorretra.xysdk.util.PopupUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class PopupFragmentsTest extends SdkTestBase {
    private static final String LINK = "http://example.com/act";
    /**
     * Fragments handed to the hide listener, in order; a timeout or the close button each add one
     * entry.
     */
    private final List<PopupBaseFragment> hidden = new ArrayList<>();

    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private int count(String url) {
        return PopupUtil.getShowPopupWindowCountToday(activity, url);
    }

    private <T extends PopupBaseFragment> T popup(T f) {
        f.setListener(hidden::add);
        return show(f);
    }

    @Test
    public void activityPopupShowsImageOpensLinkAndClosesAfterDisplayTime() {
        String url = PayApi.baseUrl + "/static/activity.png";
        ActivityPopupFragment f = popup(ActivityPopupFragment.newInstance(url, LINK, 5));
        View v = f.getView();
        assertEquals("5秒后关闭 ", text(v, R.id.tv_auto_close_tips));
        idle(4);
        // The tip counts down from the display time of 5; after 4 seconds it reads 1, and the hide
        // request fires only in the fifth second.
        assertEquals("1秒后关闭 ", text(v, R.id.tv_auto_close_tips));
        assertTrue(hidden.isEmpty());
        idle(1);
        assertEquals(List.of(f), hidden);

        ImageView image = v.findViewById(R.id.iv_activity);
        // 75% of the shorter edge, 1080
        assertEquals(810, image.getLayoutParams().width);
        assertEquals(810, image.getLayoutParams().height);
        waitFor(() -> image.getDrawable() != null);
        // The bitmap keeps the 64-pixel width of the served file; only the view's layout size is
        // 810.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Tapping the image starts an ACTION_VIEW intent carrying the popup's link.
        image.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
        activity.getFragmentManager().beginTransaction().remove(f).commitNow();
        // Without the not-today box checked, removing the image popup leaves a count of 0 for its
        // URL.
        assertEquals(0, count(url));
    }

    @Test
    public void activityPopupCloseCancelsTimerAndNotTodayIsStored() {
        String url = PayApi.baseUrl + "/static/activity.png";
        ActivityPopupFragment f = popup(ActivityPopupFragment.newInstance(url, LINK, 5));
        View v = f.getView();
        v.findViewById(R.id.btn_close).performClick();
        assertEquals(List.of(f), hidden);
        // Ten more seconds add no second entry, because the close button cancelled the countdown.
        idle(10);
        assertEquals(List.of(f), hidden);
        v.findViewById(R.id.check_container).performClick();
        assertTrue(((CheckBox) v.findViewById(R.id.btn_check)).isChecked());
        activity.getFragmentManager().beginTransaction().remove(f).commitNow();
        // With not-today checked, removal stores -1 for the URL.
        assertEquals(-1, count(url));
    }

    @Test
    public void webPopupIsSizedLoadsUrlCountsAndClosesAfter8s() {
        String url = PayApi.baseUrl + "/static/popup.html";
        WebPopupFragment f = popup(WebPopupFragment.newInstance(url));
        View v = f.getView();
        WebView web = v.findViewById(R.id.web_view);
        // 80% of 1920 high, 9:16
        assertEquals(864, web.getLayoutParams().width);
        assertEquals(1536, web.getLayoutParams().height);
        // The web popup loads the URL it was given and counts that showing right away, before it
        // is removed.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(1, count(url));
        assertEquals("8秒后关闭 ", text(v, R.id.tv_auto_close_tips));
        // The web popup always counts down from 8 seconds; the hide request arrives only when the
        // eighth second passes.
        idle(7);
        assertTrue(hidden.isEmpty());
        idle(1);
        assertEquals(List.of(f), hidden);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void webPopupInLandscapeAndSecondShowingCountsTwo() {
        String url = PayApi.baseUrl + "/static/popup.html";
        ViewGroup.LayoutParams lp = popup(WebPopupFragment.newInstance(url)).getView().findViewById(R.id.web_view).getLayoutParams();
        // In landscape the larger edge is the width: 80% of 1920 gives a width of 1536, and 16:9
        // gives a height of 864.
        assertEquals(1536, lp.width);
        assertEquals(864, lp.height);
        popup(WebPopupFragment.newInstance(url));
        // Showing the same URL a second time on the same day raises its count to 2.
        assertEquals(2, count(url));
    }
}
