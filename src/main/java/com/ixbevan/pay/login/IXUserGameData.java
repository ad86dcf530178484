/*
 * Carries a player's role data (id, name, level, balance, VIP level, party, zone and two times)
 * between the dispatcher, UserManager and the CRM report. The string getters replace missing
 * values with defaults and store them back, so the first get can change the object.
 */
package com.ixbevan.pay.login;

import android.text.TextUtils;

public class IXUserGameData {

    private String userRoleId;                  // 角色ID
    private String userRoleName;                // 角色名
    private String userRoleLevel;               // 角色等级

    private String userBalance;                 // 虚拟币
    private String userVipLevel;                // vip等级
    private String userPartyName;               // 公会名
    private String userZoneId;                  // 区id（针对有区分的情况）
    private String userZoneName;                // 区名（针对有区分的情况）
    /**
     * The two times have no getter default; an unset time reads 0.
     */
    private long userRoleCreateTime;            // 角色创建时间
    private long userRoleLevelUpTime;           // 角色等级上次变化时间
    
    /**
     * Null or empty becomes "1" and is written back to the field. Role level, VIP level and zone
     * id follow the same rule, and balance uses "0" instead.
     */
    public String getUserRoleId() {

        if(TextUtils.isEmpty(userRoleId))
            userRoleId = "1";
        
        return userRoleId;
    }

    public void setUserRoleId(String userRoleId) {

        this.userRoleId = userRoleId;
    }

    public String getUserBalance() {

        if(TextUtils.isEmpty(userBalance))
            userBalance = "0";
        
        return userBalance;
    }

    public void setUserBalance(String userBalance) {

        this.userBalance = userBalance;
    }

    /**
     * Only null is replaced, with an empty string, while an empty name is kept as it is. Zone and
     * party names behave the same way.
     */
    public String getUserRoleName() {

        if(userRoleName == null)
            userRoleName = "";
        
        return userRoleName;
    }

    public void setUserRoleName(String userRoleName) {

        this.userRoleName = userRoleName;
    }

    public String getUserRoleLevel() {

        if(TextUtils.isEmpty(userRoleLevel))
            userRoleLevel = "1";
        
        return userRoleLevel;
    }

    public void setUserRoleLevel(String userRoleLevel) {

        this.userRoleLevel = userRoleLevel;
    }

    public String getUserVipLevel() {

        if(TextUtils.isEmpty(userVipLevel))
            userVipLevel = "1";
        
        return userVipLevel;
    }

    public void setUserVipLevel(String userVipLevel) {

        this.userVipLevel = userVipLevel;
    }

    public String getUserZoneId() {

        if(TextUtils.isEmpty(userZoneId))
            userZoneId = "1";
        
        return userZoneId;
    }

    public void setUserZoneId(String userZoneId) {

        this.userZoneId = userZoneId;
    }

    public String getUserZoneName() {

        if(userZoneName == null)
            userZoneName = "";
        
        return userZoneName;
    }

    public void setUserZoneName(String userZoneName) {
        
        this.userZoneName = userZoneName;
    }

    public String getUserPartyName() {

        if(userPartyName == null)
            userPartyName = "";
        
        return userPartyName;
    }

    public void setUserPartyName(String userPartyName) {

        this.userPartyName = userPartyName;
    }

    public long getUserRoleCreateTime() {

        return userRoleCreateTime;
    }

    public void setUserRoleCreateTime(long userRoleCreateTime) {

        this.userRoleCreateTime = userRoleCreateTime;
    }

    public long getUserRoleLevelUpTime() {

        return userRoleLevelUpTime;
    }

    public void setUserRoleLevelUpTime(long userRoleLevelUpTime) {

        this.userRoleLevelUpTime = userRoleLevelUpTime;
    }

	/**
	 * Reads the fields directly, not through the getters, so an unset level prints null until
	 * getUserRoleLevel has run and then prints 1.
	 */
	@Override
	public String toString() {
		
		return "userRoleId:"+userRoleId+", userRoleName:" +
    			userRoleName+", userRoleLevel:"+userRoleLevel+
    			", userRoleCreateTime:"+userRoleCreateTime+
    			", userRoleLevelUpTime:"+userRoleLevelUpTime+
    			", userBalance:"+userBalance+
    			", userVipLevel:"+userVipLevel+
    			", userZoneId:"+userZoneId+
    			", userZoneName:"+userZoneName+
    			", userPartyName:"+userPartyName;
	}
}
