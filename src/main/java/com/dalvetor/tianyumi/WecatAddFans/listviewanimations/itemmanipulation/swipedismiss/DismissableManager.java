package com.dalvetor.tianyumi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {

	boolean isDismissable(long itemId, int position);

}
