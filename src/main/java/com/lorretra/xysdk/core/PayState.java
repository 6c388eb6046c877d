/*
 * Static store shared by PayApi and the screens. getLevelInfo sets the level, rebate and balance,
 * and getRechargeRebate sets the stages and festival flag. The two handle methods copy the account
 * and order-rebate JSON fields in. Values stay until the next answer overwrites them.
 */
package com.lorretra.xysdk.core;

import com.lorretra.xysdk.bean.RebateResultBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's balances and rebates as the server last sent them. Amounts are in cents.
 */
public class PayState {
    /**
     * Written both by getLevelInfo and by handleAccountInfoResult, so the answer that arrives last
     * wins.
     */
    public static int balance;
    public static int xybBalance;
    public static int rebateBalance;

    public static int vipLevel;
    /** The plain recharge rebate in percent; it applies while rebateState is 0. */
    public static int rebateRate;
    public static int rebateState;

    /** The festival rebate's stages, and whether the server has that rebate running. */
    public static List<RebateResultBean.Stage> rebateStages = new ArrayList<>();
    public static boolean festivalRebateValid;

    /** The rebate the last order earned. */
    public static int rebateAmount;
    public static String rebateType;
    /**
     * Starts as an empty string, as handleRebateResult leaves it when the key is absent.
     */
    public static String rebateExpiryDate = "";

    /** Cached screens to load again. */
    public static boolean accountDirty;
    public static boolean walletDirty;
    public static boolean couponsDirty;
    public static boolean ordersDirty;
    public static boolean reloadBill;

    public static boolean isFestivalRebateInvalid() {
        // A valid flag with a null or empty stage list still counts as invalid.
        return !festivalRebateValid || rebateStages == null || rebateStages.isEmpty();
    }

    public static void setReloadBill(boolean reload) {
        reloadBill = reload;
    }

    public static void handleAccountInfoResult(JSONObject result) {
        // optInt gives 0 for a missing key, so an answer without balance sets it to zero.
        balance = result.optInt("balance");
        xybBalance = result.optInt("xybbalance");
        rebateBalance = result.optInt("rebatebalance");
        // Unlike the balances, the old number is kept when phone is absent.
        AppState.phoneNumber = result.optString("phone", AppState.phoneNumber);
    }

    public static void handleRebateResult(JSONObject result) {
        rebateAmount = result.optInt("rebateamount");
        rebateType = result.optString("rebatetype");
        // An empty string, not null, when expirydate is absent.
        rebateExpiryDate = result.optString("expirydate");
    }
}
