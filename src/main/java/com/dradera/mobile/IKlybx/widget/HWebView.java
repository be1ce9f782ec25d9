/*
 * Wraps a WebView in a LinearLayout with a progress bar and connects H5 pages to the hosting
 * activity. loadData sets up the WebView settings. It installs a WebViewClient that intercepts
 * every link: payment-scheme and tel: links go to other apps, and other URLs are reloaded by hand.
 * It also installs a WebChromeClient that drives the progress bar through mLoadingHandler and
 * hands file choosing to FileOpenCompat. The "basics" and "dradera" JavaScript bridges are
 * attached only for inline HTML or for hosts matching ConstantValue.H5_TRUSTED_DOMAINS, and they
 * are re-bound before each navigation, back step or history jump. Bridge calls change shared state
 * (callBackJsFun, isCallBackFun, isOrderChangePage, mShareInfo, toolbar views) that canGoBack and
 * goBack read to decide what the back key does. The host must call setDraderaActicity before
 * loading and forward onActivityResult here.
 */
package com.dradera.mobile.IKlybx.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.ACT_Setting;
import com.dradera.mobile.IKlybx.act.MainActivity;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.net.UserApi;
import com.dradera.mobile.IKlybx.net.base.ResponseBean;
import com.dradera.mobile.IKlybx.response.LoginRps;
import com.dradera.mobile.IKlybx.utils.AppPayment;
import com.dradera.mobile.IKlybx.utils.BaseUtil;
import com.dradera.mobile.IKlybx.utils.ConstantValue;
import com.dradera.mobile.IKlybx.utils.FileOpenCompat;
import com.dradera.mobile.IKlybx.utils.ImageUtils;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.core.utils.GsonUtil;
import com.dradera.mobile.core.utils.YLog;
import com.dradera.mobile.net.base.HZNetListener;
import com.dradera.mobile.third.ShareInfo;
import com.dradera.mobile.third.ThirdCallBack;
import com.dradera.mobile.third.ThirdUtils;
import com.dradera.mobile.third.sina.model.SinaUserInfo;
import com.dradera.mobile.third.tencent.qq.model.QQUserInfo;
import com.dradera.mobile.third.tencent.weixin.model.WeixinUserInfo;

import java.io.File;

import org.jetbrains.annotations.Nullable;

//--------------代码混淆警告！---------------------------------
//请将 DraderaWebviewAndJsMutual 所有方法添加到混淆库的 keep 中
//-----------------------------------------------------------
public class HWebView extends LinearLayout {
    /**
     * The inflated WebView from R.layout.hwebview; package-visible so getWebView and the bridge
     * classes can reach it directly.
     */
    WebView mWebView;
    private static final String TAG = "HWebView";
    private ValueCallback<Uri> mUploadMessage;
    private final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Set from JavaScript through the dradera bridge; while true, goBack shows the quit dialog
     * instead of navigating. It is reset to false on every intercepted link.
     */
    private boolean isOrderChangePage = false;
    /**
     * Created by the first initTitle call and only retitled afterwards, so a page's title stays in
     * the same left-hand view.
     */
    public TextView mTitleTextView;
    private TextView mRightTitleTextView, mAddSaveEvaluateTextView;
    private Context mContext = null;
    private WebSettings webSettings = null;
    /**
     * 回调方法
     */
    private String callBackJsFun = null;
    /**
     * Hosting activity used for toolbar views, toasts, dialogs, cache deletion and UI-thread
     * posting. It must be set before loadData, because the first intercepted link calls
     * clearWebViewCache, which dereferences it.
     */
    private HutsBaseActivity mDraderaActivity;
    /**
     * Last URL loaded through loadData or through the WebViewClient's manual reload; used to
     * decide which bridges the page gets.
     */
    private String curWebUrl = null;
    /**
     * Replaced by each share-related bridge call; dialogs opened later read this field at click
     * time, so they show the newest data, and getShareInfo returns it.
     */
    private ShareInfo mShareInfo;
    private ImageView mShareImageView, mCollectImageView, mLeftImageView;
    /**
     * When true, the chrome client's file-chooser callbacks skip FileOpenCompat; see
     * setOpenCustomFileChoose.
     */
    private boolean isOpenCustomFileChoose = false;

    /**
     * All three constructors run init, so the layout, progress bar, WebView and FileOpenCompat
     * exist whichever one the inflater or caller uses.
     */
    public HWebView(Context context) {
        super(context);
        init(context);
    }

