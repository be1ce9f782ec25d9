/*
 * Robolectric tests of the statistics agent. Before each test, the DBManager singleton is cleared,
 * the AppHost stub servers are started and the application's own startup is run. Each test then
 * triggers events through DraderaClickAgent, activity lifecycles or a thread crash, and calls
 * AppHost.runUntilIdle before asserting. Results are read either from the rows in the DBManager
 * table or from the upload requests recorded by AppHost.stats. Shared state that tests change is
 * put back in finally blocks: NetAdapter.url, the stats server's reply and the default
 * uncaught-exception handler.
 */
package com.dradera.mobile.statistics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.dradera.mobile.IKlybx.act.ACT_Setting;
import com.dradera.mobile.IKlybx.act.MainActivity;
import com.dradera.mobile.statistics.net.NetAdapter;
import com.dradera.mobile.stub.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Application context, set anew in start for every test.
     */
    private Context c;

    @Before
    public void start() throws Exception {
        // The JVM keeps the singleton of an earlier test; a new app process opens its own DB.
        DBManager.instance = null;
        c = RuntimeEnvironment.getApplication();
        AppHost.startServers();
        // By now the startup rows are expected in the table; a fresh run holds exactly install and
        // start.
        AppHost.runUntilIdle();
    }

    /**
     * Queries the whole table on every call, so each assertion sees the rows left after any upload
     * or delete.
     */
    private List<EventBean> rows() {
        return DBManager.getInstance(c).queryAll();
    }

    private List<String> types() {
        List<String> out = new ArrayList<>();
        for (EventBean b : rows()) out.add(b.eventType);
        return out;
    }

    /**
     * Keeps overwriting found, so it returns the last matching row in queryAll order, or null when
     * there is none.
     */
    private EventBean last(String type) {
        EventBean found = null;
        for (EventBean b : rows()) if (type.equals(b.eventType)) found = b;
        return found;
    }

    /**
     * Records n plain events named e0 to e(n-1), each with customParam "plain", then lets queued
     * work run.
     */
    private void events(int n) throws Exception {
        for (int i = 0; i < n; i++) DraderaClickAgent.onEvent(c, "e" + i, "plain");
        AppHost.runUntilIdle();
    }

    @Test
    public void firstStartRecordsInstallAndStartAndInstallsCrashHandler() {
        List<EventBean> rows = rows();
        assertEquals(Arrays.asList("install", "start"), types());
        assertEquals("official", rows.get(0).channel);
        assertEquals("1", rows.get(1).startTimes);
        assertEquals("1.0.0", BaseUtils.getSpData(c, "version"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void laterStartsRecordUpdateOnlyOnNewVersionAndNothingOutsideMainProcess() throws Exception {
        // A stored version older than the app's 1.0.0 makes the next init add update and then
        // start, and store 1.0.0 again. A second init with the same version adds only start, so 4
        // rows become 5.
        BaseUtils.setSpData(c, "version", "0.9");
        DraderaClickAgent.applicationInit(c);
        AppHost.runUntilIdle();
        assertEquals(Arrays.asList("install", "start", "update", "start"), types());
        assertEquals("1.0.0", last("update").newVersion);
        assertEquals("1.0.0", BaseUtils.getSpData(c, "version"));

        DraderaClickAgent.applicationInit(c);
        AppHost.runUntilIdle();
        assertEquals(5, rows().size());
        assertEquals("start", types().get(4));

        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Reports the current pid as a ":push" process. With the stored version cleared, an init
        // in the main process would record version rows, yet the count is expected to stay at 5,
        // so nothing may be recorded outside the main process.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                c.getPackageName() + ":push", Process.myPid(), null)));
        BaseUtils.setSpData(c, "version", "");
        DraderaClickAgent.applicationInit(c);
        AppHost.runUntilIdle();
        assertEquals(5, rows().size());
    }

    @Test
    public void pageViewsRecordPageLastPageAndTimeSpent() throws Exception {
        // t0 is taken before both activities start and spent after both pauses, so spent is an
        // upper bound on every stayTimes.
        long t0 = System.currentTimeMillis();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        // The settings screen starts after MainActivity has paused, so its view row is expected to
        // carry MainActivity as lastPage.
        Robolectric.buildActivity(ACT_Setting.class).setup().pause();
        long spent = System.currentTimeMillis() - t0;
        AppHost.runUntilIdle();
        List<EventBean> views = new ArrayList<>();
        for (EventBean b : rows()) if ("view".equals(b.eventType)) views.add(b);
        assertEquals(2, views.size());
        assertEquals(MainActivity.class.getName(), views.get(0).currentPage);
        assertEquals(ACT_Setting.class.getName(), views.get(1).currentPage);
        assertEquals(MainActivity.class.getName(), views.get(1).lastPage);
        for (EventBean v : views) {
            long stay = Long.parseLong(v.stayTimes);
            assertTrue(v.stayTimes, stay >= 0 && stay <= spent);
        }
    }

    @Test
    public void customMapAndExitEventsAreRecorded() throws Exception {
        MainActivity main = AppHost.launch();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "7");
        DraderaClickAgent.onEventMap(main, "buy", map);
        DraderaClickAgent.exitApp(main);
        AppHost.runUntilIdle();
        List<EventBean> rows = rows();
        // The last three rows are expected to be the HZAppLoad row from launch, then buy, then
        // exit.
        EventBean load = rows.get(rows.size() - 3), buy = rows.get(rows.size() - 2);
        assertEquals("HZAppLoad", load.eventName);
        assertEquals("custom", buy.eventType);
        assertEquals("buy", buy.eventName);
        // In the table, the event map is stored as JSON text.
        assertEquals("{\"id\":\"7\"}", buy.customParam);
        assertEquals("exit", rows.get(rows.size() - 1).eventType);
        assertTrue(rows.get(rows.size() - 1).exitTime != null);
    }

    @Test
    public void crashRecordsStackTraceThenReachesEarlierHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // This handler is installed before applicationInit, so the CrashHandler installed there is
        // expected to record the crash and then pass the exception on to this handler exactly
        // once.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            DraderaClickAgent.applicationInit(c);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            t.start();
            t.join();
        } finally {
            // Restored in finally so that later tests in the same JVM see the handler they started
            // with.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        AppHost.runUntilIdle();
        EventBean crash = last("exception");
        // The stack trace text is expected to start with the Throwable's toString, then a newline,
        // a tab and "at", then the lambda frame in this test class.
        assertTrue(crash.customParam, crash.customParam.startsWith("java.lang.IllegalStateException: boom\n\tat "
                + StatisticsTest.class.getName()));
        assertEquals(1, seen.size());
        assertEquals("boom", seen.get(0).getMessage());
    }

    @Test
    public void twentyStoredEventsAreUploadedTogetherAndDeleted() throws Exception {
        // Baseline count, so that only requests made by this test are compared.
        int sent = AppHost.stats.requests().size();
        events(17);
        // 2 startup rows plus 17 events make 19, one short of the batch of 20, so no request is
        // expected yet.
        assertEquals(19, DBManager.getInstance(c).getCount());
        assertEquals(sent, AppHost.stats.requests().size());
        // The 20th row is expected to send one request holding all 20 rows in insertion order,
        // starting with install, and then to empty the table.
        events(1);
        List<Map<String, Object>> reqs = AppHost.stats.requests();
        assertEquals(sent + 1, reqs.size());
        Map<String, Object> req = reqs.get(sent);
        assertEquals("hz", req.get("platform"));
        assertEquals("Android", req.get("osType"));
        assertEquals("official", req.get("channel"));
        assertEquals("1.0.0", req.get("currentVersion"));
        assertEquals(Build.VERSION.RELEASE, req.get("osVersion"));
        assertEquals(Build.MODEL, req.get("phoneModel"));
        List<?> datas = (List<?>) req.get("datas");
        assertEquals(20, datas.size());
        assertEquals("install", ((Map<?, ?>) datas.get(0)).get("eventType"));
        assertEquals("plain", ((Map<?, ?>) datas.get(19)).get("customParam"));
        assertEquals(0, DBManager.getInstance(c).getCount());
    }

    @Test
    public void failedUploadsKeepAllRowsForTheNextBatch() throws Exception {
        int sent = AppHost.stats.requests().size();
        // Binding and then closing an ephemeral loopback port leaves a port with no listener, so a
        // connection to it fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        try {
            AppHost.stats.respondWith("{\"result\":\"failure\"}");
            // 2 startup rows plus 18 events make 20. Three uploads then fail in three ways: a
            // "failure" result at 20 rows, a non-JSON body at 21, and a refused connection at 22.
            // Every row is expected to stay.
            events(18);
            AppHost.stats.respondWith("<html>garbage");
            events(1);
            AppHost.stats.respondWith(null);
            NetAdapter.url = "http://localhost:" + closed.getLocalPort() + "/stat/app";
            events(1);
            assertEquals(22, DBManager.getInstance(c).getCount());
        } finally {
            AppHost.stats.respondWith(null);
            // Puts the stub servers back before the next upload.
            AppHost.startServers();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        DraderaClickAgent.onEventMap(c, "m", map);
        AppHost.runUntilIdle();
        List<Map<String, Object>> reqs = AppHost.stats.requests();
        // The 23rd row is expected to send one request holding all 23 rows.
        assertEquals(sent + 1, reqs.size());
        List<?> datas = (List<?>) reqs.get(sent).get("datas");
        assertEquals(23, datas.size());
        // In the uploaded JSON the map arrives as an object, whereas plain events keep their
        // string customParam.
        assertEquals(Collections.singletonMap("k", "v"), ((Map<?, ?>) datas.get(22)).get("customParam"));
        assertEquals(0, DBManager.getInstance(c).getCount());
    }

    @Test
    public void onlySentRowsAreDeletedOnSuccess() throws Exception {
        // A one-off server that, while handling the upload, inserts an exit row and then answers
        // "succ". The upload is expected to delete only the 20 rows it sent (2 startup rows plus
        // 18 events), so only the exit row added in the meantime remains.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            DBManager.getInstance(c).insert(new EventBean().getEventExitBean("s", "1", null, null));
            byte[] b = "succ".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            NetAdapter.url = "http://localhost:" + s.getAddress().getPort() + "/";
            events(18);
        } finally {
            s.stop(0);
            AppHost.startServers();
        }
        assertEquals(Collections.singletonList("exit"), types());
    }
}
