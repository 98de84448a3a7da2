package com.zaldabex.user.mqtt;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPingReq;

/**
 * MqttAsyncClient subclass that keeps the last constructed client and its extended callback in
 * statics, so other code can reach the live client and send pings manually.
 */
public class PingingMqttClient extends MqttAsyncClient {

    private static boolean enabled;
    private static int interval;
    private static PingingMqttClient instance;
    private static MqttCallbackExtended callback;

    public PingingMqttClient(String serverURI, String clientId, MqttClientPersistence persistence)
            throws MqttException {
        super(serverURI, clientId, persistence);
        // Each new client replaces the static instance.
        instance = this;
    }

    public static void setEnabled(boolean enabled) {
        PingingMqttClient.enabled = enabled;
    }

    /**
     * Stored only for getInterval; no timing here uses it.
     */
    public static void setInterval(int i) {
        interval = i;
    }

    /**
     * Clearing the instance also drops the saved callback, so getCallback returns null until
     * setCallbackExtended runs again.
     */
    public static synchronized void setInstance(PingingMqttClient instance) {
        PingingMqttClient.instance = instance;
        if (instance == null)
            PingingMqttClient.callback = null;
    }

    public static int getInterval() {
        return interval;
    }

    public static synchronized PingingMqttClient getInstance() {
        return instance;
    }

    public static MqttCallbackExtended getCallback() {
        return callback;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Saves the callback statically as well as registering it, so getCallback can return it.
     */
    public void setCallbackExtended(MqttCallbackExtended callback) {
        PingingMqttClient.callback = callback;
        setCallback(callback);
    }

    /**
     * comms is the protected transport field inherited from MqttAsyncClient.
     */
    public ClientComms getClientComms() {
        return comms;
    }

    // Sends a PINGREQ without waiting for its completion
    public void sendPingRequest() throws MqttException {
        // With no transport yet, no ping is sent and no error is raised.
        if (comms != null) {
            final MqttDeliveryToken token = new MqttDeliveryToken(getClientId());
            MqttPingReq pingRequest = new MqttPingReq();
            comms.sendNoWait(pingRequest, token);
        }
    }
}
