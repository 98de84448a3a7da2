/*
 * Stand-in for React Native's Android runtime (com.facebook.react), whose bridge is native and cannot
 * load on this JVM. Only the members this app calls, plus the host's part.
 */
package com.facebook.react;

/** Implemented by the Application that hosts React Native. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
