/*
 * Singleton holding the application context that turns each call into a post to a NetCommon path
 * through AbsApi. Calls without parameters send a default RequestBean. The others build a map,
 * which requestPostFromMap turns into JSON with version, device id, channel and screen size
 * appended.
 */
package com.dradera.mobile.IKlybx.net;

import android.content.Context;

import com.dradera.mobile.IKlybx.net.base.AbsApi;
import com.dradera.mobile.IKlybx.net.base.NetListener;

import java.util.HashMap;

public class UserApi extends AbsApi {
    private static UserApi instance;
    private UserApi(Context context) {
        super(context.getApplicationContext());
    }
    /**
     * Created once with the first context's application context; later contexts are ignored. Lazy
     * and unsynchronised.
     */
    public static UserApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    public void syncLoginFromH5(NetListener mNetListener, String H5Session) {

        HashMap<String, Object> hashMap = new HashMap<>();
        // "H5Session" becomes the JSON field name inside the args sent to the server.
        hashMap.put("H5Session",H5Session);
        requestPostFromMap(mNetListener, NetCommon.LOGINFROMH5,hashMap);
    }

    public void getBanner(NetListener mNetListener) {
        requestPost(mNetListener, NetCommon.GET_BANNER);
    }

    public void getInsuranceCategory(NetListener mNetListener) {
        requestPost(mNetListener, NetCommon.GET_INSURANCE_CATEGORY);
    }

    /**
     * 分类（标题）下的产品列表
     */
    public void getProList(NetListener mNetListener, String title) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Sent as {"Title": title} plus the device fields that requestPostFromMap appends; a null
        // title is dropped by putOpt.
        hashMap.put("Title", title);
        requestPostFromMap(mNetListener, NetCommon.GET_PRO_LIST, hashMap);
    }
}
