/*
 * Renders text as a square QR bitmap with ZXing: it encodes to a BitMatrix, copies that into an
 * ARGB pixel array, then copies the array into a new Bitmap.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * A size x size black-on-white QR code of the text with a quiet zone of margin modules, or null
     * when the text can't be encoded.
     */
    public static Bitmap createQRCode(String text, int size, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets text outside Latin-1 be encoded as entered.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Every encoding failure, including an illegal argument, becomes null, so callers must
            // check the result.
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row at y * size + x, which matches the stride of size
                // passed to setPixels. BitMatrix.get takes the column first.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
