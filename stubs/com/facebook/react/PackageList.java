/*
 * Stand-in for React Native's Android runtime (com.facebook.react), whose bridge is native and cannot
 * load on this JVM. Only the members this app calls, plus the host's part.
 */
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/** The autolinked packages: none exist here, so a new, empty, mutable list. */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * Always a new, empty list, unlike the generated list of autolinked packages.
     */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
