/*
 * Loads the course's title and audio state, then lets the user record the microphone into one
 * cache file and upload it. The record button toggles: a null mRecorder means idle, so a click
 * starts recording; otherwise a click stops it. While recording, a handler ticks each second to
 * count seconds, which later becomes the uploaded duration. Upload is refused while recording or
 * when no file exists, and its button stays disabled while a request is in flight.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/** 录课: the teacher records the course audio and uploads it as the course's audio. */
public class RecordingActivity extends Activity implements View.OnClickListener {
    private String courseId;
    private TextView title, time, state;
    private Button record, upload;
    private MediaRecorder mRecorder;
    /**
     * Every recording goes to this same file in the cache directory, and upload sends it.
     */
    private File voiceFile;
    /**
     * Whole seconds counted by tick rather than read from the recording; e.g. stopping 2.5 s after
     * start leaves 2.
     */
    private int seconds;
    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // Minutes and seconds, e.g. 75 seconds shows 01:15.
            time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Reposts itself, so it runs until removeCallbacks in stop or onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        // The extra's key is spelled courserId, and callers must use that same key.
        courseId = getIntent().getStringExtra("courserId");
        voiceFile = new File(getCacheDir(), "train_course.amr");
        // Removes a file left by an earlier visit, so upload cannot send an old recording before a
        // new one is made.
        voiceFile.delete();
        title = (TextView) findViewById(R.id.rec_title);
        time = (TextView) findViewById(R.id.rec_time);
        state = (TextView) findViewById(R.id.rec_state);
        record = (Button) findViewById(R.id.rec_btn);
        upload = (Button) findViewById(R.id.rec_upload);
        record.setOnClickListener(this);
        upload.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        getCourse();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rec_btn:
                if (mRecorder == null) {
                    start();
                } else {
                    stop();
                }
                break;
            case R.id.rec_upload:
                upload();
                break;
        }
    }

    private void getCourse() {
        RequestParams params = new RequestParams();
        params.put("courseID", courseId);
        params.put("uid", Common.getUID(this));
        HttpUtil.get("https://api.service.example/app/train/course/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") == 200) {
                        JSONObject info = json.getJSONObject("info");
                        title.setText(info.getString("title"));
                        // An empty audio field means no recording has been uploaded yet; otherwise
                        // the server's duration is shown.
                        state.setText(info.getString("audio").isEmpty() ? "尚未录制课程" : "已有课程音频 " + info.getString("duration") + " 秒，可重新录制");
                    } else {
                        state.setText(json.getString("msg"));
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(RecordingActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void start() {
        try {
            // On any failure mRecorder is left null, so the next click tries start again rather
            // than stop.
            mRecorder = startAmr(voiceFile);
        } catch (IOException | RuntimeException e) {
            mRecorder = null;
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        seconds = 0;
        time.setText("00:00");
        state.setText("录音中...");
        record.setText("停止录音");
        upload.setEnabled(false);
        // The first tick comes a second after start, so the timer shows 00:01 after one full
        // second.
        handler.postDelayed(tick, 1000);
    }

    private void stop() {
        // The tick is removed first, so seconds no longer changes while the recorder stops.
        handler.removeCallbacks(tick);
        if (!stopAmr(mRecorder)) {
            // A failed stop leaves an unusable file; deleting it makes upload refuse until a new
            // recording succeeds.
            voiceFile.delete();
        }
        mRecorder = null;
        state.setText("录制完成，共 " + seconds + " 秒");
        record.setText("重新录制");
        upload.setEnabled(true);
    }

    private void upload() {
        // A non-null recorder means recording is still running, and a missing file means nothing
        // usable was recorded.
        if (mRecorder != null || !voiceFile.exists()) {
            Toast.makeText(this, "请先录制课程", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        params.put("courseID", courseId);
        params.put("duration", "" + seconds);
        try {
            // An IOException here is only logged, and the request is still sent without the file.
            params.put("voice", voiceFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The button stays disabled until one of the callbacks runs, so one click sends one
        // upload.
        upload.setEnabled(false);
        HttpUtil.post("https://api.service.example/app/train/audio/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                upload.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") == 200) {
                        state.setText("上传成功");
                        Toast.makeText(RecordingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RecordingActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                upload.setEnabled(true);
                Toast.makeText(RecordingActivity.this, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
        // The recorder is released without stop, so a recording still running when the screen
        // closes is not finished.
        if (mRecorder != null) {
            mRecorder.release();
        }
    }

    /** Starts recording the microphone as AMR into the file. */
    public static MediaRecorder startAmr(File file) throws IOException {
        // Creates the file if it is absent; the result is ignored, so a file that already exists
        // is fine.
        file.createNewFile();
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The setters run in the order MediaRecorder requires before prepare: source, format,
        // file, encoder. Another order throws IllegalStateException.
        recorder.prepare();
        recorder.start();
        return recorder;
    }

    /**
     * Stops a recorder that startAmr gave, keeping what it recorded, and frees it; false when it
     * had recorded nothing to keep, as when stopped right after its start.
     */
    public static boolean stopAmr(MediaRecorder recorder) {
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            stopped = false;
        }
        // Released whether or not stop succeeded, so the recorder cannot be used after this.
        recorder.release();
        return stopped;
    }
}
