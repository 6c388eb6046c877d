/*
 * Read-only holder with no setters. The amount stays text rather than a number, so no arithmetic
 * is done on it here; every value is shown as stored.
 */
package com.lorretra.xysdk.bean;

/**
 * One row of the cash bill: what was bought, when, for how much and through which channel.
 */
public class BillBean {
    private String title;
    private String date;
    private String amount;
    private String orderNumber;
    private String channel;
    private String info;

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getAmount() { return amount; }
    public String getOrderNumber() { return orderNumber; }
    public String getChannel() { return channel; }
    public String getInfo() { return info; }
}
