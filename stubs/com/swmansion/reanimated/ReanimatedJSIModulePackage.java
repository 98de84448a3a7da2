/*
 * Stand-in for react-native-reanimated's JSI package, whose modules live in the JS engine, which
 * cannot run on this JVM: a JSIModulePackage with nothing in it.
 */
package com.swmansion.reanimated;

import com.facebook.react.bridge.JSIModulePackage;

public class ReanimatedJSIModulePackage implements JSIModulePackage {
}
