/*
 * Receives notice that the item at a given position has expanded or collapsed.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {

	public void onItemExpanded(int position);

	public void onItemCollapsed(int position);
}
