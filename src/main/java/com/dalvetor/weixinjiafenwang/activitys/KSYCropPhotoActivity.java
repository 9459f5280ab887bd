/*
 * Crops a picture to a centred rectangle of a given width/height ratio and returns it as JPEG
 * bytes. readBitmap first reads only the bounds, picks a power-of-two sample size so the decoded
 * image stays near MAX_SIDE, then decodes. crop cuts the centre and shrinks the result to
 * MAX_SIDE. The crop is prepared at creation and only compressed when the user confirms.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片裁剪：按 "scale"（宽/高，缺省为 1）从图片中间裁出最大的一块，确定后以 byte[] "bitmap" 返回
 * 图片来自 "iamge_uri"，拍照时也可以是 "path" 指的文件
 */
public class KSYCropPhotoActivity extends Activity implements View.OnClickListener {
    /** 返回图片的最长边 */
    private static final int MAX_SIDE = 800;
    /**
     * Set in onCreate once the source decodes; the confirm button compresses it.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycrop_photo);
        // 取消、返回和读图失败都以不带 "bitmap" 的 Intent 答复，调用方据此不做处理
        setResult(RESULT_CANCELED, new Intent());
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        findViewById(R.id.btn_crop_ok).setOnClickListener(this);

        // A missing or unparsable scale leaves 1; zero or a negative value falls through to the
        // failure exit below.
        float scale = 1;
        try {
            scale = Float.parseFloat(getIntent().getStringExtra("scale"));
        } catch (Exception e) {
            // 没有比例时按正方形裁剪
        }
        // The uri is used whenever present, and path only when it is null.
        Bitmap source = readBitmap((Uri) getIntent().getParcelableExtra("iamge_uri"), getIntent().getStringExtra("path"));
        if (source == null || scale <= 0) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropped = crop(source, scale);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    private Bitmap readBitmap(Uri uri, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still leaves the longest side at
            // least MAX_SIDE; for 4000 px, 4000/2=2000 and 4000/4=1000 pass, 4000/8=500 stops, so
            // inSampleSize 4 decodes about 1000 px.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            return decode(uri, path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, String path, BitmapFactory.Options options) throws Exception {
        InputStream in = uri != null ? getContentResolver().openInputStream(uri) : new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** 中间最大的一块宽/高为 scale 的区域，最长边不超过 MAX_SIDE */
    static Bitmap crop(Bitmap source, float scale) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Keeps the full height when the image is too wide for the ratio, otherwise the full
        // width; 1000x800 with scale 1 gives w 800 and a crop starting at x 100.
        if (w > h * scale) {
            w = Math.round(h * scale);
        } else {
            h = Math.round(w / scale);
        }
        Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        // Only shrinks, so a crop already within MAX_SIDE keeps its size; Math.max(1, ...) stops a
        // very thin side from rounding to 0.
        if (Math.max(w, h) > MAX_SIDE) {
            float f = (float) MAX_SIDE / Math.max(w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_ok:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 90, and the bytes travel back in the result
                // Intent.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent data = new Intent();
                data.putExtra("bitmap", out.toByteArray());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_crop_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
