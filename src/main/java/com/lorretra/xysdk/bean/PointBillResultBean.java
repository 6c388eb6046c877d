/*
 * Only holds the record type for point changes; the outer class has no fields.
 */
package com.lorretra.xysdk.bean;

/**
 * The points bill.
 */
public class PointBillResultBean {

    /**
     * One change of points: changepoints is signed text ("-30", "+10"), createtime epoch ms.
     */
    public static class Record {
        private String eventtype;
        private long createtime;
        /**
         * Stored as text with its sign, so it has to be parsed before it can be summed.
         */
        private String changepoints;

        public String getEventtype() { return eventtype; }
        public long getCreatetime() { return createtime; }
        public String getChangepoints() { return changepoints; }
    }
}
