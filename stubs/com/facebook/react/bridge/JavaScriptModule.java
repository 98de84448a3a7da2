/*
 * Stand-in for React Native's Android runtime (com.facebook.react), whose bridge is native and cannot
 * load on this JVM. Only the members this app calls, plus the host's part.
 */
package com.facebook.react.bridge;

/** A JS module that native code calls through ReactContext.getJSModule. */
public interface JavaScriptModule {
}
