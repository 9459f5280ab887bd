/*
 * Adapts a list of maps to side-bar rows: it inflates item_side_bar only when no recycled row is
 * given, then fills the row's icon and name from the map at that position.
 */
package com.dalvetor.weixinjiafenwang.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

import java.util.List;
import java.util.Map;

/**
 * 侧边栏的行: icon ("image", a drawable id) and name ("sideName").
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> listItems;

    public ListViewAdapter(Context context, List<Map<String, Object>> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both of its views are set again below, so no stale data
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_side_bar, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.side_item_image);
        TextView name = (TextView) convertView.findViewById(R.id.side_item_name);
        // Every map needs an Integer under "image" and a String under "sideName"; a missing image
        // throws on unboxing, and a value of another type throws ClassCastException.
        image.setImageResource((Integer) listItems.get(position).get("image"));
        name.setText((String) listItems.get(position).get("sideName"));
        return convertView;
    }
}
