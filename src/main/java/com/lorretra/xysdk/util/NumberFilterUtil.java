/*
 * Builds an InputFilter that checks the whole text an edit would produce, not just the typed
 * characters.
 */
package com.lorretra.xysdk.util;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberFilterUtil {

    /**
     * Refuses an edit whose result is not a number, is above max, or has more than decimals
     * digits after the point.
     */
    public static InputFilter getMaxNumFilter(final double max, final int decimals) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty()) return null;
                int point = result.indexOf('.');
                if (point >= 0 && (decimals == 0 || result.length() - point - 1 > decimals)) {
                    // Returning the replaced span undoes the edit. With decimals 2, 12.345 has
                    // three digits after the point and is refused; with decimals 0, any point is
                    // refused.
                    return dest.subSequence(dstart, dend);
                }
                try {
                    // null accepts the edit. With max 100, typing 9 after 99 makes 999 and is
                    // refused. 5. parses as 5 and stays. A lone point fails to parse and is
                    // refused.
                    return Double.parseDouble(result) > max ? dest.subSequence(dstart, dend) : null;
                } catch (NumberFormatException e) {
                    return dest.subSequence(dstart, dend);
                }
            }
        };
    }
}
