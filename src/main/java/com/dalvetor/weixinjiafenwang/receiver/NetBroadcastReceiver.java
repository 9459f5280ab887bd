/*
 * Relays each network broadcast to every listener in the shared static mListeners list, passing
 * the state returned by NetUtil.getNetWrokState. Callers add themselves to the list and must
 * remove themselves when they are done.
 */
package com.dalvetor.weixinjiafenwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvetor.weixinjiafenwang.util.NetUtil;

import java.util.ArrayList;

/**
 * 网络变化: tells every listener the new network state (NetUtil.getNetWrokState).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        int netWorkState = NetUtil.getNetWrokState(context);
        // Iterating over a copy lets a listener add or remove itself inside onNetChange without a
        // ConcurrentModificationException.
        for (netEventHandler handler : new ArrayList<netEventHandler>(mListeners)) {
            handler.onNetChange(netWorkState);
        }
    }

    public interface netEventHandler {
        void onNetChange(int netWorkState);
    }
}
