/*
 * Gives NetListener empty onPreExecute and onAsyncParse, so subclasses need not override these
 * two.
 */
package com.dradera.mobile.net.base

import com.dradera.mobile.IKlybx.net.base.NetListener
import com.dradera.mobile.IKlybx.net.base.ResponseBean

abstract class HZNetListener : NetListener {

    override fun onPreExecute(methodName: String?) {
    }

    override fun onAsyncParse(bean: ResponseBean?) {
    }

}
