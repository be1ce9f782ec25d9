/*
 * Copies a payment result map into three fields. Unknown keys are ignored, and a null map leaves
 * every field null.
 */
package com.quarebex.mobile.util.alipay

import java.util.HashMap

class PayResult(rawResult: HashMap<String, String>?) {
    var resultStatus: String? = null// 状态码

    var result: String? = null// 交易号：支付成功,返回该值

    var memo: String? = null// 提示信息

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }

    override fun toString(): String {
        return "resultStatus : $resultStatus, result : $result, memo : $memo"
    }

    fun isPaySuccess(): Boolean {
        // True only when resultStatus is exactly "9000". Null or any other value gives false.
        return resultStatus != null && resultStatus == "9000"
    }
}
