/*
 * Callback contract for expand and collapse events in a list: each method receives the adapter
 * position of the item whose state has already changed.
 */
package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {
    /**
     * Called when a item has been collapsed.
     *
     * @param position the position of the item in the adapter.
     */
    public void onItemCollapsed(int position);

    /**
     * Called when a item has been expanded.
     *
     * @param position the position of the item in the adapter.
     */
    public void onItemExpanded(int position);

}
