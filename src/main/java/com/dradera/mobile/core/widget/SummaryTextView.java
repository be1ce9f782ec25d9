/*
 * A compound row widget that inflates its layout into itself, keeps references to a title,
 * summary, remark, arrow icon and two badge views, and offers setters that change their text and
 * visibility. The two XML constructors run init to bind the child views and then initValue to
 * apply styled attributes. The one-argument constructor runs only init, so views created in code
 * start with the layout's defaults. A non-empty remark changes how the widget behaves: tapping the
 * title shows or hides the remark, and listeners and tags set on the widget go to the summary view
 * instead.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.core.R;
import com.dradera.mobile.core.utils.StringUtils;

public class SummaryTextView extends RelativeLayout {
    /**
     * The root returned by inflate with attachToRoot true, which is this view itself; addWidget
     * only checks it for null.
     */
    private View mLayout;
    private TextView tv_name;
    private ImageView iv_next;
    private ImageView iv_unlockFrozen;
    private TextView tv_summary,tv_remark;
    private TextView tv_active_RedEnvelope;
    private LinearLayout llayout_summary;
    /**
     * Null until setRemark is called. setOnClickListener and setTag read it when they are called,
     * so set the remark first if listeners and tags should reach the summary view.
     */
    private String remark;
    private Context mContext;

    public SummaryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initValue(context, attrs);
    }

    public SummaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initValue(context, attrs);
    }

    public SummaryTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Must run before any setter, because the setters and initValue dereference the child fields
     * assigned here.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added under this RelativeLayout, which
        // is why findViewById on this view finds them.
        mLayout = mInflater.inflate(R.layout.summary_textview, this, true);

        tv_name = findViewById(R.id.tv_name);
        iv_unlockFrozen = findViewById(R.id.iv_unlockFrozen);
        tv_active_RedEnvelope = findViewById(R.id.tv_active_RedEnvelope);
        iv_next = findViewById(R.id.iv_next);
        tv_summary = findViewById(R.id.tv_summary);
        tv_remark = findViewById(R.id.tv_remark);
        llayout_summary = findViewById(R.id.llayout_summary);
    }

    public void initValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SummaryTextView);
        // -1 marks an attribute as not set for every read below. Only values that differ from it
        // are applied, so otherwise the layout XML's own values stay in place.
        int titleTextSize = typedArray.getDimensionPixelSize(R.styleable.SummaryTextView_title_textSize, -1);
        int titleTextColor = typedArray.getColor(R.styleable.SummaryTextView_title_textColor, -1);
        int summaryTextSize = typedArray.getDimensionPixelSize(R.styleable.SummaryTextView_summary_textSize, -1);
        int summaryTextColor = typedArray.getColor(R.styleable.SummaryTextView_summary_textColor, -1);
        int gravity = typedArray.getInt(R.styleable.SummaryTextView_summary_gravity, -1);
        int title_weight = typedArray.getInt(R.styleable.SummaryTextView_title_weight, -1);
        int summary_weight = typedArray.getInt(R.styleable.SummaryTextView_summary_weight, -1);
        // Zero width plus a weight lets a LinearLayout parent size the view by its share of the
        // weights instead of by its content.
        if (title_weight != -1) {
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, title_weight);
            tv_name.setLayoutParams(titleLp);
        }
        if (summary_weight != -1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, summary_weight);
            llayout_summary.setLayoutParams(lp);
        }

        if (gravity != -1) tv_summary.setGravity(gravity);
        // Sizes come from getDimensionPixelSize and are already in pixels, so they are applied in
        // COMPLEX_UNIT_PX to avoid scaling them a second time. A zero size or the -1 default
        // leaves the XML size.
        if (titleTextSize > 0) tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (summaryTextSize > 0) tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize);
        if (titleTextColor != -1) tv_name.setTextColor(titleTextColor);
        if (summaryTextColor != -1) tv_summary.setTextColor(summaryTextColor);

        // When icon_src is absent, the arrow keeps the image from the layout.
        Drawable d = typedArray.getDrawable(R.styleable.SummaryTextView_icon_src);
        if (d != null) iv_next.setImageDrawable(d);

        String titleText = typedArray.getString(R.styleable.SummaryTextView_title_text);
        String summaryText = typedArray.getString(R.styleable.SummaryTextView_summary_text);
        // Defaults to VISIBLE. The int is passed straight to setVisibility, so the attribute's
        // values must be View visibility constants.
        int iconVisibility = typedArray.getInt(R.styleable.SummaryTextView_icon_visible, View.VISIBLE);
        // Recycled after the last read. setBaseInfo needs only the values already extracted.
        typedArray.recycle();

        setBaseInfo(titleText, summaryText, iconVisibility);
    }

    /**
     * The text is resolved through StringUtils.getString. An empty or null result hides the title
     * with GONE, which gives up its space in the row.
     */
    public void setTitleText(Object text) {
        CharSequence textStr = StringUtils.getString(mContext, text);
        if (TextUtils.isEmpty(textStr)) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(textStr);
        }
    }

    /**
     * Unlike the title, an empty summary becomes INVISIBLE, so it keeps its space and the row does
     * not shift.
     */
    public void setSummaryText(Object text) {
        CharSequence textStr = StringUtils.getString(mContext, text);
        if (TextUtils.isEmpty(textStr)) {
            tv_summary.setVisibility(View.INVISIBLE);
        } else {
            tv_summary.setVisibility(View.VISIBLE);
            tv_summary.setText(textStr);
        }
    }

    public void setNextImageVisibility(int visible) {
        iv_next.setVisibility(visible);
    }

    public void setNextImageResource(int id) {
        iv_next.setImageResource(id);
    }

    /**
     * initValue calls this with the XML title, summary and icon visibility. Callers can pass the
     * same kinds of objects that setTitleText and setSummaryText accept.
     */
    public void setBaseInfo(Object title, Object summary, int visible) {
        setTitleText(title);
        setSummaryText(summary);
        setNextImageVisibility(visible);
    }

    /**
     * Adds an extra child to this RelativeLayout with the caller's params. It is ignored while
     * mLayout is null.
     */
    public void addWidget(View view, LayoutParams lp) {
        if (mLayout != null) addView(view, lp);
    }

    /**
     * Can only hide the summary. Passing true leaves visibility as it is; a later setSummaryText
     * with text makes the summary visible again.
     */
    public void setSummaryViewVisible(boolean isVisible) {
        if (!isVisible) {
            tv_summary.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // With a remark set, a tap on the title shows or hides the remark, and the click listener
        // is attached to the summary view instead of the whole row. The branch is decided now, so
        // setting a remark later does not move a listener that is already attached.
        if (TextUtils.isEmpty(remark))
            super.setOnClickListener(l);
        else
            tv_summary.setOnClickListener(l);
    }

    @Override
    public void setTag(Object tag) {
        // Routes the tag the same way as setOnClickListener, so a listener can read it from the
        // view it receives.
        if (TextUtils.isEmpty(remark))
            super.setTag(tag);
        else
            tv_summary.setTag(tag);

        // The badge and arrow views get the tag whichever branch ran above.
        iv_unlockFrozen.setTag(tag);
        iv_next.setTag(tag);
        tv_active_RedEnvelope.setTag(tag);
    }

    /**
     * A null or empty remark is stored but changes no views.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        if (!TextUtils.isEmpty(remark)) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ico_arrow_up_down), null);
            // The title's selected state serves as the expanded flag and starts false. The
            // remark's visibility comes from the layout until the first tap.
            tv_name.setSelected(false);
            tv_remark.setText(remark);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag first and then reads it back: selected shows the remark with
                    // VISIBLE, unselected hides it with GONE.
                    tv_name.setSelected(!tv_name.isSelected());
                    if (tv_name.isSelected())
                        tv_remark.setVisibility(View.VISIBLE);
                    else
                        tv_remark.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets only the arrow's selected state; how that looks depends on its drawable.
     */
    public void setImageViewSelect(boolean isSelect) {
        iv_next.setSelected(isSelect);
    }

    //显示解冻标识
    public void showFrozenImageView() {
        iv_unlockFrozen.setVisibility(VISIBLE);
    }

    //隐藏解冻标识
    public void hideFrozenImageView() {
        iv_unlockFrozen.setVisibility(GONE);
    }

    //显示激活红包标识
    public void showActiveRedEnvelope() {
        tv_active_RedEnvelope.setVisibility(VISIBLE);
    }

    //隐藏激活红包标识
    public void hideActiveRedEnvelope() {
        tv_active_RedEnvelope.setVisibility(GONE);
    }
}
