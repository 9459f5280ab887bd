/*
 * Decides, from an item's id and list position, whether that item may be dismissed.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {
    boolean isDismissable(long itemid, int position);
}
