/*
 * Builds a share picture on a new thread in one of two ways: a 720x1080 composition of a page
 * picture, title, text and QR code, or a downloaded background with a QR code placed on it. The
 * picture is then saved through BitmapUtil and the system share sheet is opened on the main
 * thread. Both builders set the text field before saveAndShare. saveAndShare passes the saved path
 * through setImgPath, which shareAndroid needs when called directly. Failures are reported with
 * toasts posted to the main looper.
 */
package com.dalvetor.weixinjiafenwang.shareAction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.util.BitmapUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the share picture (the page's picture or a given background, with a QR code of the link) and
 * hands it to the system share sheet. The pictures are made off the UI thread.
 */
public class NewShareAction {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1080;
    /** getPicWithBlurAndMinor's type for the user's own home page (/vhome/). */
    private static final int TYPE_VHOME = 1002;

    private Context context;
    private Activity activity;
    private String imgPath;
    private String text;
    /**
     * Bound to the main looper so the worker threads can post the share and the toasts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public NewShareAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /** The page's picture, blurred as the background and whole in the middle, with title, text and a QR code of the url. */
    public void getPicWithBlurAndMinor(final int type, final String imageUrl, final String url, final String title,
                                       final String desc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = BitmapUtil.returnBitmap(imageUrl);
                Bitmap result = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // Dark gray shows when the picture fails to load; the title, text and QR code are
                // still drawn on it.
                canvas.drawColor(Color.DKGRAY);
                if (picture != null) {
                    // Shrinking to 1/16 and stretching back over the whole canvas blurs the
                    // picture cheaply; the black wash at alpha 90 then dims it so white text stays
                    // readable.
                    Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / 16),
                            Math.max(1, picture.getHeight() / 16), true);
                    canvas.drawBitmap(small, null, new Rect(0, 0, WIDTH, HEIGHT), null);
                    canvas.drawColor(Color.argb(90, 0, 0, 0));
                    // The sharp copy is 560 px wide, between x 80 and 640, with its height in
                    // proportion but at most 400: a 1000x500 picture gets 280 and fills y 80 to
                    // 360.
                    int h = Math.min(400, 560 * picture.getHeight() / picture.getWidth());
                    canvas.drawBitmap(picture, null, new Rect(80, 80, 640, 80 + h), null);
                }
                TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(40);
                paint.setFakeBoldText(true);
                // The title starts at y 520, and the text starts 20 px below wherever the title's
                // wrapped lines end.
                int y = drawText(canvas, title, paint, 520);
                paint.setTextSize(28);
                paint.setFakeBoldText(false);
                drawText(canvas, desc, paint, y + 20);
                // A 240 px code at x 240 is centred, since (720 - 240) / 2 = 240, and fills y 760
                // to 1000, above the tip at baseline 1040.
                canvas.drawBitmap(createQRCode(url, 240), 240, 760, null);
                paint.setTextSize(24);
                String tip = type == TYPE_VHOME ? "长按识别二维码访问微主页" : "长按识别二维码阅读全文";
                canvas.drawText(tip, (WIDTH - paint.measureText(tip)) / 2, 1040, paint);
                // Set before saveAndShare, whose main-thread post then reads it in shareAndroid.
                text = title + "\n" + url;
                saveAndShare(result);
            }
        }).start();
    }

    /** The background picture with a QR code of shareUrl, qrSize wide, at qrX, qrY; doc goes with it as text. */
    public void getPicWithBack(final String doc, final String picUrl, final String shareUrl, final String qrSize,
                               final String qrX, final String qrY) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap back = BitmapUtil.returnBitmap(picUrl);
                if (back == null) {
                    toast("图片加载失败");
                    return;
                }
                // qrSize, qrX and qrY must be integer strings; Integer.parseInt throws on anything
                // else.
                Bitmap qr = createQRCode(shareUrl, Integer.parseInt(qrSize));
                text = doc;
                saveAndShare(BitmapUtil.drawBitmapOnSourceBitmap(back, qr, Integer.parseInt(qrX), Integer.parseInt(qrY)));
            }
        }).start();
    }

    /** Shares the picture set by setImgPath (and the text, if any) through the system share sheet. */
    public void shareAndroid() {
        File file = new File(imgPath);
        // The authority must match the FileProvider declared for the package; the read grant lets
        // the receiving app open the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without text, only the image is shared.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooser);
    }

    private void saveAndShare(Bitmap bitmap) {
        final String path = BitmapUtil.savePicture(bitmap);
        if (path == null) {
            toast("图片保存失败");
            return;
        }
        // The media scan makes the saved picture visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        // Starting the chooser is done on the main thread, so it is posted from the worker.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setImgPath(path);
                shareAndroid();
            }
        });
    }

    private int drawText(Canvas canvas, String text, TextPaint paint, int top) {
        if (text == null) {
            return top;
        }
        // Wraps the text to 560 px, the canvas width less an 80 px margin on each side; save and
        // restore undo the translate for later drawing.
        StaticLayout layout = new StaticLayout(text, paint, WIDTH - 160, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        canvas.save();
        canvas.translate(80, top);
        layout.draw(canvas);
        canvas.restore();
        // Returns the bottom edge so the next block can start below it; a null text takes no
        // space.
        return top + layout.getHeight();
    }

    private static Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A one-module quiet zone keeps the code large within its size, and UTF-8 lets non-ASCII
        // content encode.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major fill: pixel (x, y) goes to index y * size + x, black for a set
                    // module and white otherwise.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Rethrown unchecked; neither caller catches it, so it ends the worker thread without
            // a toast.
            throw new IllegalArgumentException(e);
        }
    }

    private void toast(final String message) {
        // Posted because the callers run on worker threads, where a Toast cannot be shown
        // directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
