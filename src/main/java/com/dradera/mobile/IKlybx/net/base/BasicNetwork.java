/*
 * Runs one logical HTTP call through the shared Volley queue and reports the result to the
 * caller's NetListener. performRequestPost builds a SimpleRequest or a MultipartRequest and passes
 * this object as both the success and the error listener. On success, the answering host is saved
 * in HostSchedule. On failure, the call is re-sent on the same or the next host, turned into a
 * local broadcast for the session codes, or reported with a readable message. Every path that does
 * not re-send calls onFinished last.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dradera.mobile.IKlybx.net.exception.CanceledError;
import com.dradera.mobile.IKlybx.net.exception.FileNotSupportedError;
import com.dradera.mobile.IKlybx.net.exception.DraderaVolleyError;
import com.dradera.mobile.IKlybx.net.upload.MultipartRequest;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.core.utils.YLog;

public class BasicNetwork implements Response.ErrorListener, Response.Listener<ResponseBean> {

    // 重新从链表头部获取服务器地址需要尝试的次数
    private static final int MAX_NET_COUNT = 1;
    // 错误码
    public static final String EXTRA_NAME_ERR_CODE = "ErrCode";
    // Login_SessionCleared 1004 用户Session清除（需要重新登陆）
    public static final int SESSION_CLEARED_CODE = 1004;
    /**
     * 业务erroCode 1004 用户Session清除（需要重新登陆）
     */
    public static final String SESSION_CLEARED_BROADRECEIVE = "com.dradera.SessionCleared";
    // 错误信息
    public static final String EXTRA_NAME_ERR_MSG = "ErrMsg";
    private Context mContext;
    private HttpRequest request;
    private RequestBean bean;
    /**
     * Failures counted against the current host. Retries re-send from this same instance, so the
     * count carries across them.
     */
    private int serverErrorCount;
    private NetListener mNetListener;
    /**
     * 业务erroCode 正在下线
     */
    public static final String XIAXIANG_BROADRECEIVE = "com.dradera.InsertingReceive";
    public static final int XIAXIANG_CODE = 1005;

    /**
     * Picks the starting host before anything is sent. HostSchedule.getHost(null) gives the saved
     * success host if there is one, otherwise the first configured host.
     */
    public BasicNetwork(HttpRequest request, Context context) {
        this.request = request;
        mContext = context;
        // 请求发起时，优先使用最后一次成功的地址，否则使用默认地址
        request.setServerAddress(HostSchedule
                .getHost(null));
    }

    /**
     * Replaces the host chosen in the constructor, so call it before performRequestPost; a host
     * switch during retries overrides it again.
     */
    public BasicNetwork setServerAddress(String hostAddr) {
        request.setServerAddress(hostAddr);
        return this;
    }

    /**
     * 在请求失败后，根据是否有可用备用链接来决定是否重发
     *
     * @return
     */
    private boolean hasPriorityServerAddress() {
        // 超出尝试次数后，切换到下一个HOST，没有可用HOST则不再重试
        if (serverErrorCount++ >= MAX_NET_COUNT) {
            // Example with no saved success host and one configured host: the first failure sees
            // 0, raises the count to 1 and retries the same host. The second failure sees 1, and
            // getHost finds nothing after the only entry, so it returns null and retrying stops.
            // After a host switch the count is reset to 1, not 0, so the next failure moves on at
            // once.
            String host = HostSchedule.getHost(request.getServerAddress());
            if (host == null) {
                return false;
            } else {
                // 更新serverErrorCount
                serverErrorCount = 1;
                // 更新当前使用的host
                request.setServerAddress(host);
            }
        }
        return true;
    }

    public void performRequestPost() {

        // Read again on every retry, so onPreExecute fires once per attempt; the listener stored
        // in HttpRequest must be a NetListener.
        mNetListener = (NetListener) request.getListener();
        mNetListener.onPreExecute(request.getMethodName());
        // Multipart parameters select MultipartRequest; otherwise SimpleRequest sends the plain
        // body. Both go to the one queue held by RequestQueueManager.
        if (request.getMultipartParams() != null) {
            RequestQueueManager.newInstance(mContext).add(new MultipartRequest(request, this, this));
        } else {
            RequestQueueManager.newInstance(mContext).add(new SimpleRequest(request, this, this));
        }
    }


    @Override
    public void onResponse(ResponseBean response) {
        // 保存最后返回成功的URL
        HostSchedule.setSuccessHost(request.getServerAddress());
        YLog.i(this, "成功回调-->" + request.getMethodName());
        // onSuccess always comes before onFinished on this path.
        mNetListener.onSuccess(response);
        mNetListener.onFinished(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        ResponseBean response;

        // DraderaVolleyError carries a business-level reply, so the host did answer and is saved as
        // the success host; no host retry happens here.
        if (error != null && error instanceof DraderaVolleyError) {

            // 保存最后返回成功的URL
            HostSchedule.setSuccessHost(request.getServerAddress());

            DraderaVolleyError draderaError = (DraderaVolleyError) error;
            response = draderaError.getBaseBean();

            // Codes 1005 and 1004 are sent as a local broadcast with the message and code; the
            // listener then gets only onFinished, never onFailed.
            if (response != null && XIAXIANG_CODE == response.getState()) {
                Intent i = new Intent(XIAXIANG_BROADRECEIVE);
                i.putExtra(EXTRA_NAME_ERR_MSG, response.getMsg());
                i.putExtra(EXTRA_NAME_ERR_CODE, response.getState());
                BaseUtil.sendLocalBroadcast(mContext, i);
                mNetListener.onFinished(response);
                return;
            } else if (response != null && SESSION_CLEARED_CODE == response.getState()) {
                Intent i = new Intent(SESSION_CLEARED_BROADRECEIVE);
                i.putExtra(EXTRA_NAME_ERR_MSG, response.getMsg());
                i.putExtra(EXTRA_NAME_ERR_CODE, response.getState());
                BaseUtil.sendLocalBroadcast(mContext, i);
                mNetListener.onFinished(response);
                return;
            }
        } else {
            // This bean carries only a message; its State stays null, so getState reports 0.
            response = new ResponseBean();
            String errMsg;
            YLog.i(this, error.toString());
            if (error instanceof AuthFailureError) {
                // 尝试获取下一个HOST
                if (hasPriorityServerAddress()) {
                    // A true result means the counter or the host was updated, so this same
                    // instance re-sends and the callback ends without telling the listener.
                    performRequestPost();
                    return;
                }
                errMsg = "账户认证失败!";
            } else if (error instanceof NetworkError) {
                errMsg = "网络不可用!";
            } else if (error instanceof ParseError) {
                errMsg = "数据解析失败!";
            } else if (error instanceof ServerError) {
                if (hasPriorityServerAddress()) {
                    performRequestPost();
                    return;
                }
                errMsg = "网络不可用!";
            } else if (error instanceof TimeoutError) {
                // 尝试获取下一个HOST
                if (hasPriorityServerAddress()) {
                    performRequestPost();
                    return;
                }
                errMsg = "网络不可用!";
            } else if (error instanceof NoConnectionError) {
                // 尝试获取下一个HOST
                if (hasPriorityServerAddress()) {
                    performRequestPost();
                    return;
                }
                errMsg = "网络不可用!";
            } else if (error instanceof FileNotSupportedError) {
                errMsg = "暂不支持打包文件的下载哦，请您登录pc端下载~";
            } else if (error instanceof CanceledError) {
                errMsg = "请求已取消";
            } else {
                errMsg = error == null ? "未知错误" : error.getMessage();
            }
            response.setMsg(errMsg);
        }
        // For a DraderaVolleyError with any other state, the reply is taken straight from the
        // error, and the code allows it to be null.
        mNetListener.onFailed(response);
        mNetListener.onFinished(response);
    }
}
