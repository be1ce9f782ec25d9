/*
 * Holds the process-wide choice of server host and decides which host to try after a failure,
 * preferring the last host that answered. getMobileNetType separately classifies the active mobile
 * network by the prefix of the subscriber ID.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class HostSchedule {

    public static final String SERVER_HOST_NEW = "https://app.example/";
    /**
     * Ordered fallback list; getHost walks it from index 0 and stops at the last entry.
     */
    public static final String[] SERVER_HOST = new String[]{"https://app.example/compatible/"};

    // 保存最后一次请求成功的HOST地址
    public static String CUR_SUCCESS_HOST = null;

    /**
     * 获取下一个可用HOST，curHost 参数代表当前请求失败的HOST
     *
     * @param curHost
     * @return
     */
    public static String getHost(String curHost) {
        String host = null;
        // A saved success host wins unless it is the one that just failed; in that case it is
        // forgotten and the list restarts at index 0.
        if (!TextUtils.isEmpty(CUR_SUCCESS_HOST)) {
            if (!CUR_SUCCESS_HOST.equals(curHost)) {
                host = CUR_SUCCESS_HOST;
            } else {
                CUR_SUCCESS_HOST = null;
                host = SERVER_HOST[0];
            }
        } else {
            if (TextUtils.isEmpty(curHost)) {
                host = SERVER_HOST[0];
            } else {
                // Returns the entry after curHost. When curHost is the last entry or is not in the
                // list, host stays null, and BasicNetwork takes that as a signal to stop retrying.
                for (int i = 0; i < SERVER_HOST.length; i++) {
                    if (curHost.equals(SERVER_HOST[i])) {
                        if (i < SERVER_HOST.length - 1) {
                            return SERVER_HOST[i + 1];
                        }
                    }
                }
            }
        }
        return host;
    }

    public static void setSuccessHost(String host) {
        // Static and shared by every request, so one success sends later requests to this host
        // first.
        CUR_SUCCESS_HOST = host;
    }


    /**
     * 获取移动网络的运营商类型
     *
     * @param mContext
     * @return 0：非移动网络或未知；1：电信；2：联通；3：移动
     */
    public static int getMobileNetType(Context mContext) {
        // Returns 0 when there is no active network, on Wi-Fi or another non-mobile type, when the
        // subscriber ID is unavailable, or when no prefix matches.
        int networkType = 0;
        ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            int currentNetWorkType = mNetworkInfo.getType();
            if (currentNetWorkType != ConnectivityManager.TYPE_WIFI) {
                if (currentNetWorkType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telManager = (TelephonyManager) mContext.getSystemService
                            (Context
                                    .TELEPHONY_SERVICE);
                    String subscriberId = telManager.getSubscriberId();
                    if (subscriberId != null) {

                        if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") ||
                                subscriberId.startsWith("46007")) {
                            networkType = 3;// 移动
                        } else if (subscriberId.startsWith("46001")) {
                            networkType = 2;// 联通
                        } else if (subscriberId.startsWith("46003")) {
                            networkType = 1;// 电信
                        }
                    }
                }
            }
        } else {
            networkType = 0;
        }
        return networkType;
    }
}
