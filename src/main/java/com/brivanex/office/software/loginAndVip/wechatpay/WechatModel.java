/*
 * Immutable order data passed to WechatPayTools.wechatPayUnifyOrder, whose requestPrepayId copies
 * each getter into the matching unified-order parameter. totalFee is a string already in fen, e.g.
 * "990" for 9.90 yuan. A null attach or notifyUrl is left out of both the signature and the XML.
 */
package com.brivanex.office.software.loginAndVip.wechatpay;

/**
 * One order for WeChat's unified order: order number, amount in fen, goods description, attach
 * data handed back with the payment notice, and the URL WeChat notifies.
 */
public class WechatModel {
    private final String outTradeNo;
    private final String totalFee;
    private final String body;
    private final String attach;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String attach, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.attach = attach;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getAttach() {
        return attach;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
