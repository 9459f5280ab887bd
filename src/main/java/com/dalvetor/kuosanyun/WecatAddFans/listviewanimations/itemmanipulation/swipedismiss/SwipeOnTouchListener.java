/*
 * A touch listener type that can also report whether a swipe gesture is currently under way.
 */
package com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

/**
 * A {@link View.OnTouchListener} for making a ListView's items
 * swipeable
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {
	
	boolean isSwiping();
	
}
