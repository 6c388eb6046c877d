/*
 * Static values with no logic of their own; each keeps its value until something sets it.
 */
package com.lorretra.xysdk.tools;

/**
 * The discount of the current product payment: discountRate percent of the price, or, with rate 0,
 * discountAmount cents off.
 */
public class DiscountConfig {
    public static boolean discountEnabled;
    public static int discountRate;
    public static int discountAmount;
}
