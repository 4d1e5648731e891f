/*
 * Carries the account as parsed from the server. Its setters let the app change the password,
 * membership, VIP type, order number and the local-only membership flag on that same object.
 */
package com.brivanex.office.software.loginAndVip.model;

/**
 * The signed-in account as the server returns it. password holds the encoded password, never the
 * plain one. isVip is 1 for a member and 0 otherwise; loginType is "1" for an account with a
 * password and "2" for a WeChat account.
 */
public class User {
    private String username;
    private String password;
    private String nickName;
    private String loginType;
    /**
     * An int, unlike loginType and vipType, which are strings, so membership is tested against 1,
     * not "1".
     */
    private int isVip;
    private String vipType;
    /**
     * vipDay, like username, nickName and loginType, has no setter, so it changes only when a new
     * User is read.
     */
    private String vipDay;
    private String orderNo;
    /**
     * Set when the payment went through but the server could not record the membership, so the
     * membership is kept on this device only.
     */
    private boolean openVipFaild;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
