/*
 * A View.OnTouchListener that can also be asked whether a swipe is in progress.
 */
package com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

/**
 * Touch listener that reports whether a swipe is in progress.
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {
    boolean isSwiping();
}
