/*
 * Lays every adapter row out at once in a vertical LinearLayout, without recycling. Setting an
 * adapter draws nothing until notifyChange clears all children and rebuilds one view per position.
 */
package com.dalvetor.weixinjiafenwang.NewArticleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that lays out all its rows (for use inside a ScrollView); notifyChange() rebuilds them
 * from the adapter.
 */
public class MyListView extends LinearLayout {
    private BaseAdapter adapter;
    private MyOnItemClickListener onItemClickListener;

    public MyListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Rows are not built here; call notifyChange afterwards.
        this.adapter = adapter;
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void notifyChange() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means each row is built fresh on every rebuild.
            final View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and item are read at click time, so a listener set later still
                    // hears clicks and the item reflects the adapter's data at that moment.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(MyListView.this, view, position, adapter.getItem(position));
                    }
                }
            });
            addView(view);
        }
    }

    public interface MyOnItemClickListener {
        void onItemClick(ViewGroup listView, View view, int position, Object item);
    }
}
