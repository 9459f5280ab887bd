// Stand-in for Qiniu streaming's MediaStreamingManager (not served by any registry): reports the
// states a real session goes through, on the main thread, and records mute, zoom and camera
// switches. It handles no pictures or sound.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MediaStreamingManager {

    private static final String TAG = "MediaStreamingManager";
    private static final int MAX_ZOOM = 30;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener stateListener;
    private StreamingState state;
    private AVCodecType encodingType;
    private boolean muted;
    private int zoomValue;
    private int cameraSwitches;

    public MediaStreamingManager(Context context) {
    }

    public synchronized void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.stateListener = listener;
    }

    /** Opens the (absent) camera: reports PREPARING, then READY. */
    public synchronized void resume() {
        state = StreamingState.READY;
        report(StreamingState.PREPARING);
        report(StreamingState.READY);
    }

    /** Only a ready or shut-down session can start: reports CONNECTING, then STREAMING. */
    public synchronized boolean startStreaming() {
        if (state != StreamingState.READY && state != StreamingState.SHUTDOWN) {
            return false;
        }
        state = StreamingState.STREAMING;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    /** Only a streaming session can stop: reports SHUTDOWN. */
    public synchronized boolean stopStreaming() {
        if (state != StreamingState.STREAMING) {
            return false;
        }
        state = StreamingState.SHUTDOWN;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    /** Closes the camera and ends a running stream, which reports SHUTDOWN; resume opens it again. */
    public synchronized void pause() {
        if (state == StreamingState.STREAMING) {
            report(StreamingState.SHUTDOWN);
        }
        state = null;
    }

    /** Releases the session: the listener hears nothing more, not even reports still pending. */
    public synchronized void destroy() {
        stateListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public synchronized void updateEncodingType(AVCodecType type) {
        this.encodingType = type;
    }

    public synchronized void mute(boolean mute) {
        this.muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    /**
     * Always true here, and the maximum below is fixed, while the real manager asks the open
     * camera for both.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * Only stored here; the real call zooms the camera.
     */
    public synchronized void setZoomValue(int value) {
        this.zoomValue = value;
    }

    public synchronized void switchCamera() {
        cameraSwitches++;
    }

    public synchronized int getCameraSwitches() {
        return cameraSwitches;
    }

    /**
     * Does nothing here; the real manager focuses the camera at the tapped point and shows the
     * focus indicator passed to setFocusAreaIndicator.
     */
    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup focusAreaIndicatorLayout, View focusIndicator) {
    }

    private void report(final StreamingState reported) {
        Log.d(TAG, "state " + reported);
        final StreamingStateChangedListener listener = stateListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(reported, null);
                }
            });
        }
    }
}
