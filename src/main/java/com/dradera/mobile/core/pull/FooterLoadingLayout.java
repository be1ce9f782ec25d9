/*
 * Footer view for pull-up loading: it inflates its own layout, looks up the content row, divider,
 * progress image and hint text, then sets the RESET state. On every state change it first hides
 * the progress image, makes the hint invisible and stops any held frame animation before handing
 * the change to the base class. The per-state hooks then show again only what their state needs.
 * The refreshing hook takes a frame animation from the progress image's background and keeps it in
 * a field, so the next state change can stop and drop it.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.core.R;

/**
 * 上拉加载View
 */
public class FooterLoadingLayout extends LoadingLayout {
    /**
     * Held only between onRefreshing and the next onStateChanged, which stops it and sets it back
     * to null.
     */
    private AnimationDrawable rocketAnimation;
    private LinearLayout pull_to_load_footer_content;
    private ImageView iv_pull_to_load_footer_progressbar;
    private TextView mHintView;
    private View div;

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * setState runs after the lookups because the state hooks below use these fields.
     */
    private void init(Context context) {
        pull_to_load_footer_content = findViewById(R.id.pull_to_load_footer_content);
        div = findViewById(R.id.div);
        iv_pull_to_load_footer_progressbar = findViewById(R.id.iv_pull_to_load_footer_progressbar);
        mHintView = findViewById(R.id.pull_to_load_footer_hint_textview);
        setState(State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with a null parent, so layout params on the XML root are not applied by this
        // call.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
    }

    /**
     * The footer has no last-updated label, so there is nothing to set.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public int getContentSize() {
        View view = findViewById(R.id.pull_to_load_footer_content);
        // Before the first layout pass, getHeight returns 0 even when the view is found.
        if (null != view) {
            return view.getHeight();
        }

        // Falls back to 40dp in pixels, e.g. 120px at density 3.0.
        return (int) (getResources().getDisplayMetrics().density * 40);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        // Clearing the views first lets each hook below start from a hidden progress image and an
        // invisible hint.
        iv_pull_to_load_footer_progressbar.setVisibility(View.GONE);
        mHintView.setVisibility(View.INVISIBLE);
        if (rocketAnimation != null) {
            rocketAnimation.stop();
            rocketAnimation.setVisible(false, false);
            // Dropping the reference makes onRefreshing fetch and start the animation from the
            // freshly set background.
            rocketAnimation = null;
        }
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Only the text changes; the hint stays invisible from onStateChanged.
        mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onPullToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
    }

    @Override
    protected void onReleaseToRefresh() {
        //设置 mHintView 可见，并设置成 可以松开刷新的文字
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        iv_pull_to_load_footer_progressbar.setBackgroundResource(R.drawable.load2);
        if (rocketAnimation == null) {
            // The cast requires the load2 drawable to be an animation-list.
            rocketAnimation = (AnimationDrawable) iv_pull_to_load_footer_progressbar.getBackground();
            rocketAnimation.start();
        }
        iv_pull_to_load_footer_progressbar.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.xsearch_loading);
        mHintView.setVisibility(View.VISIBLE);
        pull_to_load_footer_content.setVisibility(View.VISIBLE);
        div.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNoMoreData() {
        mHintView.setVisibility(View.VISIBLE);
        div.setVisibility(View.VISIBLE);
        iv_pull_to_load_footer_progressbar.setVisibility(View.VISIBLE);
        // The no-more-data state shows the an_load_over background in the progress image without
        // starting any animation.
        iv_pull_to_load_footer_progressbar.setBackgroundResource(R.drawable.an_load_over);
        mHintView.setText("没有更多了");
    }
}
