/*
 * Lets the caller decide, from an item's id and its position, whether that list item may be
 * dismissed; true allows dismissal.
 */
package com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

/**
 * Interface to give the user more control over which items in the list can be dismissed.
 * <p/>
 * The method should return true for each position which can be dismissed and false for all others.
 */
public interface DismissableManager {
    boolean isDismissable(long itemId, int position);
}
