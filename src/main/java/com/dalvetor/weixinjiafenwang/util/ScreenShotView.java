/*
 * A white view that fades to transparent over 500 ms as soon as it is attached to a window, then
 * hides itself with GONE.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The flash laid over the screen while a screenshot is taken: white, fading out, then gone. */
public class ScreenShotView extends View {

    public ScreenShotView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting the fade on attach means it begins when the view is added. The view stays in
        // the hierarchy after it is hidden.
        animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
