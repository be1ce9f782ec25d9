/*
 * Base activity for screens to extend. In onCreate it registers the activity with AppHuts, stores
 * itself as mContext and then builds a DraderaTitleView as the action bar's custom view. The title
 * helpers all delegate to that view and return null when there is none. Toasts reuse one instance
 * per kind, and the progress dialog is created or updated through runOnUiThreadSafety and read
 * back through progressDialog. Lifecycle and event calls go to both MobclickAgent and
 * DraderaClickAgent, so mContext must be set before the event methods run.
 */
package com.dradera.mobile.IKlybx.base

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dradera.mobile.IKlybx.AppHuts
import com.dradera.mobile.IKlybx.R
import com.dradera.mobile.IKlybx.act.ACT_WebView
import com.dradera.mobile.IKlybx.widget.DraderaTitleView
import com.dradera.mobile.core.act.YunActivity
import com.dradera.mobile.core.utils.AndroidUtils
import com.dradera.mobile.core.widget.DradeRaProgressDialog
import com.dradera.mobile.statistics.DraderaClickAgent
import com.umeng.analytics.MobclickAgent

/**
 * 基础Activity
 */
open class HutsBaseActivity : AppCompatActivity() {

	/**
	 * Last dialog made by toShowProgressMsg; it is only replaced when not showing, so
	 * isDialogShowing and closeProgressDialog act on this instance.
	 */
	protected var progressDialog: Dialog? = null

	/**
	 * 创建dialog
	 * @param msg
	 */
	protected fun getProgressDialog(msg: String): Dialog {
		// A new dialog is built on each call, and the back listener and cancelable flag are read
		// now, so a listener set later only affects the next dialog.
		val progressDialog = DradeRaProgressDialog(activity)
		if (mBackPressListener != null) {
			progressDialog.setOnBackPressedListener(mBackPressListener)
		}
		progressDialog.setMessage(msg)
		progressDialog.setCancelable(isProgressDialogCancelable)
		return progressDialog
	}

	/**
	 * The hex literal is a Long because it exceeds Int range; toInt keeps the same ARGB bits as a
	 * negative Int, which is what setTextColor expects.
	 */
	val leftTextColor = 0xFF4B73EB.toInt()

	/**   标题栏 */
	var mTitleView: DraderaTitleView? = null

	/**   上下文 */
	lateinit var mContext: Context

	/**  长时间Toast   */
	internal var mLToast: Toast? = null

	/**   短时间Toast  */
	internal var mSToast: Toast? = null

	/** 中间Toast */
	var mCenterToast: Toast? = null

	protected val activity: Activity
		get() = this

	/**
	 * Private and never assigned in this class, so every progress dialog built here is cancelable.
	 */
	private var isProgressDialogCancelable: Boolean = true

