/*
 * Provides static logging helpers that do nothing until enabled is set. Error messages get a
 * prefix naming the calling file, method and line, read from the current thread's stack trace.
 */
package com.zaldabex.user.mqtt;

import android.util.Log;

public class CallerLogger {
    /**
     * Defaults to false, so no log output is written until a caller sets it to true.
     */
    public static boolean enabled;

    public static void logError(String message) {
        if (!enabled) return;
        // Index 5 in the getCaller helpers counts the frames for the stack read, the getCaller
        // method, getCallerTag and logError, so it lands on logError's caller; calling them from
        // any other depth reports the wrong frame.
        Log.e("PeerbitsLogger", getCallerTag() + message);
    }

    private static void printLog(int logType, String tag, String message) {
        if (!enabled) return;
        // A null tag falls back to the shared default tag.
        Log.println(logType, tag == null ? "PeerbitsLogger" : tag, message);
    }

    public static void logDebug(String tag, String message) {
        printLog(Log.DEBUG, tag, message);
    }

    // Drops the 5-character ".java" suffix from the caller's file name
    private static String getCallerClassName() {
        String callerClassName = Thread.currentThread().getStackTrace()[5].getFileName();
        return callerClassName.substring(0, callerClassName.length() - 5);
    }

    private static String getCallerTag() {
        return "[" + getCallerClassName() + "." + getCallerMethodName() + "() At " + getCallerLine() + "]: ";
    }

    private static int getCallerLine() {
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }
}
