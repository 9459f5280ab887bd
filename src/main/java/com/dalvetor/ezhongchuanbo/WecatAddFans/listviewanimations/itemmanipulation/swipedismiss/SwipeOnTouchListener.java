/*
 * Touch listener for list items that also answers whether swiping is in progress.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {
    boolean  isSwiping();
}
