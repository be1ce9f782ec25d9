/*
 * Base for API classes: it turns a method path plus arguments into a signed HttpRequest and hands
 * it to BasicNetwork. Arguments come from a RequestBean serialised with Gson or from a map
 * converted to JSON with device fields appended. initRequest attaches the stored session, and
 * getParams builds the timestamp, appType, lt, session, args and sign query. The V2 flag picks the
 * server address. params and builder are reused instance fields, so requests on one instance must
 * not be built concurrently.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradera.mobile.IKlybx.net.upload.MultipartRequestParams;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.IKlybx.utils.DateUtil;
import com.dradera.mobile.IKlybx.utils.ImageUtils;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.IKlybx.utils.TaobaoUtils;
import com.dradera.mobile.core.app.DraderaCoreApplication;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.core.utils.GsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsApi {
    public static final String TIMESTAMP = "timestamp";
    public static final String LT = "lt";
    public static final String SESSION = "session";
    public static final String APPID = "appType";
    public static final String METHOD = "method";
    public static final String ARGS = "args";
    public static final String SING = "sign";
    public static final int XIAXIANG_CODE = 1006;
    private Context mContext;
    /**
     * Cleared at the start of each getParams call so earlier values never carry over, but
     * overlapping calls would share it.
     */
    private Map<String, String> params;
    private Uri.Builder builder;
    /**
     * Timeout used by overloads that take none; being a public instance field, it can be changed
     * per API object.
     */
    public int default_outTime = HttpRequest.DEFAULT_REQUEST_TIMEOUTMS;

    public AbsApi(Context context) {
        this.mContext = context;
    }

    public AbsApi() {
        // Falls back to the context held in DraderaCoreApplication.CONTEXT.
        this(DraderaCoreApplication.CONTEXT);
    }

    public void requestPost(NetListener listener, String method) {
        // Sends a fresh RequestBean built from mContext with cache time 0.
        requestPost(listener, new RequestBean(mContext), method, 0);
    }

    public void requestPostFromMap(NetListener listener, String method, HashMap<String, Object> hashMap) {
        // The method path doubles as the request tag.
        requestPostFromMap(listener, method, hashMap, method, false);
    }

    public void requestPostFromMapV2(NetListener listener, String method, HashMap<String, Object> hashMap) {
        requestPostFromMap(listener, method, hashMap, method, true);
    }

    public void requestPostFromMap(NetListener listener, String method, HashMap<String, Object> hashMap, Object tag, boolean isV2) {
        String json = null;
        // A null map leaves json null, and getParams then omits args entirely.
        if (hashMap != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    // putOpt skips null keys and values, so null map entries are simply absent
                    // from the JSON.
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
                // Added after the caller's entries, so these four keys overwrite any same-named
                // keys in the map.
                jsonObject.putOpt("VersionStr", AndroidUtils.getCurrentAppVersionName(mContext));
                jsonObject.putOpt("IDCode", AndroidUtils.getDeviceId(mContext));
                jsonObject.putOpt("AppMarket", AndroidUtils.getUmengChannelCode(mContext));
                // Screen is width*height in pixels, for example "1080*1920".
                jsonObject.putOpt("Screen", mContext.getResources().getDisplayMetrics().widthPixels + "*" + mContext.getResources().getDisplayMetrics().heightPixels);
            } catch (JSONException e) {
                // On JSONException the partly built object is still serialised and sent.
                e.printStackTrace();
            }
            json = jsonObject.toString();
        }
        if (isV2) {
            requestPost(listener, method, json, 0, default_outTime,true, tag);
        } else {
            requestPost(listener, method, json, 0, default_outTime, false, tag);
        }
    }

    public void requestPostV2(NetListener listener, RequestBean requestBean, String method) {
        // V2 overloads use the V2 address, cache time 0 and this instance's default timeout.
        requestPost(listener, method, GsonUtil.toJson(requestBean), 0, default_outTime, true);
    }

    public void requestPostV2(NetListener listener, String method) {
        requestPostV2(listener, new RequestBean(mContext), method);
    }

    public void requestPost(NetListener listener, RequestBean requestBean, String method) {
        requestPost(listener, requestBean, method, 0);
    }

    public void requestPost(NetListener listener, RequestBean requestBean, String method, int cacheTime) {
        requestPost(listener, requestBean, method, cacheTime, default_outTime);
    }

    public void requestPost(NetListener listener, RequestBean requestBean, String method, int cacheTime, int requestTimeoutMs) {
        requestPost(listener, method, GsonUtil.toJson(requestBean), cacheTime, requestTimeoutMs, false);
    }

    public void requestPost(Object listener, String methodName, String args, int cacheTime, int requestTimeoutMs, boolean isRequestV2){
        // The tag defaults to mContext.
        requestPost(listener, methodName, args, cacheTime, requestTimeoutMs, isRequestV2,mContext);
    }

    public void requestPost(Object listener, String methodName, String args, int cacheTime, int requestTimeoutMs, boolean isRequestV2, Object tag) {
        HttpRequest request = initRequest(listener, methodName, args, cacheTime, requestTimeoutMs, isRequestV2, tag);
        // V2 requests go to a fixed address literal; all others go to the first entry of
        // HostSchedule.SERVER_HOST.
        if (isRequestV2) {
            new BasicNetwork(request, mContext).setServerAddress("https://api.example/").performRequestPost();
        } else {
            new BasicNetwork(request, mContext).setServerAddress(HostSchedule.SERVER_HOST[0]).performRequestPost();
        }
    }


    public void requestGet(final NetListener listener,final String url) {
        // onPreExecute is called directly, before the request is queued.
        listener.onPreExecute(url);
        StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is stored as data without parsing; onSuccess is followed by
                // onFinished.
                ResponseBean responseBean = new ResponseBean();
                responseBean.setData(response);
                listener.onSuccess(responseBean);
                listener.onFinished(responseBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseBean responseBean = new ResponseBean();
                // Failure carries only the Volley error message; onFailed is followed by
                // onFinished.
                responseBean.setMsg(error.getMessage());
                listener.onFailed(responseBean);
                listener.onFinished(responseBean);
            }
        });
        // The response is not kept in Volley's cache.
        mStringRequest.setShouldCache(false);
        RequestQueueManager.newInstance(mContext).add(mStringRequest);
    }

    /**
     * 初始化请求参数
     *
     * @param listener
     * @param methodName
     * @param args
     * @param cacheTime
     * @param requestTimeoutMs
     * @param isRequestV2
     * @return
     */
    private HttpRequest initRequest(Object listener, String methodName, String args, int cacheTime, int requestTimeoutMs, boolean isRequestV2) {
        return initRequest(listener,methodName,args,cacheTime,requestTimeoutMs,isRequestV2,mContext);
    }

    /**
     * 初始化请求参数
     *
     * @param listener
     * @param methodName
     * @param args
     * @param cacheTime
     * @param requestTimeoutMs
     * @param isRequestV2
     * @return
     */
    private HttpRequest initRequest(Object listener, String methodName, String args, int cacheTime, int requestTimeoutMs, boolean isRequestV2, Object tag) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTag(tag);
        httpRequest.setListener(listener);
        httpRequest.setMethodName(methodName);
        httpRequest.setCacheTime(cacheTime);
        httpRequest.setRequestTimeoutMs(requestTimeoutMs);
        // The session is read from SpUtils on every request, so a newly saved session applies to
        // the next call.
        httpRequest.setSession(SpUtils.Companion.getInstance(mContext).getSession());
        // Must follow setSession, because getParams reads the session back from httpRequest.
        httpRequest.setParams(getParams(args, httpRequest));
        return httpRequest;
    }


    /**
     * 构造Volley Params
     *
     * @param args
     * @param httpRequest
     * @return
     */
    @SuppressLint("NewApi")
    private String getParams(String args, HttpRequest httpRequest) {
        if (params == null) {
            params = new LinkedHashMap<>();
        } else {
            params.clear();
        }
        // On API 11 and above an existing builder is cleared and reused; otherwise a new one is
        // made, so the query always starts empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && builder != null) {
            builder.clearQuery();
        } else {
            builder = new Uri.Builder();
        }
        // Each value goes into params, which is signed, and into the query, in the same order;
        // LinkedHashMap keeps that insertion order.
        params.put(TIMESTAMP, DateUtil.long2yMdHms(System.currentTimeMillis()));
        builder.appendQueryParameter(TIMESTAMP, params.get(TIMESTAMP));

        params.put(APPID, "1");
        builder.appendQueryParameter(APPID, "1");

        params.put(LT, BaseUtil.getAppId(mContext));
        builder.appendQueryParameter(LT, BaseUtil.getAppId(mContext));

        params.put(SESSION, httpRequest.getSession());
        builder.appendQueryParameter(SESSION, httpRequest.getSession());

        // Args are omitted when null, empty or "{}", as for a bean whose fields are all null,
        // since Gson leaves nulls out by default.
        if (!TextUtils.isEmpty(args) && !"{}".equals(args)) {
            params.put(ARGS, args);
            httpRequest.setArgs(args);
            builder.appendQueryParameter(ARGS, args);
        }
        try {
            // Signs every parameter collected so far, then adds sign, so sign is not part of its
            // own input; if signing throws IOException the request is sent without sign.
            String sign = TaobaoUtils.signTopRequest(params, "YOUR_SIGN_KEY");
            params.put(SING, sign);
            builder.appendQueryParameter(SING, params.get(SING));
        } catch (IOException e) {

        }
        // Returns the percent-encoded query string that becomes the POST parameters.
        return builder.build().getEncodedQuery();
    }

    protected void uploadRequest(Object listener, String methodName, RequestBean bean, List<String> imageUriList) {
        HttpRequest httpRequest = new HttpRequest();
        // Uploads always use tag mContext, cache time 0 and the default timeout, and unlike
        // requestPost no server address is set here.
        httpRequest.setTag(mContext);

        httpRequest.setListener(listener);
        httpRequest.setMethodName(methodName);
        httpRequest.setCacheTime(0);
        httpRequest.setRequestTimeoutMs(HttpRequest.DEFAULT_REQUEST_TIMEOUTMS);
        httpRequest.setSession(SpUtils.Companion.getInstance(mContext).getSession());
        // Session must be set first because getMultipartParams reads it from httpRequest.
        httpRequest.setMultipartParams(getMultipartParams(GsonUtil.toJson(bean), httpRequest, imageUriList));
        new BasicNetwork(httpRequest, mContext).performRequestPost();
    }

    private MultipartRequestParams getMultipartParams(String args, HttpRequest httpRequest, List<String> imageUriList) {
        MultipartRequestParams params = new MultipartRequestParams();
        params.put(TIMESTAMP, DateUtil.long2yMdHms(System.currentTimeMillis()));
        params.put(APPID, "1");
        // Unlike getParams, this set includes method and leaves out lt.
        params.put(METHOD, httpRequest.getMethodName());
        params.put(SESSION, httpRequest.getSession());

        if (!TextUtils.isEmpty(args) && !"{}".equals(args)) {
            params.put(ARGS, args);
            httpRequest.setArgs(args);
        }
        try {
            // Signs only the string parameters before any images are added, so image bytes are not
            // covered by sign.
            String sign = TaobaoUtils.signTopRequest(params.getStrParamsMap(), "YOUR_SIGN_KEY");
            params.put(SING, sign);
        } catch (IOException e) {

        }

        if (imageUriList != null) {
            int i = 0;
            for (String imageUri : imageUriList) {
                byte[] content = ImageUtils.getDiskBitmapByte(mContext, imageUri);
                // Files are named upload0, upload1 and so on in list order, and all are declared
                // image/jpeg whatever their suffix.
                params.put("upload" + (i++), content, ImageUtils.getFileSuffixName(imageUri), "image/jpeg");
            }
        }

        return params;
    }
}
