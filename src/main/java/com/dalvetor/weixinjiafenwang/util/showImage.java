package com.dalvetor.weixinjiafenwang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

    /** A copy of the picture with the watermark text at its bottom right; the picture itself when there is no text. */
    public static Bitmap wordBitmap(Context context, Bitmap bitmap, String watermark) {
        if (watermark == null || watermark.length() == 0) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setColor(Color.argb(200, 255, 255, 255));
        paint.setShadowLayer(2 * density, 0, 0, Color.argb(160, 0, 0, 0));
        float margin = 8 * density;
        canvas.drawText(watermark, result.getWidth() - margin - paint.measureText(watermark),
                result.getHeight() - margin, paint);
        return result;
    }
}
