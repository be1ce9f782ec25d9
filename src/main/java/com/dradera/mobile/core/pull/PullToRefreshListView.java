/*
 * Wraps a ListView in pull-to-refresh and adds a FooterLoadingLayout footer. Load-more is off by
 * default. Once enabled, a load starts when scrolling goes idle or flings with the last data row
 * visible, or when that row first comes into view. setHasMoreData(false) puts the footer into its
 * no-more state and blocks loads until it is set back to true.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView; 开启上拉加载后, 列表尾部是 FooterLoadingLayout,
 * 滚动停在最后一项时加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned from createRefreshableView during the super constructor, so these two fields must
     * keep no initializer.
     */
    private ListView mListView;
    private FooterLoadingLayout mLoadMoreFooterLayout;
    /**
     * Its initializer runs after the super constructor, which is fine because
     * createRefreshableView does not touch it.
     */
    private boolean mHasMoreData = true;
    /**
     * Whether the last data row was visible at the previous onScroll; used to detect the moment it
     * comes into view.
     */
    private boolean mAtEnd;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the override below, which hides the footer; the footer already exists because the
        // super constructor created it.
        setPullLoadEnabled(false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        // 在设置 adapter 之前加入尾部
        mLoadMoreFooterLayout = new FooterLoadingLayout(context);
        // Passing false makes the footer row not selectable.
        mListView.addFooterView(mLoadMoreFooterLayout, null, false);
        return mListView;
    }

    /**
     * 是否为分页的产品列表: 是则开启上拉加载更多
     */
    public void isTabProduct(boolean isTabProduct) {
        // Passes straight to setPullLoadEnabled.
        setPullLoadEnabled(isTabProduct);
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        super.setPullLoadEnabled(pullLoadEnabled);
        // Hiding the footer's content gives it zero height while load-more is off.
        mLoadMoreFooterLayout.show(pullLoadEnabled);
    }

    /**
     * 是否还有更多数据; 没有时尾部显示“没有更多了”, 不再加载
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // NO_MORE_DATA replaces any state, including a running load's REFRESHING.
        if (!hasMoreData) {
            mLoadMoreFooterLayout.setState(LoadingLayout.State.NO_MORE_DATA);
        } else if (mLoadMoreFooterLayout.getState() == LoadingLayout.State.NO_MORE_DATA) {
            mLoadMoreFooterLayout.setState(LoadingLayout.State.RESET);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return mLoadMoreFooterLayout;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty list counts as being at the top, so it can still be pulled to refresh.
        if (mListView.getChildCount() == 0) return true;
        // The first row must be fully in view, with its top at or below the list's top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        // 最后一条数据(尾部之前)已经可见
        int lastItem = mListView.getCount() - 1 - mListView.getFooterViewsCount();
        // A list with no child views is never ready, so an unlaid-out list does not load.
        return mListView.getChildCount() > 0 && mListView.getLastVisiblePosition() >= lastItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A finger-driven scroll does not trigger a load; only scrolls that go idle or fling do.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一条数据刚进入可见区域时也加载(如 setSelection 到底部、第一页不满一屏)
        boolean atEnd = totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                && isReadyForPullUp();
        // Loads only when the list goes from not at the end to at the end, so repeated onScroll
        // calls at the bottom start one load. The count check rules out a list holding only
        // headers and footers.
        if (atEnd && !mAtEnd) loadMore();
        mAtEnd = atEnd;
    }

    private void loadMore() {
        // Both load-more and mHasMoreData must be on; startLoading then blocks concurrent loads
        // and loads during a refresh.
        if (isPullLoadEnabled() && mHasMoreData) startLoading();
    }
}
