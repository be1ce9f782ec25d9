/*
 * Callbacks driven by BasicNetwork and SimpleRequest: onPreExecute per attempt, onAsyncParse while
 * parsing, then onSuccess or onFailed, and onFinished last.
 */
package com.dradera.mobile.IKlybx.net.base;

public interface NetListener {
    // 请求前
    public abstract void onPreExecute(String tag);

    // 请求成功回调
    public abstract void onSuccess(ResponseBean response);

    // 异步解析
    public abstract void onAsyncParse(ResponseBean response);

    // 请求失败
    public abstract void onFailed(ResponseBean response);

    // 请求结束
    public abstract void onFinished(ResponseBean response);

}
