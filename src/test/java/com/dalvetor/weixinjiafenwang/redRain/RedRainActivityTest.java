/*
 * Drives RedRainActivity end to end: the test seeds the default SharedPreferences and ACache with
 * the rain settings, the packet list and the packet icon, starts the activity and lets the main
 * looper run until packets fall. It then taps the first packet and a point beside all packets, and
 * checks that only the first tap catches anything and raises a toast. Once the rain has run out,
 * the activity must finish and open KSYCoreWebViewActivity with end_url extended by the catch. The
 * idle helper moves the looper clock forward in small slices.
 */
package com.dalvetor.weixinjiafenwang.redRain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvetor.weixinjiafenwang.R;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedRainActivityTest {

    @Test
    public void aTapCatchesAPacketAndTheEndOpensEndUrlWithTheCatch() throws Exception {
        // what MainActivity saves of /api/get/red_rain/info/
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("count", 4).putInt("duration", 2).putString("cash_money", "现金红包")
                .putString("coupon", "优惠券").putString("no_red", "没抢到")
                .putString("end_url", "https://h5.service.example/red_rain/end/?vl=1").commit();
        // Two packet entries are cached and only id 7 has content; the toast and the ids expected
        // below show that the first packet on screen is id 7, announced with cash_money before its
        // content.
        ACache.get(RuntimeEnvironment.getApplication()).put("redRainList_array",
                new JSONArray("[{\"id\":\"7\",\"touch_style\":\"1\",\"content\":\"0.88元\"},{\"id\":\"8\",\"touch_style\":\"3\"}]"));
        // the packet's icon, which MainActivity caches on every start
        ACache.get(RuntimeEnvironment.getApplication()).put("red_rain_show", Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        RedRainActivity activity = Robolectric.buildActivity(RedRainActivity.class,
                new Intent().putExtra("next_show_time", "20:00")).setup().visible().get();
        // Lets 600 ms of main-looper time pass, so that at least one packet is on screen before
        // the tap.
        idle(600);
        assertTrue(activity.packets.size() > 0);
        RectF r = activity.packets.get(0);
        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.rain_layout);
        // The rain view is taken as the last child of rain_layout, so the layout must add it after
        // its other children.
        View rain = layout.getChildAt(layout.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the centre of the packet's RectF is enough to catch it; no
        // ACTION_UP is ever sent.
        rain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        assertEquals(1, activity.caught.size());
        assertEquals("现金红包 0.88元", ShadowToast.getTextOfLatestToast());
        rain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -5, -5, 0)); // beside every packet
        assertEquals(1, activity.caught.size());
        // Idles 5 s, which the test takes to outlast the duration of 2 stored above, so the rain
        // must have ended by now.
        idle(5000);
        assertTrue(activity.isFinishing());
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalvetor.weixinjiafenwang.activitys.KSYCoreWebViewActivity", end.getComponent().getClassName());
        // end_url keeps its own query and gets num (caught count, 1) and ids (caught ids, 7)
        // appended with &.
        assertEquals("https://h5.service.example/red_rain/end/?vl=1&num=1&ids=7", end.getStringExtra("posturl"));
    }

    /**
     * Advances the main looper in 50 ms slices, and the count rounds up: 600 ms gives 12 slices,
     * while 630 ms gives 13 slices, 650 ms in all.
     */
    private static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
