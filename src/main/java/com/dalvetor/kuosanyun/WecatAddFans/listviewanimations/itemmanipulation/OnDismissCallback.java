/*
 * Callback that receives the list view and an array of dismissed item positions.
 */
package com.dalvetor.kuosanyun.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {

    public void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
