/*
 * Builds one message row in code: a square avatar and a text side by side, centred vertically.
 * Both children are public so callers fill them in.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.util.Common;

/**
 * 图文直播的一条消息：头像和文字
 */
public class MessageView extends LinearLayout {
    public TextView text1;
    public ImageView image1;

    public MessageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The avatar is fixed at 30 dp square, and the text sits 6 dp to its right and sizes to
        // its content.
        int size = Common.dip2px(context, 30);
        image1 = new ImageView(context);
        addView(image1, new LayoutParams(size, size));
        text1 = new TextView(context);
        text1.setPadding(Common.dip2px(context, 6), 0, 0, 0);
        addView(text1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
