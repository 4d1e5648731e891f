/*
 * Wraps the WeChat OpenSDK's IWXAPI for one sign-in at a time. initialize must run before
 * getInstance, which returns null until then. login stores the caller's callback and sends a
 * SendAuth request. onAuthResp, fed by the WeChat entry activity, takes that callback and reports
 * success with the auth code, a cancel, or an error. Only one callback is held, so a second login
 * before the answer replaces the first, and the first then hears nothing.
 */
package com.brivanex.office.software.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in. login asks the WeChat app for an auth code; WeChat answers through
 * wxapi.WXEntryActivity, which hands the answer to the waiting callback. When WeChat can't answer
 * (not installed, or the request can't be handed over) the callback hears onError right away.
 */
public class WechatLoginHelper {

    public interface AuthCallback {
        void onSuccess(String code);

        void onCancel();

        void onError();
    }

    private static WechatLoginHelper instance;

    private final IWXAPI api;
    private AuthCallback waitingCallback;

    private WechatLoginHelper(Context context, String appId) {
        // The application context is used so the API object does not hold on to the calling
        // activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    /**
     * Builds a fresh helper for the app id; a sign-in still waiting on the old one is dropped.
     */
    public static void initialize(Context context, String appId) {
        instance = new WechatLoginHelper(context, appId);
    }

    public static WechatLoginHelper getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void login(AuthCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onError();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // Set before sendReq so the callback is in place whenever the answer arrives. It is
        // cleared again when the request cannot be handed over, so a stray answer later is
        // ignored.
        waitingCallback = callback;
        if (!api.sendReq(req)) {
            waitingCallback = null;
            callback.onError();
        }
    }

    /**
     * Called by WXEntryActivity with WeChat's answer; hands it to the waiting callback once.
     */
    public void onAuthResp(BaseResp resp) {
        AuthCallback callback = waitingCallback;
        // Cleared before any callback runs, so a repeated answer is dropped and a callback that
        // starts a new login keeps its new waiting callback.
        waitingCallback = null;
        if (callback == null) {
            return;
        }
        // An OK code whose response is not a SendAuth.Resp is reported as an error.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            callback.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError();
        }
    }
}
