package com.dalvetor.weidianjin.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

/**
 * This interface should be populated by an {@link android.widget.ListAdapter} that wraps a
 * list adapter.
 */
public interface ListViewSetter {
    /**
     * Passes the {@link android.widget.AbsListView} that displays the adapter.
     */
    void setAbsListView(AbsListView absListView);
}
