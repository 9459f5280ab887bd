/*
 * Shows one ad from the static adData list as title, description and picture, and moves to the
 * next ad on each tap, wrapping to the first. The list and the position current are static, so
 * every BottomAD shares them, and each new BottomAD resets the position to 0. The view hides
 * itself while the list is empty.
 */
package com.dalvetor.weixinjiafenwang.bottomAD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.bean.AdsBean;
import com.dalvetor.weixinjiafenwang.util.showImage;

import java.util.ArrayList;
import java.util.List;

/** 底部广告: 显示用户的广告(adData, 来自 /api/ad/models/), 点击换下一个 */
public class BottomAD extends LinearLayout {
    public static List<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
    private static int current;

    public BottomAD(Context context) {
        this(context, null);
    }

    public BottomAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottom_ad, this, true);
        current = 0;
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adData.isEmpty()) {
                    // With three ads, taps move current 0, 1, 2, 0; an empty list leaves current
                    // alone.
                    current = (current + 1) % adData.size();
                    show();
                }
            }
        });
    }

    private void show() {
        if (adData.isEmpty()) {
            // Nothing watches adData, so a list filled after this stays unseen until another
            // BottomAD is built.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        AdsBean.Ads ad = getCurrentBottomAD();
        ((TextView) findViewById(R.id.bottom_ad_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.bottom_ad_desc)).setText(ad.getDescription());
        showImage.show(ad.getShow_image(), (ImageView) findViewById(R.id.bottom_ad_image), false, true, 0);
    }

    /** 当前显示的广告; 没有广告时是一个空广告(id 0) */
    public static AdsBean.Ads getCurrentBottomAD() {
        if (adData.isEmpty()) {
            return new AdsBean.Ads();
        }
        // The modulo keeps the index in range if the list shrank after current was set: current 3
        // with two ads gives index 1.
        return adData.get(current % adData.size());
    }
}
