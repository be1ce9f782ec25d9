package com.dradera.mobile.IKlybx.net;

import android.app.Activity;
import android.content.Context;

import com.dradera.mobile.IKlybx.net.base.ADReqBean;
import com.dradera.mobile.IKlybx.net.base.AbsApi;
import com.dradera.mobile.IKlybx.net.base.NetListener;

public class CommonApi extends AbsApi {
    private Context mContext;
    private static CommonApi mInstance = null;
    private CommonApi(Activity context) {
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
    }

    /**
     * The instance is created lazily on the first call and keeps only the application context, so
     * later calls ignore their context.
     * There is no synchronisation, so first use must happen on one thread.
     */
    public static CommonApi getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new CommonApi(context);
        }
        return mInstance;
    }

    public void getLatestVersion(NetListener mNetListener){
        requestPost(mNetListener,NetCommon.GET_LATEST_VERSION);

    }
    public void getHomeAdvertising(NetListener mNetListener, ADReqBean mADReqBean){
        requestPost(mNetListener,mADReqBean,NetCommon.STARTUPIMAGE);
    }
}
