/*
 * Stand-in for the Datadog Android SDK 1.x (com.datadog.android), which is not served. Entries are
 * not sent to Datadog: a Logger writes them to logcat.
 */
package com.datadog.android;

import android.content.Context;
import android.util.Log;

public class Datadog {
    private static int verbosity = Integer.MAX_VALUE;

    /**
     * Sets nothing up, unlike the real SDK, which starts its logging features here.
     */
    public static void initialize(Context context, DatadogConfig config) {
        if (verbosity <= Log.INFO) {
            Log.i("Datadog", "initialized for " + config.serviceName + " in " + config.envName);
        }
    }

    /** The lowest priority of the SDK's own messages that reach logcat. */
    public static void setVerbosity(int level) {
        verbosity = level;
    }
}
