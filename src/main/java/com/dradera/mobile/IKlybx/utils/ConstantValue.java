/*
 * Shared constants: an encryption parameter, an app id, a default session, login and logout
 * broadcast actions, an Intent extra key, and H5 host, domain and page values.
 */
package com.dradera.mobile.IKlybx.utils;

public class ConstantValue {

    /**
     * 加密参数
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * 应用ID
     */
    public static final String APPID = "1";
    /**
     * 默认session
     */
    public static final String DEFAULT_SESSION = "12345";
    /**
     * 登录退出广播
     */
    public static final String ACTION_LOGOUT = "action_intent_logout";
    /**
     * These broadcast action strings must match between senders and receivers, since a mismatch
     * means the broadcast is never delivered.
     */
    public static final String ACTION_LOGIN = "action_intent_login";
    /**
     * 跳转传递参数
     */
    public static final String INTENT_DATA = "intent_data";

    /**
     * H5 域名
     */
    public static final String H5_HOST = "m.insurer.example";
    /**
     * 本应用的域名（含子域名）：只有这些页面能用 js 接口、获取定位
     */
    public static final String[] H5_TRUSTED_DOMAINS = {"insurer.example", "brand.example", "shop.example"};
    /**
     * Full page URLs, unlike H5_HOST, which holds only a host name.
     */
    public static final String H5_LOGIN = "https://passport.insurer.example/m-sso/login";//登录
    public static final String H5_ABOUT_APP = "https://app.insurer.example/h5/aboutus.html";//关于
}
