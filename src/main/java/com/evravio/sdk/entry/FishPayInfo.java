/*
 * Carries the order and role data for a payment request and derives a signature from part of it.
 * Callers fill the fields through setters. getSin then passes the concatenation of uid, serverId,
 * serverName, roleId, callbackInfo, callbackURL, timesTamp and clientSecret to Hasher.hash.
 * amount, rate, producId, isOnlyPay and userName travel with the request but never enter that
 * string, so changing them leaves getSin unchanged.
 */
package com.evravio.sdk.entry;

import com.evravio.sdk.util.Hasher;

public class FishPayInfo {
	/** 用户id */
	private String uid;
	/** 游戏的服id */
	private String serverId;
	/** 游戏的服名称 */
	private String serverName;
	/** 玩家的角色ID */
	private String roleId;
	/** 玩家的角色名 */
	private String roleName;
	/** 订单金额 */
	private int amount;
	/** 汇率 */
	private int rate;
	/** SDK计费点的ID */
	private String producId;
	/** 拓展参数 */
	private String callbackInfo;
	/** 回调地址 */
	private String callbackURL;
	/** 客户端secret key */
	private String clientSecret;
	/** 签名 */
	private String sin;

	/**
	 * Signed together with the other fields, placed just before clientSecret in the hashed string.
	 */
	private String timesTamp;

	/**
	 * Boxed, so it stays null until setIsOnlyPay runs; unboxing it before then throws a
	 * NullPointerException.
	 */
	private Boolean isOnlyPay;

	/** 玩家的添加的个人用户名 */
	private String userName = "";

	public FishPayInfo() {
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String paramString) {
		this.uid = paramString;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setServerId(String paramString) {
		this.serverId = paramString;
	}

	public String getServerName() {
		return this.serverName;
	}

	public void setServerName(String paramString) {
		this.serverName = paramString;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public void setRoleId(String paramString) {
		this.roleId = paramString;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public void setRoleName(String paramString) {
		this.roleName = paramString;
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int paramDouble1) {
		this.amount = paramDouble1;
	}

	public int getRate() {
		return this.rate;
	}

	public void setRate(int paramInt) {
		this.rate = paramInt;
	}

	public String getProducId() {
		return this.producId;
	}

	public void setProducId(String paramString) {
		this.producId = paramString;
	}

	public String getCallbackInfo() {
		return this.callbackInfo;
	}

	public void setCallbackInfo(String paramString) {
		this.callbackInfo = paramString;
	}

	public String getCallbackURL() {
		return this.callbackURL;
	}

	public void setCallbackURL(String paramString) {
		this.callbackURL = paramString;
	}

	public String getClientSecret() {
		return this.clientSecret;
	}

	public void setClientSecret(String paramString) {
		this.clientSecret = paramString;
	}

	public String getSin() {
		// Computed on every call rather than read from a stored field, so all signed setters must
		// run before this is called.
		return getRealSign();
	}

	public String getTimesTamp() {
		return this.timesTamp;
	}

	/**
	 * @Method: getRealSign
	 * @Description: 计算签名。
	 * @return
	 */
	private String getRealSign() {
		// Fields are joined with no separator in a fixed order, so that order must match whatever
		// checks the signature; a null field is appended as the text null rather than skipped.
		return Hasher
				.hash(new StringBuilder()
						.append(this.uid)
						.append(this.serverId)
						.append(this.serverName)
						.append(this.roleId)
						.append(this.callbackInfo)
						.append(this.callbackURL)
						.append(this.timesTamp)
						.append(this.clientSecret).toString());
	}

	public void setTimesTamp(String paramString) {
		this.timesTamp = paramString;
	}

	public Boolean getIsOnlyPay() {
		return this.isOnlyPay;
	}

	public void setIsOnlyPay(Boolean paramBoolean) {
		this.isOnlyPay = paramBoolean;
	}

	/**
	 * @Method: getUserName
	 * @Description: 获取添加的用户名
	 * @return 用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @Method: setUserName
	 * @Description: 添加用户名。
	 * @param userName 用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
