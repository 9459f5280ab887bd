/*
 * A ScrollView that reports scroll changes, pull-to-refresh gestures and reaching the bottom to
 * optional listeners. On ACTION_DOWN it records the finger's y only when the view is scrolled to
 * the top. It does this in both the intercept path and the touch path, because a child may consume
 * the down event. On ACTION_UP, a downward drag of more than PULL_DISTANCE while still at the top
 * fires onRefresh. Scroll and bottom callbacks fire from onScrollChanged for every scroll step.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView: tells its scroll position, a pull down at the top (onRefresh), reaching
 * the bottom (onScrollbottom) and the direction of scrolling (onScrollListview: true going up).
 */
public class PullScrollview extends ScrollView {
    /**
     * Measured in raw pixels, not dp, so the pull length needed changes with screen density.
     */
    private static final int PULL_DISTANCE = 150;
    private OnScrollChangedListener onScrollChangedListener;
    private OnRefreshListener onRefreshListener;
    private OnScrollbottomListener onScrollbottomListener;
    /**
     * -1 means no pull is being tracked, either because the touch began away from the top or
     * because it has ended.
     */
    private float downY = -1;

    public PullScrollview(Context context) {
        super(context);
    }

    public PullScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnScrollBottomListener(OnScrollbottomListener listener) {
        onScrollbottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (onScrollbottomListener != null) {
            // Called on every scroll step: true while the offset shrinks (moving toward the top),
            // false otherwise, including steps where only the horizontal offset changed.
            onScrollbottomListener.onScrollListview(t < oldt);
            View child = getChildAt(0);
            // The visible bottom edge is t plus the view height. A 2000px child in an 800px view
            // fires once t reaches 1200, and again on each further downward step while there.
            if (child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
                onScrollbottomListener.onScrollbottom();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because when a child handles the down event this view's
            // onTouchEvent may never receive ACTION_DOWN.
            downY = getScrollY() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at y=100 and up at y=300, still at scroll 0, gives 200 > 150, so
                // onRefresh fires.
                if (downY >= 0 && getScrollY() == 0 && ev.getY() - downY > PULL_DISTANCE
                        && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                // Reset so a later up event without a fresh down cannot trigger a refresh.
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollbottomListener {
        void onScrollbottom();

        void onScrollListview(boolean b);
    }
}
