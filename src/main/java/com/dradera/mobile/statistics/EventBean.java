/*
 * A serializable record of one analytics event, passed to DispatcherService as an intent extra and
 * stored as one EventDB row. Each get...Bean method fills the fields for one event type on this
 * instance, returns it, and leaves the other fields as they were, so a fresh instance per event
 * keeps unrelated fields null. getJson turns the fields into the JSON object used for upload.
 */
package com.dradera.mobile.statistics;

import java.io.Serializable;

import org.json.JSONObject;

public class EventBean implements Serializable {
    /**
     * Every value is a string, even counts and times, matching the text columns of EventDB.
     */
    public String sessionId;//会话id
    public String eventType;//事件类型
    public String eventName;//事件名称
    public String customParam;//自定义参数
    public String userName;//用户姓名
    public String currentTime;//时间戳
    public String userId;//用户名ID
    public String currentPage;//页面
    public String lastPage;//上一个页面 进入页面时是空的
    public String channel;//渠道信息
    public String newVersion;//app版本
    public String startTimes;//启动次数
    public String stayTimes;//停留时间
    public String exitTime;//退出时间
    /**
     * Row id from the autoincrement column. It is 0 for a bean not yet read from the database;
     * insert does not write it and getJson does not include it.
     */
    public int _id;

    /**
     * Builds the upload object key by key through BaseUtils.addJsonObject.
     */
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        BaseUtils.addJsonObject(jsonObject, "eventType", eventType);
        BaseUtils.addJsonObject(jsonObject, "sessionId", sessionId);
        BaseUtils.addJsonObject(jsonObject, "eventName", eventName);
        // customParam is nested as a JSON object when it parses as one, so {"k":1} becomes an
        // object. When parsing fails, for example on plain text such as abc, the raw string is
        // added instead.
        try {
            JSONObject jsonParam = new JSONObject(customParam);
            BaseUtils.addJsonObject(jsonObject, "customParam", jsonParam);
        } catch (Exception e) {
            BaseUtils.addJsonObject(jsonObject, "customParam", customParam);
        }
        BaseUtils.addJsonObject(jsonObject, "currentTime", currentTime);
        BaseUtils.addJsonObject(jsonObject, "userId", userId);
        BaseUtils.addJsonObject(jsonObject, "userName", userName);
        BaseUtils.addJsonObject(jsonObject, "currentPage", currentPage);
        BaseUtils.addJsonObject(jsonObject, "lastPage", lastPage);
        BaseUtils.addJsonObject(jsonObject, "channel", channel);
        BaseUtils.addJsonObject(jsonObject, "newVersion", newVersion);
        BaseUtils.addJsonObject(jsonObject, "exitTime", exitTime);
        BaseUtils.addJsonObject(jsonObject, "startTimes", startTimes);
        BaseUtils.addJsonObject(jsonObject, "stayTimes", stayTimes);
        return jsonObject;
    }

    //启动次数 SessionId  当前时间  userID  用户姓名
    public EventBean getEventStartBean(String session_id, String current_time, String user_id, String user_name) {
        // Each start event carries a startTimes value of "1", so every start row counts one
        // launch.
        this.eventType = "start";
        this.sessionId = session_id;
        this.currentTime = current_time;
        this.startTimes = "1";
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }


    //退出时间 SessionId 退出时间  userID  用户姓名
    public EventBean getEventExitBean(String session_id, String exit_time, String user_id, String user_name) {
        // Sets exitTime instead of currentTime, so currentTime keeps whatever value this instance
        // already held.
        this.eventType = "exit";
        this.sessionId = session_id;
        this.exitTime = exit_time;
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }

    //更新 SessionId  事件类型 当前时间 最新版本号码 userID  用户姓名
    public EventBean getEventUpdateBean(String session_id, String current_time, String new_version, String user_id, String user_name) {
        this.eventType = "update";
        this.sessionId = session_id;
        this.currentTime = current_time;
        this.newVersion = new_version;
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }

    //安装Bean
    public EventBean getEventInstallBean(String session_id, String current_time, String channel) {
        // Install events carry only the session, time and channel, and no user fields.
        this.eventType = "install";
        this.sessionId = session_id;
        this.currentTime = current_time;
        this.channel = channel;
        return this;
    }

    //页面浏览行为Bean 页面浏览 SessionId 当前时间 当前浏览的页面 上一页名称 停留时间 User_ID 用户姓名
    public EventBean getEventViewBean(String session_id, String current_time, String current_page, String last_page, String stay_times, String user_id, String user_name) {
        this.eventType = "view";
        this.sessionId = session_id;
        this.currentTime = current_time;
        this.currentPage = current_page;
        this.lastPage = last_page;
        this.stayTimes = stay_times;
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }

    //自定义Bean 自定义事件  SessionId 会话id  事件名称 当前时间戳  自定义参数 userID  用户姓名
    public EventBean getEventCustomBean(String session_id, String current_time, String event_name, String custom_param, String user_id, String user_name) {
        // The event name and customParam together identify the custom action.
        this.eventType = "custom";
        this.sessionId = session_id;
        this.currentTime = current_time;
        this.eventName = event_name;
        this.customParam = custom_param;
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }


    //异常Bean 异常事件 SessionId 会话id  当前时间戳  自定义参数 userID  用户姓名
    public EventBean getExceptionEventBean(String session_id, String current_time, String custom_param, String user_id, String user_name) {
        this.eventType = "exception";
        this.sessionId = session_id;
        this.currentTime = current_time;
        // Exception events have the same shape as custom ones but a fixed name, so the details go
        // in customParam.
        this.eventName = "exception";
        this.customParam = custom_param;
        this.userId = user_id;
        this.userName = user_name;
        return this;
    }

}
