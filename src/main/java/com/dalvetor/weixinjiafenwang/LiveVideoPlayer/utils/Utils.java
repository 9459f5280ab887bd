/*
 * Static checks for the player: the stream check answers true every time, and the network check
 * asks the system for an active network.
 */
package com.dalvetor.weixinjiafenwang.LiveVideoPlayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /** 直播是否还在：服务器没有另给说法时算在 */
    public static boolean isLiveStreamingAvailable() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is read as offline.
        return info != null && info.isConnected();
    }
}
