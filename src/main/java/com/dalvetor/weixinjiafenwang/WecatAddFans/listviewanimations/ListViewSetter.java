package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

/**
 * Interface for an object that reference an {@link android.widget.AbsListView}
 */
public interface ListViewSetter {

    /**
     * Set the {@link android.widget.AbsListView} this object works on.
     *
     * @param listView The listview.
     */
    public void setAbsListView(AbsListView listView);

}
