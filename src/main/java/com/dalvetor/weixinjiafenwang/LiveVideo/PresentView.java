/*
 * An image view preset to the gift picture; where it appears and how it moves is up to whoever
 * adds it.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.content.Context;
import android.widget.ImageView;

import com.dalvetor.weixinjiafenwang.R;

/**
 * 送出的礼物，在直播画面上飞过
 */
public class PresentView extends ImageView {

    public PresentView(Context context) {
        super(context);
        setImageResource(R.drawable.live_gift);
    }
}
