/*
 * Receives WeChat's payment result and forwards it to the static WechatPayTools. onCreate and
 * onNewIntent both go through handleIntent, where the shared IWXAPI parses the intent and calls
 * onReq or onResp back here. The screen finishes on every path, including when no API has been set
 * up.
 */
package com.brivanex.office.software.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivanex.office.software.loginAndVip.wechatpay.WechatPayTools;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its payment answer; the answer goes to WechatPayTools' waiting
 * listener. An intent that does not come from WeChat carries no answer and just closes the screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the new intent must replace the old one before it is
        // parsed.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        IWXAPI api = WechatPayTools.getApi();
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses reach onPayResp; any other response type is dropped and the
        // screen just closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayTools.onPayResp(resp);
        }
        finish();
    }
}
