/*
 * Holds one coin-bill row and its sub-rows as nested BillDetailItemBean objects. All server values
 * are read-only text. Only showDetails has a setter, so a list can open or close a row without
 * touching its data.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * One row of the coin bill with the coin movements it is made of. showDetails is the row's
 * expanded state, kept on the bean.
 */
public class BillDetailBean {
    private String subject;
    private String billCategory;
    private String info;
    private String date;
    private String totalAmount;
    /**
     * No default value, so this stays null unless it is filled.
     */
    private List<BillDetailItemBean> lstDetails;
    /**
     * Starts false, so rows begin collapsed.
     */
    private boolean showDetails;

    public String getSubject() { return subject; }
    public String getBillCategory() { return billCategory; }
    public String getInfo() { return info; }
    public String getDate() { return date; }
    public String getTotalAmount() { return totalAmount; }
    public List<BillDetailItemBean> getLstDetails() { return lstDetails; }
    public boolean isShowDetails() { return showDetails; }
    public void setShowDetails(boolean showDetails) { this.showDetails = showDetails; }

    /**
     * Static nested class, so items can be made without an outer bean.
     */
    public static class BillDetailItemBean {
        private String orderNumber;
        private String xybId;
        private String amount;

        public String getOrderNumber() { return orderNumber; }
        public String getXybId() { return xybId; }
        public String getAmount() { return amount; }
    }
}
