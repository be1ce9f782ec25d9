/*
 * Drives the web screen ACT_WebView under Robolectric the way a page would. It opens the screen
 * through its start helper and calls the methods that page script sees under the names "dradera"
 * and "basics". It also feeds URLs and callbacks to the WebView's client objects. Each test then
 * checks the title bar, dialogs, toasts, started intents, the stored session and the last URL
 * loaded. Page callbacks show up as loaded javascript: URLs, so page() is the main probe. Tests on
 * login or the main tabs first start the stub servers and MainActivity through AppHost, and an
 * @After step restores the stored session.
 */
package com.dradera.mobile.IKlybx.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.ACT_Setting;
import com.dradera.mobile.IKlybx.act.ACT_WebView;
import com.dradera.mobile.IKlybx.act.MainActivity;
import com.dradera.mobile.IKlybx.utils.AppPayment;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.stub.ApiServer;
import com.dradera.mobile.stub.AppHost;
import com.quarebex.mobile.util.alipay.PayResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HWebViewTest {
    /**
     * Set by show() in each test. The shadow records loaded URLs, bridge objects, back-navigation
     * calls and the client objects.
     */
    ACT_WebView act;
    WebView web;
    ShadowWebView sw;

    /** Opens the web screen as the app does. */
    public static ACT_WebView open(String url, boolean login) {
        Application app = RuntimeEnvironment.getApplication();
        ACT_WebView.startWebViewActivity(app, url, "标题", login);
        // The start helper launches from the application context, so the intent it sent is read
        // back from the application's shadow. That intent is then used to build the activity and
        // carry it through create, start and resume.
        return Robolectric.buildActivity(ACT_WebView.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Calls a method of the page's "dradera" or "basics" object, as the page would: off the main thread. */
    public static Object js(WebView web, String name, Object... a) throws Exception {
        // Looks in "dradera" first, then in "basics", and takes the first public method whose name
        // and argument count match. Argument types are not compared, so with two overloads of the
        // same count, whichever reflection lists first is called.
        for (String o : new String[]{"dradera", "basics"}) {
            Object bridge = shadowOf(web).getJavascriptInterface(o);
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == a.length) {
                    m.setAccessible(true);
                    Object[] r = {null};
                    Throwable[] failed = {null};
                    // The call runs on its own thread and join waits for it. Anything it throws is
                    // caught there and rethrown below as an AssertionError, so the test fails on
                    // its own thread.
                    Thread t = new Thread(() -> {
                        try {
                            r[0] = m.invoke(bridge, a);
                        } catch (Throwable e) {
                            failed[0] = e;
                        }
                    });
                    t.start();
                    t.join();
                    if (failed[0] != null) throw new AssertionError(failed[0]);
                    // Work the bridge posted to the main thread runs here, before returning, so
                    // the asserts that follow see its effects.
                    shadowOf(Looper.getMainLooper()).idle();
                    return r[0];
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    @After
    public void loggedOut() {
        // Puts back "12345", the value callLogout stores, because the login tests change the
        // stored session.
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication()).setSession("12345");
    }

    private void show() {
        // Each call builds a new screen on a page of the app's host, replacing act, web and sw.
        // The host matters, because pages from other hosts lose the bridge, as the first test
        // shows.
        act = open("https://m.insurer.example/p", false);
        web = act.findViewById(R.id.webView);
        sw = shadowOf(web);
    }

    private Object js(String name, Object... a) throws Exception {
        return js(web, name, a);
    }

    /**
     * The title view's children are taken as groups by index. The tests use 0 for the left items
     * and 2 for the right ones.
     */
    private ViewGroup bar(int side) {
        return (ViewGroup) act.getTitleView().getChildAt(side);
    }

    private void tap(int side, int i) {
        bar(side).getChildAt(i).performClick();
        // Idling lets work posted by the click, such as a page call, run before the caller reads
        // page().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    private String page() {
        return sw.getLastLoadedUrl();
    }

    private static Dialog dialog() {
        // The latest dialog stays recorded after it is dismissed, so only one that is still
        // showing is returned; otherwise the result is null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static List<String> texts(Dialog d) {
        return AppHost.texts(d.getWindow().getDecorView());
    }

    @Test
    public void linksDialLoadInPlaceClearingRightButtonsAndProgressBarFollowsPage() throws Exception {
        show();
        // A right-side button is added first, so the link loads below can show that they clear it.
        js("addSaveEvaluateBtn", "保存");
        WebViewClient c = sw.getWebViewClient();
        // The app handles tel: links itself: the client returns true and starts an activity with
        // the same data.
        assertTrue(c.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", started().getDataString());
        // A page on another host loads in the same WebView and drops the basics bridge. Loading
        // the app's host again adds the bridge back.
        c.shouldOverrideUrlLoading(web, "https://www.example.com/x");
        assertEquals("https://www.example.com/x", page());
        assertNull(sw.getJavascriptInterface("basics"));
        c.shouldOverrideUrlLoading(web, "https://m.insurer.example/next");
        assertEquals("https://m.insurer.example/next", page());
        assertNotNull(sw.getJavascriptInterface("basics"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        boolean[] located = {false, true};
        // Geolocation is granted only to the app's own origin. The array starts as {false, true},
        // so the expected {true, false} proves that both callbacks wrote their answer.
        sw.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.insurer.example/", (o, allow, keep) -> located[0] = allow);
        sw.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com/", (o, allow, keep) -> located[1] = allow);
        assertArrayEquals(new boolean[]{true, false}, located);
        // The link loads above left the right side of the title bar empty.
        assertEquals(0, bar(2).getChildCount());
        ProgressBar pb = act.findViewById(R.id.progressBar);
        // Progress below 100 shows the bar with that value. At 100 the bar is hidden after a
        // delay, which idling for 300 ms covers.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(40, pb.getProgress());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, pb.getVisibility());
    }

    @Test
    public void payLinksOpenTheirAppOnlyWhenThereAndPdfIsLeftAlone() throws Exception {
        show();
        WebViewClient c = sw.getWebViewClient();
        String ali = "alipays://platformapi/startApp?appId=20000067", before = page();
        // While nothing on the device resolves this pay scheme, the link starts no activity.
        c.shouldOverrideUrlLoading(web, ali);
        assertNull(started());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "Pay";
        // A handler is registered for the scheme without the query string. That is enough for the
        // same link to start, with its full URL as data.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), ri);
        c.shouldOverrideUrlLoading(web, ali);
        assertEquals(ali, started().getDataString());
        // The weixin link starts with no handler registered, so it is not gated the way the other
        // scheme is.
        c.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=7");
        assertEquals("weixin://wap/pay?prepayid=7", started().getDataString());
        // A PDF link, even with an upper-case extension, starts nothing and leaves the loaded page
        // as it was.
        c.shouldOverrideUrlLoading(web, "https://m.insurer.example/a.PDF");
        assertNull(started());
        assertEquals(before, page());
    }

    @Test
    public void basicsCallsPhoneAndTellsVersionOsChannelAndCloses() throws Exception {
        show();
        js("callPhone", "10086");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // The version is compared with the int 1, so the bridge returns a number rather than a
        // string.
        assertEquals(1, js("getAppVersion"));
        assertEquals("Android", js("getOSType"));
        assertEquals("official", js("getChannel"));
        js("jsClose");
        assertTrue(act.isFinishing());
    }

    @Test
    public void pageSetsTitleAndButtonsAndOrderPageAsksBeforeQuitting() throws Exception {
        show();
        // The title text lands in the left group, and the added button is the only item on the
        // right.
        js("initTitle", "订单");
        js("addBtnOnNavigation", "编辑", "right", "onEdit");
        assertTrue(AppHost.texts(bar(0)).contains("订单"));
        assertEquals(List.of("编辑"), AppHost.texts(bar(2)));
        // Tapping that button runs the named page function by loading a javascript: URL.
        tap(2, 0);
        assertEquals("javascript:onEdit()", page());
        // Once the page marks itself as an order change page, back shows a QuitDialog with the
        // quit_modify text instead of closing. The dialog's left button confirms and finishes the
        // screen.
        js("isOrderChangePage", true);
        act.onBackPressed();
        Dialog d = dialog();
        assertTrue(d instanceof QuitDialog);
        assertTrue(texts(d).contains(act.getString(R.string.quit_modify)));
        d.findViewById(R.id.bt_left).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void titleBarItemsAreSetOnceThenUpdatedAndCallThePage() throws Exception {
        show();
        js("initTitle", "A");
        // The left count after the first title is the baseline. A second initTitle only updates
        // the text, so the button added next lands at index left.
        int left = bar(0).getChildCount();
        js("initTitle", "B");
        assertEquals(left, bar(0).getChildCount());
        assertTrue(AppHost.texts(bar(0)).contains("B"));
        js("addBtnOnNavigation", "关闭", "left", "onClose");
        tap(0, left);
        assertEquals("javascript:onClose()", page());
        // A second deal link replaces the first one's label instead of adding an item. Tapping it
        // loads the link's URL directly, not a javascript: call.
        js("financeDealLink", "https://m.insurer.example/deal", "明细");
        js("financeDealLink", "https://m.insurer.example/deal", "交易明细");
        assertEquals(List.of("交易明细"), AppHost.texts(bar(2)));
        tap(2, 0);
        assertEquals("https://m.insurer.example/deal", page());
        js("removeDealLink");
        assertEquals(0, bar(2).getChildCount());
        // Calling addSaveEvaluateBtn twice still leaves one button, and that button calls
        // appSaveEvaluate on the page.
        js("addSaveEvaluateBtn", "保存");
        js("addSaveEvaluateBtn", "保存");
        assertEquals(List.of("保存"), AppHost.texts(bar(2)));
        tap(2, 0);
        assertEquals("javascript:appSaveEvaluate()", page());
        // initCollectInfo adds a second right item whose selected state follows the first
        // argument. Calling it again updates the same view, so the count stays 2 and the kept
        // reference turns unselected.
        js("initCollectInfo", true, 1, 2);
        View collect = bar(2).getChildAt(1);
        assertTrue(collect.isSelected());
        js("initCollectInfo", false, 1, 2);
        assertEquals(2, bar(2).getChildCount());
        assertFalse(collect.isSelected());
        tap(2, 1);
        assertEquals("javascript:addFavorite()", page());
        // The left item at index 0 acts as back, so with the order flag set it also asks before
        // quitting.
        js("isOrderChangePage", true);
        tap(0, 0);
        assertTrue(dialog() instanceof QuitDialog);
    }

    @Test
    public void pageSwitchesMainTabsClosingTheScreenAndOpensSettings() throws Exception {
        // The tab switches act on a running MainActivity, so the stub servers and the main screen
        // are started first.
        AppHost.startServers();
        MainActivity main = AppHost.launch();
        show();
        js("goSettings");
        assertEquals(ACT_Setting.class.getName(), started().getComponent().getClassName());
        // goMineTab and callIndexTab each close the web screen and select the matching tab on the
        // main screen. show() opens a fresh web screen before the second call.
        js("goMineTab");
        assertTrue(act.isFinishing());
        assertTrue(main.findViewById(R.id.rl_me_module).isSelected());
        show();
        js("callIndexTab");
        assertTrue(act.isFinishing());
        assertTrue(main.findViewById(R.id.rl_home_module).isSelected());
        assertFalse(main.findViewById(R.id.rl_me_module).isSelected());
    }

    @Test
    public void backCallsThePagesBackFunctionsThenPageHistoryThenCloses() throws Exception {
        show();
        // A registered back function takes over the back press, which loads javascript:onBack()
        // instead of going back.
        js("callBackFunction", "onBack");
        act.onBackPressed();
        assertEquals("javascript:onBack()", page());
        // With isCallBackFun set to true, callBackHistory calls callBackClick on the page.
        js("isCallBackFun", true);
        js("callBackHistory");
        assertEquals("javascript:callBackClick()", page());
        js("isCallBackFun", false);
        // Two history entries let goBack(false) step the WebView back once. That step clears the
        // right items and keeps the screen open.
        sw.pushEntryToHistory("https://m.insurer.example/1");
        sw.pushEntryToHistory("https://m.insurer.example/2");
        js("addSaveEvaluateBtn", "保存");
        js("goBack", false);
        assertEquals(1, sw.getGoBackInvocations());
        assertEquals(0, bar(2).getChildCount());
        assertFalse(act.isFinishing());
        // goBack(true) does not close the screen; the back press that follows does.
        js("goBack", true);
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void pageOpensOtherPlacesAndGoesHome() throws Exception {
        show();
        // callThirdIE hands the URL to another app through an ACTION_VIEW intent.
        // callOnlineServicePage instead loads its URL in this WebView.
        js("callThirdIE", "https://www.example.com/x");
        Intent ie = started();
        assertEquals(Intent.ACTION_VIEW, ie.getAction());
        assertEquals("https://www.example.com/x", ie.getDataString());
        js("callOnlineServicePage", "https://kf.example.com/chat");
        assertEquals("https://kf.example.com/chat", page());
        // Another site's page has no bridge; going back to the app's page brings it back.
        assertNull(sw.getJavascriptInterface("dradera"));
        sw.pushEntryToHistory("https://m.insurer.example/p");
        sw.pushEntryToHistory("https://kf.example.com/chat");
        act.onBackPressed();
        // js() looks up the dradera bridge first, so this call only works once the back press has
        // restored the bridge. goHome then finishes the screen.
        js("goHome");
        assertTrue(act.isFinishing());
    }

    @Test
    public void callShareShowsShareDialogThatSharesAndCallsThePageBack() throws Exception {
        show();
        // The arguments are the URL, title, summary, picture URL and the page function to call
        // after sharing.
        js("callShare", "https://m.insurer.example/s", "好险", "摘要", "https://m.insurer.example/s.png", "shared");
        Dialog d = dialog();
        assertTrue(d instanceof ShareDialog);
        // The dialog shows the title, plus the summary and URL joined by a newline, which is the
        // same text later sent.
        assertTrue(texts(d).containsAll(List.of("好险", "摘要\nhttps://m.insurer.example/s")));
        // The right button starts a chooser wrapped around an ACTION_SEND intent, then calls
        // shared() on the page.
        d.findViewById(R.id.bt_right).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("摘要\nhttps://m.insurer.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:shared()", page());
    }

    @Test
    public void shareInfoFromThePageGoesToTheShareIconOrItsCallback() throws Exception {
        show();
        String before = page();
        // Without a fifth argument, sharing starts the chooser but calls nothing on the page.
        js("callShare", "u1", "T1", "S1", "p");
        dialog().findViewById(R.id.bt_right).performClick();
        assertNotNull(started());
        assertEquals(before, page());
        // initShareInfo only stores the data. No dialog opens until the right share item is
        // tapped.
        js("initShareInfo", "u2", "T2", "S2", "p");
        assertNull(dialog());
        tap(2, 0);
        assertTrue(texts(dialog()).contains("T2"));
        dialog().dismiss();
        // Given a callback name, the right side still holds one item, and tapping it calls that
        // function instead of opening the dialog. An empty name falls back to the dialog.
        js("initShareInfoWithCallback", "u3", "T3", "S3", "p", "onShare");
        assertEquals(1, bar(2).getChildCount());
        tap(2, 0);
        assertEquals("javascript:onShare()", page());
        assertNull(dialog());
        js("initShareInfoWithCallback", "u4", "T4", "S4", "p", "");
        tap(2, 0);
        assertTrue(texts(dialog()).contains("T4"));
        dialog().dismiss();
        // updateAndShowShareDialog opens the dialog straight away with the new data.
        js("updateAndShowShareDialog", "u5", "T5", "S5", "p", "");
        assertTrue(texts(dialog()).contains("T5"));
    }

    /**
     * Builds the URL the first tab should show: the h5_url_with_session format, filled with the
     * URL-encoded tab_1_web_url and the URL-encoded session.
     */
    private static String tabUrl(String session) {
        Application c = RuntimeEnvironment.getApplication();
        return c.getString(R.string.h5_url_with_session, AndroidUtils.toURLEncoded(c.getString(R.string.tab_1_web_url)),
                AndroidUtils.toURLEncoded(session));
    }

    @Test
    public void callLoginSyncsTheH5SessionReloadsTabsAndCloses() throws Exception {
        // Login syncs through the stub API server, so the servers and the main screen start first.
        // runUntilIdle lets the request and its reply finish.
        AppHost.startServers();
        MainActivity main = AppHost.launch();
        SpUtils sp = SpUtils.Companion.getInstance(main);
        sp.setSession("12345");
        show();
        js("callLogin", "h5-session-zhang");
        AppHost.runUntilIdle();
        List<ApiServer.Call> calls = AppHost.api.requests();
        // The last request must be the sync call, and its args field must carry the page's
        // session.
        ApiServer.Call call = calls.get(calls.size() - 1);
        assertEquals("home/SyncLoginFromH5", call.method);
        assertTrue(call.fields.get("args").contains("h5-session-zhang"));
        // The reply stores a new session, closes the web screen and reloads the first tab with
        // that session in its URL.
        String session = sp.getSession();
        assertNotEquals("12345", session);
        assertTrue(act.isFinishing());
        assertEquals(tabUrl(session), AppHost.shownTabUrl(main));
    }

    @Test
    public void loginHoldStateStaysRefusedSessionClosesAndLogoutStoresDefault() throws Exception {
        AppHost.startServers();
        MainActivity main = AppHost.launch();
        SpUtils sp = SpUtils.Companion.getInstance(main);
        sp.setSession("12345");
        show();
        // callLoginHoldState syncs the same way but keeps the screen open, and getAppSession then
        // reports the new stored session.
        js("callLoginHoldState", "h5-session-zhang");
        AppHost.runUntilIdle();
        String session = sp.getSession();
        assertNotEquals("12345", session);
        assertFalse(act.isFinishing());
        assertEquals(session, js("getAppSession"));
        assertEquals(tabUrl(session), AppHost.shownTabUrl(main));
        // Logout stores "12345" again, and the first tab reloads with that value.
        js("callLogout");
        assertEquals("12345", sp.getSession());
        assertEquals(tabUrl("12345"), AppHost.shownTabUrl(main));
        // A session the stub server does not accept shows the invalid-login toast and closes the
        // screen. The stored session stays "12345".
        js("callLogin", "h5-session-unknown");
        AppHost.runUntilIdle();
        assertEquals("H5登录状态无效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
        assertEquals("12345", sp.getSession());
    }

    @Test
    public void savedPictureAndChosenFileReachThePage() throws Exception {
        show();
        // The image arrives as a base64 data URL holding three bytes. A successful save calls
        // saved with 1 and shows a long toast.
        js("saveImage", "data:image/png;base64," + Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), "saved");
        assertEquals("javascript:saved(1)", page());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("图片保存成功,"));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The toast is a seven-character success prefix followed by the file path, so substring(7)
        // gives the file. That file holds the 3 decoded bytes and sits in a Pictures directory.
        File f = new File(toast.substring(7));
        assertEquals(3, f.length());
        assertTrue(f.getParent().endsWith("Pictures"));
        Uri[][] got = {null};
        WebChromeClient chrome = sw.getWebChromeClient();
        // The chooser callback returns true and starts an ACTION_GET_CONTENT pick for a result. An
        // OK result with data passes that single Uri to the page's callback.
        assertTrue(chrome.onShowFileChooser(web, v -> got[0] = v, null));
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://docs/7");
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got[0]);
    }

    @Test
    public void failedSaveAndCancelledPickTellThePage() throws Exception {
        show();
        // An empty data string fails: saved gets 0 and a failure toast shows.
        js("saveImage", "", "saved");
        assertEquals("javascript:saved(0)", page());
        assertEquals("图片保存失败，请确认已开启文件保存权限", ShadowToast.getTextOfLatestToast());
        // got starts non-null, so the final assert proves the callback ran with null when the pick
        // was cancelled.
        Uri[][] got = {{Uri.EMPTY}};
        sw.getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void alipayRunsAndUnpaidCallsThePageWithZero() throws Exception {
        show();
        // Type 1 with order data runs a payment that ends unpaid in this setup. The page gets 0,
        // and the toast reports that the user cancelled.
        js("jsToThirdPay", 1, "order_no=1", "paid");
        AppHost.runUntilIdle();
        assertEquals("javascript:paid(0)", page());
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Feeds AppPayment a result the way the payment screen returns one: request code 10,
     * RESULT_OK, pay_result and, when given, result_data.
     */
    private void union(String result, String data) {
        Intent i = new Intent().putExtra("pay_result", result);
        if (data != null) i.putExtra("result_data", data);
        AppPayment.getInstance(act).onActivityResult(10, Activity.RESULT_OK, i);
    }

    @Test
    public void paymentsReportEachOutcomeToThePage() throws Exception {
        show();
        String before = page();
        // Type 21 with valid JSON but no client app only shows the install toast and calls nothing
        // on the page. Data that is not JSON calls paid(0) and shows a parse-failure toast.
        js("jsToThirdPay", 21, "{appid:'wx1',partnerid:'p',prepayid:'q',noncestr:'n',timestamp:'1',sign:'s'}", "paid");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(before, page());
        js("jsToThirdPay", 21, "not json", "paid");
        assertEquals("javascript:paid(0)", page());
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
        // Type 3 waits for union() results. Cancel gives -1, and success whose data lacks a data
        // field also gives -1. Success with that field gives 1, and fail gives 0.
        js("jsToThirdPay", 3, "tn=1", "paid");
        union("cancel", null);
        assertEquals("javascript:paid(-1)", page());
        union("success", "{sign:'s'}");
        assertEquals("javascript:paid(-1)", page());
        union("success", "{sign:'s',data:'d'}");
        assertEquals("javascript:paid(1)", page());
        union("fail", null);
        assertEquals("javascript:paid(0)", page());
        // A type the bridge does not handle calls its function with 0.
        js("jsToThirdPay", 9, "x", "other");
        assertEquals("javascript:other(0)", page());
        // The map is copied into a HashMap because Map.of is immutable and the status is changed
        // below. Status 8000 does not count as paid; 9000 does.
        HashMap<String, String> r = new HashMap<>(Map.of("resultStatus", "8000"));
        assertFalse(new PayResult(r).isPaySuccess());
        r.put("resultStatus", "9000");
        assertTrue(new PayResult(r).isPaySuccess());
    }

    @Test
    public void thirdPartyLoginIsRefusedAndThePageHearsNothing() throws Exception {
        show();
        String before = page();
        // Each of the three providers is refused: the page is not called and the screen stays
        // open.
        for (String p : new String[]{"1", "2", "3"}) js("callThirdLogin", p, "onThird");
        assertEquals(before, page());
        assertFalse(act.isFinishing());
    }
}
