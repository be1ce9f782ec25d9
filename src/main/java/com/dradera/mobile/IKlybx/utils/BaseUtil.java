/*
 * Static helpers for in-process broadcasts through LocalBroadcastManager, screen size in pixels,
 * the app id, and recursive file or folder size.
 */
package com.dradera.mobile.IKlybx.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

public class BaseUtil {

    /**
     * Receivers registered here get only broadcasts sent through sendLocalBroadcast in this
     * process, never system broadcasts.
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds an intent that carries only the action, as the settings screen does for its logout
     * notice.
     */
    public static void sendLocalBroadcast(Context context, String action) {
        sendLocalBroadcast(context, new Intent(action));
    }

    public static int getScreenWidth(Activity activity) {
        // Reads the current display metrics, so width and height follow the current orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 请求参数 lt：应用ID
     */
    public static String getAppId(Context context) {
        // The context argument is not used; the result is always the same constant.
        return ConstantValue.APPID;
    }

    /**
     * 文件或整个文件夹的大小（字节），null 为 0
     */
    public static long getFileSize(File file) {
        // Sums recursively: a folder with files of 100 and 200 bytes and a subfolder holding 50
        // bytes totals 350.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when the folder cannot be read, which then counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }
}
