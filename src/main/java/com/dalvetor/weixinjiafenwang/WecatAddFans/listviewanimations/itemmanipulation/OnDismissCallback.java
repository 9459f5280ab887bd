/*
 * Callback given the list view and an array of item positions once those items have been
 * dismissed.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
	public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions);	
}
