/*
 * Logs at info level. A String tag is used as is, any other object gives its simple class name,
 * and null gives "YLog".
 */
package com.dradera.mobile.core.utils;

import android.util.Log;

public class YLog {
    /**
     * tag 为对象时取其类名
     */
    public static void i(Object tag, String msg) {
        String name = tag instanceof String ? (String) tag
                : tag == null ? "YLog" : tag.getClass().getSimpleName();
        Log.i(name, String.valueOf(msg));
    }
}
