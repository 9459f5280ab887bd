/*
 * A plain FrameLayout that adds only the constructor that layout inflation calls with a context
 * and attributes.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 对焦框的容器
 */
public class RotateLayout extends FrameLayout {

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
