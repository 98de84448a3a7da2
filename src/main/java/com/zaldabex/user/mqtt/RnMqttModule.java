/*
 * Acts as the React Native bridge module named RnMqtt. The JavaScript connect call passes JSON
 * options, which are parsed into RNParams and handed to SocketService through startService, and
 * disconnect stops that service. Publish, subscribe, unsubscribe and isConnected reach the MQTT
 * client through the static pingService, which this class only reads. When pingService is null
 * these calls do nothing, resolve false or reject. emitDeviceEvent sends events to JavaScript
 * through the static reactContext that the constructor stores.
 */
package com.zaldabex.user.mqtt;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.google.gson.Gson;
import com.zaldabex.user.socket.TrackerHelper;
import com.zaldabex.user.socket.SocketService;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

public class RnMqttModule extends ReactContextBaseJavaModule {

    /**
     * Static so that emitDeviceEvent can run without a module instance; it holds the context of
     * the module built most recently.
     */
    public static ReactApplicationContext reactContext;
    /**
     * This class only reads this field; null means no running service is attached, and the bridge
     * calls then fall back to no-ops, false or rejection.
     */
    public static SocketService pingService;
    private static final String TAG = "RnMqttModule";
    public RnMqttModule(ReactApplicationContext reactContext) {
        super(reactContext);
        RnMqttModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RnMqtt";
    }

    private String createClientRef() {
        return UUID.randomUUID().toString();
    }

    /**
     * For example, emitDeviceEvent("connect", map) delivers {event: "connect", data: map} to
     * JavaScript listeners on native_events. If no context exists yet, the event is dropped
     * without any error.
     */
    public static void emitDeviceEvent(String event, WritableMap data) {
        WritableMap payload = Arguments.createMap();
        payload.putString("event", event);
        payload.putMap("data", data);

        ReactContext context = RnMqttModule.reactContext;
        if (context != null) {
            context.getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("native_events", payload);
        }
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }

    @ReactMethod
    public void connect(final String options) {
        // Returns without doing anything if called before any module has been constructed.
        if (reactContext == null) return;

        Gson gson = new Gson();
        // Malformed JSON makes Gson throw out of this bridge method, while a null or empty string
        // gives null opts, which are still sent to the service.
        RNParams opts = gson.fromJson(options, RNParams.class);

        // The service start is skipped only when the service is running and its client is already
        // connected; otherwise startService runs again, and for a running service Android delivers
        // the new Intent to its onStartCommand.
        if (TrackerHelper.isServiceRunning(reactContext, SocketService.class)) {
            SocketService service = pingService;
            if (service != null) {
                MqttAsyncClient client = service.mqttClient;
                if (client != null && client.isConnected()) {
                    return;
                }
            }
        }

        Intent intent = new Intent(reactContext, SocketService.class);
        // SocketService must read the options as a Serializable extra under this same key.
        intent.putExtra("mqttOptions", opts);
        reactContext.startService(intent);
    }

    @ReactMethod
    public void disconnect() {
        if (reactContext == null) return;
        Intent intent = new Intent(reactContext, SocketService.class);
        // Stops the service only; it is up to the service to close the MQTT connection.
        reactContext.stopService(intent);
    }

    @ReactMethod
    public void isConnected(Promise promise) {
        SocketService service = pingService;
        if (service != null) {
            MqttAsyncClient client = service.mqttClient;
            if (client != null) {
                // Resolves with the client's live state, or false below when either the service or
                // its client is missing.
                promise.resolve(client.isConnected());
                return;
            }
        }

        promise.resolve(Boolean.FALSE);
    }

    @ReactMethod
    public void publish(String topic, String message) {
        SocketService service = pingService;
        if (service != null) {
            // With no service, the message is dropped and JavaScript gets no result, because this
            // method has no promise.
            service.publishMessage(topic, message);
        }
    }

    @ReactMethod
    public void unsubscribe(String topic, String ref) {
        SocketService service = pingService;
        if (service != null) {
            MqttAsyncClient client = service.mqttClient;
            if (client != null) {
                try {
                    // Paho's unsubscribe call here takes no listener, so JavaScript learns neither
                    // success nor failure, and an exception is only printed.
                    client.unsubscribe(topic);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @ReactMethod
    public void subscribe(String topic, final int qos, final Promise promise) {
        SocketService service = pingService;
        if (service != null) {
            // On success the promise resolves with the token's string form; on failure it rejects
            // with the MQTT exception, as it does when no service is attached.
            service.subscribeTopic(topic, qos, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    promise.resolve(asyncActionToken.toString());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    promise.reject(exception);
                }
            });
        } else {
            promise.reject(new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
        }

    }
}
