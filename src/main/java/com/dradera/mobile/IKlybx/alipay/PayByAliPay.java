/*
 * Runs Alipay payment for a server-signed order on a new background thread. The SDK's result map
 * comes back through the caller's handler, tagged with SDK_PAY_FLAG so the handler can tell it
 * apart from other messages.
 */
package com.dradera.mobile.IKlybx.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class PayByAliPay {
    public static final int SDK_PAY_FLAG = 1;

    private PayByAliPay() {
    }

    /**
     * 在子线程调起支付，结果 Map 作为 msg.obj 发给 handler（what = SDK_PAY_FLAG）
     *
     * @param orderInfo 服务端签好的订单信息
     */
    public static void payV2(final String orderInfo, final Activity activity, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // This call waits for the payment to end, which is why it runs off the caller's
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
