/*
 * A touch listener that can also report whether a swipe is currently in progress.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
	public boolean isSwiping();
}
