/*
 * Checks a string against a mainland mobile pattern: 13812345678 passes, 12812345678 fails on its
 * second digit, and null fails.
 */
package com.lorretra.xysdk.tools;

import java.util.regex.Pattern;

public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits, 1 then 3-9. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
