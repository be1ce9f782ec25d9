/*
 * Robolectric tests of SummaryTextView. One test builds a row from a full attribute set and checks
 * the text, size, color, weight, gravity and icon of the child views it finds by id. The other
 * builds a row with no attributes and drives setBaseInfo, setRemark, setOnClickListener and clicks
 * to check visibility and where clicks land.
 */
package com.dradera.mobile.core.widget;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.dradera.mobile.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryTextViewTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own set-up
     * Activity as the widget's context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The cast holds only while the view's parent gives it LinearLayout params; any other params
     * throw ClassCastException.
     */
    private static float weight(View v) {
        return ((LinearLayout.LayoutParams) v.getLayoutParams()).weight;
    }

    @Test
    public void xmlAttributesApply() {
        SummaryTextView row = new SummaryTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "清除缓存").addAttribute(R.attr.summary_text, "2.5M")
                .addAttribute(R.attr.title_textSize, "20px").addAttribute(R.attr.summary_textSize, "18px")
                .addAttribute(R.attr.title_textColor, "#FF112233").addAttribute(R.attr.summary_textColor, "#FF445566")
                .addAttribute(R.attr.title_weight, "2").addAttribute(R.attr.summary_weight, "3")
                .addAttribute(R.attr.summary_gravity, "left|center_vertical")
                .addAttribute(R.attr.icon_src, "@drawable/refresh_28").addAttribute(R.attr.icon_visible, "invisible")
                .build());
        TextView name = row.findViewById(R.id.tv_name), summary = row.findViewById(R.id.tv_summary);
        assertEquals(asList("清除缓存", "2.5M"), asList(name.getText().toString(), summary.getText().toString()));
        // getTextSize reports pixels, so "20px" reads back as exactly 20f whatever the screen
        // density.
        assertEquals(asList(20f, 18f), asList(name.getTextSize(), summary.getTextSize()));
        assertEquals(asList(0xFF112233, 0xFF445566), asList(name.getCurrentTextColor(), summary.getCurrentTextColor()));
        // The summary weight is expected on its container llayout_summary, not on tv_summary
        // itself.
        assertEquals(asList(2f, 3f), asList(weight(name), weight(row.findViewById(R.id.llayout_summary))));
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, summary.getGravity());
        ImageView icon = row.findViewById(R.id.iv_next);
        assertEquals(R.drawable.refresh_28, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void emptyTextsHideAndRemarkTogglesWithListenerOnSummary() {
        SummaryTextView row = new SummaryTextView(activity, Robolectric.buildAttributeSet().build());
        TextView name = row.findViewById(R.id.tv_name), summary = row.findViewById(R.id.tv_summary);
        View remark = row.findViewById(R.id.tv_remark);
        assertEquals(View.GONE, name.getVisibility());
        // With no text attributes, the title is expected to be GONE, while the summary is only
        // INVISIBLE and so keeps its space.
        assertEquals(View.INVISIBLE, summary.getVisibility());
        row.setBaseInfo("关于", "v1", View.VISIBLE);
        // VISIBLE is 0, INVISIBLE is 4 and GONE is 8, so the OR equals VISIBLE only when both
        // views are visible.
        assertEquals(View.VISIBLE, name.getVisibility() | summary.getVisibility());

        final List<View> clicked = new ArrayList<>();
        View.OnClickListener l = clicked::add;
        row.setOnClickListener(l);
        row.performClick();
        row.setRemark("说明");
        row.setOnClickListener(l);
        name.performClick();
        assertEquals(View.VISIBLE, remark.getVisibility());
        name.performClick();
        assertEquals(View.GONE, remark.getVisibility());
        summary.performClick();
        // The listener set before any remark is expected on the row itself, which gives the first
        // entry. After setRemark, the same listener set again is expected on the summary, which
        // gives the second entry. The two title taps only switch the remark between VISIBLE and
        // GONE and never reach the listener.
        assertEquals(asList(row, summary), clicked);
    }
}
