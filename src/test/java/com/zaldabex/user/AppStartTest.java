package com.zaldabex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: Android starts MainApplication from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheMainComponentWithTheNativeModules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MainApplication);
        ReactContext context = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        List<String> modules = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            modules.add(module.getName());
        }
        System.out.println("Started " + activity.getMainComponentName() + " with native modules " + modules);

        assertEquals("ZaldaBexUser", activity.getMainComponentName());
        assertEquals(Arrays.asList("Socket", "RnMqtt", "DataDog"), modules);
        assertSame(activity, context.getCurrentActivity());
    }
}
