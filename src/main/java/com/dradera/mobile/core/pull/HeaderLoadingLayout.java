/*
 * Header view for pull-down refresh: it inflates its own layout, looks up the container, progress
 * views, hint and time labels, and builds a looping rotation animation. While the user pulls, the
 * progress image shows a fixed refresh_28 background at 35dp. On refreshing it switches to the
 * load3 background, keeps that frame animation in a field and starts it. setLastUpdatedLabel hides
 * the update-time text, writes a fixed string into the time label, then stops and drops the
 * animation, so the next pull shows the static image again.
 */
package com.dradera.mobile.core.pull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.core.R;
import com.dradera.mobile.core.utils.AndroidUtils;

/**
 * 刷新控件
 */
@SuppressLint("NewApi")
public class HeaderLoadingLayout extends LoadingLayout {

    /**
     * One cycle of the rotation in milliseconds; with 720 degrees per cycle this is two turns
     * every 1.2 s.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;
    /**
     * A linear interpolator keeps the angular speed constant, so the restart between cycles shows
     * no slowdown.
     */
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private Animation mRotateAnimation;
    private RelativeLayout mHeaderContainer;
    private TextView mHintTextView;
    private TextView pull_to_refresh_last_update_time_text;
    private TextView pull_to_refresh_header_time;
    private PullLeftProgress pull_to_refresh_header_left_progress;
    private ImageView pull_to_refresh_header_left_progress_content;
    /**
     * While this is non-null, onPull leaves the progress image alone; setLastUpdatedLabel clears
     * it.
     */
    private AnimationDrawable rocketAnimation;

    public HeaderLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mHeaderContainer = findViewById(R.id.pull_to_refresh_header_content);
        pull_to_refresh_header_left_progress = findViewById(R.id.pull_to_refresh_header_left_progress);
        pull_to_refresh_header_left_progress_content = findViewById(R.id.pull_to_refresh_header_left_progress_content);
        mHintTextView = findViewById(R.id.pull_to_refresh_header_hint_textview);
        pull_to_refresh_last_update_time_text = findViewById(R.id.pull_to_refresh_last_update_time_text);
        pull_to_refresh_header_time = findViewById(R.id.pull_to_refresh_header_time);

        // Turns the view twice around its own centre (pivot 0.5, 0.5 of its size), repeating
        // without end and restarting from 0 each cycle.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with a null parent, so layout params on the XML root are not applied by this
        // call.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
    }

    @Override
    public int getContentSize() {
        // Falls back to 60dp in pixels, e.g. 180px at density 3.0, when the container was not
        // found.
        return mHeaderContainer != null ? mHeaderContainer.getHeight() : (int) (getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        resetRotation();
        // Reset and pull-to-refresh both show the same normal hint.
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // The label argument is ignored: the update-time text is hidden and the time view shows a
        // fixed string resource.
        pull_to_refresh_last_update_time_text.setVisibility(View.GONE);
        pull_to_refresh_header_time.setText(R.string.company_idea);
        if (rocketAnimation != null) {
            rocketAnimation.stop();
            rocketAnimation.setVisible(false, false);
            // Clearing the field lets onPull put the static refresh_28 image back on the next
            // pull.
            rocketAnimation = null;
        }
        setProgressIconSize(35);
    }

    /**
     * Converts dp to pixels with AndroidUtils.dip2px and uses the result for both width and
     * height, so the icon stays square. The image must already have layout params from its parent
     * layout, and setLayoutParams is what makes the new size request a layout.
     */
    private void setProgressIconSize(int dp) {
        ViewGroup.LayoutParams layoutParams = pull_to_refresh_header_left_progress_content.getLayoutParams();
        layoutParams.width = AndroidUtils.dip2px(getContext(), dp);
        layoutParams.height = AndroidUtils.dip2px(getContext(), dp);
        pull_to_refresh_header_left_progress_content.setLayoutParams(layoutParams);
    }


    @Override
    protected void onRefreshing() {
        resetRotation();
        pull_to_refresh_header_left_progress.setVisibility(View.GONE);
        // The cast below requires load3 to be an animation-list drawable.
        pull_to_refresh_header_left_progress_content.setBackgroundResource(R.drawable.load3);
        setProgressIconSize(35);
        // An animation still held from an earlier refresh is reused rather than read again from
        // the background.
        if (rocketAnimation == null) {
            rocketAnimation = (AnimationDrawable) pull_to_refresh_header_left_progress_content.getBackground();
        }
        rocketAnimation.start();
        mHintTextView.setText(R.string.pushmsg_center_load_more_ongoing_text);
    }

    @Override
    public void onPull(float scale) {
        // The scale is not used; the icon is only reset to the static image at 35dp when no
        // refresh animation is held.
        if (rocketAnimation == null) {
            setProgressIconSize(35);
            pull_to_refresh_header_left_progress_content.setBackgroundResource(R.drawable.refresh_28);
        }
    }

    private void resetRotation() {

    }

}
