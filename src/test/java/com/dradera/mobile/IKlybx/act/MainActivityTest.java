/*
 * Drives MainActivity under Robolectric as a fresh app start. It covers tab switching and the
 * session URL each tab page loads, link handling inside a tab, and reloads on login and logout
 * broadcasts. It also covers the chain of permission requests, forced logout when the server
 * rejects the session, and the two-press exit. start resets the SpUtils and DBManager singletons
 * and stores the session before launch. Most helpers idle the main looper after acting, so posted
 * work, broadcasts and fragment changes have run before asserting.
 */
package com.dradera.mobile.IKlybx.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.net.base.BasicNetwork;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.statistics.DBManager;
import com.dradera.mobile.statistics.EventBean;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * TABS, URLS and TITLES are index-aligned: position i holds one tab's view id, page URL and
     * title.
     */
    private static final int HOME = R.id.rl_home_module, INSURE = R.id.rl_insure_module, ME = R.id.rl_me_module;
    private static final int[] TABS = {HOME, INSURE, ME};
    private static final int[] URLS = {R.string.tab_1_web_url, R.string.tab_2_web_url, R.string.tab_3_web_url};
    private static final int[] TITLES = {R.string.tab_home_title, R.string.tab_dashboard_title, R.string.tab_me_title};
    private static final String WES = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            NET = Manifest.permission.ACCESS_NETWORK_STATE, PHONE = Manifest.permission.READ_PHONE_STATE;
    private MainActivity main;
    /**
     * Extras carried by the system's permission request intent. answer reads the requested names
     * from it and writes the results back under these keys.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
            RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private void start(String session) throws Exception {
        AppHost.startServers();
        SpUtils.Companion.setInstance(null); // a fresh process, as each app start on a device
        // Cleared as well, so no instance from an earlier test carries over.
        DBManager.instance = null;
        // The session is stored before launch because the first page load already uses it.
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication()).setSession(session);
        main = AppHost.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // idleFor advances the looper clock, so uptime-based checks see the time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    private void broadcast(String action) {
        BaseUtil.sendLocalBroadcast(main, action);
        idle();
    }

    /** Takes every screen started so far and gives the web screens among them. */
    private List<Intent> webScreensStarted() {
        List<Intent> web = new ArrayList<>();
        // The queue is drained, so a later call sees only screens started after this one.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ACT_WebView.class.getName())) web.add(i);
        }
        return web;
    }

    private Fragment page(int tab) {
        // Tab pages are tagged with their view id as a string, e.g. "" + HOME.
        return main.getSupportFragmentManager().findFragmentByTag("" + tab);
    }

    private String loaded(int tab) {
        return shadowOf((WebView) page(tab).getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private String synced(int i, String session) {
        // The expected tab URL: the tab's address and the session, both URL-encoded, put into
        // h5_url_with_session.
        return main.getString(R.string.h5_url_with_session,
                AndroidUtils.toURLEncoded(main.getString(URLS[i])), AndroidUtils.toURLEncoded(session));
    }

    private void assertShown(int i) {
        for (int j = 0; j < 3; j++) {
            assertEquals(i == j, main.findViewById(TABS[j]).isSelected());
            // Pages not created yet are skipped. A created page must be visible only for tab i.
            if (page(TABS[j]) != null) {
                assertEquals(i == j, page(TABS[j]).getView().getVisibility() == View.VISIBLE);
            }
        }
        // The middle of the title bar must show exactly this tab's title.
        assertEquals(Collections.singletonList(main.getString(TITLES[i])),
                AppHost.texts(main.findViewById(R.id.llayout_middle)));
    }

    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A back press that must reach System.exit(0), which is stopped so the test JVM lives on. */
    private void exitingBack() {
        SecurityManager old = System.getSecurityManager();
        // Allows every permission check except exit, which throws with the exit status in its
        // message.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkPermission(Permission p, Object c) {}
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails.
            System.setSecurityManager(old);
        }
    }

    /**
     * Answers the open permission request as the system does (null result: the user cancelled)
     * and returns the permission it asked for; null when no request is open.
     */
    private String answer(Integer result) {
        Intent req = null;
        // Drains all requests started for result and keeps the last one that asks for permissions.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getStringArrayExtra(NAMES) != null) req = r.intent;
        }
        if (req == null) return null;
        String[] names = req.getStringArrayExtra(NAMES);
        // The reply data carries the names and a single result code, matching one permission per
        // request.
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, result == null ? null
                : new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[]{result}));
        return String.join(",", names);
    }

    @Test
    public void tapsShowOnlyTheTappedTabPageWithItsTitleAndSessionUrl() throws Exception {
        start("s-1");
        Fragment home = page(HOME);
        // Tapping the home tab while it is already shown creates no second page.
        tap(HOME);
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // Visits insure, then me, then home, checking each in turn becomes the only shown tab.
        for (int i : new int[]{1, 2, 0}) {
            tap(TABS[i]);
            assertShown(i);
        }
        // The home page is the same fragment after switching away and back, and each tab holds
        // exactly one page.
        assertSame(home, page(HOME));
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        for (int i = 0; i < 3; i++) assertEquals(synced(i, "s-1"), loaded(TABS[i]));
    }

    @Test
    public void tabLinkToItsOwnUrlReloadsOtherLinksOpenWebScreen() throws Exception {
        start("s-1");
        tap(INSURE);
        WebView web = page(INSURE).getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = main.getString(URLS[1]), other = "https://m.insurer.example/p/9.html";
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // A link to the tab's own URL is handled in place: it reloads in this WebView and starts
        // no new screen.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Any other link opens a web screen with that URL and the tab's title, leaving this page's
        // URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra("url"));
        assertEquals(main.getString(TITLES[1]), next.getStringExtra("title"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loginAndLogoutReloadEveryTabWithTheStoredSession() throws Exception {
        start("s-1");
        tap(INSURE);
        tap(ME);
        SpUtils sp = SpUtils.Companion.getInstance(main);
        for (String[] c : new String[][]{{"action_intent_login", "s-2"}, {"action_intent_logout", "12345"}}) {
            sp.setSession(c[1]);
            broadcast(c[0]);
            for (int i = 0; i < 3; i++) assertEquals(synced(i, c[1]), loaded(TABS[i]));
        }
        // With an empty session, the home page loads its bare tab URL.
        sp.setSession("");
        broadcast("action_intent_login");
        assertEquals(main.getString(URLS[0]), loaded(HOME));
        // a tab whose view is gone (detached) skips the reload, the others still reload
        main.getSupportFragmentManager().beginTransaction().detach(page(INSURE)).commitNow();
        sp.setSession("s-3");
        broadcast("action_intent_login");
        assertEquals(synced(0, "s-3"), loaded(HOME));
    }

    @Test
    public void indexBroadcastsSelectTabsAsATapDoes() throws Exception {
        start("s-1");
        broadcast(MainActivity.Companion.getACTION_INDEX_ME());
        assertShown(2);
        broadcast(MainActivity.Companion.getACTION_INDEX_HOME());
        assertShown(0);
    }

    @Test
    public void asksMissingPermissionsOneAfterAnotherEachOnceAndToastsTheAnswers() throws Exception {
        start("s-1");
        assertEquals(0, ShadowToast.shownToastCount());
        // Requests come one at a time, each after the previous answer, in the order storage,
        // network state, phone state.
        assertEquals(WES, answer(PERMISSION_GRANTED));
        // A grant toasts "权限已申请" and a denial toasts "权限已拒绝".
        assertEquals("权限已申请", ShadowToast.getTextOfLatestToast());
        assertEquals(NET, answer(PERMISSION_DENIED));
        assertEquals("权限已拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, answer(PERMISSION_DENIED));
        assertEquals(3, ShadowToast.shownToastCount());
        // No fourth request follows, so no permission is asked twice.
        assertNull(answer(PERMISSION_DENIED));
    }

    @Test
    public void grantedPermissionsAreNotAskedCancelIsDeniedOtherCodesShowNothing() throws Exception {
        // Pre-granted permissions are skipped, leaving only network state to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WES, PHONE);
        start("s-1");
        // A cancelled request is reported as a denial.
        assertEquals(NET, answer(null));
        assertEquals("权限已拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(answer(PERMISSION_GRANTED));
        int shown = ShadowToast.shownToastCount();
        // An unknown request code, 99 here, leaves the toast count unchanged.
        main.onRequestPermissionsResult(99, new String[]{NET}, new int[]{PERMISSION_GRANTED});
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void sessionClearedOrGoingOfflineLogsOutAndOpensTheLoginPage() throws Exception {
        // Each case pairs a server error code with the message expected as a toast.
        for (Object[] c : new Object[][]{{1004, "请重新登录"}, {1005, "账号在别处登录"}}) {
            AppHost.startServers();
            // The api stub answers session "s-gone" with this code and message. The finally block
            // resets it with 0 and null, so the next case and later tests get normal answers.
            AppHost.api.drop("s-gone", (int) c[0], (String) c[1]);
            try {
                start("s-gone");
            } finally {
                AppHost.api.drop("s-gone", 0, null);
            }
            // Forced logout restores session "12345" and reloads home with it.
            assertEquals("12345", SpUtils.Companion.getInstance(main).getSession());
            assertEquals(synced(0, "12345"), loaded(HOME));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            List<Intent> web = webScreensStarted();
            // The last web screen started is the login page.
            assertEquals("会员登录", web.get(web.size() - 1).getStringExtra("title"));
        }
    }

    @Test
    public void aRecreatedMainScreenAnswersOnceTheOldOneNoLongerListens() throws Exception {
        start("s-1");
        // After recreation, the old instance must no longer react to broadcasts.
        main.recreate();
        idle();
        // Drains the screens started so far, so only those caused by the broadcast are counted.
        webScreensStarted();
        broadcast(BasicNetwork.SESSION_CLEARED_BROADRECEIVE);
        assertEquals(1, webScreensStarted().size());
    }

    @Test
    public void secondBackWithinTwoSecondsRecordsExitAndFinishes() throws Exception {
        start("s-1");
        later(60_000); // a device's uptime is far past the 2 s window
        back();
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        later(1500);
        // 1500 ms after the first press lies inside the window, so this press exits.
        exitingBack();
        assertTrue(main.isFinishing());
        List<String> events = new ArrayList<>();
        Intent service;
        // Every started service is read, and those carrying an event_bean extra are listed as
        // type/name.
        while ((service = shadowOf(main.getApplication()).getNextStartedService()) != null) {
            EventBean bean = (EventBean) service.getSerializableExtra("event_bean");
            if (bean != null) events.add(bean.eventType + "/" + bean.eventName);
        }
        // Exit must record an exit event with no name and a custom event named exit.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("exit/null", "custom/exit")));
    }

    @Test
    public void backAfterTheWindowOnlyToastsAgainAndTheWindowRunsFromTheLastPress() throws Exception {
        start("s-1");
        later(60_000);
        back();
        // 2001 ms is just past the window, so the next press only toasts again.
        later(2001);
        int shown = ShadowToast.shownToastCount();
        back();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Exactly 2000 ms after the second press still counts as inside the window, so the window
        // runs from the latest press.
        later(2000);
        exitingBack();
        assertTrue(main.isFinishing());
    }
}
