/*
 * Keeps the rows in its own mutable list and answers count, item and id queries from it. Every
 * change made through addAll or remove is followed by notifyDataSetChanged, so lists observing the
 * adapter redraw.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseAdapter over its own list of items; subclasses give getView.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected List<T> mItems = new ArrayList<T>();

    public ArrayAdapter() {
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts when an earlier item is removed.
        return position;
    }

    public void addAll(Collection<T> collection) {
        mItems.addAll(collection);
        notifyDataSetChanged();
    }

    public T remove(int position) {
        T item = mItems.remove(position);
        notifyDataSetChanged();
        return item;
    }
}
