/*
 * Sends chat messages and fetches messages and audience for one live room by posting form
 * parameters through HttpUtil. Every request carries room_mark and goes through an Answer handler,
 * which passes the body on only when its JSON status is 200. requestMeeage parses a passing body
 * into a LiveVideoMessage for the MessageListener, and getHeadImage parses one into an
 * AudienceBean for the AudienceListener. Each constructor sets at most one listener, so a manager
 * built for messages drops audience replies, and one built for the audience drops messages.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.content.Context;
import android.util.Log;

import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文直播的消息和观众：发送、拉取，结果在主线程交给监听者
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final String SEND_URL = "https://api.live-platform.example/api/new/live/send_msg/";
    private static final String MSG_URL = "https://api.live-platform.example/api/new/live/msg_list/";
    private static final String AUDIENCE_URL = "https://api.live-platform.example/api/new/live/audience/";

    private Context context;
    private MessageListener messageListener;
    private AudienceListener audienceListener;

    public interface MessageListener {
        void getMessage(LiveVideoMessage message);
    }

    public interface AudienceListener {
        void getAudience(AudienceBean audienceBean);
    }

    public MessageManager(Context context) {
        this.context = context;
    }

    public MessageManager(Context context, MessageListener messageListener) {
        this.context = context;
        this.messageListener = messageListener;
    }

    public MessageManager(Context context, AudienceListener audienceListener) {
        this.context = context;
        this.audienceListener = audienceListener;
    }

    /**
     * The int type is sent as decimal text. The reply body is dropped even on status 200, so a
     * sent message reaches the screen only through a later requestMeeage.
     */
    public void sendMeeage(String lbMark, String uid, int type, String content, String description,
                           String material, String headimg, String name) {
        RequestParams params = new RequestParams();
        params.put("room_mark", lbMark);
        params.put("uid", uid);
        params.put("type", String.valueOf(type));
        params.put("content", content);
        params.put("description", description);
        params.put("material", material);
        params.put("headimg", headimg);
        params.put("name", name);
        HttpUtil.post(SEND_URL, params, new Answer() {
            @Override
            void onAnswer(String data) {
            }
        });
    }

    /**
     * @param flag "" 取 stamp 之后的新消息，"1" 取 stamp 之前的旧消息（下拉刷新）
     */
    public void requestMeeage(String lbMark, long stamp, String flag) {
        RequestParams params = new RequestParams();
        params.put("room_mark", lbMark);
        params.put("stamp", String.valueOf(stamp));
        params.put("flag", flag);
        HttpUtil.post(MSG_URL, params, new Answer() {
            @Override
            void onAnswer(String data) {
                // This is null when the manager was built with the one-argument or audience
                // constructor, and then the body is not parsed at all.
                if (messageListener != null) {
                    messageListener.getMessage(new Gson().fromJson(data, LiveVideoMessage.class));
                }
            }
        });
    }

    /**
     * Takes the same parameters as requestMeeage and passes stamp and flag through unchanged, but
     * posts to the audience endpoint.
     */
    public void getHeadImage(String lbMark, long stamp, String flag) {
        RequestParams params = new RequestParams();
        params.put("room_mark", lbMark);
        params.put("stamp", String.valueOf(stamp));
        params.put("flag", flag);
        HttpUtil.post(AUDIENCE_URL, params, new Answer() {
            @Override
            void onAnswer(String data) {
                if (audienceListener != null) {
                    audienceListener.getAudience(new Gson().fromJson(data, AudienceBean.class));
                }
            }
        });
    }

    /** 只把 status 为 200 的回答交下去 */
    private abstract static class Answer extends AsyncHttpResponseHandler {
        abstract void onAnswer(String data);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(bytes);
            try {
                // A body such as status 404 is only logged. A body that is not JSON, or that has
                // no numeric status, throws in this line and is caught below, so no listener hears
                // of it.
                if (new JSONObject(data).getInt("status") == 200) {
                    onAnswer(data);
                } else {
                    Log.i(TAG, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Network errors and non-2xx replies end here with a log line, and no listener is
            // called.
            Log.i(TAG, "onFailure: " + throwable);
        }
    }
}
