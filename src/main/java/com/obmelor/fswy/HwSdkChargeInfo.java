/*
 * Holds the charge parameters the game passes in, all as strings, the amount included. desc and
 * sku can only be set, since they have no getter; the other four fields can also be read back.
 */
package com.obmelor.fswy;

/**
 * 游戏传来的充值参数
 */
public class HwSdkChargeInfo {
	private String serverId;
	private String roleId;
	private String desc;
	/**
	 * A string, so no number parsing or range check happens here.
	 */
	private String amount;
	private String sku;
	private String cText;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getcText() {
		return cText;
	}

	public void setcText(String cText) {
		this.cText = cText;
	}
}
