/*
 * Hosts an HWebView page whose address, optional title and login flag come from intent extras
 * written by getIntent. The static starters build that intent from a context or a fragment, and
 * onCreate reads it back. Back presses and activity results go to the web view first.
 */
package com.dradera.mobile.IKlybx.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.widget.HWebView;

/**
 * H5 页面
 */
public class ACT_WebView extends HutsBaseActivity {
    /**
     * Shared by getIntent and onCreate; changing a key on one side only makes onCreate read null
     * or the false default.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_NEED_LOGIN = "isNeedLogin";

    private HWebView mHWebView;

    public static void startWebViewActivity(Context context, String url, String title) {
        // Defaults to a page that does not require login.
        startWebViewActivity(context, url, title, false);
    }

    public static void startWebViewActivity(Context context, String url, String title, boolean isNeedLogin) {
        Intent intent = getIntent(context, url, title, isNeedLogin);
        // Starting an activity from a non-activity context, such as the application, needs the
        // new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes title before url, unlike the other starters; it passes them on to getIntent in that
     * method's own order, using the fragment's host activity as context.
     */
    public static void startHere(Fragment fragment, String title, String url, boolean isNeedLogin) {
        fragment.startActivity(getIntent(fragment.getActivity(), url, title, isNeedLogin));
    }

    private static Intent getIntent(Context context, String url, String title, boolean isNeedLogin) {
        return new Intent(context, ACT_WebView.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_NEED_LOGIN, isNeedLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_webview);
        showBackBtn();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra no header text is added.
        if (title != null) {
            addMiddleTextView(title, null);
        }
        mHWebView = findViewById(R.id.hwebview);
        mHWebView.setDraderaActicity(this);
        mHWebView.loadData(getIntent().getStringExtra(EXTRA_URL), true,
                getIntent().getBooleanExtra(EXTRA_NEED_LOGIN, false));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's history and leaves the activity only when there is
        // none.
        if (mHWebView.canGoBack()) {
            mHWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the default handling, so the web view can receive
        // results of activities it started.
        mHWebView.onActivityResult(requestCode, resultCode, data);
    }
}
