package com.mellaVia.Umeugwa;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the paused main looper while background loaders and works finish.
 */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper until the condition holds, failing after fifteen seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // 750 rounds of 20 ms sleep make the fifteen seconds; idling adds to that.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so one that already holds returns after a
            // single idle.
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets background threads and the main looper settle for a short while. */
    public static void settle() throws InterruptedException {
        // This waits about 300 ms and checks nothing; where an outcome can be tested, until waits
        // on it instead.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
