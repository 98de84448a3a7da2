/*
 * Boots the app through RunningApp and checks the React side: the activity's application is
 * MainApplication, the main component has the expected name, the native module names form an exact
 * ordered list, and the React context points at the started activity.
 */
package com.zaldabex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Android starts MainApplication from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheMainComponentWithTheNativeModules() {
        RunningApp app = RunningApp.start();
        assertTrue(app.activity.getApplication() instanceof MainApplication);
        // Names are collected in the context's iteration order, so the list comparison below
        // checks order as well as membership.
        List<String> modules = new ArrayList<>();
        for (NativeModule module : app.context.getNativeModules()) {
            modules.add(module.getName());
        }
        System.out.println("Started " + app.activity.getMainComponentName() + " with native modules " + modules);

        assertEquals("ZaldaBexUser", app.activity.getMainComponentName());
        assertEquals(Arrays.asList("Socket", "RnMqtt", "DataDog"), modules);
        assertSame(app.activity, app.context.getCurrentActivity());
    }
}
