/*
 * Decides for each item, by its id and position, whether it may be dismissed.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {

	boolean isDismissable(long itemId, int position);

}
