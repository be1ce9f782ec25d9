/*
 * Converts raw response bytes into a T; HttpStream calls it only on a 200 response body.
 */
package com.dradera.mobile.statistics.net;

public interface BaseParse<T> {
	public T parse(byte[] srcData);
}
