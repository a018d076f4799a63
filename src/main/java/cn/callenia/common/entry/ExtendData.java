/*
 * Mutable bean describing one game role, taken by ISdkManager's sendExtendData,
 * sendExtendDataRoleCreate and sendExtendDataRoleLevelUpdate, by CommonInterface.submitExtendData
 * and by the IRoleDataAnaly role events. Most values, including level, VIP level and money, are
 * kept as strings, while profession id, power and party role id are ints. Setters store values
 * unchecked, and toString lists every field for reading.
 */
package cn.callenia.common.entry;

/**
 * 角色数据
 */
public class ExtendData {
    /**
     * String fields stay null until their setters run, so readers must allow for null.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Spelled servce in both the fields and their accessors, so callers must use that spelling.
     */
    private String servceId;
    private String servceName;
    private String vipLevel;
    private String userMoney;
    /**
     * Free text; nothing here checks its format.
     */
    private String roleCTime;
    private String gender;
    private String profession;
    /**
     * professionid, power and partyroleid default to 0, so an unset value cannot be told apart
     * from an explicit 0.
     */
    private int professionid;
    private int power;
    private String partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;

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

    public String getServceId() {
        return servceId;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    /**
     * Prints all sixteen fields in declaration order, with null strings shown as the word null and
     * ints as numbers; a fresh object starts ExtendData{roleId=null, roleName=null and shows
     * power=0. Values are neither quoted nor escaped, so the text is not JSON.
     */
    @Override
    public String toString() {
        return "ExtendData{" + "roleId=" + roleId + ", " +
                "roleName=" + roleName + ", " +
                "roleLevel=" + roleLevel + ", " +
                "servceId=" + servceId + ", " +
                "servceName=" + servceName + ", " +
                "vipLevel=" + vipLevel + ", " +
                "userMoney=" + userMoney + ", " +
                "roleCTime=" + roleCTime + ", " +
                "gender=" + gender + ", " +
                "profession=" + profession + ", " +
                "professionid=" + professionid + ", " +
                "power=" + power + ", " +
                "partyid=" + partyid + ", " +
                "partyname=" + partyname + ", " +
                "partyroleid=" + partyroleid + ", " +
                "partyrolename=" + partyrolename + "}";
    }
}
