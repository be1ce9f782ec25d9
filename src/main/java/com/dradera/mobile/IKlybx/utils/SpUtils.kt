/*
 * Keeps app settings in the "sp_config_huts" preferences through SpBaseUtil: the login session,
 * welcome-ad data and the time the update dialog was last shown. getInstance hands out one shared
 * instance.
 */
package com.dradera.mobile.IKlybx.utils

import android.content.Context
import com.dradera.mobile.core.utils.SpBaseUtil

class SpUtils private constructor(context: Context) : SpBaseUtil(context) {
    override fun getSpName(): String = "sp_config_huts"

    companion object {
        var instance: SpUtils? = null
        /**
         * Created on the first call. Later calls return that same instance and ignore their
         * context.
         */
        fun getInstance(context: Context): SpUtils {
            if (null == instance) instance = SpUtils(context)
            return instance as SpUtils
        }
    }

    /** 設置session */
    fun setSession(session: String?) {
        // getSession reads this key and returns ConstantValue.DEFAULT_SESSION when nothing is
        // stored. isNoLogin treats that same value as logged out.
        putString("huts_session", session)
    }

    /** 獲取session */
    fun getSession(): String = getString("huts_session", ConstantValue.DEFAULT_SESSION)

    /** 判斷是登錄還是未登錄 */
    fun isNoLogin(): Boolean = ConstantValue.DEFAULT_SESSION == getSession()

    /** welcome 广告页面数据 */
    fun setWelcomeADData(url: String) {
        putString("welcome_ad_data", url)
    }

    /** welcome 廣告閉屏數據 */
    fun getWelcomeADData(): String = getString("welcome_ad_data", "")

    /**  是否需要弹出更新弹窗的标志  */
    fun isNeedShowUpdateDialog(): Boolean {
        // Checking also writes: when the result is true, the current time is stored, so a second
        // call within a week returns false. If no time is stored, -1 gives an elapsed time of now
        // + 1, which is above 604,800,000 ms. A stored time in the future also counts.
        val lastTime = getLong("update_dialog_time", -1L)
        val elapsedTime = System.currentTimeMillis() - lastTime
        return if (elapsedTime > (1 * 7 * 24 * 60 * 60 * 1000L) || elapsedTime < 0) {
            putLong("update_dialog_time", System.currentTimeMillis())
            true
        } else {
            false
        }
    }


}
