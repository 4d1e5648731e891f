/*
 * Read-only once parsed. errcode is text, so a failed call shows as a non-null getErrcode() rather
 * than as a number.
 */
package com.brivanex.office.software.loginAndVip.wechatpay;

/**
 * Answer of WeChat's userinfo call. errcode is only present when the call failed.
 */
public class WechatUserInfo {
    private String openid;
    private String nickname;
    private String errcode;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getErrcode() {
        return errcode;
    }
}
