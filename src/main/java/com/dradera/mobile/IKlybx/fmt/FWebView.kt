/*
 * Shows a web page inside a fragment and keeps the host activity's middle title bar in step with
 * it. onActivityCreated reads the "url" and "title" arguments, loads the page, sets the title,
 * installs a link-handling WebViewClient and registers mReceiver for login and logout broadcasts.
 * onDestroy unregisters mReceiver. On each broadcast, mReceiver reloads the page, with the stored
 * session added when there is one. onHiddenChanged puts the title back when the fragment is shown
 * again.
 */
package com.dradera.mobile.IKlybx.fmt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.dradera.mobile.IKlybx.R
import com.dradera.mobile.IKlybx.act.ACT_WebView
import com.dradera.mobile.IKlybx.base.HutsBaseActivity
import com.dradera.mobile.IKlybx.base.HutsBaseFragment
import com.dradera.mobile.IKlybx.utils.BaseUtil
import com.dradera.mobile.IKlybx.utils.ConstantValue
import com.dradera.mobile.IKlybx.utils.SpUtils
import com.dradera.mobile.IKlybx.widget.HWebView
import com.dradera.mobile.core.utils.AndroidUtils
import com.dradera.mobile.core.utils.YLog

class FWebView : HutsBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fmt_webview
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        YLog.i(this, arguments!!.getString("url"))

        // The "url" argument, the argument bundle and the view are all force-unwrapped, so this
        // must run after the layout has been created.
        view!!.findViewById<HWebView>(R.id.hwebview).loadData(arguments!!.getString("url"), true, true)

        val title = arguments!!.get("title")
        // The host must be a HutsBaseActivity, or the cast throws. Clearing llayout_middle first
        // keeps titles from piling up.
        val baseActivity = activity as HutsBaseActivity
        baseActivity.findViewById<LinearLayout>(R.id.llayout_middle).removeAllViews()
        baseActivity.addMiddleTextView(title)

        // Replaces any client that HWebView set on its inner WebView. Returning true in both
        // branches means the WebView never follows a link by itself.
        view!!.findViewById<HWebView>(R.id.hwebview).findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                YLog.i(this, "shouldOverrideUrlLoading=" + url)
                // The fragment's own page stays here, every other link opens in a new web view screen
                if (TextUtils.equals(url, arguments!!.getString("url"))) {
                    this@FWebView.view!!.findViewById<HWebView>(R.id.hwebview).findViewById<WebView>(R.id.webView).loadUrl(url)
                } else {
                    // The "title" argument must be a non-null String here, or the cast throws.
                    ACT_WebView.startWebViewActivity(mContext!!, url, arguments!!.get("title") as String)
                }
                return true
            }
        }

        val intentFilter = IntentFilter(ConstantValue.ACTION_LOGIN)
        intentFilter.addAction(ConstantValue.ACTION_LOGOUT)
        // Broadcasts keep arriving until onDestroy, even while the fragment's view is gone.
        BaseUtil.registerLocalReceiver(mContext, mReceiver, intentFilter)
    }

    var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            var url = arguments!!.getString("url")
            // With a non-empty session, the url and the session are each URL-encoded and put into
            // the h5_url_with_session string resource. With an empty session, the plain url is
            // reloaded.
            if (!TextUtils.isEmpty(SpUtils.getInstance(mContext!!).getSession())) {
                url = mContext!!.resources.getString(R.string.h5_url_with_session, AndroidUtils.toURLEncoded(url), AndroidUtils.toURLEncoded(SpUtils.getInstance(mContext!!).getSession()))
            }
            YLog.i(this, "login is change url=" + url)
            // With the view destroyed (fragment on the back stack) there is nothing to reload.
            view?.findViewById<HWebView>(R.id.hwebview)?.findViewById<WebView>(R.id.webView)?.loadUrl(url)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        BaseUtil.unregisterLocalReceiver(mContext, mReceiver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            (activity as HutsBaseActivity).findViewById<LinearLayout>(R.id.llayout_middle).removeAllViews()
            (activity as HutsBaseActivity).addMiddleTextView(arguments!!.get("title"))
        }
    }


}
