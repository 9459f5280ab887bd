/*
 * Base for the ad edit screens. Subclasses set userAd and context, may store a new picture as
 * base64 and a camera Uri, and call delUserAd to remove the ad. Deletion asks for confirmation,
 * posts the user id and ad id, and on success broadcasts the removal so other screens can drop the
 * ad. context and userAd are read both when the button is pressed and when the reply arrives, so
 * both must stay set until then.
 */
package com.dalvetor.weixinjiafenwang.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.bean.AdsBean;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 用户广告编辑页的基类：当前广告、头像图片（base64）与拍照路径，以及删除广告
 */
public class KSYAdBaseFragment extends Fragment {
    /**
     * Computed once when the class loads, from the public DCIM folder.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    private static final String DEL_URL = "https://api.m.adshare.example/api/ad/del/";

    protected AdsBean.Ads userAd;
    protected Context context;
    /** 新选的头像，未选时为空 */
    protected String base64 = "";
    protected Uri mCameraImageUri;

    public void onButtonPressed(Uri uri) {
    }

    public long getBitmapsize(Bitmap bitmap) {
        // Counts the bytes the bitmap holds in memory, not its compressed size: a 100 × 100
        // ARGB_8888 bitmap gives 40000.
        return bitmap.getByteCount();
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the text
        // into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /** 确认后在服务器删除这条广告，并广告 android.provider.userad.deletead */
    public void delUserAd() {
        new AlertDialog.Builder(context)
                .setMessage("确定删除这条广告吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
                        params.put("ad_id", "" + userAd.getAdvertising_id());
                        HttpUtil.post(DEL_URL, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                try {
                                    JSONObject json = new JSONObject(new String(bytes));
                                    // The server's msg is shown whatever the status.
                                    Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                    // Only status 200 sends the broadcast, with the ad id as text
                                    // and type "delAd".
                                    if (json.getInt("status") == 200) {
                                        Intent intent = new Intent("android.provider.userad.deletead");
                                        intent.putExtra("adid", "" + userAd.getAdvertising_id());
                                        intent.putExtra("type", "delAd");
                                        context.sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    // A reply that cannot be read is only logged, and nothing is
                                    // broadcast.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show();
    }
}
