// Stand-in for Getui's PushManager (not served by any registry): records the calls.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    /** Every call as "method arguments", e.g. "initialize a.b.DemoPushService", oldest first. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts no push service, so no client id or message ever reaches the registered service,
     * unlike Getui's real call.
     */
    public void initialize(Context context, Class<?> serviceClass) {
        record("initialize " + serviceClass.getName());
    }

    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        record("registerPushIntentService " + serviceClass.getName());
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        record("sendFeedbackMessage " + taskId + " " + messageId + " " + actionId);
        return true;
    }

    private static void record(String call) {
        CALLS.add(call);
        Log.d(TAG, call);
    }
}
