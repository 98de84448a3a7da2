/*
 * Stand-in for SoLoader (com.facebook.soloader), which unpacks and loads the Android native
 * libraries of React Native. Those libraries cannot load on this JVM (part of the React Native
 * stand-in), so there is nothing to load.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
