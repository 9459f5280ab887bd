/*
 * Reports touch scrolling to one optional listener. Each move counts as scrolling, lifting or
 * cancelling the touch counts as stopped, and every offset change is passed on with its old and
 * new values.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 图文直播的滚动区，告诉外面用户何时在滑动、何时停下
 */
public class LiveVideoScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScrolling();

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollStopped();
    }

    public LiveVideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    onScrollListener.onScrolling();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onScrollListener.onScrollStopped();
                    break;
            }
        }
        // Events are only watched here, so the ScrollView still scrolls and flings as usual.
        return super.onTouchEvent(ev);
    }
}
