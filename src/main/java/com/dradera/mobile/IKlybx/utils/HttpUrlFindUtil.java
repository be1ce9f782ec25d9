package com.dradera.mobile.IKlybx.utils;

import android.content.Context;

/**
 * H5 页面地址
 */
public class HttpUrlFindUtil {

    private HttpUrlFindUtil() {
    }

    /**
     * @param page 页面编号
     * @return ConstantValue.H5_HOST 上该编号的 H5 页面地址
     */
    public static String formatH5Path(Context context, int page) {
        return "https://" + ConstantValue.H5_HOST + "/page/" + page + ".html";
    }
}
