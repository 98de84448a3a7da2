/*
 * Stand-in for React Native's Android runtime (com.facebook.react), whose bridge is native and cannot
 * load on this JVM. Only the members this app calls, plus the host's part.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Creates the one ReactApplicationContext and every package's native modules, and hands the host
 * activity and its results on to them.
 */
public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    /** Synchronous here: there is no JS thread to wait for. */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        // No JS bundle or bridge is loaded, unlike React Native; only the packages' modules are
        // created and registered.
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
        }
        currentReactContext = context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        currentReactContext.setCurrentActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
