/*
 * Feeds the share panel's grid with one cell per platform, drawing each cell's icon and label from
 * two parallel arrays indexed by position. getCount uses NAMES, so ICONS must have the same length
 * and order, or a cell shows the wrong icon or getView throws.
 */
package com.dalvetor.weixinjiafenwang.socialShare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;

/** 分享面板的六个平台: 微信, 朋友圈, QQ, QQ空间, 新浪微博, 复制链接 */
public class ShareAdapter extends BaseAdapter {
    public static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接"};
    public static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_qq,
            R.drawable.share_qzone, R.drawable.share_weibo, R.drawable.share_copy};
    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered, then always rebinds both icon and
            // label, so a reused cell shows its new position and not the old one.
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.share_name)).setText(NAMES[position]);
        return convertView;
    }
}
