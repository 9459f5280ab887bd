/*
 * Starts live streaming. startLiveActivity asks the server to create a room for the current uid,
 * and startIntoLiveActivity asks to join an existing room. Both post through HttpUtil to a
 * RoomHandler. On a status-200 reply, the handler writes the room details to the default
 * SharedPreferences and opens StreamingBaseActivity. The handler's intoRoom value separates the
 * two cases: it is the literal "createRoom" for the host and the room mark otherwise. The class
 * also renders strings as QR bitmaps and saves bitmaps as JPEG files.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.LiveVideo.StreamingBaseActivity;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 直播：开自己的直播间、进别人的直播间，二维码
 */
public class LiveUtil {
    private static final String CREATE_URL = "https://api.live-platform.example/api/new/create/live/";
    private static final String INTO_URL = "https://api.live-platform.example/api/new/into/live/";
    private Context context;
    private Activity activity;

    public LiveUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** 服务器开好房间后以主播身份进入 */
    public void startLiveActivity(boolean audioOnly) {
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(context));
        // The flag is sent as the string "1" or "0".
        params.put("audio", audioOnly ? "1" : "0");
        // "createRoom" is a marker compared in onSuccess, not a room mark.
        HttpUtil.post(CREATE_URL, params, new RoomHandler("createRoom"));
    }

    /** 以观众身份进入 roomMark 的直播间 */
    public void startIntoLiveActivity(String roomMark, boolean audioOnly) {
        RequestParams params = new RequestParams();
        params.put("room_mark", roomMark);
        params.put("uid", Common.getUID(context));
        params.put("audio", audioOnly ? "1" : "0");
        // The requested room mark becomes the intent's intoRoom extra, while the room_mark from
        // the reply is what gets stored.
        HttpUtil.post(INTO_URL, params, new RoomHandler(roomMark));
    }

    /** 房间信息存进 SharedPreferences（直播页从那里读），再打开直播页 */
    private class RoomHandler extends AsyncHttpResponseHandler {
        /**
         * The literal "createRoom" when hosting, otherwise the room mark being joined.
         */
        private String intoRoom;

        RoomHandler(String intoRoom) {
            this.intoRoom = intoRoom;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                JSONObject object = new JSONObject(new String(bytes));
                // Any status other than 200 shows the server's msg and opens nothing.
                if (object.getInt("status") != 200) {
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String roomMark = object.getString("room_mark");
                // getString throws JSONException for a missing key. The puts already made are then
                // never committed, so nothing is saved and no screen opens.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("room_mark", roomMark);
                editor.putString("on_stage_room_mark", roomMark);
                editor.putString("l_name", object.getString("name"));
                editor.putString("l_portrait", object.getString("portrait"));
                editor.putString("user_desc", object.getString("desc"));
                editor.putString("praise_count", object.getString("praise_count"));
                editor.putString("share_count", object.getString("share_count"));
                editor.putString("red_pack", object.getString("red_pack"));
                editor.commit();
                Intent intent = new Intent(activity, StreamingBaseActivity.class);
                intent.putExtra("intoRoom", intoRoom);
                // The host receives the reply's info string as stream_json_str, and a viewer
                // receives its rtmp string.
                if (intoRoom.equals("createRoom")) {
                    intent.putExtra("stream_json_str", object.getString("info"));
                } else {
                    intent.putExtra("rtmp", object.getString("rtmp"));
                }
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Both HTTP error codes and connection failures land here, and the status code is not
            // looked at.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /** url 的二维码，size 为边长（像素） */
    public Bitmap returnQrBitmap(String url, String size) {
        // size must be a decimal integer string, or parseInt throws NumberFormatException to the
        // caller.
        int side = Integer.parseInt(size);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, side, side);
            // Row-major pixel array with index y*side + x: with side 300, pixel (10, 2) is at
            // index 610.
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void savePicture(String path, Bitmap bitmap) {
        File file = new File(path);
        // Missing parent folders are created. The path needs a parent, or getParentFile returns
        // null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha channel, so transparency is not kept. Write errors are only
            // logged, and the caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
