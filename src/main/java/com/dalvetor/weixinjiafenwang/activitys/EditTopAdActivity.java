/*
 * Edits the user's header ad. On open it fetches the current image and link; the user may then
 * pick a new picture, change the link and save. The picture goes through
 * AddImageActivity.showPicked, so base64 holds a JPEG data URL only after a successful pick. save
 * always sends the link but sends base64 only when it is set, so saving without a pick keeps the
 * server's image. A 200 status from save finishes the screen with RESULT_OK.
 */
package com.dalvetor.weixinjiafenwang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 编辑头部广告: 图片和链接, 保存到服务器后返回 RESULT_OK 让调用者刷新 */
public class EditTopAdActivity extends Activity implements View.OnClickListener {
    private static final int PICK_IMAGE = 1;
    /**
     * Prefixed to both the load and save paths.
     */
    private static final String API = "https://api.m.adshare.example";
    private ImageView imageView;
    private EditText linkText;
    /**
     * Null means no new picture was chosen on this visit; loadTopAd also checks it so a late reply
     * can't overwrite a fresh pick.
     */
    private String base64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_top_ad);
        ((TextView) findViewById(R.id.tvTitle)).setText("头部广告");
        imageView = (ImageView) findViewById(R.id.top_ad_image);
        linkText = (EditText) findViewById(R.id.top_ad_link);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.top_ad_pick).setOnClickListener(this);
        findViewById(R.id.btn_save_ad).setOnClickListener(this);
        loadTopAd();
    }

    private void loadTopAd() {
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        HttpUtil.get(API + "/api/user/top_ad/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // The base64 check drops a reply that arrives after the user picked a picture,
                    // so the preview isn't replaced; in that case the link field is not filled
                    // either.
                    if (json.getInt("status") == 200 && base64 == null) {
                        // msg is itself a JSON object held in a string, hence the second parse.
                        JSONObject msg = new JSONObject(json.getString("msg"));
                        String img = msg.getString("ad_img");
                        // A relative ad_img is appended to MyApplication's getUrl(); a value
                        // containing http anywhere is used as is, so /upload/a.jpg becomes
                        // getUrl() followed by /upload/a.jpg.
                        showImage.top_show(img.contains("http") ? img : MyApplication.getInstance().getUrl() + img, imageView);
                        // optString yields an empty link when the field is absent.
                        linkText.setText(msg.optString("link"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed load is only logged; the form stays empty and can still be saved.
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.top_ad_pick:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.btn_save_ad:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed decode sets base64 back to null, so the next save keeps the current server
        // image.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            base64 = AddImageActivity.showPicked(this, data, imageView);
        }
    }

    private void save() {
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        // An empty link is sent as empty text, not left out.
        params.put("link", linkText.getText().toString());
        if (base64 != null) {
            params.put("base64", base64);
        }
        HttpUtil.post(API + "/api/user/top_ad/save/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // The server's msg is shown for success and failure alike; only status 200
                    // sets RESULT_OK and closes, otherwise the form stays open for another try.
                    Toast.makeText(EditTopAdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (json.getInt("status") == 200) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
