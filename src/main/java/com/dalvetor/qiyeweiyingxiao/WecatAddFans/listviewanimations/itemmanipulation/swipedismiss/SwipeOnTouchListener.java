package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

/** {@link View.OnTouchListener} that detects swipe events to a certain list view item. */
public interface SwipeOnTouchListener extends View.OnTouchListener {

    /**
     * @return {@code true} if we are performing a swipe action, {@code false} otherwise.
     */
    boolean isSwiping();
}
