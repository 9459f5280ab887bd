/*
 * Loads one course and its questions from the server, shows them, and plays the course audio
 * through one static MediaPlayer shared by every instance. Playback therefore survives leaving the
 * screen, and a reopened screen recognises its own course through playingCourseId. Starting and
 * stopping playback are mirrored in the trainPlaying preference and in play and stop broadcasts.
 * While this course plays, a one-second handler tick redraws the elapsed time. Asking and liking
 * go through one POST helper that acts only on status 200.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.common.MyApplication;
import com.dalvetor.weixinjiafenwang.socialShare.ShareModel;
import com.dalvetor.weixinjiafenwang.socialShare.SharePopupWindow;
import com.dalvetor.weixinjiafenwang.ui.CircleImageView;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.dalvetor.weixinjiafenwang.util.showImage;
import com.demievil.library.RefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程: the course (title, teacher, picture, students, likes), its audio (play) and its questions and
 * answers (WSTrainAdapter). Views are bound by ShowTrainActivity_ViewBinding.
 */
public class ShowTrainActivity extends Activity {
    EditText no_use_edit;
    CircleImageView user_head_img;
    TextView user_name;
    TextView student_num;
    RefreshLayout swipeRefreshLayout;
    Button ask;
    TextView current_time;
    TextView tvTitle;
    FullRoundAngleImageView user_image;
    RelativeLayout textLayout;
    ImageView like;
    RelativeLayout like_layout;
    RelativeLayout like_layout2;
    TextView like_number;
    EditText edit;
    RelativeLayout radio_layout;
    ImageView play;
    LinearLayout linearLayout;
    ImageView share_btn;
    ImageView check_btn;
    RelativeLayout rlTitle;
    RelativeLayout loading_layout;

    /** The course audio keeps playing when the room is left; TrainFragment shows it. */
    private static MediaPlayer player;
    /**
     * Course id and audio link the static player was prepared for; both are set only once
     * preparation succeeds, so a preparation still pending does not count as playing.
     */
    private static String playingCourseId, playingAudio;

