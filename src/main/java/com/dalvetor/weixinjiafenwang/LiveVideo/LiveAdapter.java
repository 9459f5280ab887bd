/*
 * Turns the list it was given into chat rows for a list view, one TextView per entry with the
 * sender's name in yellow. The list is kept by reference and not copied, so the caller's changes
 * show the next time rows are built.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.bean.LiveBean;
import com.dalvetor.weixinjiafenwang.util.Common;

import java.util.List;

/**
 * 直播间的评论：一行一条，“名字: 内容”
 */
public class LiveAdapter extends BaseAdapter {
    private Context context;
    private List<LiveBean> list;

    public LiveAdapter(Context context, List<LiveBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always TextViews made below, so the cast holds and the setup runs only
        // for new rows.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = Common.dip2px(context, 4);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
        }
        LiveBean liveBean = list.get(position);
        Spannable name = new SpannableString(liveBean.getName() + ": ");
        // The span covers only the name and separator, so the appended content keeps the white
        // color; for example "A: hi" shows "A: " in yellow and "hi" in white.
        name.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(name);
        textView.append(liveBean.getContent());
        return textView;
    }
}
