// Stand-in for Qiniu streaming's StreamingProfile (not served by any registry): only its StreamStatus.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {

    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }
}
