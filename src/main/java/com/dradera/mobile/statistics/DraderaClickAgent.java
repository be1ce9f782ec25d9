/*
 * Records app analytics events and hands each one, as an EventBean, to DispatcherService through
 * an Intent. The events are install, upgrade, start, page view with stay time, custom, exception
 * and exit. All state is static: a lazily created instance, a session id hashed from the time of
 * first use, the user id and name, and the resume time of each activity class. applicationInit is
 * meant to run at each launch. A view event is sent only when onPause follows an onResume for the
 * same class.
 */
package com.dradera.mobile.statistics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

public class DraderaClickAgent {

	private static long current_time;

	/**
	 * Created on the first getSession call and reused for the rest of the process, so every event
	 * of one run shares it.
	 */
	private static String session;

	private static DraderaClickAgent draderaClickAgent;

	/**
	 * Maps each activity class name to the millis of its last onResume; onPause removes the entry
	 * once its view event is sent.
	 */
	private static HashMap<String, Long> curClassBrowse;

	/**
	 * Class name of the previously paused activity, sent as the prior page of the next view event;
	 * it is null before the first pause.
	 */
	private static String lastClassName;

	/**
	 * Events built before setUserInfo is called carry whatever these hold, null at first.
	 */
	private static String mUserId;

	private static String mUserName;

	private static DraderaClickAgent getInstence() {
		if (draderaClickAgent == null) {
			draderaClickAgent = new DraderaClickAgent();
		}
		return draderaClickAgent;
	}

	private static HashMap getClassBrowseMap() {
		if (curClassBrowse == null) {
			curClassBrowse = new HashMap<String, Long>();
		}
		return curClassBrowse;
	}

	public static void setUserInfo(String userId, String userName) {
		mUserId = userId;
		mUserName = userName;
	}

	/**
	 * If MD5.crypt throws, session stays empty and the next getSession tries again with a new
	 * timestamp.
	 */
	private void createSession() {
		current_time = System.currentTimeMillis();
		try {
			session = MD5.crypt(Long.toString(current_time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getSession() {
		if (TextUtils.isEmpty(session)) {
			createSession();
		}
		return session;
	}

	public static void applicationInit(Context context) {
		String processName = BaseUtils.getCurProcessName(context);
		String packageName = context.getPackageName();
		log("processName=" + processName);
		log("packageName=" + packageName);
		CrashHandler.getInstance().init(context);
		// Only the process whose name equals the package name records lifecycle events; other
		// processes only get the crash handler.
		if (packageName != null && packageName.equals(processName)) {

			String version = BaseUtils.getSpData(context, "version");
			String cVersion = BaseUtils.getCurrentAppVersionName(context);
			// No stored version means first run, so an install event is sent. A stored "1.0" with
			// current "1.1" sends an update event and stores "1.1". A start event follows in every
			// case.
			if (TextUtils.isEmpty(version)) {// 安装
				log("install start=" + cVersion);
				String channle = BaseUtils.getDraderaChannelCode(context);
				EventBean bean = new EventBean().getEventInstallBean(
						getInstence().getSession(), getCurrentTime(), channle);
				log("install in sql over");
				BaseUtils.setSpData(context, "version", cVersion);
				getInstence().startService(context, bean);

			} else if (!cVersion.equals(version)) {// 升级

				EventBean bean = new EventBean().getEventUpdateBean(
						getInstence().getSession(), getCurrentTime(), cVersion,
						mUserId, mUserName);
				BaseUtils.setSpData(context, "version", cVersion);
				getInstence().startService(context, bean);

			}

			// 启动
			EventBean bean = new EventBean().getEventStartBean(getInstence()
					.getSession(), getCurrentTime(), mUserId, mUserName);
			getInstence().startService(context, bean);
		}
	}

	public static void onResume(Context context) {
		if (context != null) {
			log(context.getClass().getSimpleName());
			// Keyed by full class name, so a second onResume for the same class overwrites the
			// earlier time.
			getClassBrowseMap().put(context.getClass().getName(),
					System.currentTimeMillis());
		}
	}

	public static void onPause(Context context) {
		if (context != null) {
			log(context.getClass().getName());
			String cName = context.getClass().getName();
			// An onPause with no matching onResume sends nothing.
			if (getClassBrowseMap().containsKey(cName)) {

				// Resumed at 1000 and paused at 4500 gives stayTime "3500".
				long stayTime = System.currentTimeMillis()
						- ((Long) getClassBrowseMap().get(cName)).longValue();

				EventBean bean = new EventBean().getEventViewBean(
						getInstence().getSession(), getCurrentTime(), cName,
						lastClassName, Long.toString(stayTime), mUserId,
						mUserName);
				getInstence().startService(context, bean);

				lastClassName = cName;
				getClassBrowseMap().remove(cName);

			}
		}
	}

	public static void exitApp(Context context) {
		EventBean bean = new EventBean().getEventExitBean(getInstence()
				.getSession(), getCurrentTime(), mUserId, mUserName);
		getInstence().startService(context, bean);
	}

	public static void onPageStart(Context context, String pageName) {
		if (context != null) {
			log(context.getClass().getName());
		}
	}

	public static void onPageEnd(Context context, String pageName) {
		if (context != null) {
			log(context.getClass().getName());
		}
	}

	public static void onEvent(Context context, String eventName,
			String eventParam) {

		log("onEvent instart eventName=" + eventName + ",eventParam="
				+ eventParam);
		EventBean bean = new EventBean().getEventCustomBean(getInstence()
				.getSession(), getCurrentTime(), eventName, eventParam, mUserId,
				mUserName);
		getInstence().startService(context, bean);
		log("onEvent insert=" + eventName);

	}

	public static void onEventMap(Context context, String eventName,
			HashMap<String, String> eventParamMap) {
		if (eventParamMap != null) {
			// A null map sends the event with an empty string as its parameter.
			onEvent(context, eventName, BaseUtils.hashMapToJson(eventParamMap));
		} else {
			onEvent(context, eventName, "");
		}

	}

	public static void onExceptionEvent(Context context, String eventParam) {
		log("onEvent instart eventName=exception ,eventParam=" + eventParam);
		EventBean bean = new EventBean().getExceptionEventBean(getInstence()
				.getSession(), getCurrentTime(), eventParam, mUserId, mUserName);
		getInstence().startService(context, bean);
		log("onEvent insert=exception ");
	}

	private static String getCurrentTime() {
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * The body is empty, so every log call here does nothing.
	 */
	public static void log(String msg) {
	}
	
	
	/**
	 * One service start per event, with the bean passed as the "event_bean" extra.
	 */
	public void startService(Context context,EventBean bean){
		Intent intent = new Intent(context, DispatcherService.class);
		intent.putExtra("event_bean", bean);
		context.startService(intent);
	}
}
