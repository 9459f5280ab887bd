// Stand-in for Qiniu streaming's StreamingState (not served by any registry).
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    UNKNOWN,
    OPEN_CAMERA_FAIL,
    DISCONNECTED
}
