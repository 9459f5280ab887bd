/*
 * Loads one topic by id, fills a list header with its title, counts, text and images, and lists
 * its replies below through an inner adapter over JSON objects. Every reply, whether typed, a gift
 * or spoken, goes through sendReply, and a successful post calls getDetail again, so the screen
 * shows the server's list rather than a local copy. Spoken replies are recorded while btnVoice is
 * held: startRecord starts the recorder and a once-a-second tick, and stopRecord ends both and
 * uploads the shared cache file. topic stays null until the first load succeeds, and share waits
 * for it.
 */
package com.dalvetor.weixinjiafenwang.tabFragment.topic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WeiShangTrain.RecordingActivity;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.TimeShowUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情: the topic and its replies; a reply is typed (editText, btn_send) or spoken (input switches to
 * btnVoice, held down to record). Views are bound by TopicDetailActivity_ViewBinding.
 */
public class TopicDetailActivity extends Activity {
    /**
     * These stay null until the binding built in onCreate assigns them, so nothing may read them
     * before that call.
     */
    RefreshLayout swipeRefreshLayout;
    ListView topicLayout;
    ImageView btn_send;
    LinearLayout ll_recording;
    EditText no_use_edit;
    TextView recording_time;
    ImageView input;
    ImageView voice_img;
    EditText editText;
    RelativeLayout btnVoice;
    ImageView animation_view;
    RelativeLayout loading_layout;
    ImageView send_gift;
    ImageView animation_point;

