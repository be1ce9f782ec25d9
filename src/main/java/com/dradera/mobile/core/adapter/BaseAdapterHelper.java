/*
 * Per-row view holder for list adapters. get either inflates a new row and stores the helper in
 * its tag, or takes the helper back out of a recycled row. getView(id) caches child lookups so
 * each id is normally found once per row. The set* methods look up a child, change it and return
 * this, so calls can be chained.
 */
package com.dradera.mobile.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.core.image.HImageLoader;

/**
 * 一行的视图持有者(存在行视图的 tag 里), 缓存 findViewById 的结果
 */
public class BaseAdapterHelper {

    /**
     * A null lookup result is stored too, but get cannot tell it from a missing key, so an id
     * absent from the layout is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false: parent only supplies layout params, and the list attaches the
        // returned row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the row is recycled.
        convertView.setTag(this);
    }

    /** 复用 convertView 的 helper, 没有则新建 */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        // The convertView must come from this class with the same layout, because the tag is cast
        // unchecked and layoutId is ignored on this path.
        BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
        // A recycled row now shows a different item, so its stored position is updated.
        helper.position = position;
        return helper;
    }

    /** 行视图 */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** 当前绑定的位置 */
    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Loading goes through the shared Universal-Image-Loader instance, which is set up on first
     * use.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        HImageLoader.getInstance().displayImage(imageUrl, view);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden child takes no space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
