/*
 * A DraderaVolleyError subtype whose only constructor stores the given ResponseBean for
 * getBaseBean, so handlers can tell this case apart by type.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;

/**
 * 缺少MD5的异常
 */
public class NoMd5Error extends DraderaVolleyError {
    public NoMd5Error(ResponseBean responseBean) {
        super(responseBean);
    }
}
