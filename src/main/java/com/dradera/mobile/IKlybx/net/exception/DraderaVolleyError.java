/*
 * Base Volley error for this app's network layer, which can carry a parsed ResponseBean beside the
 * usual Volley constructors. Only the ResponseBean constructor sets baseBean. Every other
 * constructor leaves it null, so callers of getBaseBean must handle null.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.dradera.mobile.IKlybx.net.base.ResponseBean;

public class DraderaVolleyError extends VolleyError {

    private ResponseBean baseBean;

    public DraderaVolleyError() {}

    public DraderaVolleyError(ResponseBean baseBean) {
        this.baseBean = baseBean;
    }

    public DraderaVolleyError(NetworkResponse response) {
        super(response);
    }

    public DraderaVolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public DraderaVolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public DraderaVolleyError(Throwable cause) {
        super(cause);
    }

    public ResponseBean getBaseBean() {
        return baseBean;
    }
}
