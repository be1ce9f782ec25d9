// Stand-in for the WeChat SDK's IWXAPI: only the members the app calls. The stand-in
// (WXAPIFactory) reports WeChat as not installed.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
