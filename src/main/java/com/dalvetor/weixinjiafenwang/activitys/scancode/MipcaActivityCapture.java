/*
 * Opens the camera on the preview surface and tries to read a QR code from every preview frame.
 * The camera is opened in surfaceCreated and freed by closeCamera, which onPause, surfaceDestroyed
 * and a successful decode all call. closeCamera checks for null, so a second call does nothing. A
 * frame without a code is dropped and the next one is tried; the first decoded text is returned in
 * a Bundle and the screen finishes.
 */
package com.dalvetor.weixinjiafenwang.activitys.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: reads a QR code from the camera's preview frames and returns its text as "result"
 * (RESULT_OK).
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
        findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() takes the first back-facing camera. If opening or starting the preview
            // fails, only a toast is shown, and camera is left null if open itself failed.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frame is delivered while the camera is
            // stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size gives the width and height that the frame buffer was filled with.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decode(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (NV21); on a QR code returns its text to the caller and finishes.
     */
    public String decode(byte[] data, int width, int height) {
        // Uses the whole frame: the crop starts at (0,0) at full width and height and is not
        // mirrored. Only the luminance plane, the first width*height bytes of NV21, is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // QRCodeReader throws when a frame holds no readable code, which is the usual case;
            // returning null lets the next frame try.
            return null;
        }
        // The camera is closed before finishing so no more frames reach decode once a result
        // exists.
        closeCamera();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result.getText());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return result.getText();
    }
}
