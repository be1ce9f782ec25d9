/*
 * Collects client details once, at construction: app version name, device ID, channel code and
 * screen size as width*height, such as 1080*1920. A null context leaves every field null.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.content.Context;

import com.dradera.mobile.core.utils.AndroidUtils;

import java.io.Serializable;

public class RequestBean implements Serializable {
	private String VersionStr;
	private String IDCode;
	private String AppMarket;
	private String Screen;

	public RequestBean(Context context) {
		if (context != null) {
			this.VersionStr = AndroidUtils.getCurrentAppVersionName(context);
			this.IDCode = AndroidUtils.getDeviceId(context);
			this.AppMarket = AndroidUtils.getUmengChannelCode(context);
			this.Screen = context.getResources().getDisplayMetrics().widthPixels
					+ "*" + context.getResources().getDisplayMetrics().heightPixels;
		}
	}
}