    public HWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Inflates the layout into this view at full size and looks up the child views. The context is
     * cast to Activity for FileOpenCompat, so constructing this view with a non-Activity context
     * throws ClassCastException.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.hwebview, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingPb = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);
        mFileOpenCompat = new FileOpenCompat((Activity) context);
    }


    /**
     * Must be called before loadData; see mDraderaActivity.
     */
    public void setDraderaActicity(HutsBaseActivity mActivity) {
        this.mDraderaActivity = mActivity;
    }

    /**
     * Convenience overload that never adds the session to the URL.
     */
    public void loadData(final String webData, boolean isUrl) {
        loadData(webData, isUrl, false);
    }

    /**
     * Set from JavaScript through isCallBackFun, goBack or historyGo, and cleared on every
     * intercepted link. While true, goBack runs the page's callBackClick() instead of leaving the
     * page.
     */
    private boolean isCallBackFun;

    /**
     * Loads either a URL or an inline HTML string. Each call rewrites the settings, re-binds the
     * bridges and installs fresh WebViewClient and WebChromeClient instances, so calling it again
     * replaces earlier handlers.
     */
    public void loadData(String webData, boolean isUrl, boolean isNeedLogin) {
        if (isUrl) {
            curWebUrl = webData;
            //需要登陆的链接
            if (isNeedLogin && !TextUtils.isEmpty(SpUtils.Companion.getInstance(mContext).getSession())) {
                // Only when login is required and a non-empty session is stored: the URL and the
                // session are each passed through AndroidUtils.toURLEncoded and placed into the
                // R.string.h5_url_with_session format. curWebUrl keeps the plain URL, so binding
                // uses the original host.
                webData = mContext.getResources().getString(R.string.h5_url_with_session, AndroidUtils.toURLEncoded(webData), AndroidUtils.toURLEncoded(SpUtils.Companion.getInstance(mContext).getSession()));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        // MIXED_CONTENT_NEVER_ALLOW blocks HTTP subresources on HTTPS pages; the setter exists
        // only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //h5缓存
        webSettings.setDomStorageEnabled(true);
        // DOM storage and database support let H5 pages keep local data between loads.
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = mContext.getFilesDir().getPath();
        // Location permission data is stored under the app's files directory.
        webSettings.setGeolocationDatabasePath(cacheDirPath);

        // Appends a marker to the default agent: a base agent B and version name V give "B_huts_V
        // APP_ANDROID_HUTS", which pages can use to detect the app.
        String ua = webSettings.getUserAgentString() + "_huts_" + AndroidUtils.getCurrentAppVersionName(mContext) + " APP_ANDROID_HUTS";
        webSettings.setUserAgentString(ua);

        // URLs get wide-viewport and overview layout so desktop-width pages fit the screen; inline
        // HTML is laid out as a single column instead.
        if (isUrl) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            mWebView.loadUrl(webData);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Inline HTML has no origin URL here, which is why bridge binding below receives null
            // for it.
            mWebView.loadData(webData, "text/html; charset=UTF-8", null);
        }
        // Inline HTML (null) always gets both bridges, while a URL gets them only when
        // isTrustedUrl accepts its host.
        bindJsInterface(isUrl ? curWebUrl : null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted link clears the back-key flags and the cache files first,
                // whether or not it stays in this WebView.
                isCallBackFun = false;
                clearWebViewCache();
                isOrderChangePage = false;
                if (!TextUtils.isEmpty(url)) {
                    // Payment-scheme links are matched by prefix or by "scheme=alipays" anywhere
                    // in the URL and handed to an external app with ACTION_VIEW.
                    if (url.startsWith("alipays:") ||
                            url.startsWith("alipay") || url.contains("scheme=alipays")) {
                        // 如果本地未安装支付宝app,则无法跳转
                        try {
                            // Started only when checkAliPayInstalled finds a handler; any
                            // exception from startActivity is swallowed, so the page just stays
                            // put.
                            if (checkAliPayInstalled(mContext.getApplicationContext())) {
                                mContext.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse(url)));
                            }
                        } catch (Exception e) {
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        // Wallet pay links are launched directly; if no app handles them, the
                        // exception is caught and ignored.
                        try {
                            mContext.startActivity(new Intent(
                                    "android.intent.action.VIEW", Uri
                                    .parse(url)));
                        } catch (Exception e) {
                        }
                    } else if (url.toLowerCase().endsWith(".pdf")) {
                        // pdf 链接不做处理
                    } else if (url.contains("tel:")) {
                        int index = url.indexOf("tel:");
                        AndroidUtils.call(mContext, url.substring(index + "tel:".length()));
                    } else {
                        // Ordinary links are reloaded by hand: the toolbar's right views and the
                        // back callbacks from the old page are dropped so they don't carry over to
                        // the new one.
                        curWebUrl = url;
                        cleanRightBtn();
                        callBackJsFun = null;
                        isCallBackFun = false;
                        view.clearCache(true);
                        // The bridges are re-bound for the new URL's host before loadUrl, so a
                        // link leaving the matching hosts loses both interfaces.
                        bindJsInterface(url);
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Progress is not applied to the bar directly; it is posted to mLoadingHandler, which owns
        // showing and hiding the bar.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 schedules the completion message after 100 ms. Any lower value
                // cancels a pending 100, so a redirect that restarts loading does not hide the bar
                // too early.
                if (newProgress >= 100) {
                    mLoadingHandler.sendEmptyMessageDelayed(100, 100);
                } else {
                    // 未加载完成时取消尚未执行的完成消息
                    mLoadingHandler.removeMessages(100);
                    mLoadingHandler.sendEmptyMessage(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to origins whose host passes isTrustedUrl; the final false
                // means the decision is not retained.
                callback.invoke(origin, isTrustedUrl(origin), false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // The openFileChooser overloads are not part of the public WebChromeClient API, so
            // they carry no @Override. In custom mode this one and the next leave the callback
            // untouched, while the three-argument one answers null.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (!isOpenCustomFileChoose()) {
                    mFileOpenCompat.openFileChooser(uploadMsg);
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (!isOpenCustomFileChoose()) {
                    mFileOpenCompat.openFileChooser(uploadMsg, acceptType);
                }
            }

            // In custom mode null is passed to the callback so the page's pending upload request
            // completes with no file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (!isOpenCustomFileChoose()) {
                    mFileOpenCompat.openFileChooser(uploadMsg, acceptType, capture);
                } else {
                    uploadMsg.onReceiveValue(null);
                }
            }

            // 5.0及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!isOpenCustomFileChoose()) {
                    return mFileOpenCompat.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                } else {
                    filePathCallback.onReceiveValue(null);
                    return false;
                }
            }
        });

    }

    /**
     * Created in init with the host Activity; its results come back through onActivityResult
     * below.
     */
    private FileOpenCompat mFileOpenCompat;

    public boolean isOpenCustomFileChoose() {
        return isOpenCustomFileChoose;
    }

    /**
     * 设置是否拦截 h5 的文件选择
     *
     * @param openCustomFileChoose
     */
    public void setOpenCustomFileChoose(boolean openCustomFileChoose) {
        isOpenCustomFileChoose = openCustomFileChoose;
    }

    /**
     * 判断支付宝客户端是否已安装
     *
     * @param context
     */
    private boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Deletes WebView database files and two cache directories. It runs on every intercepted link
     * and needs mDraderaActivity set. Only the database deletion is wrapped in try/catch.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            mDraderaActivity.deleteDatabase("webview.db");
            mDraderaActivity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(mDraderaActivity.getFilesDir().getAbsolutePath()
                + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // The two directories are the cache dir plus "/webviewCache" and, built just above, the
        // files dir plus APP_CACAHE_DIRNAME; each is deleted only if it exists.
        File webviewCacheDir = new File(mDraderaActivity.getCacheDir().getAbsolutePath()
                + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 自带的缓存文件
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存文件
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Starts with a slash because it is appended directly to an absolute path with no separator in
     * between.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * 递归删除 文件/文件夹
     *
     * @param file 文件
     */

    public void deleteFile(File file) {

        // Depth-first recursive delete: a directory's children are removed first, and then the
        // directory itself. A missing path is only logged.
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Each child recurses, so nested directories are emptied bottom-up before their
                // parents are deleted.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Runs for both files and directories; a directory can only be deleted here because
            // its children were removed just above.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private final static int SCALE = 2;
    private String imageType;
    private Uri takeImageUri;

    /**
     * Removes the activity's right-side toolbar views and drops the share, evaluate and collect
     * references, so the next bridge call that needs one creates it again instead of reusing a
     * detached view.
     */
    private void cleanRightBtn() {
        mDraderaActivity.removeRightChildView();
        mShareImageView = null;
        mAddSaveEvaluateTextView = null;
        mCollectImageView = null;
    }

    /**
     * Callback for advisor online status sent from a page through updateAdvisorStatus.
     */
    public interface OnCounselorStatusChange {
        void undateStatus(STATUS status);

        enum STATUS {ONLINE, OFFlINE}
    }

    private OnCounselorStatusChange mOnCounselorStatusChange;

    /**
     * Only one listener is kept; without one, updateAdvisorStatus does nothing.
     */
    public void setCounselorStatusChangeListener(OnCounselorStatusChange mOnCounselorStatusChange) {
        this.mOnCounselorStatusChange = mOnCounselorStatusChange;
    }

    /**
     * Bridge exposed to page scripts as "basics". Its methods run on the WebView's JavaScript
     * thread, not the UI thread.
     */
    final class BasicsWebviewAndJsMutual {

        @JavascriptInterface
        public void callPhone(String phoneNumber) {
            AndroidUtils.call(mContext, phoneNumber);
        }


        /**
         * 返回APP版本
         *
         * @return
         */
        @JavascriptInterface
        public int getAppVersion() {
            // Returns the numeric version code, whereas dradera.appVersion returns the version
            // name.
            return AndroidUtils.getCurrentAppVersionCode(mContext);
        }


        /**
         * 返回系统类型
         *
         * @return
         */
        @JavascriptInterface
        public String getOSType() {
            return "Android";
        }

        /**
         * 返回渠道
         *
         * @return
         */
        @JavascriptInterface
        public String getChannel() {
            return AndroidUtils.getUmengChannelCode(mContext);
        }


        /**
         * Finishes the host by casting the view's context to Activity, which init already
         * requires.
         */
        @JavascriptInterface
        public void jsClose() {
            ((Activity) mContext).finish();
        }


    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    /**
     * 是否返回上一页
     *
     * @return true 表示返回  false 否则
     */
    public boolean canGoBack() {
        // True when the WebView has history or any back-intercept state is set. A host that checks
        // this before calling goBack sends the back key into goBack even on the first page when a
        // JS callback or order page is active.
        return mWebView != null && (mWebView.canGoBack()
                || isCallBackFun
                || isOrderChangePage
                || callBackJsFun != null);
    }

    /**
     * 本应用域名下的页面（及 app 自己给的 html，url 为 null）才有 js 接口，其他页面去掉
     */
    private void bindJsInterface(String url) {
        // Adds or removes both bridges together depending on the target host. For example, domain
        // "b.c" gives "a.b.c" both bridges and gives "xb.c" none.
        if (url == null || isTrustedUrl(url)) {
            mWebView.addJavascriptInterface(new BasicsWebviewAndJsMutual(), "basics");
            mWebView.addJavascriptInterface(new DraderaWebviewAndJsMutual(), "dradera");
        } else {
            mWebView.removeJavascriptInterface("basics");
            mWebView.removeJavascriptInterface("dradera");
        }
    }

    /**
     * 前进、后退 steps 步之前，按那一页的地址设置 js 接口
     */
    private void bindJsInterfaceAt(int steps) {
        // Looks up the history entry steps away from the current one: with the current index at 3,
        // steps -1 reads entry 2. An out-of-range index gives null, and the bindings are then left
        // as they are.
        WebBackForwardList list = mWebView.copyBackForwardList();
        WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() + steps);
        if (item != null) {
            bindJsInterface(item.getUrl());
        }
    }

    /**
     * 地址的域名是否为 ConstantValue.H5_TRUSTED_DOMAINS 之一或其子域名
     */
    private static boolean isTrustedUrl(String url) {
        // A URL without a host, such as a javascript: or malformed URL, gets null here and is
        // rejected. A host matches when it equals a listed domain or ends with "." plus it, so
        // "a.b.c" matches "b.c" but "xb.c" does not.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (String domain : ConstantValue.H5_TRUSTED_DOMAINS) {
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back handling in priority order: a registered JS callback, then callBackClick(), then the
     * quit dialog, and only then a real history step.
     */
    public void goBack() {
        if (mWebView != null) {
            if (callBackJsFun != null) {
                // Calls the registered function with no arguments. callBackJsFun stays set, so
                // every back press calls it again until a bridge call such as callBackHistory,
                // goHome or a new link clears it.
                mWebView.loadUrl("javascript:" + callBackJsFun + "()");
                YLog.i(this, callBackJsFun);
            } else if (isCallBackFun) {
                mWebView.loadUrl("javascript:callBackClick()");
            } else if (isOrderChangePage) {
                showQuitDialog();
            } else {
                cleanRightBtn();
                // The previous entry's bindings are applied before stepping back, so a page from a
                // non-matching host does not keep the bridges.
                bindJsInterfaceAt(-1);
                mWebView.goBack();
            }
        }
    }

    /**
     * Releases the WebView; this view should not be used for loading after this call.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    ProgressBar mLoadingPb;
    QuitDialog mQuitDialog;
    ShareDialog mShareDialog = null;
    /**
     * Message protocol: what 0–99 shows the bar at that progress; 100 fills it and schedules -1
     * after 100 ms; -1 hides it. A finished load therefore hides the bar about 200 ms after
     * progress first reports 100.
     */
    Handler mLoadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                mLoadingPb.setVisibility(View.GONE);
            } else {
                if (msg.what == 100) {
                    mLoadingHandler.sendEmptyMessageDelayed(-1, 100);
                }
                if (mLoadingPb != null) {
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mLoadingPb.setProgress(msg.what);
                }
            }
        }

    };

    /**
     * The dialog is created once and reused. Its left button dismisses it and finishes the host,
     * and the message is set again on each show.
     */
    public void showQuitDialog() {
        if (mQuitDialog == null) {
            mQuitDialog = new QuitDialog(mDraderaActivity);
            mQuitDialog.setCurrentListener(new QuitDialog.LeftButtonCallBack() {
                @Override
                public void onClickButtonCallBack() {
                    mQuitDialog.dismiss();
                    ((HutsBaseActivity) mContext).finish();
                }
            });
        }
        mQuitDialog.setContentMessage(mDraderaActivity.getString(R.string.quit_modify));
        if (mQuitDialog != null && !mQuitDialog.isShowing()) {
            mQuitDialog.show();
        }
    }

    /**
     * Bridge exposed to page scripts as "dradera". Calls arrive on the WebView's JavaScript
     * thread, so methods that touch views post their work through
     * AndroidUtils.runOnUiThreadSafety.
     */
    final class DraderaWebviewAndJsMutual {


        @JavascriptInterface
        public String appVersion() {
            return AndroidUtils.getCurrentAppVersionName(mContext);
        }

        /**
         * 初始化标题头
         *
         * @param title
         */
        @JavascriptInterface
        public void initTitle(final String title) {
            // Nothing happens without a host activity; otherwise the first call creates the left
            // title view and later calls only change its text.
            YLog.i(this, "initTitle=" + title);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mTitleTextView == null) {
                            mTitleTextView = mDraderaActivity.addLeftTextView(title, null);
                        } else {
                            mTitleTextView.setText(title);
                        }
                    }
                });
            }
        }

        /**
         * 初始化金融端按钮
         *
         * @param url
         * @param title
         */
        @JavascriptInterface
        public void financeDealLink(final String url, final String title) {
            // Only the first call creates the right button, and its click listener keeps that
            // call's url. Later calls change the label but still open the first url, re-binding
            // the bridges for that host before loading.
            YLog.i(this, "financeDealLink_initRightTitle=" + title);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mRightTitleTextView == null) {
                            mRightTitleTextView = mDraderaActivity.addRightTextView(title, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bindJsInterface(url);
                                    mWebView.loadUrl(url);
                                }
                            });
                        } else {
                            mRightTitleTextView.setText(title);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void removeDealLink() {
            // Removes the right toolbar views only when a deal link button exists, and drops the
            // reference so financeDealLink can create one again.
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (mRightTitleTextView != null) {
                        mDraderaActivity.removeRightChildView();
                        mRightTitleTextView = null;
                    }
                }
            });

        }

        @JavascriptInterface
        public void isOrderChangePage(boolean OrderChangePage) {
            // True also replaces the toolbar's left image with a back arrow that opens the quit
            // dialog; false only clears the flag and leaves the arrow in place.
            HWebView.this.isOrderChangePage = OrderChangePage;

            if (HWebView.this.isOrderChangePage) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mLeftImageView = mDraderaActivity.replaceLeftImageView(0, R.mipmap.ic_title_back, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showQuitDialog();
                            }
                        });
                    }
                });
            }
        }

        /**
         * 显示分享弹出框
         *
         * @param url
         * @param title
         * @param summary
         * @param pic
         */
        @JavascriptInterface
        public void callShare(String url, String title, String summary, String pic, final String callbackFun) {
            // Overload with a callback: after a share is picked in the dialog, callbackFun() is
            // run in the page with no arguments.
            YLog.i(this, "callShare=" + url);
            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(summary);
            mShareInfo.setImageUrl(pic);
            mShareInfo.setClickLink(url);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mShareDialog = new ShareDialog(mContext, mShareInfo);
                        mShareDialog.setClickShareCallback(new ShareDialog.ClickShareCallback() {
                            @Override
                            public void onClickFinish() {
                                mWebView.loadUrl("javascript:" + callbackFun + "()");
                            }
                        });
                        mShareDialog.show();
                    }
                });
            }
        }


        @JavascriptInterface
        public void callShare(String url, String title, String summary, String pic) {
            // Stores the share data and opens a new share dialog right away, with no callback to
            // the page.
            YLog.i(this, "callShare=" + url);
            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(summary);
            mShareInfo.setImageUrl(pic);
            mShareInfo.setClickLink(url);

            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mShareDialog = new ShareDialog(mContext, mShareInfo);
                        mShareDialog.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void initShareInfo(String url, String title, String summary, String pic) {
            // Stores the share data and shows a share icon, creating it only once per page. The
            // dialog is built at click time from mShareInfo, so a later initShareInfo call changes
            // what the same icon shares.
            YLog.i(this, "initShareInfo=" + url);

            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(summary);
            mShareInfo.setImageUrl(pic);
            mShareInfo.setClickLink(url);

            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mShareImageView == null) {
                            mShareImageView = mDraderaActivity.addRightImageView(R.mipmap.ic_share, null);
                        }
                        mShareImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mShareDialog = new ShareDialog(mContext, mShareInfo);
                                mShareDialog.show();
                            }
                        });
                    }
                });
            }
        }


        /**
         * h5 调用保存图片到本地
         *
         * @param imageBase64Str
         * @param callBack
         */
        @JavascriptInterface
        public void saveImage(String imageBase64Str, String callBack) {
            // The image is decoded and saved on the bridge thread. The page's callBack then
            // receives 1 with a toast showing the path, or 0 when saving returns null.
            String path = ImageUtils.saveImageFromBase64(mContext, imageBase64Str);
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (path != null) {
                        mDraderaActivity.showToastLong("图片保存成功," + path);
                        mWebView.loadUrl("javascript:" + callBack + "(1)");
                    } else {
                        mDraderaActivity.showToast("图片保存失败，请确认已开启文件保存权限");
                        mWebView.loadUrl("javascript:" + callBack + "(0)");
                    }
                }
            });
        }


        @JavascriptInterface
        public void updateAdvisorStatus(int status) {
            // Status 0 maps to OFFlINE and any other value, such as 1 or -1, maps to ONLINE.
            // Without a listener the call is ignored.
            if (mOnCounselorStatusChange != null) {
                OnCounselorStatusChange.STATUS advisorStatus = status == 0 ?
                        OnCounselorStatusChange.STATUS.OFFlINE
                        : OnCounselorStatusChange.STATUS.ONLINE;
                mOnCounselorStatusChange.undateStatus(advisorStatus);
            }
        }

        @JavascriptInterface
        public void callOnlineServicePage(String url) {
            // Runs only when the context is a HutsBaseActivity; the bridges are re-bound for the
            // target host before loading it here.
            if (mContext instanceof HutsBaseActivity) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        bindJsInterface(url);
                        mWebView.loadUrl(url);
                    }
                });
            }
        }

        @JavascriptInterface
        public void getPicData(final String configJson, final String upload) {
            AndroidUtils.runOnUiThread(mDraderaActivity, new AndroidUtils.Function() {
                @Override
                public void invoke() {
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            });
        }

        /**
         * 调用第三方的浏览器打开页面
         *
         * @param url
         */
        @JavascriptInterface
        public void callThirdIE(String url) {
            // Opens the URL in whichever app handles ACTION_VIEW for it. If none exists,
            // startActivity throws ActivityNotFoundException back into the bridge call.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void editTitleText(String text) {
        }

        /**
         * 保存评分（未点击，只是显示到顶部导航）
         *
         * @param btnText
         */
        @JavascriptInterface
        public void addSaveEvaluateBtn(final String btnText) {
            // Adds the button once while mAddSaveEvaluateTextView is null, which cleanRightBtn
            // resets for each new page. Clicking runs the page's appSaveEvaluate().
            if (mAddSaveEvaluateTextView == null && mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mAddSaveEvaluateTextView = mDraderaActivity.addRightTextView(btnText, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWebView.loadUrl("javascript:appSaveEvaluate()");
                            }
                        });
                    }
                });
            }
        }


        @JavascriptInterface
        public void isCallBackFun(boolean isCallBack) {
            // Sets the flag directly, so the next goBack runs callBackClick() until a new link
            // clears it.
            isCallBackFun = isCallBack;
        }

        @JavascriptInterface
        public void goBack(boolean isCallBackFun) {
            // The argument is copied into isTmpCallBack so the posted runnable can read it.
            // canGoBack is checked on the UI thread, and the flag is applied just before goBack so
            // that goBack takes it into account.
            isTmpCallBack = isCallBackFun;
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (canGoBack()) {
                        HWebView.this.isCallBackFun = isTmpCallBack;
                        HWebView.this.goBack();
                    }
                }
            });
        }

        /**
         * Shared by goBack and historyGo; holds the value from the most recent call, which the
         * posted runnables read when they run.
         */
        boolean isTmpCallBack = false;

        int tmpSteps = 0;

        @JavascriptInterface
        public void historyGo(int steps, boolean isCallBackFun) {
            // Steps count from the current entry, so -2 goes two pages back. Nothing happens if
            // the WebView reports the move impossible; otherwise the target entry's bindings are
            // applied before the jump.
            isTmpCallBack = isCallBackFun;
            tmpSteps = steps;
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (mWebView.canGoBackOrForward(tmpSteps)) {
                        HWebView.this.isCallBackFun = isTmpCallBack;
                        bindJsInterfaceAt(tmpSteps);
                        mWebView.goBackOrForward(tmpSteps);
                    }
                }
            });
        }

        /**
         * 增加导航按钮
         *
         * @param btnText
         * @param position
         * @param jsFunction
         */
        @JavascriptInterface
        public void addBtnOnNavigation(final String btnText, final String position, final String jsFunction) {
            // Exactly "left" places the button on the left; any other position, null included,
            // puts it on the right. Each click runs jsFunction() in the page, and each call adds
            // another view.
            YLog.i(this, "addBtnOnNavigation=" + btnText);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        //左侧按钮
                        if ("left".equals(position)) {
                            mDraderaActivity.addLeftTextView(btnText, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl("javascript:" + jsFunction + "()");
                                }
                            });
                        } else {//右侧按钮
                            mDraderaActivity.addRightTextView(btnText, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.loadUrl("javascript:" + jsFunction + "()");
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * 点击返回键时的回调方法
         *
         * @param jsFounctionName
         */
        @JavascriptInterface
        public void callBackFunction(String jsFounctionName) {
            // Registers the page function that goBack calls instead of navigating; it also makes
            // canGoBack return true.
            callBackJsFun = jsFounctionName;
        }


        /**
         * 回到原生页面
         */
        @JavascriptInterface
        public void callBackHistory() {
            // The callback is cleared first so that the back press below is not caught again by
            // goBack through callBackJsFun.
            callBackJsFun = null;
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mDraderaActivity.onBackPressed();
                    }
                });
            }
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void goHome() {
            // Clears the back callback and finishes the host activity without any broadcast.
            YLog.i(mDraderaActivity, "goHome");
            callBackJsFun = null;
            if (mDraderaActivity != null) {
                mDraderaActivity.finish();
            }
        }

        @JavascriptInterface
        public void callIndexTab() {
            // Sends the index-home action as a local broadcast before finishing, so receivers get
            // it while this activity is closing.
            YLog.i(mDraderaActivity, "callIndexTab");
            callBackJsFun = null;
            if (mDraderaActivity != null) {
                BaseUtil.sendLocalBroadcast(mDraderaActivity, MainActivity.Companion.getACTION_INDEX_HOME());
                mDraderaActivity.finish();
            }
        }

        /**
         * 跳转设置页面
         */
        @JavascriptInterface
        public void goSettings() {
            // Opens ACT_Setting on top of the current activity; this page stays in the back stack.
            mContext.startActivity(new Intent(mContext, ACT_Setting.class));
        }

        @JavascriptInterface
        public void goMineTab() {
            YLog.i(mDraderaActivity, "goMineTab");
            // Same pattern as callIndexTab, but with the "me" tab action.
            callBackJsFun = null;
            if (mDraderaActivity != null) {
                BaseUtil.sendLocalBroadcast(mDraderaActivity, MainActivity.Companion.getACTION_INDEX_ME());
                mDraderaActivity.finish();
            }
        }

        @JavascriptInterface
        public boolean isWifiNetworkValid() {
            return AndroidUtils.isWifiNetworkValid(mContext);
        }

        /**
         * 初始化分享弹框或者回调
         *
         * @param BigImgUrl
         * @param title
         * @param summary
         * @param featuredImgUrl
         */
        @JavascriptInterface
        public void initShareInfoWithCallback(String BigImgUrl, String title,
                                              String summary, String featuredImgUrl, final String callbackFun) {
            // Unlike initShareInfo, BigImgUrl becomes the click link and featuredImgUrl the image.
            // Clicking the share icon opens the dialog when callbackFun is empty, and otherwise
            // runs callbackFun() in the page.
            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(summary);
            mShareInfo.setImageUrl(featuredImgUrl);
            mShareInfo.setClickLink(BigImgUrl);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (mShareImageView == null) {
                            mShareImageView = mDraderaActivity.addRightImageView(R.mipmap.ic_share, null);
                        }
                        mShareImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(callbackFun)) {
                                    mShareDialog = new ShareDialog(mContext, mShareInfo);
                                    mShareDialog.show();
                                } else {
                                    mWebView.loadUrl("javascript:" + callbackFun + "()");
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * 更新分享数据，并弹出框显示分享
         *
         * @param BigImgUrl
         * @param title
         * @param summary
         * @param featuredImgUrl
         */
        @JavascriptInterface
        public void updateAndShowShareDialog(String BigImgUrl, String title,
                                             String summary, String featuredImgUrl, final String callbackFun) {
            // Stores the share data like initShareInfoWithCallback and opens a new share dialog at
            // once; callbackFun plays no part here.
            mShareInfo = new ShareInfo();
            mShareInfo.setTitle(title);
            mShareInfo.setContent(summary);
            mShareInfo.setImageUrl(featuredImgUrl);
            mShareInfo.setClickLink(BigImgUrl);
            if (mDraderaActivity != null) {
                AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                    @Override
                    public void run() {
                        mShareDialog = new ShareDialog(mContext, mShareInfo);
                        if (!mShareDialog.isShowing()) {
                            mShareDialog.show();
                        }
                    }
                });
            }
        }

        /**
         * H5页面 移除 app 登录态，直接使用h5 登陆态登录
         *
         * 与callLogin 区别：登录成功后不销毁当前页面
         *
         * @param h5Session 登陆态
         */
        @JavascriptInterface
        public void callLoginHoldState(String h5Session) {
            // Both login calls go to h5Login; with true here, the page stays open after a
            // successful login.
            YLog.i(this, "callLoginHoldState");
            h5Login(h5Session,true);
        }

        /**
         * H5页面 移除 app 登录态，直接使用h5 登陆态登录
         *
         * @param h5Session 登陆态
         */
        @JavascriptInterface
        public void callLogin(String h5Session) {
            YLog.i(this, "callLogin");
            h5Login(h5Session,false);
        }

        /**
         * H5退出登录
         */
        @JavascriptInterface
        public void callLogout() {
            // Logging out means resetting the stored session to ConstantValue.DEFAULT_SESSION and
            // broadcasting ACTION_LOGOUT for the rest of the app.
            SpUtils.Companion.getInstance(mContext).setSession(ConstantValue.DEFAULT_SESSION);
            BaseUtil.sendLocalBroadcast(mContext, ConstantValue.ACTION_LOGOUT);
        }

        /**
         * 返回 app 登录态
         */
        @JavascriptInterface
        public String getAppSession() {
            // Returns the stored app session to the page as is.
            return SpUtils.Companion.getInstance(mContext).getSession();
        }

        @JavascriptInterface
        public void callLoginByAppSession(String appSession) {
            YLog.i(this, "callLoginByAppSession");
        }

        /**
         * 初始化 收藏参数
         *
         * @param isCollected
         * @param proId
         * @param planId
         */
        @JavascriptInterface
        public void initCollectInfo(boolean isCollected, int proId, int planId) {
            // The collect icon is created once per page, and its click runs addFavorite() in the
            // page; each call only updates its selected state from isCollected.
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    if (mCollectImageView == null) {
                        mCollectImageView = mDraderaActivity.addRightImageView(R.drawable.ic_collect, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWebView.loadUrl("javascript:addFavorite()");
                            }
                        });
                    }
                    mCollectImageView.setSelected(isCollected);
                }
            });
        }

        /**
         * app 调用三方 支付
         *
         * @param mPayGateway
         * @param mPayParam
         * @param mCallBackMethod
         */
        @JavascriptInterface
        public void jsToThirdPay(final int mPayGateway, final String mPayParam, final String mCallBackMethod) {
            // The result listener is set on the shared AppPayment instance before payment starts.
            // The page's callback then gets 1 for success, 0 for failure and -1 for cancel.
            YLog.i(mDraderaActivity, "Payway-" + mPayGateway + "--Payparam-" + mPayParam);
            AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
                @Override
                public void run() {
                    AppPayment.getInstance(mDraderaActivity).setPaymentResultListener(new AppPayment.PaymentResultListener() {
                        @Override
                        public void success() {
                            mWebView.loadUrl("javascript:" + mCallBackMethod + "(1)");
                        }

                        @Override
                        public void fail(String message) {
                            mWebView.loadUrl("javascript:" + mCallBackMethod + "(0)");
                        }

                        @Override
                        public void cancel() {
                            mWebView.loadUrl("javascript:" + mCallBackMethod + "(-1)");
                        }
                    });

                    // Must come after the listener is set, so a fast result still reaches the
                    // page's callback.
                    AppPayment.getInstance(mDraderaActivity).toThirdPayByType(mPayGateway, mPayParam);
                }
            });
        }

        /**
         * @param platform 1:QQ登录 2:微信登录 3:微博登录
         */
        @JavascriptInterface
        public void callThirdLogin(String platform, final String callbackMethod) {
            // The platform arrives as text and is parsed here: "2" selects case 2, and non-numeric
            // text throws NumberFormatException into the bridge call.
            thirdLogin(Integer.parseInt(platform), callbackMethod);
        }


    }

    /**
     * The host activity must forward its results here. Each of FileOpenCompat, ThirdUtils and
     * AppPayment receives every result, so the request code decides which one acts on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        mFileOpenCompat.onActivityResult(requestCode, resultCode, data);
        ThirdUtils.onActivityResult(requestCode, resultCode, data);
        AppPayment.getInstance(mDraderaActivity).onActivityResult(requestCode, resultCode, data);
    }

    //以下是H5登录相关

    /**
     * 使用 h5 登录态同步 app 登录，成功后保存 app session
     */
    private void h5Login(String h5Session, final boolean shouldHoldState) {
        // Sends the page's session to UserApi.syncLoginFromH5 from the UI thread. On success the
        // parsed session is saved and ACTION_LOGIN is broadcast, and the host finishes unless
        // shouldHoldState is set. Unparsable data or a failed request shows a toast and finishes
        // the host.
        AndroidUtils.runOnUiThreadSafety(mDraderaActivity, new Runnable() {
            @Override
            public void run() {
                UserApi.getInstance(mContext).syncLoginFromH5(new HZNetListener() {
                    @Override
                    public void onPreExecute(@Nullable String tag) {
                        super.onPreExecute(tag);
                    }

                    @Override
                    public void onSuccess(ResponseBean mBean) {
                        LoginRps mLoginRps = GsonUtil.fromJson(mBean.getData(), LoginRps.class);
                        if (mLoginRps != null) {
                            // The new session is saved before the broadcast so that receivers
                            // reading SpUtils see it.
                            SpUtils.Companion.getInstance(mContext).setSession(mLoginRps.Session);
                            BaseUtil.sendLocalBroadcast(mContext, ConstantValue.ACTION_LOGIN);
                            if(!shouldHoldState){
                                mDraderaActivity.finish();
                            }
                        } else {
                            mDraderaActivity.showToast("登录失败");
                            mDraderaActivity.finish();
                        }
                    }

                    @Override
                    public void onFailed(ResponseBean mBean) {
                        mDraderaActivity.showToast(mBean.getMsg());
                        mDraderaActivity.finish();
                    }

                    @Override
                    public void onFinished(ResponseBean mBean) {

                    }
                }, h5Session);
            }
        });
    }


    /**
     * Platform codes 1, 2 and 3 each start a different ThirdUtils login; any other code does
     * nothing. Only success reaches the page; cancel and failure call no JavaScript.
     */
    private void thirdLogin(int platform, final String callbackMethod) {

        switch (platform) {
            case 1: // QQ
                ThirdUtils.loginTencent(mContext, new ThirdCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        QQUserInfo qqUserInfo = (QQUserInfo) obj;
                        // Builds a query-like string, for example
                        // "platform=1&key=k&nickname=n&avatarUrl=a". It is logged as is, but
                        // passed through AndroidUtils.toURLEncoded before being quoted as the
                        // single string argument.
                        String param = String.format("platform=%s&key=%s&nickname=%s&avatarUrl=%s", "1", qqUserInfo.openid, qqUserInfo.nickname, qqUserInfo.getAvatarImage());
                        YLog.i(mContext, "javascript:" + callbackMethod + "(" + param + ")");
                        mWebView.loadUrl("javascript:" + callbackMethod + "('" + AndroidUtils.toURLEncoded(param) + "')");
                    }

                    @Override
                    public void onCancel(String cancelCode) {

                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }
                });
                break;
            case 2: // 微信
                ThirdUtils.loginWX(mContext, new ThirdCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        WeixinUserInfo weixinUserInfo = (WeixinUserInfo) obj;
                        // Same format with platform "2", using the user ID, nickname and head
                        // image URL from WeixinUserInfo.
                        String param = String.format("platform=%s&key=%s&nickname=%s&avatarUrl=%s", "2", weixinUserInfo.getUserID(), weixinUserInfo.nickname, weixinUserInfo.headimgurl);
                        YLog.i(mContext, "javascript:" + callbackMethod + "(" + param + ")");
                        mWebView.loadUrl("javascript:" + callbackMethod + "('" + AndroidUtils.toURLEncoded(param) + "')");
                    }

                    @Override
                    public void onCancel(String cancelCode) {

                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }
                });
                break;
            case 3: // 微博
                ThirdUtils.loginSina(mContext, new ThirdCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        SinaUserInfo sinaUserInfo = (SinaUserInfo) obj;
                        // Same format with platform "3", using the id, screen name and large
                        // avatar from SinaUserInfo.
                        String param = String.format("platform=%s&key=%s&nickname=%s&avatarUrl=%s", "3", sinaUserInfo.id, sinaUserInfo.screen_name, sinaUserInfo.avatar_large);
                        YLog.i(mContext, "javascript:" + callbackMethod + "(" + param + ")");
                        mWebView.loadUrl("javascript:" + callbackMethod + "('" + AndroidUtils.toURLEncoded(param) + "')");
                    }

                    @Override
                    public void onCancel(String cancelCode) {

                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }
                });
                break;
            default:
                break;
        }
    }
}
