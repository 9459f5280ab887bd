package com.dalvetor.tianyumi.WecatAddFans.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
	public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions);	
}
