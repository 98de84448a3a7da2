/*
 * Stand-in for React Native's Android runtime (com.facebook.react), whose bridge is native and cannot
 * load on this JVM. Only the members this app calls, plus the host's part.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** A native module that keeps the context it was created with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    /** Values that JS reads as the module's constants; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    public void onCatalystInstanceDestroy() {
    }
}
