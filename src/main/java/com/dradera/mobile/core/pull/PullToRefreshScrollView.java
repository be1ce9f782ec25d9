/*
 * Pull-to-refresh wrapper around an ObservableScrollView that supports only pull-down refresh.
 * Pull-up loading is turned off in the constructor, and isReadyForPullUp always returns false.
 * Pull-down is reported as ready only when the scroll view is at its top, and the header is a
 * HeaderLoadingLayout.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.dradera.mobile.core.widget.ObservableScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

    /**
     * Set in createRefreshableView; isReadyForPullDown dereferences it, so it must not be called
     * before that.
     */
    private ObservableScrollView mScrollView;

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPullLoadEnabled(false);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        mScrollView = new ObservableScrollView(context, attrs);
        mScrollView.setVerticalFadingEdgeEnabled(false);
        // setOverScrollMode exists from API 9, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        }
        return mScrollView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Ready at the top; a negative scrollY counts too.
        return mScrollView.getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Any exception while restoring saved state is swallowed, so the view keeps its current
        // state instead of crashing.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {

        }
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        doPullRefreshing(true, 10);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        // Built with the one-argument constructor, so the XML attrs are not passed to the header.
        return new HeaderLoadingLayout(context);
    }
}
