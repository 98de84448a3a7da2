/*
 * Boots the app in Robolectric as Android would and exposes the started activity, its controller
 * and the current React context. It also offers lookups shared across tests: native modules by
 * their JavaScript name, and JavaScript events read from the log.
 */
package com.zaldabex.user;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The app started as Android starts it (MainApplication, then MainActivity to resumed). */
public final class RunningApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactContext context;

    private RunningApp(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Read once here, so this is the React context current right after setup; a later
        // recreation is not reflected.
        this.context = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    public static RunningApp start() {
        // setup drives the activity through create, start, post-create, resume and becoming
        // visible.
        return new RunningApp(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** A native module that the app registered, as JavaScript reaches it by name. */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return (T) context.getNativeModule(name);
    }

    /** Every event sent to JavaScript so far, as "Emitter.emit name data". */
    public static List<String> jsEvents() {
        List<String> events = new ArrayList<>();
        // ShadowLog keeps its entries for the whole test, so this returns every event since start,
        // in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            events.add(item.msg);
        }
        return events;
    }
}
