/*
 * Scales sizes designed for a 720 px wide screen to the device width, and measures views before
 * they are laid out.
 */
package com.dalvetor.weixinjiafenwang.redRain.util;

import android.content.Context;
import android.view.View;

/**
 * 红包雨尺寸: sizes of the design (720 px wide) on this screen.
 */
public class GetRainDataUtil {
    private static final int DESIGN_WIDTH = 720;

    public static int getFontSize(Context context, int size) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer math truncates: size 36 gives 54 on a 1080 px screen and 24 on a 480 px one.
        return size * width / DESIGN_WIDTH;
    }

    /**
     * The measured height (isHeight) or width of a view that may not be laid out yet.
     */
    public static int getViewHeight(View view, boolean isHeight) {
        // UNSPECIFIED lets the view take its natural size regardless of its parent; the call
        // overwrites any earlier measurement.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }
}
