/*
 * Gathers device and app details in the constructor and serializes them, with an optional list of
 * events, into a JSON string in getJsonStr. The details are platform, channel, device id, app
 * version, OS version, phone model, screen size and network type. Each field is added through
 * BaseUtils.addJsonObject under a fixed key.
 */
package com.dradera.mobile.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqBean {

	/**
	 * The constructor always replaces this default with BaseUtils.getDraderaPlatform.
	 */
	public String platform = "hz";

	public String osType = "Android";

	public String pluginVersion = "1.1";

	public ReqBean(Context context) {
		this.platform = BaseUtils.getDraderaPlatform(context);
		this.channel = BaseUtils.getDraderaChannelCode(context);
		this.uid = BaseUtils.getDeviceId(context);
		this.currentVersion = BaseUtils.getCurrentAppVersionName(context);
		this.osVersion = BaseUtils.getVersionRelease();
		this.phoneModel = BaseUtils.getMobileModel();
		// Screen size can only be read from an Activity; for any other context, screen stays null.
		// For example, a 1080 by 1920 display gives "1080*1920".
		if (context instanceof Activity) {
			DisplayMetrics dm = BaseUtils.getDisplayMetrics((Activity) context);
			screen = dm.widthPixels + "*" + dm.heightPixels;
		}
		netType = BaseUtils.getNetword(context);
	}

	public String channel;

	public String uid;

	public String currentVersion;

	public String osVersion;

	public String screen;

	public String phoneModel;

	/**
	 * Nothing in this class sets remark; callers assign it before getJsonStr if needed.
	 */
	public String remark;

	public String netType;

	public List<EventBean> datas;

	public String getJsonStr() {
		JSONObject jsonObject = new JSONObject();
		BaseUtils.addJsonObject(jsonObject, "platform", platform);
		BaseUtils.addJsonObject(jsonObject, "channel", channel);
		BaseUtils.addJsonObject(jsonObject, "osType", osType);
		BaseUtils.addJsonObject(jsonObject, "uid", uid);
		BaseUtils.addJsonObject(jsonObject, "currentVersion", currentVersion);
		BaseUtils.addJsonObject(jsonObject, "osVersion", osVersion);
		BaseUtils.addJsonObject(jsonObject, "netType", netType);
		BaseUtils.addJsonObject(jsonObject, "screen", screen);
		BaseUtils.addJsonObject(jsonObject, "phoneModel", phoneModel);
		BaseUtils.addJsonObject(jsonObject, "remark", remark);
		BaseUtils.addJsonObject(jsonObject, "pluginVersion", pluginVersion);

		// The "datas" key is written only when the list is non-null; each event contributes its
		// own getJson output in list order.
		if (datas != null) {
			JSONArray jsonArray = new JSONArray();
			for (EventBean bean : datas) {
				jsonArray.put(bean.getJson());
			}
			BaseUtils.addJsonObject(jsonObject, "datas", jsonArray);
		}
		return jsonObject.toString();
	}
}
