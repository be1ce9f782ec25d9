/*
 * A Volley error for an unsupported file, created either empty or with the NetworkResponse that
 * was received.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 文件不支持异常
 */
public class FileNotSupportedError extends VolleyError {

    public FileNotSupportedError() {}

    public FileNotSupportedError(NetworkResponse response) {
        super(response);
    }
}
