/*
 * Keeps a process-wide list of registered activities so they can all be closed in one call, and on
 * application start sets up the click-statistics agent and creates the image-loader singleton.
 */
package com.dradera.mobile.IKlybx;

import android.app.Activity;

import com.dradera.mobile.core.app.DraderaCoreApplication;
import com.dradera.mobile.core.image.HImageLoader;
import com.dradera.mobile.statistics.DraderaClickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppHuts extends DraderaCoreApplication {
    /** 已启动的 Activity */
    private static final List<Activity> TASK_STACK = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DraderaClickAgent.applicationInit(this);
        HImageLoader.getInstance();
    }

    /**
     * The list only shrinks in removeAllTaskStack; nothing here removes a single activity when it
     * finishes on its own.
     */
    public static void AddTastStack(Activity activity) {
        TASK_STACK.add(activity);
    }

    /** 关闭所有 Activity */
    public static void removeAllTaskStack() {
        for (Activity activity : TASK_STACK) {
            // Activities already finishing are skipped so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        TASK_STACK.clear();
    }
}
