/*
 * Exercises the pull-to-refresh views on a bare Activity by sending touch events and idling the
 * main looper for set times. A listener records each refresh as "down " or "up " in calls, so one
 * string shows which refreshes ran and how often. Scroll offsets read after each drag or delay
 * show how far the header moved and where it settled.
 */
package com.dradera.mobile.core.pull;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.dradera.mobile.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class PullToRefreshTest {
    private String calls = "";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <P extends PullToRefreshBase> P show(P pull) {
        // The listener is set first, then the view is shown, and idle(0) runs the work posted
        // while it is laid out.
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onPullDownToRefresh(PullToRefreshBase v) { calls += "down "; }
            public void onPullUpToRefresh(PullToRefreshBase v) { calls += "up "; }
        });
        activity.setContentView(pull);
        idle(0);
        return pull;
    }

    private PullToRefreshScrollView scrollView() {
        PullToRefreshScrollView pull = new PullToRefreshScrollView(activity);
        View content = new View(activity);
        // A child 3000 px tall makes the scroll view scrollable, which the scrolled-content case
        // needs.
        content.setMinimumHeight(3000);
        pull.getRefreshableView().addView(content);
        return show(pull);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    // drags down by dy and lets go; returns the scroll before letting go
    private static int drag(View v, int dy) {
        // Moves in two steps from y 10, half of dy and then all of it. The offset is read before
        // ACTION_UP, because letting go starts the settling or spring-back.
        touch(v, MotionEvent.ACTION_DOWN, 10);
        touch(v, MotionEvent.ACTION_MOVE, 10 + dy / 2);
        touch(v, MotionEvent.ACTION_MOVE, 10 + dy);
        int y = v.getScrollY();
        touch(v, MotionEvent.ACTION_UP, 10 + dy);
        return y;
    }

    @Test
    public void pullPastHeaderRefreshesUntilCompleted() {
        PullToRefreshScrollView pull = scrollView();
        LoadingLayout header = pull.getHeaderLoadingLayout();
        TextView hint = header.findViewById(R.id.pull_to_refresh_header_hint_textview);
        // A 200 px drag moves the view by -100, half the finger travel. That is far enough that
        // letting go calls onPullDownToRefresh, and the header shows the refreshing hint and runs
        // its animation.
        assertEquals(-100, drag(pull, 200));
        assertEquals("down ", calls);
        assertEquals("正在刷新…", hint.getText().toString());
        AnimationDrawable anim = (AnimationDrawable) header.findViewById(
                R.id.pull_to_refresh_header_left_progress_content).getBackground();
        assertTrue(anim.isRunning());
        // After 200 ms the refreshing header settles at -60. Completing the refresh stops the
        // animation, resets the hint and returns the offset to 0.
        idle(200);
        assertEquals(-60, pull.getScrollY());

        pull.onPullDownRefreshComplete();
        assertFalse(anim.isRunning());
        assertEquals("下拉可以刷新", hint.getText().toString());
        idle(200);
        assertEquals(0, pull.getScrollY());
    }

    @Test
    public void shortPullOrScrolledContentSpringsBackAndAutoRefreshNeedsNoPull() {
        PullToRefreshScrollView pull = scrollView();
        // A 100 px drag reaches only -50. That is too short: the header stays RESET, nothing is
        // called, and the view springs back to 0.
        assertEquals(-50, drag(pull, 100));
        assertEquals(LoadingLayout.State.RESET, pull.getHeaderLoadingLayout().getState());
        idle(200);
        assertEquals(0, pull.getScrollY());

        // With the content scrolled down, the pull is not taken at all: the offset stays 0 and no
        // refresh runs.
        pull.getRefreshableView().scrollTo(0, 500);
        assertEquals(0, drag(pull, 200));
        assertEquals("", calls);

        // autoRefresh starts a pull-down refresh without any touch. It calls the listener within
        // 10 ms and settles at -60 like a manual pull.
        pull.autoRefresh();
        idle(10);
        assertEquals("down ", calls);
        idle(200);
        assertEquals(-60, pull.getScrollY());
    }

    @Test
    public void listLoadsMoreAtItsEndUntilThereIsNoMoreData() {
        PullToRefreshListView pull = new PullToRefreshListView(activity);
        // Loading at the end needs setPullLoadEnabled. Selecting the last of 50 rows and idling
        // triggers one up refresh, with the loading hint in the footer.
        pull.setPullLoadEnabled(true);
        String[] items = new String[50];
        Arrays.fill(items, "row");
        ListView list = pull.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        TextView hint = show(pull).getFooterLoadingLayout().findViewById(R.id.pull_to_load_footer_hint_textview);
        assertEquals("", calls);
        list.setSelection(49);
        idle(100);
        assertEquals("up ", calls);
        assertEquals("正在加载…", hint.getText().toString());

        // After completing with no more data, the footer stays shown with the no-more hint.
        // Reaching the end again adds no second up call.
        pull.onPullUpRefreshComplete();
        pull.setHasMoreData(false);
        assertEquals("没有更多了", hint.getText().toString());
        assertTrue(hint.isShown());
        list.setSelection(0);
        idle(100);
        list.setSelection(49);
        idle(100);
        assertEquals("up ", calls);
    }
}
