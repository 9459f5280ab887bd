/*
 * Lets the user pick a picture through the system content picker, previews it and posts it as a
 * JPEG data URL together with the user id. onActivityResult stores the string from showPicked in
 * base64, and upload requires it; picking again replaces it. showPicked is package-visible and
 * EditTopAdActivity uses it as well, so any change to its output format affects both uploads. The
 * screen closes only when the server answers with status 200.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** 上传图片: 从相册选一张图片, 上传为用户的图片 */
public class AddImageActivity extends Activity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; results for other codes are ignored.
     */
    private static final int PICK_IMAGE = 1;
    private ImageView imageView;
    /**
     * Null until a picture decodes; a later failed pick resets it to null because showPicked then
     * returns null.
     */
    private String base64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image);
        ((TextView) findViewById(R.id.tvTitle)).setText("上传图片");
        imageView = (ImageView) findViewById(R.id.add_image_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.add_image_pick).setOnClickListener(this);
        findViewById(R.id.add_image_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_image_pick:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.add_image_upload:
                upload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result keeps the previous picture and string.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            base64 = showPicked(this, data, imageView);
        }
    }

    private void upload() {
        // Stops a post before any pick, or after the last pick failed to decode.
        if (base64 == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        params.put("base64", base64);
        HttpUtil.post("https://api.service.example/app/user/image/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset; a status other than
                    // 200 shows the server's msg and keeps the picture for another try.
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("status") == 200) {
                        Toast.makeText(AddImageActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddImageActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure keeps base64, so tapping upload again retries with the
                // same picture.
                Toast.makeText(AddImageActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows the picture picked from the album and gives it as a data url for upload; null if it can't be read. */
    static String showPicked(Activity activity, Intent data, ImageView imageView) {
        try {
            // Any exception while opening or decoding lands in the catch, which shows a toast and
            // returns null.
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // An undecodable stream gives a null bitmap without an exception, so that case returns
            // null silently and leaves the preview unchanged.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The picture is re-encoded as JPEG at quality 80 whatever its source format, so
                // the prefix always says image/jpeg; NO_WRAP keeps the Base64 text on one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "读取图片失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
