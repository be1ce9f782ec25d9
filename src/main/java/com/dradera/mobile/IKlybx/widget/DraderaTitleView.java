/*
 * Builds a title bar from three child LinearLayouts. The left and right areas have width 0 and
 * weight 1, and the middle area wraps its content, so the middle area sits at the horizontal
 * center. Each add and replace method creates a styled TextView or ImageView, appends it to one
 * area or swaps it in, and returns it so the caller can attach listeners. removeRightChildView and
 * cleanAllView empty the areas so the bar can be filled again.
 */
package com.dradera.mobile.IKlybx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.core.utils.StringUtils;

/**
 * 标题栏：左、中、右三个区域
 */
public class DraderaTitleView extends LinearLayout {
    /**
     * Created once in the constructor and never replaced; the public methods only change their
     * children.
     */
    private final LinearLayout mLeftLayout, mMiddleLayout, mRightLayout;

    public DraderaTitleView(Context context) {
        this(context, null);
    }

    public DraderaTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both side areas have width 0 and weight 1, so they split equally whatever width the
        // middle area leaves after its wrap_content measure.
        mLeftLayout = newArea(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mMiddleLayout = newArea(context, Gravity.CENTER);
        // The resource id lets code that only holds the title bar find the middle area with
        // findViewById.
        mMiddleLayout.setId(R.id.llayout_middle);
        addView(mMiddleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mRightLayout = newArea(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(mRightLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private static LinearLayout newArea(Context context, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(gravity);
        return layout;
    }

    /**
     * The text object goes unchanged to StringUtils.getString with the context. The result is set
     * at 16sp in the font_black color with 10dp of left and right padding.
     */
    private TextView newTextView(Object text) {
        TextView tv = new TextView(getContext());
        tv.setText(StringUtils.getString(getContext(), text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.font_black));
        tv.setGravity(Gravity.CENTER);
        int padding = AndroidUtils.dip2px(getContext(), 10);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    /**
     * Left padding is always 10dp. Right padding is 10dp only when hasRightPadding is set. The
     * left-image overloads without the flag pass false, and the right-image methods always pass
     * true.
     */
    private ImageView newImageView(int id, boolean hasRightPadding) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(id);
        int padding = AndroidUtils.dip2px(getContext(), 10);
        iv.setPadding(padding, 0, hasRightPadding ? padding : 0, 0);
        return iv;
    }

    /**
     * LayoutParams here is LinearLayout's, inherited because this class extends LinearLayout. Each
     * item wraps its width and fills the bar height. The view is returned with its own type so
     * callers need no cast.
     */
    private static <T extends View> T addTo(LinearLayout layout, T view) {
        layout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** 替换 position 处的子 View，position 超出时追加 */
    private static <T extends View> T replaceIn(LinearLayout layout, int position, T view) {
        // A child is removed only if one exists at that index. With 2 children, position 1 removes
        // index 1 and inserts at min(1, 1) = 1. Position 5 removes nothing and inserts at min(5,
        // 2) = 2, which appends.
        if (position < layout.getChildCount()) {
            layout.removeViewAt(position);
        }
        // Clamping to the current child count turns an out-of-range position into an append.
        layout.addView(view, Math.min(position, layout.getChildCount()),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public TextView addLeftTextView(Object text) {
        return addTo(mLeftLayout, newTextView(text));
    }

    public TextView addRightTextView(Object text) {
        return addTo(mRightLayout, newTextView(text));
    }

    public TextView addMiddleTextView(Object text) {
        return addTo(mMiddleLayout, newTextView(text));
    }

    public ImageView addLeftImageView(int id) {
        return addLeftImageView(id, false);
    }

    public ImageView addLeftImageView(int id, boolean hasRightPadding) {
        return addTo(mLeftLayout, newImageView(id, hasRightPadding));
    }

    public ImageView addRightImageView(int id) {
        return addTo(mRightLayout, newImageView(id, true));
    }

    /**
     * Like addLeftImageView(int), this overload leaves no right padding.
     */
    public ImageView replaceLeftImageView(int position, int id) {
        return replaceLeftImageView(position, id, false);
    }

    public ImageView replaceLeftImageView(int position, int id, boolean hasRightPadding) {
        return replaceIn(mLeftLayout, position, newImageView(id, hasRightPadding));
    }

    public ImageView replaceRightImageView(int position, int id) {
        return replaceIn(mRightLayout, position, newImageView(id, true));
    }

    /**
     * Accepts any view and uses the same wrap-width, full-height params as the helpers, but
     * returns nothing.
     */
    public void addMiddleView(View view) {
        addTo(mMiddleLayout, view);
    }

    public LinearLayout getMiddletLayout() {
        return mMiddleLayout;
    }

    /**
     * Clears only the right area; the left and middle areas keep their children.
     */
    public void removeRightChildView() {
        mRightLayout.removeAllViews();
    }

    public void cleanAllView() {
        mLeftLayout.removeAllViews();
        mMiddleLayout.removeAllViews();
        mRightLayout.removeAllViews();
    }
}
