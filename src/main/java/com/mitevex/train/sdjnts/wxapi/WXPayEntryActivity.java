/*
 * Receives WeChat's payment answer: onCreate and onNewIntent both pass the intent to the OpenSDK,
 * which calls onResp for a response it recognises. A pay response becomes a payResult event for
 * the current React context, true only for ERR_OK, and the page finishes after a response or an
 * intent the SDK does not handle.
 */
package com.mitevex.train.sdjnts.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信启动（包名.wxapi.WXPayEntryActivity），
 * 把支付结果以 payResult 事件交给脚本端，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest answer.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        //不是微信发来的结果，没有可处理的内容
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.e("微信支付", "支付结果 type=" + resp.getType() + " errCode=" + resp.errCode);
        // Other response types are only logged; within a pay response any code other than ERR_OK,
        // such as ERR_USER_CANCEL, reports false.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JsEventSender.getInstance().payResult(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
        }
        // Runs for every response, whatever its type, so the page closes once the answer has been
        // handed on.
        finish();
    }
}
