/*
 * Read-only coupon terms. category is compared with the two constants below to tell whether rate
 * applies or the reduce and over amounts do.
 */
package com.lorretra.xysdk.bean;

/**
 * A coupon: a discount of rate (85 is 8.5 折) or, for a full reduction, reduceamount off once
 * overamount is reached (both in cents).
 */
public class CouponBaseBean {
    /**
     * These are values of category; compare them with equals, not ==.
     */
    public static final String CATEGORY_DISCOUNT = "discount";
    public static final String CATEGORY_FULL_REDUCTION = "full_reduction";

    private String category;
    private int rate;
    private int reduceamount;
    private int overamount;

    public String getCategory() { return category; }
    public int getRate() { return rate; }
    public int getReduceamount() { return reduceamount; }
    public int getOveramount() { return overamount; }
}
