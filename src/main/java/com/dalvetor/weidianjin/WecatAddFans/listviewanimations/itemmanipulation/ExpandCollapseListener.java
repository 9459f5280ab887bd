/*
 * Callbacks that report the list position of an item when it expands or when it collapses.
 */
package com.dalvetor.weidianjin.WecatAddFans.listviewanimations.itemmanipulation;

/**
 * Expand Collapse View Listener
 */
public interface ExpandCollapseListener {
    void onItemExpanded(int position);
    void onItemCollapsed(int position);
}
