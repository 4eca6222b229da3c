/*
 * Entry screen the WeChat SDK opens with its callbacks. Each incoming intent, first or new, is
 * handed to the SDK, which calls onReq or onResp. Only a login answer is posted on the app's event
 * bus, and every path ends with finish().
 */
package com.norbeza.zhoumo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.event.BusEvent;
import app.event.EventBus;
import app.local.WeChatHelper;

/**
 * WeChat's callback screen: the answer to a login request (SendAuth.Resp) goes to the login screen
 * as notification_wechat_auth; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the callback now being
        // handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A fresh SDK object is built per intent. When handleIntent returns false the intent was
        // not a WeChat callback and the screen closes at once; otherwise the close comes from
        // onReq or onResp.
        if (!WXAPIFactory.createWXAPI(this, WeChatHelper.APP_ID, false).handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            BusEvent event = new BusEvent();
            event.name = "notification_wechat_auth";
            // Listeners get the SDK's response object itself as payload and must cast it to read
            // it.
            event.payload = resp;
            EventBus.getInstance().post(event);
        }
        finish();
    }
}
