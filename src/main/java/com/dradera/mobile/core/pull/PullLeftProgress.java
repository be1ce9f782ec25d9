/*
 * Draws a light gray ring that fills the view bounds. It has no progress value; the full
 * 360-degree arc is drawn on every pass.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉头左侧的进度圈; 刷新时 HeaderLoadingLayout 把它隐藏
 */
public class PullLeftProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PullLeftProgress(Context context) {
        this(context, null);
    }

    public PullLeftProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        // A 2dp stroke: at density 3 it is 6px.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = mPaint.getStrokeWidth();
        // A stroke is centered on its path, so insetting by the stroke width keeps the ring inside
        // the bounds with room to spare.
        mRect.set(s, s, getWidth() - s, getHeight() - s);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
    }
}
