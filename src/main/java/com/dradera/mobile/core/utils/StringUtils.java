package com.dradera.mobile.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtils{

    /**
     * 格式化
     *
     * @param value
     * @return
     */
    public static String formatDouble(double value) {
        String result = "";
        try {
            // Always gives two decimals in the default locale, e.g. 3.14159 gives "3.14" and 2
            // gives "2.00". Returns "" if formatting throws.
            result = new DecimalFormat("0.00").format(value);
        } catch (Exception e) {

        }
        return result;
    }

    public static String clipString(String str, int len) {
        // len counts chars; a clipped result is len chars plus "…". A negative len makes substring
        // throw.
        if (null != str && str.length() > len) {
            str = str.substring(0, len) + "…";
        }
        return str;
    }

    /**
     * 截取字符串-影响中文字
     *
     * @param str String 字符串
     * @param len int 汉字的字符长度
     * @return String 处理后的字符串
     */
    public static String clipStringWithCN(String str, int len) {
        if (!TextUtils.isEmpty(str)) {
            // len is counted in wide characters. Characters from U+0391 to U+FFE5 count 2,
            // characters up to 255 count 1, and all others count 0. For example, len 2 gives a
            // budget of 4.
            int maxLen = len << 1;
            int charLen = 0;
            int subLen = 0;
            char[] arr = str.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                if ((arr[i] >= '\u0391' && arr[i] <= '\uFFE5')) {
                    charLen += 2;
                } else if (arr[i] >= 0 && arr[i] <= 255) {
                    charLen++;
                }

                if (charLen > maxLen) {
                    // For "abcde" with len 2, the budget is exceeded at i=4, subLen is 4, and the
                    // result is "abcd…". If the budget is exceeded at i=0, the string is returned
                    // uncut.
                    subLen = i;
                    break;
                }
            }

            if (subLen > 0) {
                str = str.substring(0, subLen) + "…";
            }
        }
        return str;
    }

    /**
     * text to String
     *
     * @param context       if text is id, context not null
     * @param text CharSequence/int/String  str
     * @return
     */
    public static CharSequence getString(Context context, Object text) {
        CharSequence str = "";
        try {
            if (text instanceof Integer) {
                // An Integer is read as a string resource id, and only then is context used. Any
                // other type is cast to CharSequence. A failed cast or lookup gives "", and null
                // gives null.
                str = context.getResources().getString((int) text);
            } else if (text instanceof String) {
                str = (String) text;
            } else {
                str = (CharSequence) text;
            }
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * 去除.0
     *
     * @param value
     * @return
     */
    public static String delDotZeroDouble(double value) {
        // The plain form has no exponent, e.g. 1500.0 gives "1500" and 1.0E10 "10000000000".
        return delDotZero(BigDecimal.valueOf(value).toPlainString());
    }

    /**
     * 去除.0
     *
     * @param value 1500.00 -- 1500
     * @return
     */
    public static String delDotZero(String value) {
        String result = value;
        if (!TextUtils.isEmpty(result)) {
            int index = result.indexOf(".");
            // Only a string with a dot after its first char is trimmed, so "1500" is never
            // stripped of zeros. For example, "12.50" gives "12.5" and "3.00" gives "3".
            if (index > 0) {
                while (result.endsWith("0")) {
                    result = result.substring(0, result.length() - 1);
                }
                if (result.endsWith(".")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        return result;
    }

    /**
     * 保留2位小数，3位之后四舍五入
     *
     * @param value
     * @return
     */
    public static double formatTwoDigits(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 2.675 rounds to 2.68.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 保留所有小数
     *
     * @param value
     * @return
     */
    public static String formatDigits(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        // Prints the exact binary expansion, e.g. 0.1 gives
        // 0.1000000000000000055511151231257827021181583404541015625.
        return bigDecimal.toString();
    }


    public static String getTextFromClipboard(Context context) {
        String pasteData = null;
        ClipboardManager myClipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = myClipboard.getPrimaryClip();
        if (clipData != null) {
            // Only the first clip item is read. Returns null when there is no primary clip.
            ClipData.Item item = clipData.getItemAt(0);

            // An item holding only a URI or an intent has no text.
            pasteData = item.getText() != null ? item.getText().toString() : null;
        }
        return pasteData;
    }

}
