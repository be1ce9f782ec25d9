/*
 * Checks StringUtils formatting, clipping, resource lookup, trailing-zero removal, rounding and
 * clipboard reading under Robolectric.
 */
package com.dradera.mobile.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dradera.mobile.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void formatsClipsAndReadsTexts() {
        assertEquals("3.14", StringUtils.formatDouble(3.14159));
        assertEquals("2.00", StringUtils.formatDouble(2));
        // clipString keeps the given number of characters and adds an ellipsis only when the text
        // was longer.
        assertEquals("abcd…", StringUtils.clipString("abcdef", 4));
        assertEquals("abcd", StringUtils.clipString("abcd", 4));
        // With a limit of 2, four Latin letters pass but the fifth is cut, while two Chinese
        // characters fit whole. Per these asserts, two Latin letters count as one Chinese
        // character.
        assertEquals("abcd…", StringUtils.clipStringWithCN("abcde", 2));
        assertEquals("中文", StringUtils.clipStringWithCN("中文", 2));

        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.company_idea), StringUtils.getString(c, R.string.company_idea));
        // An argument that is not a resource id, such as 1.5, gives an empty string.
        assertEquals("", StringUtils.getString(c, 1.5));

        assertEquals("1500", StringUtils.delDotZeroDouble(1500.0));
        // Only zeros after a decimal point are dropped: "12.50" becomes "12.5" and "1500" stays as
        // it is.
        assertEquals("12.5", StringUtils.delDotZero("12.50"));
        assertEquals("1500", StringUtils.delDotZero("1500"));
        // Halves round up to two places, 0.125 to 0.13 and 2.675 to 2.68, checked with zero
        // tolerance.
        assertEquals(0.13, StringUtils.formatTwoDigits(0.125), 0);
        assertEquals(2.68, StringUtils.formatTwoDigits(2.675), 0);
        assertEquals("0.25", StringUtils.formatDigits(0.25));

        // Returns null when the clipboard is empty, and also when the clip holds a URI instead of
        // text.
        assertNull(StringUtils.getTextFromClipboard(c));
        ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("l", "复制的文字"));
        assertEquals("复制的文字", StringUtils.getTextFromClipboard(c));
        ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("l", android.net.Uri.parse("content://docs/1")));
        assertNull(StringUtils.getTextFromClipboard(c));
    }
}
