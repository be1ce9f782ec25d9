/*
 * Adapts an HttpRequest to Volley: the URL is the host plus the method name, the timeout and retry
 * count come from HttpRequest, and the body is the params string. Volley parses the reply on a
 * background dispatcher thread. There, PDF bodies are kept as bytes, zip or rar bodies are
 * refused, and all other bodies are read as JSON whose State picks success or an error type.
 * Results reach BasicNetwork through deliverResponse or through the error listener given to the
 * superclass.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dradera.mobile.IKlybx.net.exception.CanceledError;
import com.dradera.mobile.IKlybx.net.exception.FileNotSupportedError;
import com.dradera.mobile.IKlybx.net.exception.ResponseError;
import com.dradera.mobile.IKlybx.net.exception.TokenLoseError;
import com.dradera.mobile.core.utils.YLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest extends Request<ResponseBean> {


    HttpRequest httpRequest;
    String params;
    Response.Listener<ResponseBean> scListener;
    NetListener mNetListener;

    public SimpleRequest( HttpRequest request,
                          Response.Listener<ResponseBean> scListener, Response.ErrorListener erListener) {
        super(request.getRequestMethod(), request.getServerAddress() + request.getMethodName(),
                erListener);
        setTag(request.getTag());
        setShouldCache(request.isShouldCache());
        // With a backoff multiplier of 1, Volley doubles the timeout on each of its own retries.
        // With the defaults, that gives 60000, 120000, 240000 and 480000 ms, all before an error
        // reaches BasicNetwork.
        setRetryPolicy(new DefaultRetryPolicy(request.getRequestTimeoutMs(), request.getMaxNumRetries(), 1f));
        this.httpRequest = request;
        this.params = request.getParams();
        this.scListener = scListener;
        // Kept here so parseNetworkResponse can call onAsyncParse from the parsing thread.
        mNetListener = (NetListener) request.getListener();

    }

    @Override
    protected Response<ResponseBean> parseNetworkResponse(NetworkResponse response) {
        Response<ResponseBean> result;
        if (isCanceled()) {
            YLog.i(this, "请求已取消，没必要去解析数据了，不会执行回调，抛个异常。");
            result = Response.error(new CanceledError(response));
        } else {
            try {
                if (response.headers.containsKey("Content-Type")) {
                    String header = response.headers.get("Content-Type");
                    // Any Content-Type containing pdf skips JSON and keeps the raw bytes; State is
                    // left unset and reads as success.
                    if (header != null && header.contains("pdf")) {
                        ResponseBean pdfBean = new ResponseBean();
                        pdfBean.setMultiData(response.data);
                        String disposition = response.headers.get("Content-Disposition");
                        if (!TextUtils.isEmpty(disposition) && disposition.contains("filename=")) {
                            // Example: a Content-Disposition of attachment; filename=a.pdf stores
                            // a.pdf. Everything after filename= is kept as it is.
                            int index = disposition.indexOf("filename=");
                            if (index >= 0) {
                                pdfBean.setMultiFileName(disposition.substring(index + "filename=".length()));
                            }
                        }
                        mNetListener.onAsyncParse(pdfBean);
                        return Response.success(pdfBean, HttpHeaderParser.parseCacheHeaders(response));
                    } else if (header != null && (header.contains("zip") || header.contains("rar"))) {
                        return Response.error(new FileNotSupportedError(response));
                    }
                }

                // The charset comes from the Content-Type header, with Volley's default when none
                // is named.
                String jsonString = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));

                // Missing Data or Msg becomes an empty string, and a missing State becomes 0,
                // which counts as success below.
                ResponseBean baseBean = getResonseBean(jsonString);
                // OFFLINE becomes a TokenLoseError, any other non-zero State a ResponseError, both
                // carrying the parsed bean.
                if (baseBean.getState() == NetState.OFFLINE) {
                    return Response.error(new TokenLoseError(baseBean));
                } else if (baseBean.getState() != NetState.SUCCESS) {
                    return Response.error(new ResponseError(baseBean));
                }
                // Adds a max-age, in seconds, to the headers map before parseCacheHeaders reads it
                // below. Example: cacheTime 600 with no header gives max-age=600, and a header of
                // no-store becomes no-store,max-age=600.
                Map<String, String> headers = response.headers;
                // 缓存时间
                if (httpRequest.isShouldCache()) {
                    if (headers.containsKey("Cache-Control")) {
                        String cacheControl = headers.get("Cache-Control");
                        if (!cacheControl.contains(",max-age=")) {
                            headers.put("Cache-Control",
                                    cacheControl + ",max-age=" + httpRequest.getCacheTime());
                        }

                    } else {
                        headers.put("Cache-Control", "max-age=" + httpRequest.getCacheTime());
                    }
                }

                mNetListener.onAsyncParse(baseBean);
                result = Response.success(baseBean, HttpHeaderParser.parseCacheHeaders(response));

            } catch (Exception je) {
                // Any exception, including bad JSON or an unknown charset, becomes a ParseError,
                // which BasicNetwork reports without retrying.
                YLog.i(this, "数据解析失败-->" + httpRequest.getMethodName());
                je.printStackTrace();
                result = Response.error(new ParseError(je));
            }
        }

        return result;
    }

    private ResponseBean getResonseBean(String jsonString) throws JSONException {
        ResponseBean responseBean = new ResponseBean();
        JSONObject obj = new JSONObject(jsonString);
        responseBean.setData(obj.optString("Data"));
        responseBean.setMsg(obj.optString("Msg"));
        responseBean.setState(obj.optInt("State"));
        return responseBean;
    }

    @Override
    protected void deliverResponse(ResponseBean response) {
        // Volley calls this only for successes and hands the bean to BasicNetwork.onResponse.
        scListener.onResponse(response);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // String.getBytes() with no argument uses the platform default charset; null params fall
        // back to Volley's default body.
        return params == null ? super.getBody() : params.getBytes();
    }


    @Override
    public String getCacheKey() {
        // Cached requests use HttpRequest's hash-based key. Others get the current time in
        // milliseconds, so their key changes with the call time.
        return httpRequest.isShouldCache() ? httpRequest.getCacheKey() : String.valueOf(System.currentTimeMillis());
    }

}
