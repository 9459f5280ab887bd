package com.dalvetor.weixinjiafenwang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtil {

    /** 把 bitmap 画在 source 的 (x, y) 处，返回新图 */
    public static Bitmap drawBitmapOnSourceBitmap(Bitmap source, Bitmap bitmap, int x, int y) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(bitmap, x, y, null);
        return result;
    }
}
