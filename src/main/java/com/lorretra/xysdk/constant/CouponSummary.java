/*
 * Read-only text holder. number and count stay strings, so nothing here adds them up.
 */
package com.lorretra.xysdk.constant;

/**
 * One line of the coupon summary, all shown as given.
 */
public class CouponSummary {
    private String type1;
    private String type2;
    private String number;
    private String count;
    private String over;

    public String getType1() { return type1; }
    public String getType2() { return type2; }
    public String getNumber() { return number; }
    public String getCount() { return count; }
    public String getOver() { return over; }
}
