// Stand-in for Umeng's MobclickAgent (not served by any registry): records and logs the calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** Event ids passed to onEvent, oldest first. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

    /** Every call as "method argument", e.g. "onResume MainActivity", oldest first. */
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    /**
     * Sends nothing, while the real agent starts a session and page timing on resume and ends them
     * on pause.
     */
    public static void onResume(Context context) {
        record("onResume " + name(context));
    }

    public static void onPause(Context context) {
        record("onPause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(String.valueOf(eventId));
        record("onEvent " + eventId);
    }

    public static void openActivityDurationTrack(boolean track) {
        record("openActivityDurationTrack " + track);
    }

    private static void record(String call) {
        CALLS.add(call);
        Log.d(TAG, call);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
