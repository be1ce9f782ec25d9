/*
 * Drives the settings screen the way a user reaches it, from a web page's goSettings call. Checks
 * the cache size display and clearing, the about page, and the logout confirmation. Logout
 * broadcasts are collected in sent through a local receiver that open registers. "12345" acts as
 * the logged-out session, and the @After step restores it so other tests start logged out.
 */
package com.dradera.mobile.IKlybx.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.IKlybx.utils.ConstantValue;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.IKlybx.widget.HWebViewTest;
import com.dradera.mobile.stub.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_SettingTest {
    SpUtils sp = SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Actions of received ACTION_LOGOUT local broadcasts, in arrival order.
     */
    List<String> sent = new ArrayList<>();

    @After
    public void loggedOut() {
        sp.setSession("12345");
    }

    /** Opens settings from a web page, as goSettings does, with the given session stored. */
    private ACT_Setting open(String session) throws Exception {
        // Stored first so the settings screen built below sees it at setup.
        sp.setSession(session);
        ACT_WebView web = HWebViewTest.open("https://m.insurer.example/me", false);
        HWebViewTest.js(web.findViewById(R.id.webView), "goSettings");
        // The intent that goSettings started is used to build the settings screen, as the system
        // would.
        ACT_Setting s = Robolectric.buildActivity(ACT_Setting.class, shadowOf(web).getNextStartedActivity()).setup().get();
        BaseUtil.registerLocalReceiver(s, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                sent.add(i.getAction());
            }
        }, new IntentFilter(ConstantValue.ACTION_LOGOUT));
        return s;
    }

    private Dialog logoutAsked(View logout) {
        logout.performClick();
        // The latest dialog must be the logout confirmation, identified by its text.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("确定退出登录吗？"));
        return d;
    }

    @Test
    public void settingsShowsAndClearsCacheOpensAboutAndLogsOut() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk/a.bin");
        junk.getParentFile().mkdirs();
        // 5000 zero bytes give the cache a known non-empty size.
        Files.write(junk.toPath(), new byte[5000]);
        ACT_Setting s = open("s-1");
        View cache = s.findViewById(R.id.stv_clear_cache);
        // The expected size sums every file under the cache directory, not just the one written,
        // because the row must show the whole cache.
        long size = Files.walk(s.getCacheDir().toPath()).mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum();
        assertTrue(AppHost.texts(cache).contains(Formatter.formatFileSize(s, size)));
        cache.performClick();
        assertFalse(junk.exists());
        // After clearing, the row shows the formatted size of 0 bytes.
        assertTrue(AppHost.texts(cache).contains(Formatter.formatFileSize(s, 0)));
        s.findViewById(R.id.stv_about).performClick();
        ACT_WebView about = Robolectric.buildActivity(ACT_WebView.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals(ConstantValue.H5_ABOUT_APP, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        View logout = s.findViewById(R.id.stv_logout);
        // bt_right confirms the logout. The main looper is then idled so posted work and the
        // broadcast are delivered.
        logoutAsked(logout).findViewById(R.id.bt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout puts the session back to "12345", sends ACTION_LOGOUT once and hides the row.
        assertEquals("12345", sp.getSession());
        assertEquals(List.of(ConstantValue.ACTION_LOGOUT), sent);
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void logoutIsOfferedOnlyWhenLoggedInAndCancelKeepsTheSession() throws Exception {
        // With the logged-out session, the logout row is hidden.
        assertEquals(View.GONE, open("12345").findViewById(R.id.stv_logout).getVisibility());
        View logout = open("s-2").findViewById(R.id.stv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // bt_left cancels: the session stays, nothing is broadcast and the row stays visible.
        logoutAsked(logout).findViewById(R.id.bt_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s-2", sp.getSession());
        assertTrue(sent.isEmpty());
        assertEquals(View.VISIBLE, logout.getVisibility());
    }
}
