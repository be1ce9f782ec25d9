package com.dradera.mobile.stub;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.net.base.HostSchedule;
import com.dradera.mobile.statistics.net.NetAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device that hosts the app: Robolectric runs the manifest's application
 * and launcher activity, this class starts the stub servers on loopback, points the app at them,
 * hands the services the app starts to them and runs the main looper until the app is idle.
 * The README's start command runs {@link #start()}; the tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static ApiServer api;
    public static StatsServer stats;

    /** Starts both stub servers once and points HostSchedule and NetAdapter at them. */
    public static void startServers() throws Exception {
        if (api == null) {
            api = ApiServer.start();
            stats = StatsServer.start();
        }
        HostSchedule.SERVER_HOST[0] = api.baseUrl();
        HostSchedule.CUR_SUCCESS_HOST = null;
        NetAdapter.url = stats.url();
    }

    /** Starts the launcher activity that the manifest names, as the launcher would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        T activity = Robolectric.buildActivity(cls, main).setup().get();
        runUntilIdle();
        return activity;
    }

    /**
     * Runs the main looper and the services the app starts until nothing new has happened for a
     * second (at most 15 seconds).
     */
    public static void runUntilIdle() throws Exception {
        long end = System.currentTimeMillis() + 15000, quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                runService(service);
            }
            int now = (api == null ? 0 : api.requests().size()) + (stats == null ? 0 : stats.requests().size());
            if (now != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Runs one started IntentService on its intent, as its worker thread would. */
    public static void runService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        IntentService service = Robolectric.buildService((Class<IntentService>) cls, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The URL that the shown tab's WebView was last given, or null. */
    public static String shownTabUrl(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        startServers();
        AppCompatActivity main = launch();
        System.out.println("== " + main.getClass().getSimpleName());
        System.out.println("title bar: " + texts(main.getSupportActionBar().getCustomView()));
        int[] tabs = {R.id.rl_home_module, R.id.rl_insure_module, R.id.rl_me_module};
        for (int id : tabs) {
            View tab = main.findViewById(id);
            System.out.println("tab " + texts(tab) + (tab.isSelected() ? " (selected)" : ""));
        }
        System.out.println("shown tab loads: " + shownTabUrl(main));
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("started: " + (next.getComponent() == null ? next.getAction()
                    : next.getComponent().getShortClassName()));
        }
        System.out.println("API server was asked: ");
        for (ApiServer.Call call : api.requests()) {
            System.out.println("  " + call.method);
        }
        System.out.println("statistics server was sent: " + stats.events().size() + " events");
    }
}
