package com.zaldabex.user.socket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dispatchbooboocab.user.R;

import h.a.a.g.a;

import java.util.HashMap;
import java.util.UUID;

/**
 * Holds one process-wide tracker that is built lazily. logEvent does nothing until getTracker has
 * run.
 */
public class TrackerHelper {

    private static a tracker;

    public static a getTracker(Context context) throws PackageManager.NameNotFoundException {
        // Built on the first call only. Later calls return the same instance, and the context
        // passed to them is not used.
        if (tracker == null) {
            final h.a.a.c.a appConfig =
                    new h.a.a.c.a("YOUR_CLIENT_TOKEN", "ReactNativeDriver", UUID.randomUUID());
            appConfig.b(true);
            appConfig.c("ReactNativeDriver");

            h.a.a.b.c(context, appConfig.a());
            h.a.a.b.m(3);

            a.a_2 builder = new a.a_2();
            builder.h(true);
            builder.f(true);
            builder.e(true);
            builder.d(true);
            builder.i("ReactNativeDriver");
            builder.g(context.getString(R.string.app_name));

            tracker = builder.a();
            tracker.b("AppName", context.getString(R.string.app_name));
        }

        return tracker;
    }

    /**
     * Both the class name and the package name must match, so a same-named service from another
     * package does not count. MAX_VALUE puts no limit on how many services are listed.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
     * Ignored when the tracker has not been built or when acctionName is outside 2–6. Null is
     * always passed as the second argument.
     */
    public static void logEvent(String eventName, HashMap<String, Object> properties, int acctionName) {

        if (tracker != null) {

            switch (acctionName) {
                case 2:
                    tracker.m(eventName, null, properties);
                    break;
                case 3:
                    tracker.d(eventName, null, properties);
                    break;
                case 4:
                    tracker.h(eventName, null, properties);
                    break;
                case 5:
                    tracker.o(eventName, null, properties);
                    break;
                case 6:
                    tracker.f(eventName, null, properties);
                    break;

            }
        }
    }
}
