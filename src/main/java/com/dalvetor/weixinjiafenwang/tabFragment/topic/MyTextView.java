/*
 * Passes every size change on to one optional listener after TextView has handled it, so a caller
 * can react to the laid-out width and height of the text.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that tells a listener when its size changes (the first line of a topic row). */
public class MyTextView extends TextView {
    private SizeChangeListener sizeChangeListener;

    public MyTextView(Context context) {
        super(context);
    }

    /**
     * The constructor that inflation from an XML layout calls.
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SizeChangeListener {
        void sizeChanged(int w, int h, int oldw, int oldh);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, nothing is called; each setSizeChangeListener call replaces the
        // previous listener.
        if (sizeChangeListener != null) {
            sizeChangeListener.sizeChanged(w, h, oldw, oldh);
        }
    }
}
