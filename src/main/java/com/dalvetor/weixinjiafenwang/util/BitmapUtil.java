/*
 * Static picture helpers. One draws a bitmap onto a mutable ARGB_8888 copy of another. Others
 * convert dp to pixels, save a bitmap as a PNG with a new file name in the album folder, and
 * download a bitmap over HTTP. Downloading blocks the caller, and Android forbids network calls on
 * the main thread.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dalvetor.weixinjiafenwang.ImageEdit.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Pictures: drawing one on another, downloading and saving to the album. */
public class BitmapUtil {

    /** A copy of source with the second picture drawn at x, y. */
    public static Bitmap drawBitmapOnSourceBitmap(Bitmap source, Bitmap bitmap, int x, int y) {
        // The copy is mutable so the Canvas can draw into it, and the source stays unchanged.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, x, y, null);
        return result;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Saves the picture to the album folder; returns its path, or null if it could not be written. */
    public static String savePicture(Bitmap bitmap) {
        File dir = new File(FileUtils.DCIMCamera_PATH);
        // The result is ignored. If the folder cannot be made, opening the stream throws and the
        // method returns null.
        dir.mkdirs();
        File file = new File(dir, FileUtils.getNewFileName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Downloads a picture (on the calling thread); null if it fails. */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A 15 second limit applies to connecting and to each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data it cannot decode, so a null result covers
                // both network failure and bad data.
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
