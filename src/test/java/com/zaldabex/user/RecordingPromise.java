/*
 * Records how a native method settled its JavaScript promise: resolve and reject store their
 * argument and count the settlement, and await pumps the main looper until one arrives.
 */
package com.zaldabex.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;

/** A JS promise that keeps how it was settled. */
public class RecordingPromise implements Promise {
    public Object value;
    public Throwable error;
    /**
     * A count rather than a flag, so tests can assert that a promise was settled exactly once.
     */
    public int settled;

    /** Runs the main looper until the promise settles (background work posts its result there). */
    public RecordingPromise await() throws InterruptedException {
        // Gives up after 500 rounds of at least 10 ms each and returns anyway. Callers then see a
        // null value and a null error.
        for (int i = 0; i < 500 && settled == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled++;
    }

    @Override
    public void reject(Throwable throwable) {
        this.error = throwable;
        settled++;
    }
}
