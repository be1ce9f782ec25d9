/*
 * Lays a header out just above the top edge of a subclass's refreshable view and reveals it by
 * scrolling the whole container to a negative scrollY. A downward drag while the content is at its
 * top moves the header by half the finger distance and updates its state. On release, the view
 * either starts refreshing or springs back with an animation driven by a Handler. mPullRefreshing
 * and mPullLoading gate the listener callbacks. A refresh must be ended with
 * onPullDownRefreshComplete, and a load with onPullUpRefreshComplete, before another of that kind
 * can start.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新基类: 刷新头放在可刷新视图的上方(可见区域之外), 下拉时整体 scrollTo 把头露出来。
 * 头部随手指移动的距离是手指距离的 1/OFFSET_RATIO; 露出的高度达到头部内容高度
 * (LoadingLayout.getContentSize) 后松手即开始刷新, 否则弹回。
 * 上拉加载由子类触发(startLoading), 加载尾由子类提供(getFooterLoadingLayout)。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** 刷新/加载回调 */
    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离 : 头部移动距离 */
    static final float OFFSET_RATIO = 2.0f;
    /** 弹回动画时长(ms) */
    static final int SCROLL_DURATION = 150;

    /**
     * The header's content size is the pull distance needed to refresh and the height kept open
     * while refreshing.
     */
    private LoadingLayout mHeaderLayout;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * Set by startRefreshing and cleared only by onPullDownRefreshComplete.
     */
    private boolean mPullRefreshing;
    /**
     * Set by startLoading and cleared only by onPullUpRefreshComplete.
     */
    private boolean mPullLoading;
    /**
     * True once the current gesture has moved the header. Both touch methods share it, so
     * onRelease runs only for gestures that actually pulled.
     */
    private boolean mIsHandledTouchEvent;
    /**
     * Y of the last handled event; each move adds its distance from here.
     */
    private float mLastMotionY;
    /**
     * A finger must move this far before the gesture is taken from the child, so taps and small
     * jitters still reach it.
     */
    private int mTouchSlop;
    /**
     * The main-looper Handler runs both the doPullRefreshing delay and the animation frames on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a spring-back animation is pending; onLayout and pullHeaderLayout check
     * it.
     */
    private Runnable mSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs inside this constructor, before any subclass field initializers. A subclass field
        // assigned in createRefreshableView must have no initializer, or the initializer would
        // overwrite it.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the refreshable view, so FrameLayout draws the header on top.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 是否可以下拉刷新(内容在顶部) */
    protected abstract boolean isReadyForPullDown();

    /** 是否可以上拉加载(内容在底部) */
    protected abstract boolean isReadyForPullUp();

    /**
     * Subclasses may override this to supply another header; the default is HeaderLoadingLayout.
     */
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    /** 加载更多的尾部, 没有则为 null */
    public LoadingLayout getFooterLoadingLayout() {
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    public boolean isPullLoading() {
        return mPullLoading;
    }

    /**
     * 不用手势直接刷新: delayMillis 后进入刷新状态并露出头部
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // Posted even when the delay is 0, so the refresh starts after the current call returns,
        // on the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns early if a refresh is already running, but the header is still scrolled
                // open below.
                startRefreshing();
                if (smoothScroll) {
                    smoothScrollTo(-getHeaderHeight());
                } else {
                    scrollTo(0, -getHeaderHeight());
                }
            }
        }, delayMillis);
    }

    /** 下拉刷新结束: 头部复位并弹回 */
    public void onPullDownRefreshComplete() {
        // The guard makes repeated or unmatched completion calls do nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderLayout.setState(LoadingLayout.State.RESET);
            // The label is the current local date and time to the minute; the base class ignores
            // it.
            mHeaderLayout.setLastUpdatedLabel(DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
            // The flag is already cleared, so resetHeaderLayout animates back to 0.
            resetHeaderLayout();
        }
    }

    /** 上拉加载结束: 加载中的尾部复位(“没有更多了”保持不变) */
    public void onPullUpRefreshComplete() {
        if (mPullLoading) {
            mPullLoading = false;
            LoadingLayout footer = getFooterLoadingLayout();
            // Only a REFRESHING footer is reset, so a NO_MORE_DATA state set during the load
            // stays.
            if (footer != null && footer.getState() == LoadingLayout.State.REFRESHING) {
                footer.setState(LoadingLayout.State.RESET);
            }
        }
    }

    protected void startRefreshing() {
        // The state is set before the listener is called, so the listener sees REFRESHING.
        if (mPullRefreshing) return;
        mPullRefreshing = true;
        mHeaderLayout.setState(LoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) mRefreshListener.onPullDownToRefresh(this);
    }

    /** 开始加载更多: 尾部显示加载中并回调 onPullUpToRefresh */
    protected void startLoading() {
        // A load is not started during a refresh, but startRefreshing does not check mPullLoading.
        if (mPullLoading || mPullRefreshing) return;
        mPullLoading = true;
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) footer.setState(LoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) mRefreshListener.onPullUpToRefresh(this);
    }

    private int getHeaderHeight() {
        return mHeaderLayout.getContentSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // Placement uses the header's measured height, while reveal distances use getContentSize.
        int headerHeight = mHeaderLayout.getMeasuredHeight();
        // 头部在可见区域上方, scrollY 为负时露出
        mHeaderLayout.layout(0, -headerHeight, width, 0);
        // The refreshable view fills the container from the top edge down.
        mRefreshableView.layout(0, 0, width, bottom - top);
        // 布局前就开始的刷新(自动刷新), 布局后再露出头部
        if (mPullRefreshing && mSmoothScroll == null && getScrollY() == 0) {
            // Skipped while an animation is pending or the container is already scrolled. Once it
            // moves scrollY off 0, later layouts leave it alone.
            scrollTo(0, -getHeaderHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With pull refresh disabled, no event is intercepted and onTouchEvent also declines
        // ACTION_DOWN.
        if (!mPullRefreshEnabled) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The release itself is handled in onTouchEvent, which receives the rest of an
            // intercepted gesture.
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN is never intercepted, so the child always sees the press. Only the
            // baseline is recorded.
            mLastMotionY = ev.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsHandledTouchEvent) {
            float deltaY = ev.getY() - mLastMotionY;
            // With a slop of 16px and the list at its top, a finger moving from y=100 to y=120
            // gives a delta of 20, which is over 16. The gesture is intercepted and the header
            // moves 10px. An upward move is intercepted only while the header shows (scrollY < 0),
            // so the user can push it back.
            if (Math.abs(deltaY) > mTouchSlop && isReadyForPullDown() && (deltaY > 0 || getScrollY() < 0)) {
                // 这一次的移动不会再传给 onTouchEvent, 在这里就拉动头部
                mIsHandledTouchEvent = true;
                mLastMotionY = ev.getY();
                // The event that triggers the intercept never reaches onTouchEvent, so it moves
                // the header here.
                pullHeaderLayout(deltaY / OFFSET_RATIO);
            }
        }
        // Returning true sends the rest of the gesture to this view's onTouchEvent.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子视图没有处理按下, 由这里接管整个手势
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                // Returning true claims the gesture only when pulling is enabled; that is what
                // brings later moves here.
                return mPullRefreshEnabled;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // Same test as the intercept, without the slop, because the gesture is already
                // this view's.
                if (mPullRefreshEnabled && isReadyForPullDown() && (deltaY > 0 || getScrollY() < 0)) {
                    pullHeaderLayout(deltaY / OFFSET_RATIO);
                    mIsHandledTouchEvent = true;
                }
                // Moves are consumed even when nothing is pulled, for example when the content is
                // not at its top.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that moved the header ends in onRelease.
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** 按手指移动拉动头部 */
    private void pullHeaderLayout(float delta) {
        // A new drag cancels a pending spring-back, so the finger controls the position.
        if (mSmoothScroll != null) {
            mHandler.removeCallbacks(mSmoothScroll);
            mSmoothScroll = null;
        }
        // scrollY -30 with delta 10 gives min(0, -40) = -40. Delta -50 gives min(0, 20) = 0. The
        // container never scrolls below its top.
        int newY = Math.min(0, getScrollY() - Math.round(delta));
        scrollTo(0, newY);
        int headerHeight = getHeaderHeight();
        // The scale is the revealed height over the content size: 40 / 80 = 0.5. A content size of
        // 0 reports 1 to avoid dividing by zero.
        mHeaderLayout.onPull(headerHeight > 0 ? -newY / (float) headerHeight : 1f);
        // While refreshing, the state stays REFRESHING during drags.
        if (!mPullRefreshing) {
            // With a content size of 80, revealing 80 gives RELEASE_TO_REFRESH and revealing 79
            // gives PULL_TO_REFRESH.
            mHeaderLayout.setState(-newY >= headerHeight ? LoadingLayout.State.RELEASE_TO_REFRESH
                    : LoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    /** 松手: 拉够了就刷新, 否则复位; 然后弹回 */
    private void onRelease() {
        // If a refresh is already running, releasing only snaps back to the open height.
        if (!mPullRefreshing) {
            if (mHeaderLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                startRefreshing();
            } else {
                mHeaderLayout.setState(LoadingLayout.State.RESET);
            }
        }
        // Runs after startRefreshing, so a new refresh parks the header fully open.
        resetHeaderLayout();
    }

    /** 刷新中停在头部高度, 否则收起 */
    private void resetHeaderLayout() {
        // The target is the negative content size while refreshing, and 0 otherwise.
        smoothScrollTo(mPullRefreshing ? -getHeaderHeight() : 0);
    }

    private void smoothScrollTo(final int y) {
        // Cancels the previous animation so two runnables never scroll at once.
        if (mSmoothScroll != null) mHandler.removeCallbacks(mSmoothScroll);
        final int startY = getScrollY();
        final long start = SystemClock.uptimeMillis();
        mSmoothScroll = new Runnable() {
            @Override
            public void run() {
                // Linear interpolation: from -120 to -80, 75ms in, t is 0.5, giving -120 +
                // round(40 × 0.5) = -100.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) SCROLL_DURATION);
                scrollTo(0, startY + Math.round((y - startY) * t));
                if (t < 1f) {
                    // Reposts about every 16ms, roughly one frame at 60Hz.
                    mHandler.postDelayed(this, 16);
                } else {
                    // Clearing the field tells onLayout and pullHeaderLayout that no animation is
                    // running.
                    mSmoothScroll = null;
                }
            }
        };
        // The first step is posted, not run, so no scroll happens before this method returns.
        mHandler.post(mSmoothScroll);
    }
}
