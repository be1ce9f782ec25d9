/*
 * Unlike CanceledError, this extends DraderaVolleyError, so the ResponseBean passed in is kept for
 * getBaseBean.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;

/**
 * 请求取消异常
 */
public class RequestCancelError extends DraderaVolleyError {

    public RequestCancelError(ResponseBean responseBean) {
        super(responseBean);
    }
}
