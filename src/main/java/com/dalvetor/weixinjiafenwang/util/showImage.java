/*
 * Static helpers around the shared ImageLoader and around pictures. show builds display options
 * for each call (caching, placeholder, rounding) and hands the url and view to ImageLoader.
 * show_Circle and top_show are fixed presets of show. cropPhotoToServer decodes, scales and
 * PNG-encodes a picture, posts it as a base64 data URL, and passes the reply's msg into the
 * WebView's acceptImg function. wordBitmap draws a density-scaled watermark onto a copy.
 */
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
        // A null view is ignored, so nothing is loaded.
        if (iv == null) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisc(cache);
        if (defaultId != 0) {
            // defaultId 0 means no resource, so the builder keeps its defaults for loading, empty
            // and failure.
            options.showImageOnLoading(defaultId).showImageForEmptyUri(defaultId).showImageOnFail(defaultId);
        }
        if (round) {
            // A 1000 px corner radius exceeds half the side of pictures up to 2000 px, so such
            // pictures draw as a circle or capsule.
            options.displayer(new RoundedBitmapDisplayer(1000));
        }
        ImageLoader.getInstance().displayImage(url, iv, options.build());
    }

    /** 圆形图片（头像） */
    public static void show_Circle(String url, ImageView iv, boolean cacheInMemory, boolean cacheOnDisc, int defaultId) {
        // Setting either cache flag turns both caches on.
        show(url, iv, true, cacheInMemory || cacheOnDisc, defaultId);
    }

    /** 头部广告图: 不缓存, 换图后同一地址也重新加载 */
    public static void top_show(String url, android.widget.ImageView iv) {
        show(url, iv, false, false, 0);
    }

    /** 把裁剪好的图片缩放到 w*h 上传, 再把图片地址交给页面: javascript:acceptImg(url) */
    public static void cropPhotoToServer(byte[] img, int w, int h, final android.webkit.WebView webView) {
        // Undecodable bytes give null, and then nothing is uploaded or reported.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(img, 0, img.length);
        if (bitmap == null) {
            return;
        }
        // A non-positive width or height keeps the decoded size.
        if (w > 0 && h > 0) {
            bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // NO_WRAP keeps the base64 text on one line, so the data URL contains no line breaks.
        params.put("base64", "data:image/png;base64," + android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP));
        HttpUtil.post("https://api.appserver.example/api/android/img/", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                try {
                    String msg = new org.json.JSONObject(new String(responseBody)).getString("msg");
                    // msg is placed inside single quotes as the argument of the page's acceptImg
                    // call.
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged, and the page gets no call.
                error.printStackTrace();
            }
        });
    }

    /** A copy of the picture with the watermark text at its bottom right; the picture itself when there is no text. */
    public static Bitmap wordBitmap(Context context, Bitmap bitmap, String watermark) {
        if (watermark == null || watermark.length() == 0) {
            // Returns the same bitmap object, not a copy, so the caller cannot tell from the
            // result whether a copy was made.
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2 the text is 28 px, the shadow radius 4 px and the
        // margin 16 px.
        paint.setTextSize(14 * density);
        // Mostly opaque white (alpha 200/255) with a semi-transparent black shadow behind it.
        paint.setColor(Color.argb(200, 255, 255, 255));
        paint.setShadowLayer(2 * density, 0, 0, Color.argb(160, 0, 0, 0));
        float margin = 8 * density;
        // x right-aligns the measured text width one margin in from the right edge. y is the
        // baseline, so descenders reach into the bottom margin.
        canvas.drawText(watermark, result.getWidth() - margin - paint.measureText(watermark),
                result.getHeight() - margin, paint);
        return result;
    }
}