	internal var mBackPressListener: YunActivity.OnBackPressedListener? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppHuts.AddTastStack(activity)
		// Must be set before initTitle, which builds the title view from mContext; reading this
		// lateinit earlier would throw.
		mContext = this
		initTitle()
	}

	fun initTitle() {
		// With no action bar in the theme, supportActionBar is null and the !! throws; the catch
		// leaves mTitleView null, so every title helper below does nothing and returns null.
		try {
			val mActionBar = supportActionBar
			mTitleView = DraderaTitleView(mContext)
			val layoutParams = ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT)
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
			// Replaces all display options with custom-view-only before the explicit toggles, so
			// no home icon or default title shows beside the custom view.
			mActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
			mActionBar.setDisplayShowHomeEnabled(false)
			mActionBar.setDisplayShowCustomEnabled(true)
			mActionBar.setDisplayShowTitleEnabled(false)
			mActionBar.setCustomView(mTitleView, layoutParams)
			val parent = mTitleView!!.parent as Toolbar
			// Zeroing the toolbar insets lets the custom view start at the edge instead of after
			// the default content inset.
			parent.setContentInsetsAbsolute(0, 0)
		} catch (e: NullPointerException) {
			mTitleView = null
		}
	}

	val titleView: DraderaTitleView?
		get() = mTitleView

	fun cleanTitleAllView() {
		if (null != mTitleView) {
			mTitleView?.cleanAllView()
		}
	}


	fun showBackBtn(): ImageView? {
		// Uses the padded overload with hasRightPadding true; clicking the icon runs
		// onBackPressed.
		return addLeftImageView(R.mipmap.ic_title_back, true, View.OnClickListener { onBackPressed() } )
	}

	fun addRightTextView(text: Any, mListener: View.OnClickListener? = null): TextView? {
		var tv: TextView? = null
		if (mTitleView != null) {
			tv = mTitleView!!.addRightTextView(text)
			// The text colour is always overridden with app_blue_new, whatever colour the title
			// view applied.
			tv!!.setTextColor(mContext.resources.getColor(R.color.app_blue_new))
			if (mListener != null) {
				tv.setOnClickListener(mListener)
			}
		}
		return tv
	}

	fun addLeftTextView(text: Any): TextView? {
		return addLeftTextView(text, null)
	}

	fun addLeftTextView(text: Any, isCloseTv: Boolean, mListener: View.OnClickListener? = null): TextView? {
		var tv: TextView? = null
		if (mTitleView != null) {
			tv = mTitleView!!.addLeftTextView(text)
			if (isCloseTv) {
				tv.setTextColor(leftTextColor)
				// getDimensionPixelSize already returns pixels, so the size is set in
				// COMPLEX_UNIT_PX to avoid scaling it a second time.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_size_28).toFloat())
			}
			if (mListener != null) {
				tv!!.setOnClickListener(mListener)
			}
		}
		return tv
	}

	fun addLeftTextView(text: Any, mListener: View.OnClickListener? = null): TextView? {
		var tv: TextView? = null
		if (mTitleView != null) {
			tv = mTitleView!!.addLeftTextView(text)
			if (mListener != null) {
				tv!!.setOnClickListener(mListener)
			}
		}
		return tv
	}

	fun addRightImageView(id: Int, mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			iv = mTitleView!!.addRightImageView(id)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun replaceRightImageView(position: Int, id: Int, mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			// position is passed through unchanged; DraderaTitleView decides how it picks the view
			// to replace.
			iv = mTitleView!!.replaceRightImageView(position, id)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun addLeftImageView(id: Int,  mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			iv = mTitleView!!.addLeftImageView(id)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun replaceLeftImageView(position: Int, id: Int,  mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			iv = mTitleView!!.replaceLeftImageView(position, id)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun addLeftImageView(id: Int,hasRightPadding: Boolean,  mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			iv = mTitleView!!.addLeftImageView(id, hasRightPadding)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun replaceLeftImageView(position: Int, id: Int, hasRightPadding: Boolean, mListener: View.OnClickListener? = null): ImageView? {
		var iv: ImageView? = null
		if (mTitleView != null) {
			iv = mTitleView!!.replaceLeftImageView(position, id, hasRightPadding)
			if (mListener != null) {
				iv!!.setOnClickListener(mListener)
			}
		}
		return iv
	}

	fun addMiddleTextView(text: Any, mListener: View.OnClickListener? = null): TextView? {
		// With no title view, the safe call yields null and the listener step is skipped.
		val tv = mTitleView?.addMiddleTextView(text)
		if (mListener != null) {
			// 没有标题栏时不设置监听
			tv?.setOnClickListener(mListener)
		}
		return tv
	}

	fun addMiddleView(view: View) {
		mTitleView?.addMiddleView(view)
	}

	val middleLayout: LinearLayout?
		get() {
			return mTitleView?.middletLayout
		}

	open fun removeRightChildView() {
		mTitleView?.removeRightChildView()
	}

	/**
	 * 显示短时间Toast

	 * @param message 要提示的信息
	 */
	fun showToastShort(message: String) {
		// One short Toast is created lazily and then reused; setText swaps the message, so
		// repeated calls update the same instance instead of making new ones.
		if (mSToast == null) {
			mSToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
		}
		mSToast?.setText(message)
		mSToast?.show()
	}

	/**
	 * 显示短时间Toast

	 * @param id 要提示的信息
	 */
	fun showToastShort(id: Int) {
		if (mSToast == null) {
			mSToast = Toast.makeText(this, id, Toast.LENGTH_SHORT)
		}
		mSToast?.setText(id)
		mSToast?.show()
	}

	/**
	 * 显示长时间Toast

	 * @param message 要提示的信息
	 */
	fun showToastLong(message: String) {
		if (mLToast == null) {
			mLToast = Toast.makeText(this, message, Toast.LENGTH_LONG)
		}
		mLToast?.setText(message)
		mLToast?.show()
	}

	/**
	 * 显示长时间Toast

	 * @param strResID 要提示的信息 res Id
	 */
	fun showToast(strResID: Int) {
		// Unlike showToast(String), this overload shows a long toast and does not skip empty text.
		showToastLong(resources.getString(strResID))
	}

	/**
	 * 显示短时间Toast，信息为空时不显示

	 * @param message 要提示的信息
	 */
	fun showToast(message: String) {
		// Both null and "" count as empty here, so nothing is shown for them.
		if (!TextUtils.isEmpty(message)) {
			showToastShort(message)
		}
	}

	fun showToastInCenter(strResID: Int) {
		showToastInCenter(resources.getString(strResID))
	}

	fun showToastInCenter(message: String) {
		if (mCenterToast == null) {
			// Gravity is set only when the toast is first created; later calls reuse the already
			// centred instance.
			mCenterToast = Toast.makeText(this, message, Toast.LENGTH_LONG)
			mCenterToast!!.setGravity(Gravity.CENTER, 0, 0)
		}

		mCenterToast!!.setText(message)
		mCenterToast!!.show()
	}

	protected fun runOnUiThreadSafety(runnable: Runnable) {
		AndroidUtils.runOnUiThreadSafety(activity, runnable)
	}

	override fun onPause() {
		super.onPause()
		// Pause and resume go to both agents as matching pairs, so each resume reported in
		// onResume has a matching pause.
		MobclickAgent.onPause(this)
		DraderaClickAgent.onPause(this)
	}

	override fun onResume() {
		super.onResume()
		MobclickAgent.onResume(this)
		DraderaClickAgent.onResume(this)
	}

	fun mobClickEvent(record: String) {
		// mContext is lateinit, so an event recorded before onCreate throws
		// UninitializedPropertyAccessException.
		MobclickAgent.onEvent(mContext, record)
	}

	protected fun DraderaClickEvent(record: String) {
		DraderaClickAgent.onEvent(mContext, record, null)
	}

	/**
	 * Sends the same event id to both Umeng and DraderaClickAgent.
	 */
	fun recordClickEvent(id: String) {
		mobClickEvent(id)
		DraderaClickEvent(id)
	}

	fun setOnBackPressedListener(listener: YunActivity.OnBackPressedListener) {
		this.mBackPressListener = listener
	}

	/**  ----------------------------菊花相关---------------------------------- */


	/**
	 * 关闭dialog
	 */
	fun toCloseProgressMsg() {
		// Goes through runOnUiThreadSafety, the same path toShowProgressMsg uses, so showing and
		// closing follow one route.
		runOnUiThreadSafety(Runnable { closeProgressDialog() })
	}

	/**
	 * 是否显示菊花dialog
	 */
	fun isDialogShowing(): Boolean {
		var isDialog = false
		// Comparing with true makes a null dialog count as not showing.
		if (progressDialog?.isShowing == true) {
			isDialog = true
		}
		return isDialog
	}

	private fun closeProgressDialog() {
		AndroidUtils.clossDialog(progressDialog)
	}

	/**
	 * 显示或更新dialog
	 * @param msg
	 */
	fun toShowProgressMsg(msg: String) {
		runOnUiThreadSafety(Runnable {
			// If no dialog exists or it is not showing, a new one is built with msg. For example,
			// "Loading" creates a dialog, and a later "Saving" while it is still open only changes
			// its text.
			if (!(progressDialog != null && progressDialog!!.isShowing)) {
				progressDialog = getProgressDialog(msg)
				progressDialog!!.show()
			} else {
				val dialog = progressDialog!!
				if (dialog is ProgressDialog) {
					dialog.setMessage(msg)
				} else {
					// Dialogs that are not ProgressDialog, such as DradeRaProgressDialog, are
					// updated through a public setMessage(String) found by reflection; if none
					// exists, the error is only printed and the old text stays.
					try {
						val method = dialog.javaClass.getMethod("setMessage", String::class.java)
						method.invoke(dialog, msg)
					} catch (e: Exception) {
						e.printStackTrace()
					}

				}
			}
		})
	}

	fun skipLoginView() {
		// Opens the login page in ACT_WebView with the title 会员登录; the meaning of the trailing
		// true is set by startWebViewActivity.
		ACT_WebView.startWebViewActivity(this, "https://passport.brand.example/m-sso/login", "会员登录", true)
	}

	/**  ----------------------------升级相关---------------------------------- */
	/**
	 * 升级

	 * @param versionCode  新版本号
	 * @return 是否需要升级
	 */
	fun isUpgate(versionCode: Int): Boolean {
		// Reads the installed version through AppHuts.CONTEXT rather than this activity. With 12
		// installed, passing 13 returns true, while 12 or lower returns false.
		val curVersionCode = AndroidUtils.getCurrentAppVersionCode(AppHuts.CONTEXT)
		return versionCode > curVersionCode
	}

}
