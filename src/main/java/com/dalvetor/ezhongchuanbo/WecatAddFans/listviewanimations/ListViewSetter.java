/*
 * Lets an adapter be given the AbsListView it works with.
 */
package com.dalvetor.ezhongchuanbo.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

public interface ListViewSetter {
    void setAbsListView(AbsListView listView);
}
