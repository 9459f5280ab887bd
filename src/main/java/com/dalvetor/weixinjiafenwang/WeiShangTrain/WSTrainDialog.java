/*
 * Shows one question in a dialog and lets the user record a voice answer with a single toggle
 * button, then posts the recording with the question and course ids. The first tap starts
 * recording into a fixed cache file, and a handler updates the seconds on screen. The second tap
 * stops recording and uploads only when stopAmr reports success. The recorder field doubles as the
 * recording state, so every path that ends a recording must null it and stop the ticker. On a 200
 * status the dialog closes and, when ShowTrainActivity is its context, asks that activity to
 * reload.
 */
package com.dalvetor.weixinjiafenwang.WeiShangTrain;

import android.app.Dialog;
import android.content.Context;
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

/** 讲师回答: the teacher records a voice answer to one question; it is uploaded and shown in the row. */
public class WSTrainDialog extends Dialog {
    /**
     * Used for toasts and the cache directory, and checked with instanceof after upload so the
     * hosting activity can refresh.
     */
    private Context context;
    /**
     * userName is sent as name, qID as qaid and courseId as courseID; qName only appears in the
     * question label.
     */
    private String qName, userName, qBody, qID, courseId;
    private Button record;
    private TextView time;
    /**
     * Non-null exactly while a recording runs; the record button's click reads it to choose
     * between start and stop.
     */
    private MediaRecorder mRecorder;
    private File voiceFile;
    /**
     * Whole seconds counted by tick and sent as the answer duration.
     */
    private int seconds;
    private Handler handler = new Handler();
    /**
     * Runs on the main thread once a second after start and reposts itself, so only
     * removeCallbacks stops it; after three runs the label reads 3".
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            time.setText(seconds + "\"");
            handler.postDelayed(this, 1000);
        }
    };

    public WSTrainDialog(Context context, String qName, String userName, String qBody, String qID, String courseId) {
        super(context);
        this.context = context;
        this.qName = qName;
        this.userName = userName;
        this.qBody = qBody;
        this.qID = qID;
        this.courseId = courseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ws_train);
        setTitle("回答问题");
        ((TextView) findViewById(R.id.dialog_question)).setText(qName + " 问：" + qBody);
        time = (TextView) findViewById(R.id.dialog_time);
        // The same name is used every time, so each new recording replaces the previous answer in
        // the cache.
        voiceFile = new File(context.getCacheDir(), "train_answer.amr");
        record = (Button) findViewById(R.id.dialog_record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    start();
                } else {
                    stopAndUpload();
                }
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the dialog by cancel or dismiss stops the ticker and any running recording
        // without uploading, so the next tap starts fresh.
        handler.removeCallbacks(tick);
        if (mRecorder != null) {
            RecordingActivity.stopAmr(mRecorder);
            mRecorder = null;
            record.setText("开始录音");
        }
    }

    private void start() {
        try {
            // startAmr may throw; the recorder then stays null, so the next tap tries to start
            // again.
            mRecorder = RecordingActivity.startAmr(voiceFile);
        } catch (IOException | RuntimeException e) {
            mRecorder = null;
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter and label are reset only after the recorder has started, and the first tick
        // arrives one second later.
        seconds = 0;
        time.setText("0\"");
        record.setText("结束并发送");
        handler.postDelayed(tick, 1000);
    }

    private void stopAndUpload() {
        // Ticker and recorder are cleared before the result is checked, so a failed stop still
        // leaves the dialog ready for a new recording.
        handler.removeCallbacks(tick);
        boolean recorded = RecordingActivity.stopAmr(mRecorder);
        mRecorder = null;
        record.setText("开始录音");
        if (!recorded) {
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until either callback runs, which blocks a second upload or a new
        // recording while a post is in flight.
        record.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(context));
        params.put("name", userName);
        params.put("qaid", qID);
        params.put("courseID", courseId);
        // A stop under one second leaves seconds at 0, but the server still gets 1; seven ticks
        // give "7".
        params.put("duration", "" + Math.max(1, seconds));
        try {
            // If the file can't be attached, the error is only logged and the post still goes out
            // without voice.
            params.put("voice", voiceFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpUtil.post("https://api.service.example/app/train/answer/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                record.setEnabled(true);
                try {
                    // The body is decoded as UTF-8; a non-200 status shows the server's msg and
                    // keeps the dialog open so the user can record again.
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.getInt("status") == 200) {
                        Toast.makeText(context, "回答成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                        // getData runs after dismiss so the list reloads with the new answer.
                        if (context instanceof ShowTrainActivity) {
                            ((ShowTrainActivity) context).getData();
                        }
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                record.setEnabled(true);
                Toast.makeText(context, "网络不好  请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
