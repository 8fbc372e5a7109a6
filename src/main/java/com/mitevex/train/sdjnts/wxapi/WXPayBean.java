/*
 * Read-only holder for a WeChat Pay order parsed from JSON; any key missing from the JSON leaves
 * its field null, and nothing here checks the fields.
 */
package com.mitevex.train.sdjnts.wxapi;

/**
 * 微信支付订单：脚本端下单后交给原生的 JSON，由 Gson 按字段名读入
 * （{"mchId":..,"prepayId":..,"nonceStr":..,"timeStamp":..,"sign":..}，服务端已签名）。
 */
public class WXPayBean {

    //商户号
    private String mchId;
    //预支付交易会话ID
    private String prepayId;
    //随机字符串
    private String nonceStr;
    //时间戳
    private String timeStamp;
    //签名
    private String sign;

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
