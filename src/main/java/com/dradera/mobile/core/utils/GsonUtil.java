/*
 * Wraps one shared Gson instance for JSON conversion. Both fromJson overloads return null for null
 * or empty text and for any exception raised while parsing, so callers check for null instead of
 * catching. toJson passes straight through to Gson.
 */
package com.dradera.mobile.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 转换，空文本或无法解析时返回 null
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A TypeToken keeps generic arguments such as List<Foo>, which the Class overload
            // would lose. A null token throws inside the try, so it also yields null.
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
