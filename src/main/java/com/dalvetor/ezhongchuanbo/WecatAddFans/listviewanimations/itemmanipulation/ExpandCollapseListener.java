/*
 * Callback contract notified with an item's position when it expands or collapses.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {
    void onItemExpanded(int position);
    void onItemCollapsed(int position);
}
