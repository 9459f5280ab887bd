/*
 * A predicate over an item's adapter id and list position; returning true allows the item to be
 * dismissed.
 */
package com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

/**
 * Decides whether the item with the given id and position may be dismissed.
 */
public interface DismissableManager {
	
	public boolean isDismissable(long itemId, int position);
	
}
