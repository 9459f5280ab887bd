package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

/**
 * Interface that indicates whether a item is dismissable.
 */
public interface DismissableManager {

    /**
     * Indicates whether a certain item is dismissable. This can be because of a disabled swipe on a
     * certain View of the item for example.
     *
     * @param position   the position of the item in the list.
     * @param itemId     the id of the item.
     * @return {@code true} if the item is dismissable, {@code false} otherwise.
     */
    boolean isDismissable(long itemId, int position);
}
