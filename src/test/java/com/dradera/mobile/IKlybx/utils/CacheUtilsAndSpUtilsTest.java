/*
 * Checks two app helpers under Robolectric: CacheUtils, which sizes and clears the cache
 * directory, and SpUtils, which decides when the update dialog is shown. That decision rests on a
 * last-shown time kept under the preference key update_dialog_time.
 */
package com.dradera.mobile.IKlybx.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsAndSpUtilsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearingEmptiesTheCache() throws Exception {
        // The cache may already hold files, so the size is read first and only the growth is
        // checked. 1000 plus 234 gives 1234, and the nested file shows that subdirectories are
        // counted.
        long before = CacheUtils.getCacheFileSize(c);
        write(new File(c.getCacheDir(), "a.bin"), 1000);
        write(new File(c.getCacheDir(), "img/b/c.bin"), 234);
        assertEquals(before + 1234, CacheUtils.getCacheFileSize(c));
        // After clearing, both the size and the directory listing are empty, so the subdirectories
        // are removed too.
        CacheUtils.delCacheDataAll(c);
        assertEquals(0, CacheUtils.getCacheFileSize(c));
        assertEquals(0, c.getCacheDir().list().length);
    }

    @Test
    public void updateDialogShowsOnceAWeek() {
        // Clearing the singleton makes getInstance build a fresh SpUtils. The first check returns
        // true and records the time, so the check right after it returns false.
        SpUtils.Companion.setInstance(null);
        SpUtils sp = SpUtils.Companion.getInstance(c);
        assertTrue(sp.isNeedShowUpdateDialog());
        assertFalse(sp.isNeedShowUpdateDialog());
        long day = 24 * 60 * 60 * 1000L;
        sp.putLong("update_dialog_time", System.currentTimeMillis() - 6 * day);
        assertFalse(sp.isNeedShowUpdateDialog());
        sp.putLong("update_dialog_time", System.currentTimeMillis() - 8 * day);
        assertTrue(sp.isNeedShowUpdateDialog());
        assertFalse(sp.isNeedShowUpdateDialog());
        // A stored time one day in the future is also treated as due, just like one eight days
        // old.
        sp.putLong("update_dialog_time", System.currentTimeMillis() + day);
        assertTrue(sp.isNeedShowUpdateDialog());
    }
}
