/*
 * Stand-in for the open-source AutoScrollViewPager library (me.angeldevil.autoscrollviewpager):
 * a support ViewPager that turns to the next page every startAutoScroll(ms), turns more slowly after
 * setScrollFactgor(factor), and reports a tap on a page to its OnPageClickListener. Only the members
 * the app calls.
 */
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager autoScrollPager, int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;
    private FactorScroller mScroller;
    private OnPageClickListener mPageClickListener;
    private float mDownX, mDownY;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns to the next page every intervalMs. */
    public void startAutoScroll(int intervalMs) {
        mInterval = intervalMs;
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, intervalMs);
    }

    /** Page turns take factor times as long as ViewPager's own. */
    public void setScrollFactgor(double factor) {
        if (mScroller == null) {
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                mScroller = new FactorScroller(getContext());
                field.set(this, mScroller);
            } catch (Exception e) {
                return;
            }
        }
        mScroller.factor = factor;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPageClickListener != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop) {
                mPageClickListener.onPageClick(this, getCurrentItem());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInterval > 0) startAutoScroll(mInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            // ViewPager's own interpolator
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
