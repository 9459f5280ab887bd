package com.dalvetor.tianyumi.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {

	public void onItemExpanded(int position);

	public void onItemCollapsed(int position);
}
