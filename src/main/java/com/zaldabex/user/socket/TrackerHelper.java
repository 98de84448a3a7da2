/*
 * Holds one process-wide Datadog logger plus a check for whether a service is running. getTracker
 * sets up the SDK and builds the logger on its first call, then returns that same instance.
 * logEvent reads the shared field and drops events until getTracker has run once, so that call
 * must come first.
 */
package com.zaldabex.user.socket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dispatchbooboocab.user.R;

import com.datadog.android.Datadog;
import com.datadog.android.DatadogConfig;
import com.datadog.android.log.Logger;

import java.util.HashMap;
import java.util.UUID;

public class TrackerHelper {

    private static Logger tracker;

    public static Logger getTracker(Context context) throws PackageManager.NameNotFoundException {
        // Only the first call sets up the SDK; later calls return the stored logger whatever
        // context they pass. The random UUID is drawn fresh at that first setup.
        if (tracker == null) {
            final DatadogConfig.Builder appConfig =
                    new DatadogConfig.Builder("YOUR_CLIENT_TOKEN", "ReactNativeDriver", UUID.randomUUID());
            appConfig.setLogsEnabled(true);
            appConfig.setServiceName("ReactNativeDriver");

            Datadog.initialize(context, appConfig.build());
            // Debug verbosity makes the SDK print its own messages at DEBUG priority and above.
            Datadog.setVerbosity(Log.DEBUG);

            Logger.Builder builder = new Logger.Builder();
            builder.setNetworkInfoEnabled(true);
            builder.setLogcatLogsEnabled(true);
            builder.setDatadogLogsEnabled(true);
            builder.setBundleWithTraceEnabled(true);
            builder.setServiceName("ReactNativeDriver");
            // The app_name string serves as the logger name and as the "AppName" tag on every
            // entry.
            builder.setLoggerName(context.getString(R.string.app_name));

            tracker = builder.build();
            tracker.addTag("AppName", context.getString(R.string.app_name));
        }

        return tracker;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs both the class name and
        // this app's package, so a same-named class in another package does not count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()) &&
                    context.getPackageName().equals(service.service.getPackageName())) {
                Log.e("isMyServiceRunning", serviceClass.getName() + " running true");
                return true;
            }
        }
        Log.e("isMyServiceRunning", serviceClass.getName() + " running false");
        return false;
    }

    /**
     * Ignored when the tracker has not been built or when logType is outside Log.VERBOSE to
     * Log.ERROR. Null is always passed as the second argument.
     */
    public static void logEvent(String eventName, HashMap<String, Object> properties, int logType) {

        if (tracker != null) {

            switch (logType) {
                case Log.VERBOSE:
                    // Properties are passed as attributes of the entry; the same call shape is
                    // repeated for each priority.
                    tracker.v(eventName, null, properties);
                    break;
                case Log.DEBUG:
                    tracker.d(eventName, null, properties);
                    break;
                case Log.INFO:
                    tracker.i(eventName, null, properties);
                    break;
                case Log.WARN:
                    tracker.w(eventName, null, properties);
                    break;
                case Log.ERROR:
                    tracker.e(eventName, null, properties);
                    break;

            }
        }
    }
}
