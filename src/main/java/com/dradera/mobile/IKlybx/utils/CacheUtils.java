/*
 * Measures and deletes the app's cache across two directories, an external one and the internal
 * Context cache. getExternalCacheDir returns null on every path, so the external side never names
 * a real directory. delCacheDataAll deletes the contents of each directory that BaseUtil reports
 * as non-empty. getCacheFileSize adds together the sizes of both directories.
 */
package com.dradera.mobile.IKlybx.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 缓存文件的管理工具
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * 外部缓存目录，不使用外部缓存，始终返回 null
     *
     * @param context
     * @return
     */
    public static File getExternalCacheDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable()) {
        }
        return null;
    }

    public static void delCacheDataAll(Context context) {

        File cacheFile = getExternalCacheDir(context);
        // Deletion runs only when BaseUtil reports a positive size. This matters because
        // delCacheData deletes an empty directory outright but keeps a non-empty top-level one and
        // clears its contents instead.
        if (BaseUtil.getFileSize(cacheFile) > 0) {
            delCacheData(cacheFile);

        }
        cacheFile = getCacheDir(context);
        if (BaseUtil.getFileSize(cacheFile) > 0) {
            delCacheData(cacheFile);

        }
    }

    public static long getCacheFileSize(Context context) {
        return BaseUtil.getFileSize(getExternalCacheDir(context)) + BaseUtil.getFileSize(getCacheDir(context));
    }

    /**
     * Recursive. For a non-empty directory it clears each child and then deletes that child, but
     * it keeps the directory passed in. A plain file or an empty directory is deleted directly,
     * and the result of the delete is logged. A null file does nothing.
     */
    public static void delCacheData(File file) {
        if (file != null) {
            if (!file.isFile() && file.list().length != 0) {
                File[] files = file.listFiles();
                for (File f : files) {
                    delCacheData(f);
                    f.delete();
                }
            } else {
                Log.e("An", "清除缓存:" + file.delete() + " 文件名:" + file.getName());
            }
        }
    }

    /**
     * Only compares the SDK level with FROYO. It does not check that external storage is present
     * or mounted.
     */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Returns the application's internal cache directory.
     *
     * @param context Application context
     * @return Internal cache dir
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
