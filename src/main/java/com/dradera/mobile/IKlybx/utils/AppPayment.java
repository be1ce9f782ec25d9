/*
 * Singleton that sends an order string to one of three payment SDKs, chosen by a type code, and
 * reports the outcome to a single PaymentResultListener. Callers get the instance with the current
 * activity, set the listener and then call toThirdPayByType; without a listener it only writes a
 * log line. Alipay results come back through aliPayHandlerV2, WeChat results through a broadcast
 * receiver registered just before the request, and UnionPay results through onActivityResult,
 * which the activity has to forward. The static activity and the single listener are shared, so a
 * later getInstance or setPaymentResultListener changes where a payment still in progress reports.
 */
package com.dradera.mobile.IKlybx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradera.mobile.IKlybx.alipay.PayByAliPay;
import com.dradera.mobile.IKlybx.alipay.Result;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.core.utils.YLog;
import com.dradera.mobile.third.tencent.weixin.model.WeixinPayBean;
import com.quarebex.mobile.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPayment {

    /*
     * 单例
     */
    private static AppPayment mInstance = null;
    /**
     * Static and shared by every caller. Each payment path shows its toasts and registers its
     * receiver on this activity, and it stays null until getInstance is first called.
     */
    private static HutsBaseActivity baseActivity;

    private AppPayment() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AppPayment getInstance(HutsBaseActivity activity) {
        if (mInstance == null) {
            mInstance = new AppPayment();
        }
        // The screen that pays now gets the result, not the first one that paid.
        baseActivity = activity;
        return mInstance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds AppPayment, so Alipay
     * results are handled on that thread. Only messages whose obj is a HashMap are handled; all
     * others are ignored.
     */
    Handler aliPayHandlerV2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof HashMap) {
                PayResult payResult = new PayResult((HashMap) msg.obj);
                // Per the inline note, both 8000 and 9000 count as success. Any other status goes
                // to fail with the text from Result.getResult and is also shown as a toast.
                if ("8000".equals(payResult.getResultStatus()) || "9000".equals(payResult.getResultStatus())) {//支付中或支付成功
                    if (mPaymentResultListener != null) {
                        mPaymentResultListener.success();
                    }
                } else {
                    if (mPaymentResultListener != null) {
                        mPaymentResultListener.fail(Result.getResult(payResult.getResultStatus()));
                    }
                    // This toast is shown even when no listener is set.
                    baseActivity.showToast(Result.getResult(payResult.getResultStatus()));
                }
            }
        }
    };

    /**
     * 请求支付回调接口
     */
    public interface PaymentResultListener {
        void success();

        void fail(String msg);

        void cancel();
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous one. All three
     * payment paths report to whichever listener is set at the moment the result arrives.
     */
    PaymentResultListener mPaymentResultListener = null;

    public void setPaymentResultListener(PaymentResultListener paymentResultListener) {
        this.mPaymentResultListener = paymentResultListener;
    }

    /**
     * Nothing in this class changes it, so every UnionPay startPay call uses this mode.
     */
    String unionpayMode = "00";// 00:正式支付 01:测试支付

    /**
     * 调用各个三方支付
     *
     * @param thirdPartyPayType
     * @param orderInfo
     */
    public void toThirdPayByType(int thirdPartyPayType, String orderInfo) {
        // Any exception raised while this method runs, from parsing orderInfo or from starting an
        // SDK, reaches the catch below and is reported as a parse failure.
        try {
            // With no listener, no payment is started and only a log line is written, because
            // results would have nowhere to go.
            if (mPaymentResultListener == null) {
                YLog.i(baseActivity, "---请设置回调接口---");
            } else if (thirdPartyPayType == 21) {//微信
                WeixinPayBean wxPayBean = WeixinPayBean.parser(orderInfo);
                sendPayReq(wxPayBean);
            } else if (thirdPartyPayType == 1) {//支付宝
                // The Alipay outcome arrives later as a message on aliPayHandlerV2, not as a
                // return value.
                PayByAliPay.payV2(orderInfo, baseActivity, aliPayHandlerV2);
            } else if (thirdPartyPayType == 3) {//银联
                // UnionPay reports back to the activity's own onActivityResult, which must pass
                // the Intent on to this class's onActivityResult.
                UPPayAssistEx.startPay(baseActivity, null, null, orderInfo, unionpayMode);
            } else {
                // The first branch already handled a null listener, so this check always passes
                // here.
                if (mPaymentResultListener != null) {
                    mPaymentResultListener.fail("暂不支持此种支付方式");
                }
            }
        } catch (Exception e) {
            if (mPaymentResultListener != null) {
                mPaymentResultListener.fail("数据解析失败");
            }
            baseActivity.showToast("数据解析失败");
            e.printStackTrace();
        }
    }


    /*--------------------微信支付--------------------*/
    private void sendPayReq(WeixinPayBean result) {

        PayReq req = result.toPayReq();
        // A new API object is created for each payment, and its app id comes from
        // WeixinPayBean.appid.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(baseActivity, WeixinPayBean.appid, false);
        // When WeChat is not installed, only a toast is shown and the listener is never called, so
        // the caller gets no success, fail or cancel.
        if (!msgApi.isWXAppInstalled()) {
            baseActivity.showToast("请安装微信客户端");
        } else {
            // The receiver is registered before the request is sent so the result broadcast cannot
            // arrive first. The receiver unregisters itself once it handles a non-null intent.
            baseActivity.registerReceiver(mPayResultBR, new IntentFilter("com.dradera.pay.action_result"));
            msgApi.registerApp(WeixinPayBean.appid);
            msgApi.sendReq(req);
        }
    }

    private BroadcastReceiver mPayResultBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing code defaults to -1 and counts as failure. Only 0 counts as success.
                int code = intent.getIntExtra("code", -1);
                if (code == 0) {
                    if (mPaymentResultListener != null) {
                        mPaymentResultListener.success();
                    }
                } else {
                    if (mPaymentResultListener != null) {
                        mPaymentResultListener.fail("支付失败");
                    }
                    baseActivity.showToast("支付失败");
                }
                baseActivity.unregisterReceiver(mPayResultBR);
            }
        }
    };

    /*--------------------银联支付--------------------*/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, or one without extras, is ignored and the listener is not called.
        if (data == null) {
            return;
        }

        if (data.getExtras() == null) {
            return;
        }

        String msg = "";

        // pay_result is matched against success, fail and cancel, ignoring case. An empty value
        // does nothing, and any other value shows an empty toast without calling the listener.
        String str = data.getExtras().getString("pay_result");

        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("success")) {
                // The listener hears success only if result_data exists and parses as JSON holding
                // both fields. Otherwise it is skipped with no fail call, although the success
                // toast still shows.
                if (data.hasExtra("result_data")) {

                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // 结果需同时包含 sign 和 data 字段
                        resultJson.getString("sign");
                        resultJson.getString("data");
                        if (mPaymentResultListener != null) {
                            mPaymentResultListener.success();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                if (mPaymentResultListener != null) {
                    mPaymentResultListener.fail("支付失败");
                }
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
                if (mPaymentResultListener != null) {
                    mPaymentResultListener.cancel();
                }
            }
            baseActivity.showToast(msg);
        }
    }
	/*---------------------银联支付---------------------*/
}
