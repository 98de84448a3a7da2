/*
 * Extends Paho's async client with process-wide static state: the latest client, its callback, a
 * connecting flag and an integer connection state, so other classes can reach the live client
 * without holding a reference. Building a client records it as the instance, and setInstance(null)
 * also clears the stored callback. sendPingRequest pushes a PINGREQ through the internal
 * ClientComms when the caller asks for one.
 */
package com.zaldabex.user.mqtt;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPingReq;

public class PingingMqttClient extends MqttAsyncClient {

    /**
     * Plain static flag that only setConnecting changes and isConnecting reads.
     */
    private static boolean connecting;
    private static int connectionState;
    private static PingingMqttClient instance;
    private static MqttCallbackExtended callback;

    public PingingMqttClient(String serverURI, String clientId, MqttClientPersistence persistence)
            throws MqttException {
        super(serverURI, clientId, persistence);
        // Each new client replaces the shared instance, so the most recently built one wins, even
        // before it connects.
        instance = this;
    }

    public static void setConnecting(boolean connecting) {
        PingingMqttClient.connecting = connecting;
    }

    /**
     * SocketService's connection state: 0 after reset, 1 after a failed connect, 2 once connected,
     * 3 while a reconnect is queued.
     */
    public static void setConnectionState(int state) {
        connectionState = state;
    }

    /**
     * Setting null also drops the callback, so getCallback cannot return the old client's
     * listener; a non-null value keeps the current callback.
     */
    public static synchronized void setInstance(PingingMqttClient instance) {
        PingingMqttClient.instance = instance;
        if (instance == null)
            PingingMqttClient.callback = null;
    }

    public static int getConnectionState() {
        return connectionState;
    }

    public static synchronized PingingMqttClient getInstance() {
        return instance;
    }

    public static MqttCallbackExtended getCallback() {
        return callback;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public void setCallbackExtended(MqttCallbackExtended callback) {
        // Stores the callback statically and also registers it with Paho, so getCallback returns
        // the listener this client actually uses.
        PingingMqttClient.callback = callback;
        setCallback(callback);
    }

    public ClientComms getClientComms() {
        // Exposes the protected comms field inherited from MqttAsyncClient.
        return comms;
    }

    // Sends a PINGREQ without waiting for its completion
    public void sendPingRequest() throws MqttException {
        // If comms is null, nothing is sent and no exception is thrown.
        if (comms != null) {
            // The token carries this client's id; the caller can keep no handle to it, so the
            // ping's completion cannot be observed here.
            final MqttDeliveryToken token = new MqttDeliveryToken(getClientId());
            MqttPingReq pingRequest = new MqttPingReq();
            comms.sendNoWait(pingRequest, token);
        }
    }
}
