/*
 * Cycles a TextView through a list of lines on the thread that created it. setList shows the first
 * line and schedules next, which advances with wrap-around and re-posts itself every INTERVAL ms
 * until stopAnimation or detaching removes it.
 */
package com.dalvetor.weixinjiafenwang.homepage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部滚动文字: shows its lines one after another, each for 3 s.
 */
public class indexTopScrollTextView extends TextView {
    private static final long INTERVAL = 3000;
    private final List<String> list = new ArrayList<String>();
    private int index;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (list.isEmpty()) {
                return;
            }
            // With three lines the index runs 0, 1, 2, 0, and so on; an emptied list ends the loop
            // because nothing is re-posted.
            index = (index + 1) % list.size();
            setText(list.get(index));
            handler.postDelayed(this, INTERVAL);
        }
    };

    public indexTopScrollTextView(Context context) {
        super(context);
    }

    public indexTopScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> lines) {
        // Removing the pending step first keeps two loops from running at once when setList is
        // called again.
        stopAnimation();
        list.clear();
        // The lines are copied, so later changes to the caller's list do not show.
        list.addAll(lines);
        index = 0;
        if (!list.isEmpty()) {
            setText(list.get(0));
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
