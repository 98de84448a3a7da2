/*
 * Starts PaymentGatewayActivity for a result and settles a React Native promise when an activity
 * result arrives. The constructor registers the listener on the React context straight away, so
 * any result delivered after construction resolves the promise, even one that arrives before
 * start() is called. start() passes the options map to the gateway activity as a HashMap extra
 * named "options". Each instance serves one round trip, because the listener unregisters itself
 * after the first result.
 */
package com.zaldabex.user;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import paymentgateway.PaymentGatewayActivity;

public class ActivityResultHandler {

    private Activity activity;
    private ReactApplicationContext reactContext;
    private Promise promise;
    private ReadableMap options;

    /**
     * The first activity result resolves the promise with the options passed to the constructor,
     * whatever its request or result code; the listener then removes itself.
     */
    private ActivityEventListener activityListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            reactContext.removeActivityEventListener(this);
            promise.resolve(options);
        }
    };

    public ActivityResultHandler(Activity activity, ReactApplicationContext reactContext, ReadableMap options, Promise promise) {
        this.activity = activity;
        this.reactContext = reactContext;
        this.options = options;
        this.promise = promise;
        // Registering here rather than in start() means the listener is already in place before
        // the launched activity can return.
        reactContext.addActivityEventListener(this.activityListener);
    }

    public void start() {

        this.finish();
    }


    private void finish() {
        activity.startActivityForResult(new Intent(activity, PaymentGatewayActivity.class).putExtra("options", options.toHashMap()), 0);
    }

}
