/*
 * Mutable holder for one charge request, the type taken by ISdkManager.showChargeView and by
 * CommonInterface.charge and getOderId. It groups the price and product, the server and role that
 * pay, pass-through callback data, and order fields such as uid, orderId, orderSign, state and
 * msg. Setters store values as given with no checks, so callers must fill every field a channel
 * needs before charging. Unset String fields are null, except callBackInfo.
 */
package cn.callenia.common.entry;

/**
 * 充值参数；amount 以分为单位
 */
public class ChargeInfo {
    /**
     * An int in fen holds at most 2147483647, about 21474836.47 yuan; a 6-yuan item is stored as
     * 600.
     */
    private int amount;
    private int chargeMount;
    private String productId;
    private String productName;
    private String des;
    /**
     * Plain int, 0 when unset; nothing here relates it to amount or chargeMount.
     */
    private int rate;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Role level and VIP level are kept as text, so level 45 is stored as "45" and numeric users
     * must convert it.
     */
    private String roleLevel;
    private String vipLevel;
    private String sociaty;
    private String lastMoney;
    /**
     * Starts as an empty string, so getCallBackInfo returns "" rather than null when never set;
     * callBackInfoCP below has no such default.
     */
    private String callBackInfo = "";
    private String callBackInfoCP;
    private String callbackURL;
    private String uid;
    /**
     * Null until setOrderId is called; nothing in this class generates an id.
     */
    private String orderId;
    private String orderSign;
    /**
     * False by default; state and msg change only through their setters.
     */
    private boolean state;
    private String msg;
    private boolean onlyNeedPay = false;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getChargeMount() {
        return chargeMount;
    }

    public void setChargeMount(int chargeMount) {
        this.chargeMount = chargeMount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDes() {
        return des;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallBackInfoCP() {
        return callBackInfoCP;
    }

    public void setCallBackInfoCP(String callBackInfoCP) {
        this.callBackInfoCP = callBackInfoCP;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOnlyNeedPay() {
        return onlyNeedPay;
    }
}
