// Stand-in for Qiniu streaming's StreamStatusCallback (not served by any registry).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {

    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
