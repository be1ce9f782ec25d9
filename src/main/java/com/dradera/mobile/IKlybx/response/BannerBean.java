package com.dradera.mobile.IKlybx.response;

import java.io.Serializable;

/**
 * 首页 Banner
 */
public class BannerBean implements Serializable {
    // 图片地址
    public String ImgUrl;
    // 名称(打开网页时的标题)
    public String AdName;
    // 点击打开的链接
    public String LinkUrl;
}
