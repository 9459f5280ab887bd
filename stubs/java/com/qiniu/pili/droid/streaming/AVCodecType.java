// Stand-in for Qiniu streaming's AVCodecType (not served by any registry).
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_CODEC
}
