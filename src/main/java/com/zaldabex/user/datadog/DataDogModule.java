/*
 * Exposes a Datadog logger to JavaScript under the module name DataDog. Event logging goes through
 * TrackerHelper's static logEvent. Attributes are added to the Logger held in dataDogLogger, which
 * the constructor fills and setDataDogLogger replaces with a fresh getTracker result.
 */
package com.zaldabex.user.datadog;

import android.content.pm.PackageManager;

import com.datadog.android.log.Logger;
import com.dispatchbooboocab.user.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zaldabex.user.socket.TrackerHelper;

public class DataDogModule extends ReactContextBaseJavaModule {

    // Android Context
    private final ReactApplicationContext reactContext;
    private Logger dataDogLogger;

    public DataDogModule(ReactApplicationContext reactContext) throws PackageManager.NameNotFoundException {
        super(reactContext);
        this.reactContext = reactContext;
        this.dataDogLogger = TrackerHelper.getTracker(reactContext);
    }

    @ReactMethod
    public void dataDogLog(String eventName , ReadableMap params, int logType) {
        TrackerHelper.logEvent(eventName,params.toHashMap(),logType);
    }

    @ReactMethod
    public void setDataDogLogger() throws PackageManager.NameNotFoundException {
        dataDogLogger=TrackerHelper.getTracker(reactContext);
    }

    @ReactMethod
    public void setDefaultAttribute(String key,String value) {

        if(key!=null && value!=null){
            this.dataDogLogger.addAttribute(key,value);
        }

        // Runs on every call, including when key or value is null, so a call with nulls only sets
        // app_name from the string resource.
        this.dataDogLogger.addAttribute("app_name",reactContext.getString(R.string.app_name));


    }

    @Override
    public String getName() {
        return "DataDog";
    }




}
