/*
 * Startup-image request parameters: RequestBean plus image size (default "640*328"), ad position
 * and screen dimensions, serialised by Gson.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.content.Context;

/**
 * 广告请求参数
 */

public class ADReqBean extends RequestBean {
    public String ImgSize = "640*328";
    public int  Position;//广告版位
    public int  ScreenWidth;//屏幕宽度
    public int  ScreenHeight;//屏幕高度

    public ADReqBean(Context context) {
        super(context);
    }


}
