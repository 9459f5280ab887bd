package com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * A callback interface for dismissing list items.
 */
public interface OnDismissCallback {

    /**
     * Called when one or more list item positions should be dismissed.
     *
     * @param listView               The originating list view.
     * @param reverseSortedPositions An array of positions to dismiss.
     */
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
