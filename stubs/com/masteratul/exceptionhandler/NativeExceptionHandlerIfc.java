/*
 * Stand-in for react-native-exception-handler's native part (its module needs the React Native
 * runtime): the handler that an uncaught exception on any thread is handed to.
 */
package com.masteratul.exceptionhandler;

public interface NativeExceptionHandlerIfc {
    void handleNativeException(Thread thread, Throwable throwable,
            Thread.UncaughtExceptionHandler originalHandler);
}
