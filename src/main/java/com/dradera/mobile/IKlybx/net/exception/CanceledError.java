/*
 * A Volley error for a canceled request, built either empty or around the NetworkResponse that was
 * received.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 请求取消异常
 */
public class CanceledError extends VolleyError {

    public CanceledError() {}

    public CanceledError(NetworkResponse response) {
        super(response);
    }
}
