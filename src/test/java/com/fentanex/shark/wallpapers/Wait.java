package com.fentanex.shark.wallpapers;

import org.robolectric.shadows.ShadowLooper;

/**
 * Lets background image loads finish and their results reach the main thread.
 */
final class Wait {
    interface Condition {
        boolean met();
    }

    /**
     * Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time. It
     * returns quietly on timeout.
     */
    static void until(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
