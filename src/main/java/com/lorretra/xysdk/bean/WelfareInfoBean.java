/*
 * Read-only welfare entry. type decides which fields matter, and status is text, so compare it as
 * a string rather than a number.
 */
package com.lorretra.xysdk.bean;

/**
 * A welfare entry. type 1: activity (url opened by method), 2: coupon, 3: gift (status "0" to
 * receive by id, "1" received with its code).
 */
public class WelfareInfoBean {
    private int type;
    private String id;
    private String name;
    private String startDate;
    private String endDate;
    private String desc;
    /**
     * Only the strings "0" and "1" are described for this field.
     */
    private String status;
    private String code;
    /**
     * Only meant for type 1 entries, together with method.
     */
    private String url;
    private String method;

    public int getType() { return type; }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getDesc() { return desc; }
    public String getStatus() { return status; }
    public String getCode() { return code; }
    public String getUrl() { return url; }
    public String getMethod() { return method; }
}
