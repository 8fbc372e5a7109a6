/*
 * Sends an already signed WeChat Pay order to the WeChat app. WXPayBuilder collects the order's
 * fields, build copies them into a new PayReq, and toWXPayNotSign registers the app id and hands
 * that request to the OpenSDK. Whether WeChat accepted the request is only logged, and the outcome
 * of the payment comes back separately through WXPayEntryActivity.
 */
package com.mitevex.train.sdjnts.wxapi;

import android.content.Context;

import com.mitevex.train.sdjnts.uitl.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端已签名的订单做成 OpenSDK 的 PayReq 发给微信，
 * 支付结果由微信回调 {@link WXPayEntryActivity}。
 */
public class WXPayUtils {

    /**
     * Fixed at build time; every toWXPayNotSign call sends this same request.
     */
    private final PayReq request;

    private WXPayUtils(PayReq request) {
        this.request = request;
    }

    /**
     * 调起微信支付（NotSign：签名已由服务端算好，这里不再签名）。
     * 没有安装微信时 OpenSDK 不接收请求，sendReq 返回 false，不会有支付结果。
     */
    public void toWXPayNotSign(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Registers the app id with WeChat on this fresh IWXAPI before the request goes out.
        api.registerApp(appId);
        boolean sent = api.sendReq(request);
        // The sendReq result goes only to this log; callers get no return value.
        Logger.e("微信支付", "prepayId=" + request.prepayId + " 微信已接收请求:" + sent);
    }

    /**
     * Setters may be called in any order and return the builder for chaining; any field never set
     * stays null in the PayReq.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder() {
        }

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Makes a new PayReq on each call, so one builder can produce several independent
         * requests.
         */
        public WXPayUtils build() {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            return new WXPayUtils(request);
        }
    }
}
