/*
 * Only declares the callback a listener implements to receive preview taps and zoom factors.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo;

import android.view.MotionEvent;

/**
 * 相机预览的手势：单击对焦、双指缩放
 */
public class CameraPreviewFrameView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }
}
