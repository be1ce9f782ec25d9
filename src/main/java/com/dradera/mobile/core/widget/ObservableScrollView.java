/*
 * A ScrollView with only the constructor used when inflating from XML, so it can be declared in
 * layouts.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshScrollView 里的滚动视图
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
