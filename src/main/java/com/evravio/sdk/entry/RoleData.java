package com.evravio.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: RoleData
 * @Description: 角色数据信息
 */
public class RoleData {
	
	/** 角色 id */
	private String roleId = "";
	
	/** 角色名 */
	private String roleName = "";
	
	/** 角色等级 */
	private String roleLevel = "";
	
	/** 角色所在服务器名字 */
	private String serverName = "";
	
	/** 角色所在服务器id */
	private String serverId = "";
	
	/** 角色余额 */
	private String userMoney = "";
	
	/** VIP 等级 */
	private String vipLevel = "";

	/**
	 * 
	 * @Method: getRoleId
	 * @Description: 获取角色 id
	 * @return
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * 
	 * @Method: getRoleLevel
	 * @Description: 获取角色等级
	 * @return
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * 
	 * @Method: getRoleName
	 * @Description: 获取游戏的角色名
	 * @return
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * 
	 * @Method: getServceName
	 * @Description: 获取服名称
	 * @return
	 */
	public String getServceName() {
		// Returns serverName, which is set through setServerName.
		return serverName;
	}

	/**
	 * 
	 * @Method: getServerId
	 * @Description: 获取服id
	 * @return
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * 
	 * @Method: getUserMoney
	 * @Description: 角色余额
	 * @return
	 */
	public String getUserMoney() {
		return userMoney;
	}

	/**
	 * 
	 * @Method: getVipLevel
	 * @Description: Vip等级
	 * @return
	 */
	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * 
	 * @Method: setRoleId
	 * @Description: 设置游戏当前角色id
	 * @param roleId
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * 
	 * @Method: setRoleLevel
	 * @Description: 设置角色等级
	 * @param roleLevel
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * 
	 * @Method: setRoleName
	 * @Description: 设置游戏当前角色名
	 * @param roleName
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Like the other setters, this accepts null, which replaces the empty-string default.
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 
	 * @Method: setServerName
	 * @Description: 设置服名称
	 * @param serverName
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * 
	 * @Method: setUserMoney
	 * @Description: 设置角色余额
	 * @param userMoney
	 */
	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	/**
	 * 
	 * @Method: setVipLevel
	 * @Description: 设置vip等级
	 * @param vipLevel
	 */
	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * Serializes the role as JSON object text. Unset fields appear as empty strings, because every
	 * field starts as "".
	 */
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json drops a key whose value is null. A field set to null is therefore left out
			// of the output rather than written as null.
			jsonObject.put("roleId", roleId);
			jsonObject.put("roleName", roleName);
			jsonObject.put("roleLevel", roleLevel);
			jsonObject.put("serverName", serverName);
			jsonObject.put("serverId", serverId);
			jsonObject.put("userMoney", userMoney);
			jsonObject.put("vipLevel", vipLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
