package com.zaldabex.user;

import com.facebook.react.bridge.Promise;

/** A JS promise that keeps how it was settled. */
public class RecordingPromise implements Promise {
    public Object value;
    public Throwable error;
    public int settled;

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
