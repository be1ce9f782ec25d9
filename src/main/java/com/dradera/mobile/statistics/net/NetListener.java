/*
 * Callback pair: onSuccess gets the parsed response, onFailure gets a message string.
 */
package com.dradera.mobile.statistics.net;

public interface NetListener<T> {

	public void onSuccess(T data);

	public void onFailure(String data);
}
