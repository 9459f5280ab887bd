package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * Interface that contains the callback that has to be invoked when some of a certain {@link AbsListView}'s items are requested to be dismissed.
 */
public interface OnDismissCallback {

    /**
     * Will be called to perform the dismiss of the {@code reverseSortedPositions}.
     *
     * @param listView               View from which items are being dismissed
     * @param reverseSortedPositions List of positions to dismiss, sorted in descending order for convenience
     */
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
