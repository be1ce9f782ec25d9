/*
 * Builds a StringRequest aimed at the fixed url with the JSON body and listener. It then submits
 * the request through HttpStream on the caller's thread, which blocks until the listener has been
 * called.
 */
package com.dradera.mobile.statistics.net;

public class NetAdapter {
	public static String url= "http://stats.example/stat/app";

	public static void submitNet(String jsonStr,HNetListener mHNetListener) {

		HttpStream httpStream = new HttpStream();
		
		httpStream.submitRequeset(getRequest(jsonStr,mHNetListener));
	}

	public static StringRequest getRequest(String jsonStr,HNetListener mHNetListener) {
		StringRequest mStringRequest = new StringRequest();
		mStringRequest.url = url;
		mStringRequest.mNetListener= mHNetListener;
		mStringRequest.bodyStr = jsonStr;
		return mStringRequest;
	}

}
