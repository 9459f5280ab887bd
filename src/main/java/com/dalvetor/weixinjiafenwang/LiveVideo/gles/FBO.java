/*
 * Keeps the surface size but draws nothing: drawFrame returns the incoming texture id as it is, so
 * the frame passes through unchanged.
 */
package com.dalvetor.weixinjiafenwang.LiveVideo.gles;

import android.content.Context;

/**
 * 推流画面的滤镜：不做处理，原样交回纹理
 */
public class FBO {
    private int surfaceWidth, surfaceHeight;

    public void initialize(Context context) {
    }

    public void updateSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void release() {
    }

    public int drawFrame(int texId, int texWidth, int texHeight) {
        return texId;
    }
}
