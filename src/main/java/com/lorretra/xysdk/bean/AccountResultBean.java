/*
 * Gson-style holder whose field names match the account answer's JSON keys, which PayApi decodes
 * into it.
 */
package com.lorretra.xysdk.bean;

/**
 * The account as the server sends it; amounts in cents. PayState.handleAccountInfoResult keeps
 * the same values.
 */
public class AccountResultBean {
    private int balance;
    private int xybbalance;
    private int rebatebalance;
    private String phone;
}
