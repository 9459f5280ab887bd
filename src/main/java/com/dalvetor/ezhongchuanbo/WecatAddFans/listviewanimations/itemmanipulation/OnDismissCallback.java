/*
 * Callback told which list positions were dismissed from the given AbsListView.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