    private String topicId;
    private SharedPreferences sp;
    private View head;
    private JSONObject topic;
    /**
     * One JSON object per reply row; it is cleared and refilled on each successful load, so a
     * refresh never duplicates rows.
     */
    private List<JSONObject> replies = new ArrayList<>();
    private ReplyAdapter adapter = new ReplyAdapter();
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Every recording goes to this same cache file, and stopRecord uploads it.
     */
    private File voiceFile;
    private int recordSeconds;
    private Handler handler = new Handler();
    /**
     * Re-posts itself every second until removeCallbacks is called. The first run comes 1 s after
     * startRecord, so holding for 2.5 s gives runs at 1 s and 2 s and a count of 2.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            recordSeconds++;
            recording_time.setText(recordSeconds + "\"");
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Assigns the view fields from the decor view; it must run right after setContentView and
        // before any field below is read.
        new TopicDetailActivity_ViewBinding<>(this, getWindow().getDecorView());
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        topicId = getIntent().getStringExtra("topicId");
        voiceFile = new File(getCacheDir(), "topic_reply.amr");

        head = View.inflate(this, R.layout.topic_detail_head, null);
        // The header is added before setAdapter, because ListView on older platform versions
        // refuses headers after that call; false keeps the header from being selectable.
        topicLayout.addHeaderView(head, null, false);
        topicLayout.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail();
            }
        });
        btnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes ACTION_DOWN, so the later UP or CANCEL reaches this
                // listener. CANCEL also stops, so a gesture taken over by a parent still ends the
                // recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                return true;
            }
        });
        getDetail();
    }

    /**
     * Not an override: the class implements no click interface, so clicks reach this method only
     * through whatever the binding or layout wires to it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send:
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    // A null voice makes sendReply post the text as content.
                    sendReply(text, null, 0);
                }
                break;
            case R.id.input:
                // 文字和语音输入切换
                if (btnVoice.getVisibility() == View.VISIBLE) {
                    btnVoice.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    input.setImageResource(R.drawable.topic_voice);
                } else {
                    btnVoice.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    input.setImageResource(R.drawable.topic_keyboard);
                }
                break;
            case R.id.send_gift:
                // A gift is a fixed text reply sent by the same path, so it also triggers a
                // reload.
                sendReply("送出了一朵小红花", null, 0);
                break;
            case R.id.share_btn:
                share();
                break;
        }
    }

    private void getDetail() {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("uid", Common.getUID(this));
        HttpUtil.get("https://api.service.example/app/topic/detail/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Both callbacks hide the loading cover and end the refresh spinner, so neither
                // stays up whatever the outcome.
                loading_layout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    // On a non-200 status, the old topic and replies stay on screen unchanged.
                    if (json.getInt("status") != 200) {
                        Toast.makeText(TopicDetailActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // topic is set before showTopic reads it, and from here on share can use it.
                    topic = json.getJSONObject("info");
                    showTopic();
                    replies.clear();
                    JSONArray reply = json.getJSONArray("reply");
                    for (int i = 0; i < reply.length(); i++) {
                        replies.add(reply.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loading_layout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(TopicDetailActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Throws on a missing title, time, pv, comment, avatar or content, while name and text fall
     * back to an empty string through optString.
     */
    private void showTopic() throws JSONException {
        ((TextView) head.findViewById(R.id.head_title)).setText(topic.getString("title"));
        ((TextView) head.findViewById(R.id.head_name)).setText(topic.optString("name"));
        TimeShowUtil.loadTime(topic.getString("time"), (TextView) head.findViewById(R.id.head_time));
        ((TextView) head.findViewById(R.id.head_count)).setText(topic.getString("pv") + "  阅读   " + topic.getString("comment") + "  跟帖");
        showImage.show(topic.getString("avatar"), (ImageView) head.findViewById(R.id.head_avatar), false, true, R.drawable.kongbai);
        JSONObject content = topic.getJSONObject("content");
        ((TextView) head.findViewById(R.id.head_text)).setText(content.optString("text"));
        LinearLayout images = (LinearLayout) head.findViewById(R.id.head_images);
        // Cleared first because every refresh calls this method again.
        images.removeAllViews();
        List<String> urls = new ArrayList<>();
        // The topic's own img, when it is non-empty, is shown before the content images.
        if (!TextUtils.isEmpty(topic.optString("img"))) {
            urls.add(topic.getString("img"));
        }
        JSONArray img = content.optJSONArray("img");
        // img may be absent; the null check sits in the loop condition, so the loop is then
        // skipped.
        for (int i = 0; img != null && i < img.length(); i++) {
            urls.add(img.getString(i));
        }
        // 160 dp in pixels, so at density 2.0 this is 320 px; the 8 px top margin below is raw
        // pixels, not dp.
        int height = (int) (160 * getResources().getDisplayMetrics().density);
        for (String url : urls) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.topMargin = 8;
            images.addView(iv, lp);
            showImage.show(url, iv, false, true, R.drawable.kongbai);
        }
    }

    /** 回复: text, or a voice file of the given seconds. */
    private void sendReply(String content, File voice, int duration) {
        // Both kinds of reply send topicId, uid, and the name and avatar cached in preferences,
        // which are empty when absent. A voice reply sends the file and its duration and no
        // content; a text reply sends only content.
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("uid", Common.getUID(this));
        params.put("name", sp.getString("userName", ""));
        params.put("avatar", sp.getString("portrait", ""));
        if (voice != null) {
            try {
                params.put("voice", voice);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("duration", "" + duration);
        } else {
            params.put("content", content);
        }
        HttpUtil.post("https://api.service.example/app/topic/reply/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    // Success clears the input and reloads the whole detail, so the new reply
                    // appears from the server's list rather than being added locally.
                    if (json.getInt("status") == 200) {
                        editText.setText("");
                        getDetail();
                    } else {
                        Toast.makeText(TopicDetailActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(TopicDetailActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On failure mRecorder is left null, so the matching stopRecord on finger-up returns early and
     * nothing is uploaded.
     */
    private void startRecord() {
        try {
            mRecorder = RecordingActivity.startAmr(voiceFile);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            mRecorder = null;
            return;
        }
        // The count is reset before the tick is scheduled; the first tick lands 1 s later and
        // shows 1.
        recordSeconds = 0;
        recording_time.setText("0\"");
        // The overlay and its animation show only while recording, and stopRecord hides both
        // again.
        ll_recording.setVisibility(View.VISIBLE);
        ((AnimationDrawable) animation_view.getDrawable()).start();
        handler.postDelayed(tick, 1000);
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // The tick is stopped first, so the count is final before it is sent.
        handler.removeCallbacks(tick);
        ((AnimationDrawable) animation_view.getDrawable()).stop();
        ll_recording.setVisibility(View.GONE);
        RecordingActivity.stopAmr(mRecorder);
        mRecorder = null;
        // At least 1: a press shorter than a second leaves recordSeconds at 0, which is sent as 1,
        // while a 3.4 s press sends 3.
        sendReply(null, voiceFile, Math.max(1, recordSeconds));
    }

    private void share() {
        // Nothing can be shared until getDetail has stored a topic.
        if (topic == null) {
            return;
        }
        ShareModel model = new ShareModel();
        model.setShareType(Platform.SHARE_WEBPAGE);
        model.setTitle(topic.optString("title"));
        // Gives an empty description when content is missing, so the model never gets null text
        // from this line.
        model.setText(topic.optJSONObject("content") == null ? "" : topic.optJSONObject("content").optString("text"));
        // The shared link is the app's base url plus the topic detail path with this topicId.
        model.setUrl(MyApplication.getInstance().getUrl() + "/topic/detail/?id=" + topicId);
        model.setImageUrl(topic.optString("avatar"));
        SharePopupWindow.shareToMoments(this, model);
    }

    private void playVoice(String link) {
        // Only one player exists at a time; the previous one is released before a new one is made.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(link);
            // prepare is synchronous, so it returns only when the source is ready or has failed.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure, including an illegal state, only shows a toast.
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick so it no longer posts updates to views after the screen is gone, and
        // frees any player.
        handler.removeCallbacks(tick);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /** 回复列表 */
    private class ReplyAdapter extends BaseAdapter {
        /**
         * Reads the shared replies list directly, so it must be notified after each change to that
         * list.
         */
        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int i) {
            return replies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(TopicDetailActivity.this, R.layout.topic_reply_item, null);
            }
            final JSONObject reply = replies.get(i);
            showImage.show(reply.optString("avatar"), (ImageView) view.findViewById(R.id.reply_avatar), false, true, R.drawable.kongbai);
            ((TextView) view.findViewById(R.id.reply_name)).setText(reply.optString("name"));
            TimeShowUtil.loadTime(reply.optString("time"), (TextView) view.findViewById(R.id.reply_time));
            TextView content = (TextView) view.findViewById(R.id.reply_content);
            // Text rows clear the click listener because a recycled view may still carry a play
            // listener from a voice row.
            if (TextUtils.isEmpty(reply.optString("voice"))) {
                content.setText(reply.optString("content"));
                content.setOnClickListener(null);
            } else {
                // Voice rows show the duration and play the voice link on tap; reply is final, so
                // the listener keeps this row's own object.
                content.setText("语音 " + reply.optString("duration") + "\"  点击播放");
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(reply.optString("voice"));
                    }
                });
            }
            return view;
        }
    }
}
