/*
 * A DraderaVolleyError subtype that passes its ResponseBean to the base class for later reads
 * through getBaseBean.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;

public class ResponseError extends DraderaVolleyError {

    public ResponseError(ResponseBean responseBean) {
        super(responseBean);
    }
}
