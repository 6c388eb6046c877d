package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.fragment.RechargeFragment;
import com.lorretra.xysdk.view.PayPriceItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RechargeFragmentTest extends SdkTestBase {

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void rechargeShowsQrOfNewOrderAndCreditsItOncePaid() throws Exception {
        RechargeFragment fragment = show(new RechargeFragment());
        final View view = fragment.getView();
        waitFor(() -> shown(view, R.id.iv_qr));
        assertEquals("12.34", text(view, R.id.tv_xyb_amount));
        PayPriceItemView first = view.findViewById(R.id.pay_item_1);
        assertEquals("1 + 0.05", tagged(first, R.string.view_tag_show_coin));
        assertEquals("￥1", text(view, R.id.tv_rmb));
        assertEquals("1.05", text(view, R.id.tv_xyb));
        assertEquals("支付宝扫码支付", text(view, R.id.tv_pay_description));
        String orderId = AppState.orderId;
        assertTrue(decode((ImageView) view.findViewById(R.id.iv_qr)).endsWith("orderid=" + orderId + "&channel=alipay_qr"));

        server.markPaid(orderId);
        waitFor(() -> "13.39".equals(text(view, R.id.tv_xyb_amount)));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isChecked());
        assertFalse(shown(view, R.id.iv_qr));
    }
}
