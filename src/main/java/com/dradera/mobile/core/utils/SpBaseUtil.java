/*
 * Stores strings and longs in a private SharedPreferences file whose name the subclass returns
 * from getSpName. Writes use apply, so they reach memory at once and the disk later.
 */
package com.dradera.mobile.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，文件名由子类给出
 */
public abstract class SpBaseUtil {
    private final SharedPreferences mSp;

    public SpBaseUtil(Context context) {
        // getSpName runs here, before any subclass fields are set, so an override must not read
        // them.
        mSp = context.getApplicationContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public abstract String getSpName();

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }
}
