// Stand-in for Qiniu streaming's StreamingStateChangedListener (not served by any registry).
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}
