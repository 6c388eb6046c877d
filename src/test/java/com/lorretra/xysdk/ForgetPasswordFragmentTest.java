/*
 * Drives the forgot-password screen under Robolectric against the server that SdkTestBase starts.
 * The helpers wait for a toast, move the main looper's clock forward to run the countdown, and
 * fill in the code and password fields before tapping finish. One test follows the normal path:
 * send a code, watch the 60-second resend countdown, get refused on a second send, then reset the
 * password with the code the server issued. The other test walks through each input check and each
 * server or network failure, changing the shared AppState.phoneNumber and PayApi.baseUrl between
 * taps.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;
import com.lorretra.xysdk.fragment.ForgetPasswordFragment;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordFragmentTest extends SdkTestBase {

    private static void toast(String expected) {
        // Polls through waitFor because these toasts come from asynchronous server answers, not
        // from the click itself.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(int s) {
        // Moves the paused main looper's clock forward by s seconds, so posted work such as the
        // countdown ticks runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static String finish(View v, String code, String password) {
        // Clearing toasts first makes the return value the toast raised synchronously by the
        // click; null means every local check passed and the request went to the server.
        ShadowToast.reset();
        ((TextView) v.findViewById(R.id.et_auth)).setText(code);
        ((TextView) v.findViewById(R.id.et_password)).setText(password);
        v.findViewById(R.id.btn_finish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsCodeCountsDownAndResetsPassword() {
        View v = show(new ForgetPasswordFragment()).getView();
        assertEquals("当前绑定手机：138****5678", text(v, R.id.tv_current_phone_number));
        TextView auth = v.findViewById(R.id.btn_auth);
        auth.performClick();
        assertFalse(auth.isClickable());
        toast("验证码已发送");
        assertEquals("60秒后重发", auth.getText().toString());
        // One idle second turns 60 into 59, so the countdown ticks once per second on the main
        // looper.
        idle(1);
        assertEquals("59秒后重发", auth.getText().toString());
        // performClick calls the listener even though the view is no longer clickable, so a second
        // send inside the countdown reaches the too-frequent refusal.
        auth.performClick();
        toast("验证码发送过于频繁，请稍后再试");
        // Sixty more seconds end the countdown and restore the button's label and clickability.
        idle(60);
        assertTrue(auth.isClickable());
        assertEquals("获取验证码", auth.getText().toString());

        // Sends the code the server recorded for the bound number, so the reset passes the
        // server's check.
        finish(v, server.smsCode("13812345678"), "abc_123x");
        toast("138****5678 的密码已重置");
        // The reset is also logged on the server as exactly one forgetpassword click with the
        // argument "20".
        waitFor(() -> server.clickCount("forgetpassword", "20") == 1);
    }

    @Test
    public void checksInputAndReportsErrors() throws Exception {
        ForgetPasswordFragment f = show(new ForgetPasswordFragment());
        View v = f.getView();
        // Local checks run in this order: empty code, then missing phone number, then password
        // format; each returns its tip synchronously.
        assertEquals("请填写短信验证码", finish(v, "", "abc_123x"));
        AppState.phoneNumber = null;
        assertEquals("未绑定手机号", finish(v, "123456", "abc_123x"));
        AppState.phoneNumber = "13812345678";
        // A hyphen is not an allowed character, and the next password has only 5 characters, one
        // below the range of 6 to 18.
        assertEquals("密码须为6-18位字母、数字或_/.", finish(v, "123456", "abc-123"));
        assertEquals("密码须为6-18位字母、数字或_/.", finish(v, "123456", "abc12"));
        // Valid input passes every local check, so no toast appears yet; the wrong-code answer
        // arrives later from the server.
        assertNull(finish(v, "123456", "abc_123x"));
        toast("验证码错误");

        TextView auth = v.findViewById(R.id.btn_auth);
        // A malformed number is rejected before any request, so the button stays clickable and the
        // countdown does not start.
        AppState.phoneNumber = "12345";
        auth.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isClickable());
        AppState.phoneNumber = "13900000000";
        auth.performClick();
        toast("验证码发送失败");
        AppState.phoneNumber = "13812345678";
        // With the server stopped, the next send fails at the connection and shows the network
        // tip.
        server.stop();
        auth.performClick();
        toast("网络连接异常，请检查网络");

        // a listener that never answers: the reset's failure arrives once the screen is gone
        try (ServerSocket dead = new ServerSocket(0)) {
            PayApi.baseUrl = "http://localhost:" + dead.getLocalPort();
            assertNull(finish(v, "123456", "abc_123x"));
            // The fragment is removed while the reset is still pending; closing the socket at the
            // end of the try block then ends that request.
            activity.getFragmentManager().beginTransaction().remove(f).commitNow();
        }
        toast("网络连接异常，请检查网络");
    }
}
