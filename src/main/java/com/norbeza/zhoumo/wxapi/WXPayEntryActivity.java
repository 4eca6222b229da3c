/*
 * Entry screen the WeChat SDK opens with payment results, routed through the static
 * WxPayHandler.instance. Its SDK object parses the intent and calls back onResp, which maps the
 * result code to one handler call. With no handler instance the result is dropped and the screen
 * just closes.
 */
package com.norbeza.zhoumo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.pay.wxpay.WxPayHandler;

/**
 * WeChat's pay result screen: hands the answer to the waiting WxPayHandler (0 paid, -2 cancelled,
 * anything else failed), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WxPayHandler handler = WxPayHandler.instance;
        // With no waiting handler, or an intent the SDK does not accept, nothing is reported and
        // the screen closes.
        if (handler == null || !handler.api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxPayHandler handler = WxPayHandler.instance;
        // Responses of any other type, or arriving while no handler is set, are ignored apart from
        // closing.
        if (handler != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // ERR_OK leads to resetPayment, ERR_USER_CANCEL to notifyCancel, and every other
                // code to notifyFailure with the SDK's error text.
                handler.resetPayment();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                handler.notifyCancel();
            } else {
                handler.notifyFailure(resp.errStr);
            }
        }
        finish();
    }
}
