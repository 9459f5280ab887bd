/*
 * Clips drawing to a rounded rectangle covering the whole view, then lets the normal ImageView
 * drawing run inside it, so the picture shows with rounded corners.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose four corners are rounded. */
public class FullRoundAngleImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public FullRoundAngleImageView(Context context) {
        super(context);
    }

    public FullRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp converted to pixels, e.g. 24 px on a screen with density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this single draw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
