/*
 * Formats epoch milliseconds as local date-time text.
 */
package com.dradera.mobile.IKlybx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String long2yMdHms(long time) {
        // Uses the default time zone, and Locale.US keeps the digits ASCII. A new formatter per
        // call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
