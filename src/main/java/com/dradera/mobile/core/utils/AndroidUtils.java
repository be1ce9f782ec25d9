/*
 * Static Android helpers. They cover posting to the UI thread while an activity is alive,
 * dismissing dialogs, and reading the app's version and meta-data. They also do UTF-8 URL encoding
 * and decoding, open the dialer, check for Wi-Fi and convert dp to pixels. The version and
 * meta-data lookups catch NameNotFoundException and return a fallback.
 */
package com.dradera.mobile.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AndroidUtils {

    /**
     * A no-argument callback for runOnUiThread.
     */
    public interface Function {
        void invoke();
    }

    /**
     * 在 UI 线程执行，Activity 为空或正在关闭时不执行
     */
    public static void runOnUiThreadSafety(Activity activity, Runnable runnable) {
        // If the activity is null or finishing, the runnable is dropped without running.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    public static void runOnUiThread(Activity activity, final Function function) {
        runOnUiThreadSafety(activity, new Runnable() {
            @Override
            public void run() {
                function.invoke();
            }
        });
    }

    public static void clossDialog(Dialog dialog) {
        // The isShowing check makes calls on a null or already-closed dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static int getCurrentAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 for the version code and "" for the version name.
            return 0;
        }
    }

    public static String getCurrentAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID value from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 友盟渠道号，取自 manifest 的 UMENG_CHANNEL
     */
    public static String getUmengChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the app has no meta-data bundle. A missing key gives the string
            // "null", because String.valueOf turns a null Object into "null".
            return info.metaData == null ? null : String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String toURLEncoded(String str) {
        // null encodes to "". "a b&c" becomes "a+b%26c".
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String fromURLDecoder(String str) {
        if (str == null) {
            // null stays null. "a+b%26c" decodes to "a b&c". Malformed input such as "%zz" throws,
            // and the original string is returned.
            return null;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 拨打电话（打开拨号界面）
     */
    public static void call(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the number is appended to
        // "tel:" without encoding.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isWifiNetworkValid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, the info is null and the result is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
