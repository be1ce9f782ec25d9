/*
 * Relative method paths passed as methodName to AbsApi's post methods by UserApi and CommonApi.
 */
package com.dradera.mobile.IKlybx.net;

public class NetCommon {
    //APP更新
    public static final String GET_LATEST_VERSION = "Download/GetLatestVersion";
    /**
     * Used by UserApi.syncLoginFromH5 together with an H5Session map.
     */
    public static final String LOGINFROMH5 = "home/SyncLoginFromH5";
    //获取广告
    public static final String STARTUPIMAGE = "Home/StartUpImage";
    //首页banner
    public static final String GET_BANNER = "Home/GetBanner";
    //险种分类
    public static final String GET_INSURANCE_CATEGORY = "Product/GetInsuranceCategory";
    //分类下的产品列表
    public static final String GET_PRO_LIST = "Product/GetProList";
}
