/*
 * Hosts a React Native screen whose module name and business id come from the launching intent,
 * and connects native features to it. onCreate binds a new ReactRootView to the application's
 * shared ReactInstanceManager and swaps it in for the placeholder layout. Pause, resume and
 * destroy are forwarded to that manager, alongside MobclickAgent analytics, so the JS side follows
 * this activity's lifecycle. Back presses go to React first, which hands unhandled ones back
 * through invokeDefaultOnBackPressed. Payment entry points start Alipay, WeChat Pay or a Pay
 * helper, and activity results reach the most recent Pay.
 */
package com.mitevex.train.sdjnts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.Pay;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.alipayutils.MyALipayUtils;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.mitevex.train.sdjnts.uitl.statusbarutil.StatusBarUtil;
import com.mitevex.train.sdjnts.wxapi.WXPayBean;
import com.mitevex.train.sdjnts.wxapi.WXPayUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class BlankActivity extends Activity implements
        DefaultHardwareBackBtnHandler {

    /**
     * Created in initRN and then used as the whole content view, so it lives exactly as long as
     * this activity.
     */
    private ReactRootView mReactRootView;
    /**
     * Shared instance from the application's ReactNativeHost, so every activity using it talks to
     * the same JS context; the null checks in the lifecycle methods cover the time before initRN
     * assigns it.
     */
    private ReactInstanceManager mReactInstanceManager;
    private String registrationID = "";
    /**
     * Assigned only by startPay; while null, onActivityResult forwards nothing.
     */
    private Pay pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_blank is shown only until initRN finishes; the second setContentView replaces
        // it with the React root view.
        setContentView(R.layout.activity_blank);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        findView();
        initRN();
        // Must follow initRN, which is what creates mReactRootView.
        setContentView(mReactRootView);
    }

    void findView() {

    }

    private void initRN() {
        String moduleName = getIntent().getStringExtra("moduleName");
        MainApplication application = (MainApplication) getApplication();
        mReactInstanceManager = application.getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        Bundle props = new Bundle();
        // bussId is always put, even when the extra is absent; year gets the same value only when
        // it is non-empty, e.g. bussId "42" yields props bussId="42" and year="42".
        props.putString("bussId", getIntent().getStringExtra("bussId"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bussId"))) {
            props.putString("year", getIntent().getStringExtra("bussId"));
        }
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, props);
    }

    //发送登录成功事件到RN端去
    public void sendLoginSuccessEvent() {
        // Sends through the shared manager's current context, so it needs initRN to have run
        // first.
        JsEventSender.getInstance().sendLoginSuccessEvent(mReactInstanceManager.getCurrentReactContext());
    }


    @Override
    public void invokeDefaultOnBackPressed() {
        // Skips this class's onBackPressed override, which would otherwise hand the press back to
        // React again.
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back-button handler is what lets React call
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }


    @Override
    public void onBackPressed() {
        // React gets the first chance at back; the native branch runs only when no manager is set.
        if (mReactInstanceManager != null) {
            Logger.e("走RN的返回", "走RN的返回");
            mReactInstanceManager.onBackPressed();
        } else {
            Logger.e("原生的返回","原生的返回");
            super.onBackPressed();
        }
    }


    // 调用Dev Menu
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer options dialog; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public void startAliPay(String result) {
        // The result string is passed unchanged to the Alipay helper with this activity as host.
        new MyALipayUtils.ALiPayBuilder().build().toALiPay(BlankActivity.this, result);

    }

    public void startWXPay(String param) {
        try {
            Logger.e("开启微信支付@BlankActivity");
            Gson gson = new Gson();
            // Gson maps the JSON param onto WXPayBean; malformed JSON, or a null bean from null
            // input, throws inside this try and ends in the catch, which only logs.
            WXPayBean wxPayBean = gson.fromJson(param, WXPayBean.class);
            Log.e("wxPayBean==", gson.toJson(wxPayBean));

            new WXPayUtils.WXPayBuilder().setAppId("WX_APP_ID_PLACEHOLDER")
                    //传递进来的商户号
                    .setPartnerId(wxPayBean.getMchId())
                    //传递进来的预支付号
                    .setPrepayId(wxPayBean.getPrepayId())
                    //传递进来的随机数
                    .setNonceStr(wxPayBean.getNonceStr())
                    //微信指定的配置值
                    .setPackageValue("Sign=WXPay")
                    //传递进来的时间戳
                    .setTimeStamp(wxPayBean.getTimeStamp())
                    //传递进来的签名
                    .setSign(wxPayBean.getSign())
                    .build()
                    .toWXPayNotSign(this, "WX_APP_ID_PLACEHOLDER");
        } catch (Exception e) {
            Logger.e("调用微信支付出错@BlankActivity:" + e.getMessage());
            e.printStackTrace();
        }
        Logger.e("微信支付", "开启微信支付@BlankActivity");
        WXPayUtils.WXPayBuilder wxPayBuilder = new WXPayUtils.WXPayBuilder();
        wxPayBuilder.build().toWXPayNotSign(BlankActivity.this, "WX_APP_ID_PLACEHOLDER");
        wxPayBuilder.setAppId("WX_APP_ID_PLACEHOLDER")
                .setPartnerId("56465")
                .setPrepayId("41515")
                .setPackageValue("5153")
                .setNonceStr("5645")
                .setTimeStamp("56512")
                .setSign("54615")
                .build().toWXPayNotSign(this, "WX_APP_ID_PLACEHOLDER");
    }

    //H5调原生支付的方法
    public void startPay(String from) {
        // Each call replaces the previous Pay, so only the latest one receives onActivityResult.
        pay = new Pay(this);
        pay.startPay(from);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pay != null) {
            pay.onActivityResult(requestCode, resultCode, data);
        }
    }
}
