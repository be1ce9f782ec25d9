/*
 * Robolectric tests of behaviour shared through HutsBaseActivity, exercised on MainActivity and on
 * the login web page. They cover the custom title bar with its left, middle and right areas, the
 * single progress dialog, toasts and the version comparison. start() resets the static SpUtils and
 * DBManager singletons, stores session "s-1" and launches the app. Each test therefore begins like
 * a fresh process with a session already set.
 */
package com.dradera.mobile.IKlybx.base;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.ACT_WebView;
import com.dradera.mobile.IKlybx.act.MainActivity;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.IKlybx.widget.DraderaTitleView;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.core.widget.DradeRaProgressDialog;
import com.dradera.mobile.statistics.DBManager;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HutsBaseActivityTest {
    private MainActivity main;

    private void start() throws Exception {
        AppHost.startServers();
        SpUtils.Companion.setInstance(null); // a fresh process, as each app start on a device
        // The statistics database singleton is dropped as well, so it is rebuilt for this test's
        // application.
        DBManager.instance = null;
        // This session is expected again later, URL-encoded, inside the login page's address.
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication()).setSession("s-1");
        main = AppHost.launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Children 0, 1 and 2 of the title view are the left, middle and right areas; the tests use 0
     * and 2.
     */
    private static ViewGroup area(HutsBaseActivity a, int i) {
        return (ViewGroup) a.getTitleView().getChildAt(i);
    }

    @Test
    public void skipLoginViewOpensLoginPageWithBackButtonAndTitleInActionBar() throws Exception {
        start();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.skipLoginView();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ACT_WebView login = Robolectric.buildActivity(ACT_WebView.class, intent).setup().get();
        DraderaTitleView title = login.getTitleView();
        // The title view must be installed as the action bar's custom view.
        assertSame(title, login.getSupportActionBar().getCustomView());
        assertEquals(Arrays.asList("会员登录"), AppHost.texts(title));
        String page = "https://passport.brand.example/m-sso/login";
        // The expected address is the h5_url_with_session format, filled with the encoded login
        // page and the encoded session "s-1".
        assertEquals(login.getString(R.string.h5_url_with_session, AndroidUtils.toURLEncoded(page),
                AndroidUtils.toURLEncoded("s-1")),
                shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back button is the first child of the left area, and clicking it finishes the page.
        View back = area(login, 0).getChildAt(0);
        assertTrue(back instanceof ImageView);
        back.performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void titleHelpersPlaceStyleAndRemoveTheirViews() throws Exception {
        start();
        List<String> clicks = new ArrayList<>();
        // Clears the title first so only the views added below are counted.
        main.cleanTitleAllView();
        TextView plain = main.addLeftTextView("左");
        TextView close = main.addLeftTextView("关闭", true, v -> clicks.add("close"));
        main.addMiddleTextView("中", null);
        TextView save = main.addRightTextView("保存", v -> clicks.add("save"));
        ImageView star = main.addRightImageView(R.drawable.ic_collect, v -> clicks.add("star"));
        // texts() collects text only, so the star image does not appear in this list.
        assertEquals(Arrays.asList("左", "关闭", "中", "保存"), AppHost.texts(main.getTitleView()));
        // Passing true gives a left text the 0xFF4B73EB colour and the font_size_28 size. The
        // plain left text has a different colour.
        assertEquals(0xFF4B73EB, close.getCurrentTextColor());
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.font_size_28), close.getTextSize(), 0f);
        assertNotEquals(0xFF4B73EB, plain.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.app_blue_new), save.getCurrentTextColor());
        close.performClick();
        save.performClick();
        star.performClick();
        assertEquals(Arrays.asList("close", "save", "star"), clicks);
        assertSame(area(main, 2), star.getParent());
        // Replacing index 0 swaps the first left view in place, so the left area still holds two
        // children, with the new image first.
        ImageView share = main.replaceLeftImageView(0, R.mipmap.ic_share, null);
        assertEquals(2, area(main, 0).getChildCount());
        assertSame(share, area(main, 0).getChildAt(0));
        // Removes both right views, the save text and the star.
        main.removeRightChildView();
        assertEquals(0, area(main, 2).getChildCount());
    }

    @Test
    public void progressDialogIsOneWhoseTextIsReplacedAndCloses() throws Exception {
        start();
        // Counts the dialogs first, because launch may already have shown some.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second call while the dialog is open reuses that dialog and replaces its text. So only
        // one dialog is added in total, and it shows the latest message.
        main.toShowProgressMsg("加载中");
        idle();
        main.toShowProgressMsg("提交中");
        idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        DradeRaProgressDialog dialog = (DradeRaProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交中", dialog.getMessage());
        assertTrue(main.isDialogShowing());
        main.toCloseProgressMsg();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isDialogShowing());
    }

    @Test
    public void emptyToastShowsNothingAndOnlyHigherVersionIsAnUpgrade() throws Exception {
        start();
        int shown = ShadowToast.shownToastCount();
        // An empty string shows no toast at all.
        main.showToast("");
        assertEquals(shown, ShadowToast.shownToastCount());
        main.showToast("好");
        assertEquals("好", ShadowToast.getTextOfLatestToast());
        int current = AndroidUtils.getCurrentAppVersionCode(main);
        // isUpgate is true only for a higher version code; an equal code is not an upgrade.
        assertFalse(main.isUpgate(current));
        assertTrue(main.isUpgate(current + 1));
    }
}
