/*
 * Receives WeChat's sign-in result and forwards it to the WechatLoginHelper singleton. Both launch
 * paths go through handleIntent, where the helper's IWXAPI parses the intent and calls onReq or
 * onResp back on this activity. Every path finishes the screen, and with no helper the intent is
 * dropped unparsed.
 */
package com.brivanex.office.software.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivanex.office.software.util.WechatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its sign-in answer; the answer goes to WechatLoginHelper's waiting
 * callback. An intent that does not come from WeChat carries no answer and just closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so without this the first intent would be parsed again
        // instead of the new one.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        WechatLoginHelper helper = WechatLoginHelper.getInstance();
        if (helper == null || !helper.getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLoginHelper helper = WechatLoginHelper.getInstance();
        if (helper != null) {
            helper.onAuthResp(resp);
        }
        finish();
    }
}
