/*
 * Carries the target url, body string and listener of a request; subclasses supply parse for the
 * response bytes.
 */
package com.dradera.mobile.statistics.net;

public abstract class HZRequest<T> implements BaseParse<T> {

	public String url;
	public String bodyStr;

	public String getUrl() {
		return url;
	}

	public NetListener mNetListener;

	public String getBodyStr() {
		return bodyStr;
	}

}
