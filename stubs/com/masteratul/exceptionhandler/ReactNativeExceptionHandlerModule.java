/*
 * Stand-in for react-native-exception-handler's native part (its module needs the React Native
 * runtime): installs the default uncaught-exception handler that hands each crash on.
 */
package com.masteratul.exceptionhandler;

public class ReactNativeExceptionHandlerModule {
    public static void setNativeExceptionHandler(final NativeExceptionHandlerIfc customHandler) {
        final Thread.UncaughtExceptionHandler originalHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // Installs now; the library stores it until setHandlerforNativeException runs.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                customHandler.handleNativeException(thread, throwable, originalHandler));
    }
}
