/*
 * The main screen hosts three tabs, each a web-view fragment whose url and title come from string
 * resources. A tab click marks one tab as selected and swaps fragments by tag in one container. At
 * startup it asks for runtime permissions one at a time and checks the server for a newer version.
 * A forced upgrade is opened again on every resume. It also downloads and caches the welcome ad,
 * and listens for local broadcasts that switch tabs or log the user out. The back key must be
 * pressed twice within 2 seconds to exit.
 */
package com.dradera.mobile.IKlybx.act

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import com.velvarix.mobile.upgrade.UpgradeActivity
import com.velvarix.mobile.upgrade.data.VersionInfo
import com.dradera.mobile.IKlybx.R
import com.dradera.mobile.IKlybx.AppHuts
import com.dradera.mobile.IKlybx.base.Const
import com.dradera.mobile.IKlybx.base.HutsBaseActivity
import com.dradera.mobile.IKlybx.fmt.FWebView
import com.dradera.mobile.IKlybx.net.CommonApi
import com.dradera.mobile.IKlybx.net.base.ADBannarBean
import com.dradera.mobile.IKlybx.net.base.ADReqBean
import com.dradera.mobile.IKlybx.net.base.BasicNetwork
import com.dradera.mobile.IKlybx.net.base.NetListener
import com.dradera.mobile.IKlybx.net.base.ResponseBean
import com.dradera.mobile.IKlybx.response.VersionDetail
import com.dradera.mobile.IKlybx.utils.BaseUtil
import com.dradera.mobile.IKlybx.utils.ConstantValue
import com.dradera.mobile.IKlybx.utils.SpUtils
import com.dradera.mobile.core.image.HImageLoader
import com.dradera.mobile.core.utils.GsonUtil
import com.dradera.mobile.core.utils.YLog
import com.dradera.mobile.statistics.DraderaClickAgent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class MainActivity : HutsBaseActivity(), View.OnClickListener {
    /**
     * Local broadcast actions registered in registBR; the receiver answers each one by clicking
     * the matching tab, so another screen can bring this activity to the home or me tab.
     */
    companion object {
        val ACTION_INDEX_HOME: String="action_index_home"//跳转首页
        val ACTION_INDEX_ME: String="action_index_me"
    }
    /**
     * Only the three tab views get this listener. All three are deselected and then the clicked
     * one is selected, so exactly one tab is highlighted. The view id then doubles as the
     * fragment's tag in onClickFragment.
     */
    override fun onClick(v: View?) {
        findViewById<RelativeLayout>(R.id.rl_home_module).setSelected(false)
        findViewById<RelativeLayout>(R.id.rl_insure_module).setSelected(false)
        findViewById<RelativeLayout>(R.id.rl_me_module).setSelected(false)
        v!!.setSelected(true)
        onClickFragment(v.id)
    }

    object FragmentFactory{
        /**
         * Always returns a new FWebView, never null. Known tab ids get "url" and "title"
         * arguments; any other id gets a fragment with no arguments.
         */
        fun getInstanceByIndex(id : Int,context:Context) : Fragment?{
            var f: Fragment = FWebView()
            when(id){
                R.id.rl_home_module -> {
                    val bundle=Bundle()
                    bundle.putString("url",context.getString(R.string.tab_1_web_url))
                    bundle.putString("title",context.getString(R.string.tab_home_title))
                    f.arguments=bundle
                }

                R.id.rl_insure_module -> {
                    val bundle=Bundle()
                    bundle.putString("url",context.getString(R.string.tab_2_web_url))
                    bundle.putString("title",context.getString(R.string.tab_dashboard_title))
                    f.arguments=bundle
                }

                R.id.rl_me_module -> {
                    val bundle=Bundle()
                    bundle.putString("url",context.getString(R.string.tab_3_web_url))
                    bundle.putString("title",context.getString(R.string.tab_me_title))
                    f.arguments=bundle
                }

                else ->{

                }
            }
            return f
        }
    }

    /**
     * Set only when the server marks the update as forced. onResume passes it to handle_upgrade,
     * so the upgrade screen reopens whenever the activity returns to the foreground. While it is
     * null, onResume does nothing.
     */
    var forceUpgradeInfo:VersionInfo?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        addMiddleTextView("Sample App")

        // Permissions are requested before the tabs are built; requests are asynchronous, so the
        // rest of onCreate runs without waiting for the answers.
        getPermission()

        findViewById<RelativeLayout>(R.id.rl_home_module).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_insure_module).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_me_module).setOnClickListener(this)
        // Listeners are set first so this click goes through onClick. curFragmentIndex already
        // holds the home id, and no fragment is tagged yet, so onClickFragment adds the home
        // fragment without hiding anything.
        findViewById<RelativeLayout>(R.id.rl_home_module).performClick()
        check_upgrade()
        getADData()
        registBR()
        recordClickEvent(Const.LAUNCH)
    }

    /**
     * Only actions added in registBR reach this receiver. Any action that is not one of the two
     * tab actions is handled as a session loss.
     */
    var mReceiver: BroadcastReceiver=object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ACTION_INDEX_HOME == intent?.action) {
                findViewById<RelativeLayout>(R.id.rl_home_module).performClick()
            } else if (ACTION_INDEX_ME == intent?.action) {
                findViewById<RelativeLayout>(R.id.rl_me_module).performClick()
            } else if (intent != null) {
                // The server dropped the session or is taking the user offline: log out as the
                // settings screen does and open the login page.
                showToast(intent.getStringExtra(BasicNetwork.EXTRA_NAME_ERR_MSG) ?: "")
                // The session is reset before the logout broadcast and the login page, so any
                // listener of ACTION_LOGOUT already sees the default session.
                SpUtils.getInstance(mContext).setSession(ConstantValue.DEFAULT_SESSION)
                BaseUtil.sendLocalBroadcast(mContext, ConstantValue.ACTION_LOGOUT)
                skipLoginView()
            }
        }
    }

    private fun registBR() {
        var intentFilter=IntentFilter(ACTION_INDEX_HOME)
        intentFilter.addAction(ACTION_INDEX_ME)
        intentFilter.addAction(BasicNetwork.SESSION_CLEARED_BROADRECEIVE)
        intentFilter.addAction(BasicNetwork.XIAXIANG_BROADRECEIVE)
        // Registered through BaseUtil's local receiver helper and released in onDestroy, so
        // broadcasts arrive only while this activity exists.
        BaseUtil.registerLocalReceiver(mContext, mReceiver, intentFilter)
    }

    override fun onResume() {
        super.onResume()
        handle_upgrade(forceUpgradeInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseUtil.unregisterLocalReceiver(mContext, mReceiver)
    }

    /**
     * Reads bean.data as VersionDetail and acts only when isUpgate accepts its VersionCode.
     * Failures, nulls and the other callbacks are ignored, so with no network the app simply
     * starts without an upgrade prompt.
     */
    private fun check_upgrade(){
        var mCommonApi:CommonApi=CommonApi.getInstance(this)
        mCommonApi.getLatestVersion(object : NetListener{
            override fun onAsyncParse(bean: ResponseBean) {

            }

            override fun onSuccess(bean: ResponseBean?) {
                if(bean!=null){
                    var versionDetail=GsonUtil.fromJson(bean.data,VersionDetail::class.java)
                    if(versionDetail!=null&&isUpgate(versionDetail.VersionCode)){
                        if(versionDetail.ForcedUpdate){
                            // The forced info is kept in the field as well as shown now, so
                            // onResume can reopen the upgrade screen after the user leaves it.
                            forceUpgradeInfo=VersionInfo(0,"","",0,versionDetail.VersionName,versionDetail.Url,versionDetail.VersionInfo,"","","",versionDetail.VersionCode,true,versionDetail.ForcedUpdate)
                            handle_upgrade(forceUpgradeInfo)
                        }else{
                            var versionInfo=VersionInfo(0,"","",0,versionDetail.VersionName,versionDetail.Url,versionDetail.VersionInfo,"","","",versionDetail.VersionCode,true,versionDetail.ForcedUpdate)
                            handle_upgrade(versionInfo)
                        }
                    }
                }
            }

            override fun onFinished(bean: ResponseBean) {

            }

            override fun onFailed(bean: ResponseBean) {

            }

            override fun onPreExecute(methodName: String) {

            }

        })
    }
    /**
     * A null argument does nothing. mContext is cast to Activity to start the upgrade screen. For
     * a forced update, closing that screen clears the task stack and ends the process.
     */
    private fun handle_upgrade(versionInfo: VersionInfo?){
        if(versionInfo!=null){
            UpgradeActivity.start(mContext as Activity,versionInfo)
            if(versionInfo.forceUpdate){
                UpgradeActivity.setOnForceClose(object : UpgradeActivity.OnForceClose {
                    override fun onClose() {
                        AppHuts.removeAllTaskStack()
                        System.exit(0)
                    }
                })
            }
        }
    }


    /**
     * Tags are the tab view ids as decimal strings, the same tags onClickFragment passes to add.
     */
    fun getFragmentByTag(id:Int):Fragment?{
        YLog.i(this,id.toString())
        return supportFragmentManager.findFragmentByTag(id.toString())
    }


    /**
     * Starts as the home id, so the first switch away from home hides the home fragment found
     * under that tag.
     */
    private var curFragmentIndex: Int = R.id.rl_home_module
    /**
     * There are three cases. If the target fragment exists and is current, nothing is committed.
     * If it exists and another is current, the current one is hidden, the target is shown and the
     * visible hints are updated. If it does not exist, the current one is hidden and a new one is
     * added under the tab's tag. Example: home shown, tap me the first time: me is added. Tap
     * home: me is hidden and home shown. commitAllowingStateLoss lets the switch run even after
     * the state is saved.
     */
    fun onClickFragment(id: Int): Unit {
        YLog.i(this,"onClickFragment id="+id+" curFragmentIndex="+curFragmentIndex)

        val ts = supportFragmentManager.beginTransaction()
        var fragment = getFragmentByTag(id)
        var fragmentCur = getFragmentByTag(curFragmentIndex)

        if (fragment != null) {
            if (curFragmentIndex == id) {

            } else {
                if (fragmentCur != null) {
                    ts.hide(fragmentCur)
                    fragmentCur.setUserVisibleHint(false)
                }
                ts.show(fragment)
                fragment.setUserVisibleHint(true)
                ts.commitAllowingStateLoss()
            }
        } else {
            if (fragmentCur != null) {
                ts.hide(fragmentCur)
            }
            fragment = FragmentFactory.getInstanceByIndex(id,mContext)
            ts.add(R.id.llayout_container_body, fragment, id.toString())
            ts.commitAllowingStateLoss()
        }

        // Updated in every case, including the no-op one, so the next call hides the right
        // fragment.
        curFragmentIndex = id
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here and never reaches super, so a single press never closes the
        // activity; only exit() can.
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit()
            true
        } else super.onKeyDown(keyCode, event)
    }

    private val backPressTimes = LongArray(2)
    //两次返回键间隔 2 秒内则退出程序
    private fun exit() {
        // Keeps the times of the last two presses. With presses at 10000 and 11500 ms,
        // backPressTimes is [10000, 11500], and 10000 >= 11500 - 2000, so the app exits. A gap of
        // 2500 ms only shows the toast.
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.size - 1)
        backPressTimes[backPressTimes.size - 1] = SystemClock.uptimeMillis()
        if (backPressTimes[0] >= SystemClock.uptimeMillis() - 2000) {
            // The exit is reported to analytics and recorded as an event before the activity
            // finishes and the process is ended.
            DraderaClickAgent.exitApp(mContext)
            recordClickEvent(Const.TERMINATE)
            finish()
            System.exit(0)
        } else {
            showToast("再按一次退出程序!")
        }
    }

    /**
     * Distinct request codes let onRequestPermissionsResult recognise its own results and ignore
     * others.
     */
    private val PERMISSIONS_REQUEST_NETWORK = 17

    private val PERMISSIONS_REQUEST_READPHONE = 18

    private val PERMISSIONS_REQUEST_WES = 19

    /**
     * Names already asked in this activity instance. getPermission runs again after every result,
     * so a denied permission is skipped rather than asked in a loop.
     */
    private val askedPermissions = HashSet<String>()

    /**
     * Each permission is requested on its own with its own code, so every result holds a single
     * entry. Each is asked at most once per start; returns whether a request was made.
     */
    private fun checkPermission(name: String, req_code: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this,
                        name) != PackageManager.PERMISSION_GRANTED && askedPermissions.add(name)) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(name),
                    req_code)
            return true
        }
        return false
    }

    private fun getPermission() {
        // Below Android 6.0 these permissions come from the install, so nothing is requested.
        // Only one request may be open at a time: the next is asked once this one is answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The || chain stops at the first request made, in the order storage, network state,
            // phone state. The result is not used.
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_WES)
                    || checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, PERMISSIONS_REQUEST_NETWORK)
                    || checkPermission(Manifest.permission.READ_PHONE_STATE, PERMISSIONS_REQUEST_READPHONE)
        }
    }

    /**
     * Example: storage is denied, so the denied toast shows. getPermission then skips storage,
     * which is already in askedPermissions, and asks for network state. Other request codes go
     * straight to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_NETWORK || requestCode == PERMISSIONS_REQUEST_READPHONE
                || requestCode == PERMISSIONS_REQUEST_WES) {
            // Only the first entry is read, because each request holds a single permission; an
            // empty result, as when a request is cancelled, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("权限已申请")
            } else {
                showToast("权限已拒绝")
            }
            getPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The ad cached by an earlier run. It stays null when nothing is stored or the stored JSON
     * fails to parse, and then the new ad is always downloaded.
     */
    var oldBean: ADBannarBean? = null

    private fun getADData() {
        var adJson = SpUtils.getInstance(mContext).getWelcomeADData()
        try {
            oldBean = GsonUtil.fromJson(adJson, ADBannarBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Request for the ad at position 0, sized to the screen width and height from BaseUtil,
        // with no image size given.
        val bean = ADReqBean(mContext)
        bean.ImgSize = null
        bean.Position = 0
        bean.ScreenWidth = BaseUtil.getScreenWidth(this@MainActivity)
        bean.ScreenHeight = BaseUtil.getScreenHeight(this@MainActivity)
        val mCommonApi = CommonApi.getInstance(this@MainActivity)
        mCommonApi.getHomeAdvertising(object : NetListener {
            override fun onAsyncParse(bean: ResponseBean?) {
            }

            override fun onSuccess(bean: ResponseBean?) {
                val adBannarBean = GsonUtil.fromJson(bean?.data, ADBannarBean::class.java)
                if (adBannarBean != null) {
                    // A cached ad counts only if it has both a local image uri and a link;
                    // otherwise the new one is downloaded.
                    if (oldBean != null && !TextUtils.isEmpty(oldBean?.localImageUri)
                            && !TextUtils.isEmpty(oldBean?.LinkTo)) {
                        // Each empty branch goes on to the download. It happens when the new Path
                        // is non-empty and differs, or when LinkTo differs, including a new empty
                        // LinkTo. With equal Path and LinkTo it returns. All comparisons are
                        // case-sensitive.
                        if (!TextUtils.isEmpty(adBannarBean.Path)
                                && !oldBean?.Path.equals(adBannarBean.Path, false)) {

                        }
                        else if (!TextUtils.isEmpty(adBannarBean.LinkTo)
                                && !oldBean?.LinkTo.equals(adBannarBean.LinkTo, false)) {

                        }
                        else if (!TextUtils.isEmpty(oldBean?.LinkTo)
                                && !oldBean?.LinkTo.equals(adBannarBean.LinkTo, false)){

                        }
                        else{
                            return
                        }
                    }

                    // The image is cached on disk only, so a later screen can load it from the
                    // disk cache without keeping this bitmap in memory.
                    val options = DisplayImageOptions.Builder().cacheInMemory(false)
                            .cacheOnDisk(true).considerExifParams(true).build()
                    HImageLoader.getInstance().loadImage(adBannarBean.Path, options, object : ImageLoadingListener {
                        override fun onLoadingCancelled(imageUri: String?, view: View?) {

                        }

                        override fun onLoadingStarted(imageUri: String?, view: View?) {

                        }

                        // The ad JSON is saved only after a bitmap actually loads, with
                        // localImageUri set to the uri the loader reports. A failed or cancelled
                        // load leaves the previous cache in place for the next launch.
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            if (loadedImage != null) {
                                adBannarBean.localImageUri = imageUri
                                SpUtils.getInstance(mContext).setWelcomeADData(GsonUtil.toJson(adBannarBean))
                            }
                        }

                        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

                        }

                    })
                }
            }

            override fun onFinished(bean: ResponseBean?) {
            }

            override fun onFailed(bean: ResponseBean?) {
            }

            override fun onPreExecute(methodName: String?) {
            }

        }, bean)
    }
}
