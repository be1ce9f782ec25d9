/*
 * A DraderaVolleyError subtype whose only constructor hands the given ResponseBean to the base
 * class, where getBaseBean returns it.
 */
package com.dradera.mobile.IKlybx.net.exception;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;

public class DataLoseError extends DraderaVolleyError {

	public DataLoseError(ResponseBean responseBean) {
		super(responseBean);
	}
}
