/*
 * Hands React Native both native modules in one list, RnMqtt before DataDog, and no view managers.
 */
package com.zaldabex.user.mqtt;

import android.content.pm.PackageManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zaldabex.user.datadog.DataDogModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers RnMqttModule and DataDogModule with React Native. It adds no native views.
 */
public class MqttPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        try {
            return Arrays.<NativeModule>asList(new RnMqttModule(reactContext), new DataDogModule(reactContext));
        } catch (PackageManager.NameNotFoundException e) {
            // A module constructor can throw the checked NameNotFoundException, which
            // createNativeModules cannot declare. It is rethrown unchecked with its cause kept, so
            // module creation fails outright.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
