/*
 * Reports connectivity as one int. The result is NETWORK_NONE when there is no ConnectivityManager
 * or no connected active network, otherwise the active network's ConnectivityManager type
 * constant.
 */
package com.dalvetor.weixinjiafenwang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: -1 没有网络, otherwise the type of the active network (ConnectivityManager.TYPE_*).
 */
public class NetUtil {
    public static final int NETWORK_NONE = -1;

    public static int getNetWrokState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated as having no network instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }
}
