/*
 * An empty FrameLayout that only passes its context and XML attributes on to the superclass and
 * adds no tab behaviour of its own.
 */
package com.dalvetor.weixinjiafenwang.tabUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tab bar (declared by MainActivity, not used).
 */
public class CommonTabLayout extends FrameLayout {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
