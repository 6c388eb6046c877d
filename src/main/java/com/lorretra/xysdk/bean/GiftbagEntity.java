/*
 * Only wraps the gift bag type; the outer class has no fields of its own.
 */
package com.lorretra.xysdk.bean;

/**
 * The user's gift bags.
 */
public class GiftbagEntity {

    /**
     * One gift bag, read-only: its game, name, date, contents, how to use it and the redeem code,
     * all as text.
     */
    public static class UsergiftsBean {
        private String icon;
        private String gameName;
        private String giftsName;
        private String date;
        private String content;
        private String method;
        private String code;

        public String getIcon() { return icon; }
        public String getGameName() { return gameName; }
        public String getGiftsName() { return giftsName; }
        public String getDate() { return date; }
        public String getContent() { return content; }
        public String getMethod() { return method; }
        public String getCode() { return code; }
    }
}
