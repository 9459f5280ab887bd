/*
 * A square ViewGroup that places its children evenly around a circle, the first at the top and the
 * rest clockwise. Its side is the smaller of the offered width and height. Every child is measured
 * to exactly a quarter of that side.
 */
package com.dalvetor.weixinjiafenwang.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** 圆形分享面板: 子视图沿圆周排列 */
public class RoundSpinView extends ViewGroup {

    public interface OnShareDismissListener {
        void onShareDismiss();
    }

    public RoundSpinView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int child = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
        measureChildren(child, child);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        // The radius is 5/8 of half the side: a 400px side gives centre (200, 200) and radius 125.
        int radius = Math.min(cx, cy) * 5 / 8;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            // Subtracting π/2 starts at 12 o'clock. Screen y grows downward, so a rising angle
            // runs clockwise. Six children sit 60° apart.
            double angle = 2 * Math.PI * i / n - Math.PI / 2;
            // Half the child's measured size is subtracted so the child is centred on its point on
            // the circle.
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
