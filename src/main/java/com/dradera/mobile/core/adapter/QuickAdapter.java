/*
 * Generic single-layout list adapter. getView gets a new or recycled BaseAdapterHelper for
 * layoutResId, then passes it and the row's item to the subclass's convert, which fills the row.
 */
package com.dradera.mobile.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单布局的通用 Adapter: 每行由 BaseAdapterHelper 持有, 子类在 convert 里填数据
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    /**
     * Kept by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getItem for an item.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /** 把 item 填到 helper 的行里 */
    protected abstract void convert(BaseAdapterHelper helper, T item);
}
