package com.dalvetor.weixinjiafenwang.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Loads pictures by url into ImageViews through the image loader. */
public class showImage {

    /**
     * @param round     round the picture (avatars, icons)
     * @param cache     keep it in the caches; false for pictures that change under one url
     * @param defaultId shown while loading and on failure; 0 for none
     */
    public static void show(String url, ImageView iv, boolean round, boolean cache, int defaultId) {
        if (iv == null) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisc(cache);
        if (defaultId != 0) {
            options.showImageOnLoading(defaultId).showImageForEmptyUri(defaultId).showImageOnFail(defaultId);
        }
        if (round) {
            options.displayer(new RoundedBitmapDisplayer(1000));
        }
        ImageLoader.getInstance().displayImage(url, iv, options.build());
    }

    /** 圆形图片（头像） */
    public static void show_Circle(String url, ImageView iv, boolean cacheInMemory, boolean cacheOnDisc, int defaultId) {
        show(url, iv, true, cacheInMemory || cacheOnDisc, defaultId);
    }
}
