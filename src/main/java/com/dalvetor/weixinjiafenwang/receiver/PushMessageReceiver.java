/*
 * Collects push payloads into the static payloadData buffer, one per line, for other code to read.
 * isApplicationBroughtToBackground separately reports whether another package owns the top task.
 */
package com.dalvetor.weixinjiafenwang.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * 个推透传消息: keeps each payload (action 10001) in payloadData.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only action 10001 with a non-null payload counts; the bytes are decoded with the
        // platform default charset.
        if (bundle != null && bundle.getInt("action") == 10001 && bundle.getByteArray("payload") != null) {
            payloadData.append(new String(bundle.getByteArray("payload")));
            payloadData.append("\n");
        }
    }

    /**
     * True when the app is not the top task.
     */
    public boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        // When no task information is returned, the app is treated as being in the foreground.
        return false;
    }
}
