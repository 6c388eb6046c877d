/*
 * Formats values for display: resource strings by name, amounts, masked phone numbers, local dates
 * and query parameters of links.
 */
package com.lorretra.xysdk.util;

import android.content.Context;
import android.net.Uri;

import com.lorretra.xysdk.tools.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for amounts, phone numbers, dates and links.
 */
public class AmountUtil {

    /** The string resource of that name. */
    public static String getString(Context context, String name) {
        return context.getString(ResourceUtil.getStringID(context, name));
    }

    /** Without sign, at most two decimals, no trailing zeros: 12.340 gives "12.34", -105.0 "105". */
    public static String getUnsignedAmount(double amount) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.005 rounds
        // HALF_UP to 2.01. toPlainString keeps 100 from printing as 1E+2 once the zeros are
        // stripped.
        return BigDecimal.valueOf(Math.abs(amount)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** 13812345678 gives 138****5678. */
    public static String getMaskPhoneNumber(String phone) {
        // Shorter input is returned unmasked. At 7 characters, 1234567 gives 123****4567. A null
        // phone throws.
        if (phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** yyyy-MM-dd of an epoch time in ms. */
    public static String getDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm of an epoch time in ms. */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The link's id parameter. */
    public static String parseId(String url) {
        // Returns null when the link lacks the parameter.
        return Uri.parse(url).getQueryParameter("id");
    }

    /** The link's from parameter. */
    public static String parseFrom(String url) {
        return Uri.parse(url).getQueryParameter("from");
    }
}
