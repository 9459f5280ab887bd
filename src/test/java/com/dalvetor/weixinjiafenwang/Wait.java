/*
 * Gives tests a bounded wait: until checks the condition and, while it is false, advances the main
 * looper 50 ms per step, up to 200 steps.
 */
package com.dalvetor.weixinjiafenwang;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the (paused) main looper as time passes until a condition holds, at most 10 s. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each step, so a true one returns without sleeping; after
        // 200 steps (10 s) it returns silently and leaves failure to the caller's assertions.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
