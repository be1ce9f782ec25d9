/*
 * Stores the application context in a static field during onCreate, for code that has no Context
 * of its own.
 */
package com.dradera.mobile.core.app;

import android.app.Application;
import android.content.Context;

/**
 * 基础Application，持有全局的 application context
 */
public class DraderaCoreApplication extends Application {
    /**
     * Null until onCreate runs; HImageLoader reads it.
     */
    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
    }
}
