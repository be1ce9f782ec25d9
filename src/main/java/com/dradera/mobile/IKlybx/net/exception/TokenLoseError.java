/*
 * A DraderaVolleyError subtype that keeps the given ResponseBean, so a handler can match on this
 * type and still read the bean.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;

public class TokenLoseError extends DraderaVolleyError {

    public TokenLoseError(ResponseBean responseBean) {
        super(responseBean);
    }
}
