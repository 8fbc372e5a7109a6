/*
 * Hands an order from an H5 page to native payment. startPay parses the JSON and picks WeChat or
 * Alipay by payType, and each SDK path runs against the held activity. When the payment screen
 * returns, onActivityResult asks the script side to recheck the H5 order.
 */
package com.mitevex.train.sdjnts;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.mitevex.train.sdjnts.alipayutils.MyALipayUtils;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.mitevex.train.sdjnts.wxapi.WXPayBean;
import com.mitevex.train.sdjnts.wxapi.WXPayUtils;

import org.json.JSONObject;

/**
 * H5 页面调原生支付（BlankActivity / LoginActivity 的 startPay）。
 * <p>
 * from 是 H5 页面交来的订单，与 MainActivityModule.startPay(orderStr, payType) 的两个参数相同：
 * {"payType":1|2,"orderStr":...}，payType 1 微信（orderStr 为微信订单 JSON，对象或字符串均可），
 * 2 支付宝（orderStr 为支付宝订单串），其它 payType 不处理。
 */
public class Pay {

    private final Activity activity;

    public Pay(Activity activity) {
        this.activity = activity;
    }

    public void startPay(String from) {
        try {
            JSONObject order = new JSONObject(from);
            // optString gives "" when orderStr is missing. When orderStr is a nested object it
            // gives that object's JSON text, which is why startWXPay can parse either form with
            // Gson.
            String orderStr = order.optString("orderStr");
            // optInt gives 0 for a missing or non-numeric payType, so such orders fall through
            // both cases and nothing happens.
            switch (order.optInt("payType")) {
                case 1:
                    startWXPay(orderStr);
                    break;
                case 2:
                    new MyALipayUtils.ALiPayBuilder().build().toALiPay(activity, orderStr);
                    break;
            }
        } catch (Exception e) {
            Logger.e("调用H5支付出错@Pay:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void startWXPay(String response) {
        // WXPayBean is filled by field name from the order JSON; its mchId becomes the partner id
        // passed to the WeChat request.
        WXPayBean wxPayBean = new Gson().fromJson(response, WXPayBean.class);
        new WXPayUtils.WXPayBuilder()
                .setAppId("WX_APP_ID_PLACEHOLDER")
                .setPartnerId(wxPayBean.getMchId())
                .setPrepayId(wxPayBean.getPrepayId())
                .setNonceStr(wxPayBean.getNonceStr())
                .setPackageValue("Sign=WXPay")
                .setTimeStamp(wxPayBean.getTimeStamp())
                .setSign(wxPayBean.getSign())
                .build().toWXPayNotSign(activity, "WX_APP_ID_PLACEHOLDER");
    }

    /**
     * 从支付（微信/支付宝）回到 H5 页面：让脚本端判断这笔 H5 支付是否还需要支付。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are ignored, so every return, whether paid or
        // cancelled, triggers the same recheck.
        MainApplication.getInstance().sendCheckH5Pay();
    }
}
