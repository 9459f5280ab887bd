package com.dalvetor.qiyeweiyingxiao.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

/**
 * Implemented by objects that need an {@link AbsListView} to be set on them.
 */
public interface ListViewSetter {

    /**
     * Sets a {@link AbsListView} on this object.
     * @param absListView the list view to be set.
     */
    void setAbsListView(AbsListView absListView);
}