    /**
     * teachId may arrive empty and is then taken from the server's course data; comparing it with
     * uid decides whether the recording button shows.
     */
    private String teachId, courseId, uid;
    /**
     * Whether the audio starts by itself on the first successful load; true when the extra is
     * absent.
     */
    private boolean isStart;
    private SharedPreferences sp;
    /**
     * Null until the first successful load; play, share and showTime check for that.
     */
    private JSONObject course;
    private List<Map<String, String>> list = new ArrayList<>();
    private WSTrainAdapter adapter;
    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Reposts itself each second until stopped or onDestroy removes it; started and
            // showCourse post it again.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_train);
        new ShowTrainActivity_ViewBinding<>(this, getWindow().getDecorView());
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        teachId = getIntent().getStringExtra("teachId");
        courseId = getIntent().getStringExtra("courserId");
        isStart = getIntent().getBooleanExtra("isStart", true);
        uid = Common.getUID(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        getData();
    }

    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.play:
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.ask:
                askQuestion();
                break;
            case R.id.like_layout:
                like();
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.check_btn:
                // 讲师进入录课
                Intent intent = new Intent(this, RecordingActivity.class);
                intent.putExtra("courserId", courseId);
                startActivity(intent);
                break;
            case R.id.user_head_img:
                if (course != null) {
                    Toast.makeText(this, "讲师：" + course.optString("teacher_name"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /** 课程和问答 */
    void getData() {
        RequestParams params = new RequestParams();
        params.put("courseID", courseId);
        params.put("uid", uid);
        HttpUtil.get("https://api.service.example/app/train/course/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The loading cover and the pull-to-refresh spinner are both cleared on every
                // response, success or failure.
                loading_layout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") != 200) {
                        Toast.makeText(ShowTrainActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Taken before course is replaced, so autoplay below happens only on the first
                    // load and not on refreshes or after asking a question.
                    boolean first = course == null;
                    course = json.getJSONObject("info");
                    if (TextUtils.isEmpty(teachId)) {
                        teachId = course.getString("teacher_id");
                    }
                    showCourse();
                    // The list is cleared and refilled in place, and the adapter, created once
                    // with this list, is afterwards only notified.
                    list.clear();
                    JSONArray qa = json.getJSONArray("qa");
                    for (int i = 0; i < qa.length(); i++) {
                        JSONObject q = qa.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        for (String key : new String[]{"qID", "qName", "qUid", "qBody", "aName", "aUid", "link", "duration"}) {
                            // A row missing any of these keys makes getString throw, which ends
                            // the load in the catch after the earlier rows were added and before
                            // the adapter is notified.
                            row.put(key, q.getString(key));
                        }
                        list.add(row);
                    }
                    if (adapter == null) {
                        adapter = new WSTrainAdapter(ShowTrainActivity.this, list, uid, courseId, teachId);
                        ((ListView) findViewById(R.id.qa_list)).setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Autoplay needs all four conditions: first load, isStart true, this course
                    // not already playing, and an audio link present.
                    if (first && isStart && !isPlaying() && !TextUtils.isEmpty(course.optString("audio"))) {
                        play();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loading_layout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ShowTrainActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCourse() throws JSONException {
        tvTitle.setText(course.getString("title"));
        user_name.setText(course.getString("teacher_name"));
        student_num.setText(course.getString("students") + "人学习");
        like_number.setText(course.getString("likes"));
        like_layout2.setVisibility(course.getBoolean("liked") ? View.VISIBLE : View.GONE);
        // The recording button shows only when the current user id equals teachId.
        check_btn.setVisibility(uid.equals(teachId) ? View.VISIBLE : View.GONE);
        showImage.show(course.getString("teacher_avatar"), user_head_img, false, true, R.drawable.kongbai);
        showImage.show(course.getString("image"), user_image, false, true, R.drawable.kongbai);
        play.setImageResource(isPlaying() ? R.drawable.train_pause : R.drawable.train_play);
        showTime();
        // Restarts the tick when a reopened screen's course is still playing; removing it first
        // keeps only one tick posted.
        if (isPlaying()) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private boolean isPlaying() {
        // True only if the shared player exists, was prepared for this course and is actually
        // playing; audio of another course counts as not playing here.
        return player != null && courseId != null && courseId.equals(playingCourseId) && player.isPlaying();
    }

    private void play() {
        if (course == null) {
            return;
        }
        String audio = course.optString("audio");
        if (TextUtils.isEmpty(audio)) {
            Toast.makeText(this, "课程音频还未上传", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A new player is prepared when none exists, when the existing one belongs to another
            // course, or when the course's audio link changed; otherwise the paused player
            // resumes.
            if (player == null || !courseId.equals(playingCourseId) || !audio.equals(playingAudio)) {
                final MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audio);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer prepared) {
                        // The old player is swapped out only once the new one is ready, so the
                        // previous audio keeps playing while the new one prepares.
                        if (player != null) {
                            player.release();
                        }
                        player = mp;
                        playingCourseId = courseId;
                        playingAudio = audio;
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopped();
                            }
                        });
                        player.start();
                        started();
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer failed, int what, int extra) {
                        // A failing player that was never installed is released here; for the
                        // installed player, returning false makes MediaPlayer call its completion
                        // listener, which runs stopped.
                        if (failed != player) {
                            failed.release();
                            Toast.makeText(ShowTrainActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        return false;
                    }
                });
                mp.prepareAsync();
                // Returns before started(): for a new player, onPrepared calls started once
                // playback begins.
                return;
            }
            player.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        started();
    }

    private void started() {
        // commit stores the flag synchronously, before the broadcast goes out.
        sp.edit().putBoolean("trainPlaying", true).commit();
        Intent intent = new Intent("android.ws.train.play");
        intent.putExtra("teacherName", course.optString("teacher_name"));
        intent.putExtra("title", course.optString("title"));
        intent.putExtra("imageLink", course.optString("image"));
        intent.putExtra("courseId", courseId);
        intent.putExtra("teachId", teachId);
        sendBroadcast(intent);
        play.setImageResource(R.drawable.train_pause);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void pause() {
        // Reached only when isPlaying is true, so player is not null here.
        player.pause();
        stopped();
    }

    private void stopped() {
        handler.removeCallbacks(tick);
        showTime();
        play.setImageResource(R.drawable.train_play);
        sp.edit().putBoolean("trainPlaying", false).commit();
        sendBroadcast(new Intent("android.ws.train.stop"));
    }

    private void showTime() {
        // Shows 0 elapsed when the shared player belongs to another course; the total is the
        // course's duration in seconds, e.g. 125 shows 02:05.
        int position = player != null && courseId != null && courseId.equals(playingCourseId) ? player.getCurrentPosition() / 1000 : 0;
        int duration = course == null ? 0 : course.optInt("duration");
        current_time.setText(String.format("%02d:%02d / %02d:%02d", position / 60, position % 60, duration / 60, duration % 60));
    }

    private void askQuestion() {
        String body = edit.getText().toString().trim();
        if (TextUtils.isEmpty(body)) {
            Toast.makeText(this, "请输入问题", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Sends the stored userName preference as the name, or an empty string if none was saved.
        params.put("name", sp.getString("userName", ""));
        params.put("courseID", courseId);
        params.put("qBody", body);
        post("https://api.service.example/app/train/ask/", params, new Done() {
            @Override
            public void ok(JSONObject json) {
                edit.setText("");
                Toast.makeText(ShowTrainActivity.this, "提问成功", Toast.LENGTH_SHORT).show();
                // Reloads everything so the new question appears; playback does not start again,
                // because course is no longer null.
                getData();
            }
        });
    }

    private void like() {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("courseID", courseId);
        post("https://api.service.example/app/train/like/", params, new Done() {
            @Override
            public void ok(JSONObject json) throws JSONException {
                // The like count comes from the server's reply rather than being increased
                // locally.
                like_number.setText(json.getString("likes"));
                like_layout2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void share() {
        if (course == null) {
            return;
        }
        ShareModel model = new ShareModel();
        model.setShareType(Platform.SHARE_WEBPAGE);
        model.setTitle(course.optString("title"));
        model.setText("讲师：" + course.optString("teacher_name"));
        // The shared link is the application's base URL followed by a path that carries the course
        // id.
        model.setUrl(MyApplication.getInstance().getUrl() + "/train/course/?id=" + courseId);
        model.setImageUrl(course.optString("image"));
        SharePopupWindow.shareToMoments(this, model);
    }

    private interface Done {
        void ok(JSONObject json) throws JSONException;
    }

    /**
     * POST helper for asking and liking: done runs only on status 200; other statuses show the
     * server's msg, and parse errors are only logged.
     */
    private void post(String url, RequestParams params, final Done done) {
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") == 200) {
                        done.ok(json);
                    } else {
                        Toast.makeText(ShowTrainActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(ShowTrainActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tick is removed; the static player keeps running, so the audio goes on after
        // the screen closes.
        handler.removeCallbacks(tick);
    }
}
