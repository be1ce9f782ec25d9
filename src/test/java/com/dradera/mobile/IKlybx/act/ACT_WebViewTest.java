/*
 * Checks the web screen's title and the URL it loads, with or without the stored session. Also
 * checks back navigation, which steps through page history before closing, and launching the
 * screen from a fragment. The @After step restores session "12345" so later tests start logged
 * out.
 */
package com.dradera.mobile.IKlybx.act;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.IKlybx.widget.HWebViewTest;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.stub.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_WebViewTest {
    static final String URL = "https://m.insurer.example/order?id=1";

    @After
    public void loggedOut() {
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication()).setSession("12345");
    }

    private static ShadowWebView web(ACT_WebView act) {
        return shadowOf((WebView) act.findViewById(R.id.webView));
    }

    @Test
    public void webScreenShowsTitleLoadsUrlWithSessionAndBackGoesBackInPageThenCloses() {
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication()).setSession("s-1");
        // Passing true here makes the load carry the session, unlike the false used in the
        // fragment test.
        ACT_WebView act = HWebViewTest.open(URL, true);
        ShadowWebView sw = web(act);
        assertEquals(List.of("标题"), AppHost.texts(act.getTitleView()));
        // Only the URL is encoded in the expected string. The session "s-1" is passed as is.
        assertEquals(act.getString(R.string.h5_url_with_session, AndroidUtils.toURLEncoded(URL), "s-1"), sw.getLastLoadedUrl());
        sw.pushEntryToHistory(URL);
        // Two history entries let the first back press go back inside the page.
        sw.pushEntryToHistory(URL + "&step=2");
        // The back button is the first child of the title view's first child.
        View back = ((ViewGroup) act.getTitleView().getChildAt(0)).getChildAt(0);
        back.performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(act.isFinishing());
        // With no earlier entry left, the same press finishes the screen.
        back.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void startHereFromAFragmentOpensItsTitleAndUrl() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f = new Fragment();
        // commitNow attaches the fragment at once, so startHere can use its activity.
        host.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        ACT_WebView.startHere(f, "续保", URL, false);
        ACT_WebView act = Robolectric.buildActivity(ACT_WebView.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(List.of("续保"), AppHost.texts(act.getTitleView()));
        assertEquals(URL, web(act).getLastLoadedUrl());
    }
}
