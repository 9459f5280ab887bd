// Stand-in for Qiniu streaming's StreamingPreviewCallback (not served by any registry).
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {

    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
