/*
 * Keeps only openid and access_token from that answer; no other field in it is read into this
 * class.
 */
package com.brivanex.office.software.loginAndVip.wechatpay;

/**
 * Answer of WeChat's OAuth access_token call.
 */
public class WechatLoginModel {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
