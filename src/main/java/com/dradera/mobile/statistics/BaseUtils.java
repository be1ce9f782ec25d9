/*
 * Gathers device, app and network facts for statistics, and keeps string values in the
 * "dradera_statistics" preferences file. Each method is a separate static lookup. Missing data
 * comes back as null, "" or "none", depending on the method. hashMapToJson builds a JSON object
 * that skips null values.
 */
package com.dradera.mobile.statistics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class BaseUtils {

	private static final String SP_NAME = "dradera_statistics";

	/**
	 * Matches this process's pid against the running processes. Returns null when the
	 * ActivityManager or its list is unavailable, or when no entry matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	public static String getSpData(Context context, String key) {
		// Returns "" when the key has never been stored.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSpData(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	public static String getCurrentAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 渠道号: manifest 中的 UMENG_CHANNEL
	public static String getDraderaChannelCode(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// Returns null when the manifest has no meta-data bundle or lacks this key.
			return meta == null ? null : meta.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDraderaPlatform(Context context) {
		// Always returns the same fixed code, whatever the context.
		return "hz";
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	// 网络类型: wifi / mobile ..., 无网络时 none
	public static String getNetword(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network and a known but disconnected network both give "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// 没有类型名的网络 (如 Robolectric 默认网络) 按类型判断
		String type = info.getTypeName();
		if (type == null) type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		// The name is lowercased, so a type name "WIFI" gives "wifi".
		return type.toLowerCase();
	}

	public static String hashMapToJson(HashMap<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		for (String key : map.keySet()) {
			// Null values are dropped by addJsonObject, so {a="1", b=null} gives {"a":"1"}.
			addJsonObject(jsonObject, key, map.get(key));
		}
		return jsonObject.toString();
	}

	public static void addJsonObject(JSONObject jsonObject, String key, Object value) {
		if (value == null) {
			return;
		}
		try {
			// A failing put, such as one with a null key, is printed and skipped rather than
			// aborting the whole map.
			jsonObject.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
