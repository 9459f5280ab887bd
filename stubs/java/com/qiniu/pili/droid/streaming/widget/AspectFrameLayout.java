// Stand-in for Qiniu streaming's AspectFrameLayout (not served by any registry): a plain FrameLayout.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Measures as a plain FrameLayout, while the real layout sizes itself to the preview's aspect
 * ratio.
 */
public class AspectFrameLayout extends FrameLayout {

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
