/*
 * Robolectric tests of the request layer, AbsApi and UserApi, against two servers. The stub API
 * server from AppHost gives normal replies. A local HttpServer, built once per JVM, gives status
 * codes, states and content types the stub never returns. Each request reports to Rec, a
 * NetListener that logs callback order, and run() drains background work until onFinished or five
 * rounds. fake() points HostSchedule.SERVER_HOST[0] at the local server and posts the reply name
 * as the method.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.dradera.mobile.IKlybx.net.UserApi;
import com.dradera.mobile.IKlybx.response.LoginRps;
import com.dradera.mobile.core.utils.GsonUtil;
import com.dradera.mobile.stub.ApiServer;
import com.dradera.mobile.stub.AppHost;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    // Throwaway server for replies the stub API server never gives: path "/f/<name>" -> {status, type, body}
    private static final Map<String, String[]> REPLY = Map.of(
            "500", new String[]{"500", "text/plain", "err"},
            "1004", new String[]{"200", "application/json; charset=utf-8", "{\"State\":1004,\"Msg\":\"请重新登录\"}"},
            "1005", new String[]{"200", "application/json; charset=utf-8", "{\"State\":1005,\"Msg\":\"账号在别处登录\"}"},
            "bad", new String[]{"200", "application/json", "<html>"},
            "pdf", new String[]{"200", "application/pdf", "%PDF-1.4"},
            "zip", new String[]{"200", "application/zip", "PK"},
            "raw", new String[]{"200", "text/plain; charset=utf-8", "原样 {x}"});
    /**
     * Synchronized because the server's handler adds entries on its own thread while the test
     * reads the list.
     */
    private static final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer fake;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startServers();
        app = RuntimeEnvironment.getApplication();
        // Created once and kept in a static field; port 0 picks a free port. hits is cleared for
        // each test.
        if (fake == null) {
            fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fake.createContext("/f/", ex -> {
                // substring(3) drops "/f/", so "/f/500" looks up "500".
                String[] r = REPLY.get(ex.getRequestURI().getPath().substring(3));
                hits.add(ex.getRequestURI().getPath().substring(3));
                byte[] b = r[2].getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", r[1]);
                // Every reply carries the same percent-encoded file name; the pdf test expects it
                // decoded.
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=%E4%BF%9D%E5%8D%95.pdf");
                ex.sendResponseHeaders(Integer.parseInt(r[0]), b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            fake.start();
        }
        hits.clear();
    }

    @After
    public void restore() throws Exception {
        AppHost.startServers();
    }

    private static String fakeUrl() {
        return "http://localhost:" + fake.getAddress().getPort() + "/f/";
    }

    /**
     * bean and done are set only in onFinished, so done marks a finished request.
     */
    static class Rec implements NetListener {
        final List<String> log = new ArrayList<>();
        ResponseBean bean;
        boolean done;
        public void onPreExecute(String tag) { log.add("pre"); }
        public void onSuccess(ResponseBean r) { log.add("success"); }
        public void onAsyncParse(ResponseBean r) {}
        public void onFailed(ResponseBean r) { log.add("failed:" + r.getMsg()); }
        public void onFinished(ResponseBean r) { log.add("finished"); bean = r; done = true; }
    }

    private static Rec run(Consumer<Rec> request) throws Exception {
        Rec r = new Rec();
        request.accept(r);
        // Up to five idle rounds, stopping early once the listener has finished.
        for (int i = 0; i < 5 && !r.done; i++) AppHost.runUntilIdle();
        return r;
    }

    private AbsApi api() {
        // An empty anonymous subclass gives the tests the base request methods directly.
        return new AbsApi(app) {};
    }

    private Rec fake(String name) throws Exception {
        // Overwrites the first host entry, so requestPost hits the fake server at the given name;
        // "500" reaches fakeUrl() + "500".
        HostSchedule.SERVER_HOST[0] = fakeUrl();
        return run(r -> api().requestPost(r, name, null, 0, 0, false));
    }

    private static ApiServer.Call lastCall() {
        List<ApiServer.Call> calls = AppHost.api.requests();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void syncLoginFromH5GivesNewSessionOrServerMsg() throws Exception {
        Rec ok = run(r -> UserApi.getInstance(app).syncLoginFromH5(r, "h5-session-zhang"));
        // A valid H5 session logs pre, success, finished and returns a new session with the user's
        // details.
        assertEquals(List.of("pre", "success", "finished"), ok.log);
        LoginRps rps = GsonUtil.fromJson(ok.bean.getData(), LoginRps.class);
        assertTrue(rps.Session != null && !rps.Session.isEmpty());
        assertEquals("张伟", rps.UserInfo.FullName);
        Rec bad = run(r -> UserApi.getInstance(app).syncLoginFromH5(r, "h5-unknown"));
        // An unknown H5 session fails with the server's own message.
        assertEquals(List.of("pre", "failed:H5登录状态无效，请重新登录", "finished"), bad.log);
    }

    @Test
    public void state1004And1005SendLocalBroadcastsAndOnlyFinish() throws Exception {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.dradera.SessionCleared");
        filter.addAction("com.dradera.InsertingReceive");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { got.add(i); }
        }, filter);
        // States 1004 and 1005 call neither onSuccess nor onFailed. Instead, each sends a local
        // broadcast carrying its code and message.
        assertEquals(List.of("pre", "finished"), fake("1004").log);
        assertEquals(List.of("pre", "finished"), fake("1005").log);
        assertEquals(List.of("com.dradera.SessionCleared", "com.dradera.InsertingReceive"),
                List.of(got.get(0).getAction(), got.get(1).getAction()));
        assertEquals(1004, got.get(0).getIntExtra("ErrCode", 0));
        assertEquals("请重新登录", got.get(0).getStringExtra("ErrMsg"));
        assertEquals(1005, got.get(1).getIntExtra("ErrCode", 0));
        assertEquals("账号在别处登录", got.get(1).getStringExtra("ErrMsg"));
    }

    @Test
    public void serverErrorRetriedOnceUnparsableAndZipFail() throws Exception {
        // A 500 reply is sent again once, shown by two "pre" entries and two hits, then fails with
        // the network-unavailable message.
        assertEquals(List.of("pre", "pre", "failed:网络不可用!", "finished"), fake("500").log);
        assertEquals(List.of("500", "500"), hits);
        // An HTML body labelled as JSON fails to parse, and a zip content type is refused with its
        // own message.
        assertEquals(List.of("pre", "failed:数据解析失败!", "finished"), fake("bad").log);
        assertEquals(List.of("pre", "failed:暂不支持打包文件的下载哦，请您登录pc端下载~", "finished"), fake("zip").log);
    }

    @Test
    public void pdfArrivesAsBytesWithNameAndGetDeliversRawBody() throws Exception {
        Rec pdf = fake("pdf");
        assertEquals(List.of("pre", "success", "finished"), pdf.log);
        // A pdf reply arrives as raw bytes, and its file name comes from the decoded
        // Content-Disposition header.
        assertArrayEquals("%PDF-1.4".getBytes(StandardCharsets.UTF_8), pdf.bean.getMultiData());
        assertEquals("保单.pdf", pdf.bean.getMultiFileName());
        // requestGet takes a full URL and returns the body unparsed, braces included.
        Rec raw = run(r -> api().requestGet(r, fakeUrl() + "raw"));
        assertEquals(List.of("pre", "success", "finished"), raw.log);
        assertEquals("原样 {x}", raw.bean.getData());
    }

    @Test
    public void emptyArgsNeitherSentNorSignedAndMapArgsGetDeviceFields() throws Exception {
        // Both "" and "{}" count as no arguments, so no args field is sent.
        for (String args : new String[]{"", "{}"}) {
            assertEquals(List.of("pre", "success", "finished"), run(r -> api().requestPost(r, "Home/GetBanner", args, 0, 0, false)).log);
            assertFalse(lastCall().fields.containsKey("args"));
        }
        // A fixed ANDROID_ID makes the IDCode field predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        HashMap<String, Object> map = new HashMap<>();
        map.put("Title", "意外险");
        map.put("VersionStr", "9.9");
        assertEquals(List.of("pre", "success", "finished"), run(r -> api().requestPostFromMap(r, "Product/GetProList", map)).log);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Map arguments gain IDCode, AppMarket and Screen as width*height. VersionStr is sent as
        // "1.0.0" rather than the caller's "9.9".
        assertEquals(Map.of("Title", "意外险", "VersionStr", "1.0.0", "IDCode", "a1b2c3", "AppMarket", "official",
                "Screen", dm.widthPixels + "*" + dm.heightPixels), new Gson().fromJson(lastCall().fields.get("args"), Map.class));
    }

    @Test
    public void uploadSendsSignedMultipartWithNumberedFiles() throws Exception {
        File f = new File(app.getCacheDir(), "card.jpg");
        // 300 zero bytes, so the server reports the size as "300 bytes".
        Files.write(f.toPath(), new byte[300]);
        Rec r = run(l -> api().uploadRequest(l, "Home/GetBanner", new RequestBean(app), List.of(f.getPath(), f.getPath())));
        assertEquals(List.of("pre", "success", "finished"), r.log);
        ApiServer.Call call = lastCall();
        // An upload sends the method as a form field, and names the files upload0, upload1 in list
        // order.
        assertEquals(Set.of("timestamp", "appType", "method", "session", "args", "sign"), call.fields.keySet());
        assertEquals("Home/GetBanner", call.fields.get("method"));
        assertEquals(Map.of("upload0", "card.jpg (300 bytes)", "upload1", "card.jpg (300 bytes)"), call.files);
    }
}
