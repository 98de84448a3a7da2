/*
 * Stand-in for react-native-code-push. There is no update server, so the bundle is always the one
 * that ships with the app.
 */
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
