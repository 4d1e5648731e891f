/*
 * Runs the client side of a WeChat app payment in two stages. wechatPayUnifyOrder stores the
 * listener in a static slot. Then, on a worker thread, it posts a signed XML unified order, reads
 * the prepay id from the reply, signs a PayReq with it and sends that to the WeChat app. onPayResp
 * later empties the slot and reports the result. api and waitingListener are shared by every
 * payment, so a new call replaces both.
 */
package com.brivanex.office.software.loginAndVip.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat app payment. A unified order on WeChat's pay API gives a prepay id, which the WeChat app
 * then pays; its answer comes back through wxapi.WXPayEntryActivity. The listener waits until that
 * answer arrives, and only that answer can report paid (code 0). When WeChat can't answer (not
 * installed, the order or the hand-over failed) the listener hears unpaid (code -1) right away.
 */
public class WechatPayTools {
    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Replaced on every payment; getApi returns the instance from the latest call, or null before
     * the first call.
     */
    private static IWXAPI api;
    /**
     * Set before the installed check and cleared only in onPayResp.
     */
    private static OnRequestListener waitingListener;

    public static IWXAPI getApi() {
        return api;
    }

    public static void wechatPayUnifyOrder(Context context, final String appId, final String mchId,
                                           final String apiKey, final WechatModel model,
                                           final OnRequestListener listener) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        waitingListener = listener;
        if (!api.isWXAppInstalled()) {
            listener.onCallback(-1, "未安装微信，支付失败");
            return;
        }
        // The worker uses this local copy, so it keeps the instance it registered even if a later
        // payment replaces api.
        final IWXAPI wxApi = api;
        new Thread(() -> {
            try {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = mchId;
                // A blocking network call, hence the worker thread; any failure throws and reaches
                // the catch below, which reports unpaid.
                req.prepayId = requestPrepayId(appId, mchId, apiKey, model);
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonce();
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // These keys differ from the unified-order ones (partnerid, not mch_id); the
                // TreeMap keeps them sorted by name, which is the order sign relies on.
                SortedMap<String, String> signParams = new TreeMap<>();
                signParams.put("appid", req.appId);
                signParams.put("partnerid", req.partnerId);
                signParams.put("prepayid", req.prepayId);
                signParams.put("package", req.packageValue);
                signParams.put("noncestr", req.nonceStr);
                signParams.put("timestamp", req.timeStamp);
                req.sign = sign(signParams, apiKey);
                if (!wxApi.sendReq(req)) {
                    listener.onCallback(-1, "支付失败");
                }
            } catch (Exception e) {
                listener.onCallback(-1, "支付失败");
            }
        }).start();
    }

    /**
     * Called by WXPayEntryActivity with WeChat's answer; hands it to the waiting listener once.
     */
    public static void onPayResp(BaseResp resp) {
        // Taking the listener and clearing the slot before calling it means a repeated answer
        // finds null and is dropped.
        OnRequestListener listener = waitingListener;
        waitingListener = null;
        if (listener == null) {
            return;
        }
        // Only ERR_OK becomes 0; a cancel and every other code pass WeChat's own errCode through,
        // so a nonzero code covers both.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(0, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCallback(resp.errCode, "支付已取消");
        } else {
            listener.onCallback(resp.errCode, "支付失败");
        }
    }

    private static String requestPrepayId(String appId, String mchId, String apiKey, WechatModel model)
            throws IOException, NoSuchAlgorithmException {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", mchId);
        params.put("nonce_str", nonce());
        params.put("body", model.getBody());
        params.put("attach", model.getAttach());
        params.put("out_trade_no", model.getOutTradeNo());
        params.put("total_fee", model.getTotalFee());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", model.getNotifyUrl());
        params.put("trade_type", "APP");
        // The signature is computed before its own entry is added, so it never covers itself; the
        // TreeMap hands the keys to sign in name order.
        params.put("sign", sign(params, apiKey));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are left out here just as in sign(); CDATA keeps characters such as & or
            // < in a value from breaking the XML.
            if (e.getValue() != null) {
                xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue())
                        .append("]]></").append(e.getKey()).append('>');
            }
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(UNIFIED_ORDER_URL)
                .post(RequestBody.create(xml.toString(), MediaType.get("text/xml; charset=utf-8")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body() == null ? "" : response.body().string();
            String prepayId = xmlValue(answer, "prepay_id");
            // Both codes must be SUCCESS and a prepay_id must be present; otherwise the
            // IOException carries WeChat's return_msg, or "null" when the reply has none.
            if (!"SUCCESS".equals(xmlValue(answer, "return_code"))
                    || !"SUCCESS".equals(xmlValue(answer, "result_code")) || prepayId == null) {
                throw new IOException("unified order refused: " + xmlValue(answer, "return_msg"));
            }
            return prepayId;
        }
    }

    private static String xmlValue(String xml, String name) {
        // The CDATA wrapper is optional and the group is lazy, so
        // <return_code>SUCCESS</return_code> and its CDATA-wrapped form both yield SUCCESS; only
        // the first match counts, and a missing tag gives null.
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * WeChat pay signature: the non-empty parameters sorted by name as k=v joined with &, then
     * &key=apiKey, MD5 in upper-case hex.
     */
    private static String sign(SortedMap<String, String> params, String apiKey) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        // The loop leaves a trailing &, so key= joins straight on, e.g. appid=a&mch_id=b&key=K.
        sb.append("key=").append(apiKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        // %032X pads with leading zeros, so a digest that starts with zero bytes still gives 32
        // hex digits; signum 1 keeps the BigInteger positive.
        return String.format("%032X", new BigInteger(1, digest));
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
