/*
 * Robolectric tests of SimpleDialog's one-button and two-button builders on a plain Activity.
 * Every listener appends to got, so the tests can check which callback fired, with what argument,
 * and whether the dialog stayed open.
 */
package com.dradera.mobile.IKlybx.dialog;

import android.app.Activity;
import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void oneButtonDialogShowsTitleMessageAndReportsTheTap() {
        // With a listener set, the tap is handed to it and the dialog stays showing; closing it is
        // left to the listener.
        SimpleDialog d = SimpleDialog.builder(activity, "提示", "退出登录?", "退出", dialog -> got.add(dialog));
        d.show();
        assertEquals(asList("提示", "退出登录?", "退出"), AppHost.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.bt_only_one).performClick();
        assertEquals(Arrays.<Object>asList(d), got);
        assertTrue(d.isShowing());
    }

    @Test
    public void twoButtonsReportLeftOrRightAndWithoutListenerDismiss() {
        // A blank title of two spaces is not shown, so only the message and the two button labels
        // appear.
        SimpleDialog d = SimpleDialog.builder(activity, "  ", "内容", "取消", "确定", (dialog, type) -> got.add(type));
        d.show();
        assertEquals(asList("内容", "取消", "确定"), AppHost.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.bt_left).performClick();
        d.findViewById(R.id.bt_right).performClick();
        assertEquals(Arrays.<Object>asList(HzBaseDialog.BtnType.LEFT, HzBaseDialog.BtnType.RIGHT), got);

        // Resetting the buttons with a null listener makes a tap simply dismiss the dialog.
        d.setOnButtonClickListener2("取消", "确定", null).show();
        d.findViewById(R.id.bt_right).performClick();
        assertFalse(d.isShowing());
        // The cast selects the one-button overload. A null title is left out of the texts, and the
        // null listener makes the tap dismiss.
        SimpleDialog one = SimpleDialog.builder(activity, null, "内容", "好", (HzBaseDialog.OnButtonClickListener) null);
        one.show();
        assertEquals(asList("内容", "好"), AppHost.texts(one.getWindow().getDecorView()));
        one.findViewById(R.id.bt_only_one).performClick();
        assertFalse(one.isShowing());
    }
}
