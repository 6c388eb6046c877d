/*
 * Read-only. PayApi.getRechargeRebate copies the stages and the festival flag into PayState and
 * the rebate switch into AppState. A null stage list is replaced there by an empty one.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * The recharge rebate setup: whether the first-pay offer still applies, whether rebates are on,
 * and the festival rebate's stages.
 */
public class RebateResultBean {
    private boolean userfirstpaid;
    private boolean rebateenabled;
    /**
     * PayState.isFestivalRebateInvalid also needs at least one stage before this flag counts.
     */
    private boolean festivalvalid;
    private List<Stage> stages;

    public boolean isUserFirstPaid() { return userfirstpaid; }
    public boolean isRebateEnabled() { return rebateenabled; }
    public boolean isFestivalValid() { return festivalvalid; }
    public List<Stage> getStages() { return stages; }

    /**
     * Amounts in [minmoney, maxmoney), in cents, get rebateratio percent.
     */
    public static class Stage {
        private int minmoney;
        /**
         * The upper bound is exclusive, so 10000 with a maxmoney of 10000 falls into the next
         * stage.
         */
        private int maxmoney;
        /**
         * A float percent: 5.5 on 1000 cents gives 55 cents.
         */
        private float rebateratio;

        public int getMinmoney() { return minmoney; }
        public int getMaxmoney() { return maxmoney; }
        public float getRebateratio() { return rebateratio; }
    }
}
