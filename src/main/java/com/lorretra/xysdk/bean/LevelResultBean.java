/*
 * Read-only. PayApi.getLevelInfo copies all four values into PayState, where the rest of the SDK
 * reads them.
 */
package com.lorretra.xysdk.bean;

/**
 * The user's VIP level, the plain recharge rebate it gives (rebatestate 0: rebate on) and the
 * account's balance in cents.
 */
public class LevelResultBean {
    private int viplevel;
    private int rebaterate;
    /**
     * Any value other than 0 turns the plain rebate off.
     */
    private int rebatestate;
    private int balance;

    public int getViplevel() { return viplevel; }
    public int getRebaterate() { return rebaterate; }
    public int getRebatestate() { return rebatestate; }
    public int getBalance() { return balance; }
}
