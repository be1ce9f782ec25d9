// Stand-in for the maker's third-party library: a WeChat pay order as the server sends it
// (JSON with appid, partnerid, prepayid, noncestr, timestamp, package, sign), turned into the
// WeChat SDK's PayReq. parser keeps the order's appid in the static appid.
package com.dradera.mobile.third.tencent.weixin.model;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayBean {
    public static String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;

    public static WeixinPayBean parser(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        WeixinPayBean bean = new WeixinPayBean();
        appid = obj.getString("appid");
        bean.partnerid = obj.getString("partnerid");
        bean.prepayid = obj.getString("prepayid");
        bean.noncestr = obj.getString("noncestr");
        bean.timestamp = obj.getString("timestamp");
        bean.packageValue = obj.optString("package", "Sign=WXPay");
        bean.sign = obj.getString("sign");
        return bean;
    }

    public PayReq toPayReq() {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return req;
    }
}
