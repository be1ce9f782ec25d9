/*
 * Passes an optional URL rewriter and SSL socket factory to HurlStack. A null for either keeps
 * HurlStack's default behaviour.
 */
package com.dradera.mobile.net.base;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * 请求队列使用的 HurlStack（可选的 URL 改写与 SSLSocketFactory，null 时用默认）
 */
public class HttpsUrlStackV2 extends HurlStack {

    public HttpsUrlStackV2(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
