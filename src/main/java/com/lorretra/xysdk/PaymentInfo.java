/*
 * Plain holder for one payment: product name and body, an order number, the role and server the
 * payment is credited to, the VIP level, free custom text and two int amounts. Nothing is checked
 * or derived here, and each getter returns what its setter last stored. Until they are set, ints
 * are 0 and strings are null. AppState keeps two of these, the recharge and the product payment,
 * for the pay-success screen.
 */
package com.lorretra.xysdk;

/**
 * What a payment is for: the product, the game role it is credited to, and the amount in cents.
 */
public class PaymentInfo {
    private String productName;
    private String productBody;
    private String tradeno;
    /**
     * A second int amount kept beside amount; nothing in this class ties the two together.
     */
    private int balance;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * Free text that this class carries untouched.
     */
    private String customInfo;
    private int amount;

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductBody() { return productBody; }
    public void setProductBody(String productBody) { this.productBody = productBody; }
    public String getTradeno() { return tradeno; }
    public void setTradeno(String tradeno) { this.tradeno = tradeno; }
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public String getCustomInfo() { return customInfo; }
    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
    /** In cents: 2000 is 20 yuan. */
    public int getAmount() { return amount; }
    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setAmount(int amount) { this.amount = amount; }
}
