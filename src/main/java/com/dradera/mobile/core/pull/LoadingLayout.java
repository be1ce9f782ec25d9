/*
 * Base class for pull-to-refresh headers and load-more footers. The constructor asks the subclass
 * for its content view and adds it at full width. setState records the previous state and passes
 * each real change to one of the onXxx hooks. PullToRefreshBase drives the header through
 * setState, onPull and getContentSize. The list view drives its footer through setState.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新头/加载尾的基类: 构造时把 createLoadingView 的视图加进来, setState 时回调对应的 onXxx
 */
public abstract class LoadingLayout extends FrameLayout {

    /** 头/尾的状态 */
    public enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    private View mContainer;
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor, so the override runs before the subclass's field
        // initializers and constructor body, and must not rely on them.
        mContainer = createLoadingView(context, attrs);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建头/尾的内容视图 */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /** 内容高度, 拉过这个高度松手即刷新 */
    public abstract int getContentSize();

    /** 刷新结束时设置最后更新的文字 */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    /** 显示或隐藏内容(隐藏后高度为0) */
    public void show(boolean show) {
        // With the content GONE, this layout measures to zero height; the list footer relies on
        // this when loading is off.
        mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setState(State state) {
        // Setting the current state again does nothing, so each hook fires once per change. RESET,
        // then REFRESHING, then REFRESHING leaves mPreState as RESET.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    public State getState() {
        return mCurState;
    }

    public State getPreState() {
        return mPreState;
    }

    /** 拉动时回调, scale 为拉出的高度与内容高度之比 */
    public void onPull(float scale) {
    }

    /**
     * NONE falls to default and fires no hook. oldState is unused here but is passed for
     * overrides.
     */
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
