package com.dradera.mobile.IKlybx.net.base;

import android.text.TextUtils;

import com.android.volley.Request;
import com.dradera.mobile.IKlybx.net.upload.MultipartRequestParams;

/**
 * Mutable settings for one call; the same object is reused across host retries, so serverAddress
 * is changed in place.
 */
public class HttpRequest {

    public static final int DEFAULT_REQUEST_TIMEOUTMS = 60000;
    public static final int DEFAULT_MAXNUMRETRIES = 3;
    /**
     * request method
     */
    private int requestMethod = Request.Method.POST;
    private String serverAddress;
    private String methodName;
    private String params;
    private Object tag;
    /**
     * Seconds, later written as max-age; 0 turns caching off.
     */
    private int cacheTime;
    private int requestTimeoutMs = DEFAULT_REQUEST_TIMEOUTMS;
    private int maxNumRetries = DEFAULT_MAXNUMRETRIES;
    private NetListener requestPostListener;
    // 登录成功后返回的token参数值
    private String session;
    private String args = "";
    //req的文件打包
    private MultipartRequestParams multipartParams = null;
    private String cacheKey;

    /**
     * Returns the method which is this Request using.
     *
     * @return int
     */
    public int getRequestMethod() {
        return requestMethod;
    }

    /**
     * Set the method which this Request using. The default is POST
     *
     * @param requestMethod
     */
    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Returns a string that information the url of the request.
     *
     * @return String
     */
    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * Set a string that information the url of the request.
     *
     * @param serverAddress
     *            String
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Returns the body params of the request.
     *
     * @return String
     */
    public String getParams() {
        return params;
    }

    /**
     * Set the body params of the request.
     *
     * @param params
     */
    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Returns a Object that information the tag of the request.
     *
     * @return Object
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Set a Object that information the tag of the request.
     *
     * @param tag
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Returns a int that information cache time.
     *
     * @return int
     */
    public int getCacheTime() {
        return cacheTime;
    }

    /**
     * Set the cache time.
     *
     * @param cacheTime
     *            int, ie. "10*60" stands for caching for 10 minutes.
     */
    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * @return the session
     */
    public String getSession() {
        return session;
    }

    /**
     * @param session
     *            the session to set
     */
    public void setSession(String session) {
        this.session = session;
    }

    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }


    /**
     * @param requestTimeoutMs the requestTimeoutMs to set
     */
    public void setRequestTimeoutMs(int requestTimeoutMs) {
        // Only values above the 60000 ms default are accepted; for example 30000 is ignored and
        // the timeout stays 60000.
        if (requestTimeoutMs > DEFAULT_REQUEST_TIMEOUTMS) {
            this.requestTimeoutMs = requestTimeoutMs;
        }
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    /**
     * @param maxNumRetries the maxNumRetries to set
     */
    public void setMaxNumRetries(int maxNumRetries) {
        // Likewise, only more than 3 retries are accepted; 0 to 3 leave it at 3.
        if (maxNumRetries > DEFAULT_MAXNUMRETRIES) {
            this.maxNumRetries = maxNumRetries;
        }
    }

    public Object getListener() {
        return requestPostListener;
    }


    public void setListener(Object listener) {
        // The cast throws ClassCastException for any object that is not a NetListener.
        this.requestPostListener = (NetListener) listener;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }


    /**
     * 是否使用缓存
     *
     * @return
     */
    public boolean isShouldCache() {
        // Only POST requests with a positive cache time are cached; a GET with a cache time still
        // returns false.
        return this.requestMethod == Request.Method.POST && this.cacheTime > 0;
    }

    /**
     * 获得缓存名
     *
     * @return
     */
    public String getCacheKey() {
        // The key is computed once from methodName + args + session and then kept, so later
        // changes to those fields do not change it.
        return (TextUtils.isEmpty(cacheKey) ? getCacheKey(methodName + args + session) : cacheKey);
    }


    /**
     * @param url
     * @return
     * @deprecated
     */
    @Deprecated
    public String getArgs(String url) {

        String args = "";
        if (!TextUtils.isEmpty(url) && url.contains("args")) {
            // Takes the text after the first '=' that follows "args", up to the next '&'; for
            // example "m?args=abc&k=1" gives "abc".
            args = url.substring(url.indexOf("args"), url.length());
            args = args.substring(args.indexOf("=") + 1, args.indexOf("&") < 0 ? args.length() : args
                    .indexOf("&"));
        }
        return args;
    }

    /**
     * 得到缓存key
     */
    private String getCacheKey(String url) {

        String localFilename = "";
        // Splits the string in half and joins the two hashCode values as decimal text; length 7
        // gives m = 3, halves of 3 and 4 characters, and a key that may contain minus signs.
        int m = (int) Math.floor((url.length() * 1.0) / 2);
        String str1 = url.substring(0, m), str2 = url.substring(m);
        localFilename = String.valueOf(str1.hashCode());
        localFilename += String.valueOf(str2.hashCode());

        this.cacheKey = localFilename;
        return this.cacheKey;
    }

    public MultipartRequestParams getMultipartParams() {
        return multipartParams;
    }

    public void setMultipartParams(MultipartRequestParams multipartParams) {
        this.multipartParams = multipartParams;
    }
}
