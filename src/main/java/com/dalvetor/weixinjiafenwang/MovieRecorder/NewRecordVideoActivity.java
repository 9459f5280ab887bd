/*
 * One button starts recording when no recorder exists and stops it otherwise. Meanwhile a
 * one-second tick updates the counter and stops recording by itself at the limit. Stopping
 * releases the recorder and camera before the upload, so the file is finished when it is sent. The
 * upload posts the user id, page url and file; on a status-200 reply it broadcasts the returned
 * description and murl and closes the screen. A non-null recorder is the only sign that recording
 * is running, so release() clears both fields.
 */
package com.dalvetor.weixinjiafenwang.MovieRecorder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Records a short video (at most MAX_SECONDS) for the page "url" and uploads it; the page hears of it through the
 * "android.live.uploding" broadcasts ("正在上传中", then .chatlog with description and murl).
 * "defaultCamera" = "defaultCamera" records with the back camera, anything else with the front one.
 */
public class NewRecordVideoActivity extends Activity {
    private static final String API = "https://api.upload-service.example";
    private static final int MAX_SECONDS = 15;

    private SurfaceView surfaceView;
    private Button btn_record;
    private TextView tv_time;
    private Camera camera;
    /**
     * Non-null exactly while recording; the record button tests it to choose between start and
     * stop.
     */
    private MediaRecorder recorder;
    private File videoFile;
    private int seconds;
    /**
     * Created with the activity on the main thread, so tick runs there and may touch views.
     */
    private Handler handler = new Handler();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, the 15th tick sets seconds to 15, shows "15/15秒" and stops; earlier
            // ticks repost themselves one second later.
            seconds++;
            tv_time.setText(seconds + "/" + MAX_SECONDS + "秒");
            if (seconds >= MAX_SECONDS) {
                stopAndUpload();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        btn_record = (Button) findViewById(R.id.btn_record);
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopAndUpload();
                }
            }
        });
    }

    private void startRecord() {
        // A missing extra gives null, which never equals the literal, so only the exact value
        // "defaultCamera" picks the back camera.
        boolean back = "defaultCamera".equals(getIntent().getStringExtra("defaultCamera"));
        try {
            camera = Camera.open(back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            // Unlock must come before setCamera so that MediaRecorder can take over the camera.
            camera.unlock();
            videoFile = new File(getExternalCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and file,
            // then prepare before start. Any other order throws IllegalStateException, which the
            // catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            SurfaceHolder holder = surfaceView.getHolder();
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure, such as a denied camera or microphone, releases whatever was
            // opened and leaves the button and counter as they were.
            e.printStackTrace();
            release();
            Toast.makeText(this, "无法启动录像，请检查相机和录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter starts only after start() succeeded, so a failed start never posts tick.
        seconds = 0;
        btn_record.setText("停止");
        handler.postDelayed(tick, 1000);
    }

    private void stopAndUpload() {
        // Removing tick first keeps a pending tick from calling this method again after the
        // recorder is released.
        handler.removeCallbacks(tick);
        try {
            // stop() throws when no valid data was recorded, for example on a stop right after
            // start. The partial file is then deleted and nothing is uploaded.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
            btn_record.setText("录制");
            videoFile.delete();
            Toast.makeText(this, "录制时间太短，请重新录制", Toast.LENGTH_SHORT).show();
            return;
        }
        // Release comes before upload so the camera is freed and the file is closed when it is
        // sent.
        release();
        btn_record.setText("录制");
        upload();
    }

    private void upload() {
        // This broadcast goes out before the file is attached, so the page hears it even when the
        // file turns out to be missing.
        sendBroadcast(new Intent("android.live.uploding"));
        RequestParams params = new RequestParams();
        params.put("uid", Common.getUID(this));
        params.put("url", getIntent().getStringExtra("url"));
        try {
            params.put("video", videoFile, "video/mp4");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "录像文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtil.post(API + "/api/upload/video/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // A non-200 status shows the server's msg and keeps the screen open for
                    // another try.
                    if (object.getInt("status") != 200) {
                        Toast.makeText(NewRecordVideoActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent("android.live.uploding.chatlog");
                    intent.putExtra("description", object.getString("description"));
                    intent.putExtra("murl", object.getString("murl"));
                    sendBroadcast(intent);
                    finish();
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the screen stays open with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure keeps the screen open; recording again makes a new file.
                Toast.makeText(NewRecordVideoActivity.this, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The recorder is released before the camera it uses. Because both fields are nulled, a second
     * call does nothing, and a partial setup releases only what was opened.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping tick here keeps it from running after the activity is gone.
        handler.removeCallbacks(tick);
        release();
        super.onDestroy();
    }
}
