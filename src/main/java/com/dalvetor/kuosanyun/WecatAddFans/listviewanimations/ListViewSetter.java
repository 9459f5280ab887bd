package com.dalvetor.kuosanyun.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

/**
 * Lets an adapter be given the list view it animates.
 */
public interface ListViewSetter {
    /**
     * Sets the {@link AbsListView} this object works on.
     */
    public void setAbsListView(AbsListView absListView);
}
