/*
 * Turns a string response into a plain success or failure. Success needs a non-null body
 * containing "succ" in any case, so "SUCCESS" counts. Everything else, transport failures
 * included, reaches onDataFailure.
 */
package com.dradera.mobile.statistics.net;

public abstract class HNetListener implements NetListener<String> {

	@Override
	public void onSuccess(String data) {
		if (data != null && data.toLowerCase().contains("succ")) {
			onDataSuccess();
		} else {
			onDataFailure();
		}
		
	}

	@Override
	public void onFailure(String data) {
		onDataFailure();
	}

	public abstract void onDataSuccess();

	public abstract void onDataFailure();

}
