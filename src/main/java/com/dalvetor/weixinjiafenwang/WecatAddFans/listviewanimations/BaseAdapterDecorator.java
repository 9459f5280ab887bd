/*
 * Wraps another BaseAdapter and forwards every query, view request and observer call to it, so
 * decorators can be stacked and each one overrides only what it changes. The list is handed in
 * through setAbsListView, which passes the same list down the chain to every wrapped adapter that
 * also takes one.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans.listviewanimations;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter that hands everything to the adapter it decorates; the list observes that adapter,
 * so changes of its data reach the list through any number of decorators.
 */
public abstract class BaseAdapterDecorator extends BaseAdapter implements ListViewSetter {

    protected final BaseAdapter mDecoratedBaseAdapter;
    protected AbsListView mAbsListView;

    public BaseAdapterDecorator(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    @Override
    public void setAbsListView(AbsListView listView) {
        mAbsListView = listView;
        // Only adapters implementing ListViewSetter get the list; the call recurses down a stack
        // of decorators, so the innermost adapter that takes the list also receives it.
        if (mDecoratedBaseAdapter instanceof ListViewSetter) {
            ((ListViewSetter) mDecoratedBaseAdapter).setAbsListView(listView);
        }
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDecoratedBaseAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifying is passed to the wrapped adapter rather than done here, because observers are
        // registered there too; this object's own observable has no observers, so notifying it
        // would reach nothing.
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }
}
