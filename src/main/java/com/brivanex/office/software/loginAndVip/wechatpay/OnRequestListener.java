/*
 * WechatPayTools may call it from its worker thread, not only from the main thread.
 */
package com.brivanex.office.software.loginAndVip.wechatpay;

/**
 * Result of a WeChat payment: code 0 means paid, any other code means unpaid, with msg saying why.
 */
public interface OnRequestListener {
    void onCallback(int code, String msg);
}
