/*
 * Base for list fragments built on a pull-to-refresh list. After the parent inflates the layout,
 * it fills annotated view fields by reflection and wires pull-down and pull-up to the subclass's
 * single requestNetData. It optionally borrows the host activity's title bar, then calls initView
 * and initTitle. Subclasses report back through setAdapter, notifyDataSetChanged, setPullFailed
 * and setPullOver, which drive the empty view and the has-more flag. Extras gathered with putExtra
 * ride on the next startActivity only.
 */
package com.dradera.mobile.IKlybx.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradera.mobile.IKlybx.net.base.ResponseBean;
import com.dradera.mobile.IKlybx.widget.DraderaTitleView;
import com.dradera.mobile.core.act.YunActivity;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.pull.PullToRefreshBase;
import com.dradera.mobile.core.pull.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 列表Fragment基类: 布局加载后给 @ViewInject 字段赋值, 绑定 getPullListViewId() 的下拉列表
 * (下拉刷新和上拉加载都走 requestNetData), 再调用 initView() 和 initTitle()
 */
public abstract class DraderaYunBaseListFramgemt<T> extends HutsBaseFragment
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    protected Activity mActivity;
    protected DraderaTitleView mTitleView;
    /**
     * Set in onViewCreated; the list helpers below dereference it, so they must not be called
     * before the view exists.
     */
    private PullToRefreshListView mPullListView;
    private BaseAdapter mAdapter;
    /**
     * Holds extras for the next startActivity only; it is swapped for a fresh bundle after each
     * launch.
     */
    private Bundle mExtras = new Bundle();

    /** 下拉列表的id */
    public abstract int getPullListViewId();

    public abstract void initView();

    public abstract void initTitle();

    /** 请求列表数据(刷新和加载更多) */
    public abstract void requestNetData();

    /** 没有数据时 */
    public abstract void showNoDataView();

    public abstract void hideNoDataView();

    /** 是否使用所在Activity的标题栏 */
    public abstract boolean isCopyParentTitle();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // Injection runs before initView, so subclasses can already use their annotated views
        // there.
        injectViews(view);
        mPullListView = view.findViewById(getPullListViewId());
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        // mTitleView stays null when not copying or when the host is not a HutsBaseActivity, and
        // addMiddleTextView then returns null.
        if (isCopyParentTitle() && mActivity instanceof HutsBaseActivity) {
            mTitleView = ((HutsBaseActivity) mActivity).getTitleView();
        }
        initView();
        initTitle();
    }

    private void injectViews(View root) {
        // Walks from the concrete class up to, but not including, this class, so annotated fields
        // declared here or in HutsBaseFragment are never filled. A field whose id is absent from
        // the layout is set to null.
        for (Class<?> c = getClass(); c != DraderaYunBaseListFramgemt.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(this, root.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    // Wrapping the checked exception makes a failed injection stop view creation
                    // rather than leave a field unset.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public PullToRefreshBase<ListView> getPullListView() {
        return mPullListView;
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mPullListView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * 数据已更新: list 为当前数据, count 为总条数(list 不足 count 时还能加载更多)
     */
    public void notifyDataSetChanged(List<T> list, int count) {
        // The adapter is refreshed only once setAdapter has been called.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        // More can load only while fewer items are held than the total: 20 of 45 enables loading,
        // while 45 of 45 or a null list disables it. This does not end a running pull; setPullOver
        // does.
        mPullListView.setHasMoreData(list != null && list.size() < count);
    }

    /** 请求失败: 结束刷新/加载并提示 */
    public void setPullFailed(ResponseBean bean) {
        setPullOver();
        // The toast is skipped for a null bean, an empty message, or when no activity has been
        // captured.
        if (bean != null && !TextUtils.isEmpty(bean.getMsg()) && mActivity != null) {
            Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /** 结束刷新/加载 */
    public void setPullOver() {
        // Both directions are completed because the caller cannot tell which pull started the
        // request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    public void autoRefresh() {
        mPullListView.doPullRefreshing(true, 10);
    }

    public void onRefresh() {
        // Refresh and load-more both call requestNetData, so the subclass must track its own
        // paging state to tell them apart.
        requestNetData();
    }

    public void onLoadMore() {
        requestNetData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onLoadMore();
    }

    public void setTitleView(DraderaTitleView titleView) {
        mTitleView = titleView;
    }

    public TextView addMiddleTextView(Object text, View.OnClickListener listener) {
        if (mTitleView == null) return null;
        TextView tv = mTitleView.addMiddleTextView(text);
        if (listener != null) tv.setOnClickListener(listener);
        return tv;
    }

    /** 下一次 startActivity 带上的参数 */
    public void putExtra(String key, Serializable value) {
        // Stored in a bundle that the next startActivity copies into its intent.
        mExtras.putSerializable(key, value);
    }

    public void startActivity(Class<?> cls, YunActivity.ANIM_TYPE animType) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtras(mExtras);
        // Resetting keeps these extras from reaching a later launch.
        mExtras = new Bundle();
        startActivity(intent);
    }
}
