/*
 * Downloads an image synchronously over HttpURLConnection, and resizes bitmaps to a given width
 * while keeping the aspect ratio.
 */
package com.dalvetor.weixinjiafenwang.redRain.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片 (blocking: call it off the main thread) and scale it.
 */
public class GetBitmapUtil {

    public static Bitmap getBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 10 s. Any exception yields null, and so does a
            // body that BitmapFactory cannot decode.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy of bmp, width pixels wide, height in proportion.
     */
    public static Bitmap scaleBmp(Bitmap bmp, int width) {
        // The height follows the ratio with integer division, e.g. 400x300 at width 200 gives 150;
        // it is at least 1 so createScaledBitmap gets a valid size.
        int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
}
