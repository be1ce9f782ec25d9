/*
 * Maps an Alipay result status string to a Chinese message for the user.
 */
package com.dradera.mobile.IKlybx.alipay;

/**
 * 支付宝支付结果码对应的提示
 */
public class Result {

    private Result() {
    }

    /**
     * Compares with equals on the literal, so a null or unlisted status falls through to the
     * unknown-result message.
     */
    public static String getResult(String status) {
        if ("9000".equals(status)) {
            return "支付成功";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        } else if ("4000".equals(status)) {
            return "订单支付失败";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "未知支付结果";
    }
}
