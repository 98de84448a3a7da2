/*
 * Keeps one MQTT session alive while the service runs. onStartCommand reads the RNParams extra
 * and, when it is present, calls initClient. initClient reuses or builds the shared
 * PingingMqttClient, installs the callback and calls tryConnect. tryConnect connects with the TLS
 * and will options from buildConnectOptions, or goes back to initClient when the client's comms
 * are gone. connectComplete subscribes the user topic and starts the ping loop, while failures and
 * losses go to scheduleReconnect, which keeps at most one retry pending. After five or more
 * completed connects, a lost connection tears down and stops the service instead of retrying.
 */
package com.zaldabex.user.socket;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dispatchbooboocab.user.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zaldabex.user.MainActivity;
import com.zaldabex.user.mqtt.CallerLogger;
import com.zaldabex.user.mqtt.PingingMqttClient;
import com.zaldabex.user.mqtt.RNParams;
import com.zaldabex.user.mqtt.RnMqttModule;
import com.zaldabex.user.tls.KeyStoreUtils;
import com.zaldabex.user.tls.SslSocketFactoryBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that owns one MQTT client and forwards its events to React Native through
 * RnMqttModule. The reconnect and ping loops both run on the static main-looper handler. The
 * static connection state on PingingMqttClient is 0 after reset, 1 after a failed connect, 2 once
 * connected, 3 while a reconnect is queued.
 */
public class SocketService extends Service {

    /**
     * Taken from mqttParams in initClient, or from the client itself when that leaves it empty. It
     * is sent under the "clent_id" key in every event map and added to logged attributes.
     */
    private String clientId;

    /**
     * Refers to the shared PingingMqttClient instance. disconnectClient sets this field and the
     * static instance to null together, so the next initClient starts from scratch.
     */
    public PingingMqttClient mqttClient;

    /**
     * Starts empty and is set only by subscribeUserTopic. onMessageReceived forwards a message
     * only when its topic equals this string exactly.
     */
    private String subscribedTopic = "";
    /**
     * Filled from the intent in onStartCommand and null on a sticky restart. Connect, will,
     * disconnect and subscribe code dereferences it without a null check.
     */
    RNParams mqttParams;
    /**
     * Counts connectComplete callbacks for this service instance. connectionLost compares it with
     * 5 to choose between retrying and shutting down.
     */
    private int counter = 0;
    /**
     * Static, so it outlives service instances. onCreate builds it once on the main looper and
     * clears any callbacks left from an earlier instance.
     */
    private static Handler mainHandler;

    /**
     * Runs on each completed connect. Removing pingRunnable before posting it keeps a single ping
     * pending, so repeated connects do not start parallel ping loops. The first ping goes out 10
     * seconds later.
     */
    private synchronized void handleConnected() {
        WritableMap map = Arguments.createMap();
        map.putString("clent_id", clientId);
        RnMqttModule.emitDeviceEvent("connect", map);
        subscribeUserTopic();
        mainHandler.removeCallbacks(pingRunnable);
        mainHandler.postDelayed(pingRunnable, 10000);
    }

    private void emitDisconnectEvent() {
        WritableMap map = Arguments.createMap();
        map.putString("clent_id", clientId);
        RnMqttModule.emitDeviceEvent("disconnect", map);
    }

    /**
     * Shorthand for logEventDetailed with no label.
     */
    private void logEvent(String eventName, String message, int status) {
        logEventDetailed(eventName, message, null, status);
    }

    /**
     * The client id and label go into the attributes only when they are non-empty. Event name and
     * logger type are always set.
     */
    private void logEventDetailed(String eventName, String message, String label, int status) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("event_name", eventName);
        attributes.put("logger_type", "MQTT");
        if (!TextUtils.isEmpty(clientId)) {
            attributes.put("client_id", clientId);
        }
        if (!TextUtils.isEmpty(label)) {
            attributes.put("label", label);
        }
        TrackerHelper.logEvent(message, attributes, status);
    }

    /**
     * Created once and reused, so removeCallbacks can find and cancel the same pending retry.
     */
    private Runnable reconnectRunnable;

    /**
     * Connection state 3 works as the guard. A call posts the retry, logs it and sets state 3, and
     * later calls are refused until another path changes the state (2 on connect, 1 on failure, 0
     * on reset). For example, scheduleReconnect(5000) in state 1 posts tryConnect after 5000 ms
     * and logs "5 Seconds". A second call made before the state changes only logs
     * MQTT_RETRY_ALREADY_SET.
     */
    private synchronized void scheduleReconnect(int millis) {
        if (reconnectRunnable == null) {
            reconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    tryConnect();
                }
            };
        }
        if (PingingMqttClient.getConnectionState() != 3) {
            mainHandler.removeCallbacks(reconnectRunnable);
            // A delay of 0 becomes 30000 ms; any other value is used as given.
            CallerLogger.logError("Reconnecting in " + ((millis == 0 ? 30 * 1000 : millis)) + " Milli Seconds");
            mainHandler.postDelayed(reconnectRunnable, millis == 0 ? 30 * 1000 : millis);
            logEvent("MQTT_RETRY_SET", "Reconnecting in " + ((millis == 0 ? 30 * 1000 : millis)) / 1000 + " Seconds", Log.INFO);
            PingingMqttClient.setConnectionState(3);
        } else {
            logEvent("MQTT_RETRY_ALREADY_SET", "Already Retry Set", Log.WARN);
        }

    }

    /**
     * Installs the callback only when PingingMqttClient reports none yet, so a reused shared
     * client keeps its existing callback.
     */
    private void registerCallbacks() {
        if (mqttClient != null && PingingMqttClient.getCallback() == null) {
            MqttCallbackExtended callback =
                new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        // State 2 is the condition pingRunnable checks before it sends a ping.
                        PingingMqttClient.setConnectionState(2);
                        CallerLogger.logError("MQTT : Success" + clientId);
                        // counter + 1 is the ordinal of this connect, so the first one logs
                        // "Connected For 1 time."
                        logEvent("MQTT_CONNECTED", "Connected For " + (counter + 1) + " time.", Log.INFO);
                        CallerLogger.logError("MQTT : Connected For " + (counter + 1) + " time." + clientId);
                        if (mqttClient != null) {
                            handleConnected();
                        }
                        counter++;
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        CallerLogger.logError("MQTT : The Connection was lost.");

                        String message = getStackTraceString(cause);
                        CallerLogger.logError("MQTT : " + message);
                        emitDisconnectEvent();
                        if (isNetworkAvailable()) {
                            logEvent("MQTT_CONNECTION_LOST", message, Log.ERROR);
                        } else {
                            logEvent("MQTT_DISCONNECTED", "Disconnected due to Network with message : " + message, Log.WARN);
                        }
                        // After five or more completed connects, the service shuts down instead of
                        // retrying. Setting state 3 first makes later scheduleReconnect calls
                        // refuse, and it also keeps a second loss from posting another teardown.
                        if (counter >= 5) {
                            if (PingingMqttClient.getConnectionState() != 3) {
                                PingingMqttClient.setConnectionState(3);
                                // The teardown is posted to the main handler. resetConnection sets
                                // state 0 and clears the handler, then the service stops itself.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetConnection();
                                        stopServiceSelf();
                                    }
                                });
                            }
                        } else {
                            // Fewer than five connects so far, so retry in 30 seconds.
                            scheduleReconnect(30 * 1000);
                        }
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        if (token.isComplete()) {
                            CallerLogger.logError("MQTT : delivery successfull");
                        }

                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage mqttMessage) {
                        CallerLogger.logError("MQTT : " + topic + "," + mqttMessage.toString());
                        onMessageReceived(topic, mqttMessage);
                    }
                };
            mqttClient.setCallbackExtended(callback);
        }
    }


    /**
     * The ping loop. It sends a ping and re-posts itself every 10 seconds only while the client's
     * comms are open, the client reports connected and the state is 2. Otherwise it schedules a
     * reconnect and does not re-post, so the loop stays stopped until handleConnected starts it
     * again.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            CallerLogger.logError("MQTT : Ping Runnable");
            try {

                if (mqttClient != null && mqttClient
                    .getClientComms() != null && !mqttClient
                    .getClientComms()
                    .isClosed() && mqttClient.isConnected() && PingingMqttClient.getConnectionState() == 2) {
                    CallerLogger.logError("MQTT : sending ping");

                    logEvent("MQTT_PING_SEND", "Sending Ping", Log.INFO);

                    // A failed ping send is logged but does not break the loop; the next ping is
                    // still scheduled below.
                    try {
                        mqttClient.sendPingRequest();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        logEvent("MQTT_PING_SEND_EXCEPTION", exception.getMessage(), Log.ERROR);
                    }
                    mainHandler.removeCallbacks(pingRunnable);
                    mainHandler.postDelayed(pingRunnable,
                        10 * 1000);
                } else {
                    logEvent("MQTT_NOT_CONNECT_PING", "Client not connected while sending Ping", Log.WARN);
                    // The loop ends here, and the reconnect path takes over.
                    scheduleReconnect(30 * 1000);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                logEvent("PingGenerateException", exception.getMessage(), Log.ERROR);
                mainHandler.removeCallbacks(pingRunnable);
                mainHandler.postDelayed(pingRunnable, 10 * 1000);
            }

        }
    };

    private void startForegroundNotification() {
        // Uses the fixed notification id 1337 and the app name as the title.
        startForeground(1337, buildNotification(getBaseContext(), getString(R.string.app_name)));
    }

    /**
     * Removes the foreground notification and then stops the service.
     */
    private void stopServiceSelf() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Disconnects, returns the state to 0 and drops every pending callback on the static handler,
     * including queued retries and pings. After this, nothing runs until something calls
     * initClient again.
     */
    private synchronized void resetConnection() {
        disconnectClient();
        PingingMqttClient.setConnectionState(0);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Connects only when the client's comms exist and are open, a network is available, the client
     * is not connected and no connect is in progress. Each refusal is logged. Without a network,
     * it sets state 1 and retries in 5 seconds. Without usable comms, it goes back to initClient,
     * which calls this method again.
     */
    private synchronized void tryConnect() {


        if (mqttClient != null && mqttClient
            .getClientComms() != null && !mqttClient
            .getClientComms()
            .isClosed()) {
            CallerLogger.logError("MQTT trying to connect! ");
            logEvent("MQTT_TRYING_CONNECT", "Trying to Connect MQTT", Log.INFO);
            CallerLogger.logError("MQTT Client state : " + mqttClient.isConnected());
            if (isNetworkAvailable()) {
                if (!mqttClient.isConnected()) {
                    // A true isConnecting() means a connect is already in progress.
                    if (!PingingMqttClient.isConnecting()) {
                        try {
                            // The connect is asynchronous. connectComplete, not onSuccess, sets
                            // state 2 and triggers the subscription.
                            mqttClient.connect(buildConnectOptions(), null,
                                new IMqttActionListener() {
                                    @Override
                                    public void onSuccess(IMqttToken asyncActionToken) {
                                        // Only clears the connecting flag; the rest of the success
                                        // handling lives in connectComplete.
                                        CallerLogger.logError("MQTT : Connected On Connect Callback: ");

                                        PingingMqttClient.setConnecting(false);
                                    }

                                    @Override
                                    public void onFailure(IMqttToken asyncActionToken,
                                                          Throwable exception) {

                                        // Setting state 1 before scheduleReconnect lets the retry
                                        // pass the state-3 guard even when a retry had been queued
                                        // earlier.
                                        PingingMqttClient.setConnectionState(1);
                                        scheduleReconnect(30 * 1000);

                                        PingingMqttClient.setConnecting(false);

                                        WritableMap map = Arguments.createMap();
                                        map.putString("clent_id", clientId);
                                        map.putString("error", exception.getMessage());
                                        RnMqttModule.emitDeviceEvent("error", map);

                                        CallerLogger.logError(
                                            "MQTT : Failed to connect to: " + exception
                                                .getMessage());
                                        logEvent("MQTT_CONNECT_FAILURE", getStackTraceString(exception), Log.ERROR);
                                    }

                                });
                        } catch (Exception e) {
                            PingingMqttClient.setConnecting(false);
                            PingingMqttClient.setConnectionState(1);
                            scheduleReconnect(30 * 1000);
                            logEvent("MQTT_CONNECT_EXCEPTION", e.getMessage(), Log.ERROR);
                            WritableMap map = Arguments.createMap();
                            map.putString("clent_id", clientId);
                            RnMqttModule.emitDeviceEvent("error", map);
                            e.printStackTrace();
                        }
                    } else {
                        logEvent("MQTT_CONNECT_IN_PROGRESS", "Connect Already In Progress", Log.WARN);
                    }
                } else {
                    logEvent("MQTT_ALREADY_CONNECTED", "Tried Connecting Mqtt while already connected", Log.WARN);
                }

            } else {
                logEvent("MQTT_NO_NETWORK", "MQTT Network is not there on connection", Log.INFO);
                // State 1 here also lets scheduleReconnect pass its guard; the shorter 5-second
                // delay applies only to the no-network case.
                PingingMqttClient.setConnectionState(1);
                scheduleReconnect(5 * 1000);
            }

        } else {
            initClient();
        }
    }


    /**
     * Returns the full printed stack trace, or an empty string for null. If closing the writer
     * throws IOException, it falls back to the joined message chain.
     */
    private String getStackTraceString(Throwable throwable) {
        if (throwable != null) {
            try (StringWriter sw = new StringWriter()) {
                try (PrintWriter pw = new PrintWriter(sw)) {
                    throwable.printStackTrace(pw);
                    return sw.toString();
                }
            } catch (IOException ignored) {

                return getErrorMessageChain(throwable);

            }
        }
        return "";
    }

    /**
     * Stops the ping first. When the client is connected, it publishes a disconnect notice and
     * forces a disconnect. It then closes the client and clears both references. Every exception
     * is swallowed so that resetConnection can continue.
     */
    private void disconnectClient() {
        try {

            mainHandler.removeCallbacks(pingRunnable);
            if (mqttClient == null) {
                return;
            }
            if (mqttClient.isConnected()) {
                try {
                    JSONObject jsonObject = new JSONObject();

                    String companyId = mqttParams.getCompanyId();

                    // An empty company id or the literal text "null" is replaced by a fixed
                    // fallback string before it is sent.
                    if (TextUtils.isEmpty(companyId) || "null".equals(companyId)) {
                        companyId = " Utils.COMMON_COMPANY_ID";
                    }
                    jsonObject.put("user_id",
                        mqttParams.getUserId());
                    jsonObject.put("user_type",
                        mqttParams.getUserType());
                    jsonObject.put("company_id", companyId);
                    String serviceType = mqttParams.getServiceType();
                    // Square brackets are stripped, so "[taxi, rental]" is sent as "taxi, rental";
                    // an empty service type is sent as "".
                    jsonObject.put("service_type",
                        TextUtils.isEmpty(serviceType) ? ""
                            : serviceType.replaceAll("\\[", "").replaceAll("]", ""));
                    // The notice goes to "disconnect" when live and to "local_disconnect"
                    // otherwise. It is sent with QoS 0, so the broker does not confirm it; waiting
                    // (up to 5000 ms) until it is written keeps the forced disconnect from dropping it.
                    mqttClient.publish(
                        mqttParams.getLive() ? "disconnect"
                            : "local_disconnect", jsonObject.toString().getBytes(), 0, false).waitForCompletion(5000);

                    // Quiesce time is 0 and the disconnect timeout is 5000 ms. false skips sending
                    // the MQTT DISCONNECT packet.
                    mqttClient.disconnectForcibly(0, 5000, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Closes the client even when it was not connected.
                mqttClient.close(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mqttClient = null;
            // Clearing the static instance makes initClient build a new client next time rather
            // than reuse this closed one.
            PingingMqttClient.setInstance(null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Automatic reconnect follows mqttParams, and when it is on, the delay between attempts is
     * capped at 10 seconds. Clean session is false, so the broker may keep session state for the
     * same client id. Keep-alive and connection timeout come from mqttParams.
     */
    private MqttConnectOptions buildConnectOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(
            mqttParams.getAutoReconnect());
        options.setCleanSession(false);
        options.setMaxReconnectDelay(10 * 1000);
        options.setKeepAliveInterval(mqttParams.getKeepAlive());
        options.setConnectionTimeout(mqttParams.getConnectionTimeout());
        options.setMaxInflight(1000);
        try {


            // Loads the bundled keystore for the TLS socket factory. If loading throws one of the
            // listed exceptions or returns null, no socket factory is set here.
            KeyStore keyStore = KeyStoreUtils.createKeyStore("aws",
                getAssets().open("iot-cert.keystore"), "KEYSTORE_PASSWORD");
            if (keyStore != null) {
                options.setSocketFactory(
                    SslSocketFactoryBuilder.createSocketFactory(keyStore, 8883));
            }

        } catch (IOException | NoSuchAlgorithmException | UnrecoverableKeyException |
                 NoSuchProviderException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }
        String message = buildWillPayload().toString();
        logEvent("Setting_Will", message, Log.INFO);
        CallerLogger.logError("MQTT : Will is " + message);
        // The will goes to "disconnect" with QoS 1, not retained. Its payload comes from
        // buildWillPayload, which passes the company id through unchanged, unlike the notice in
        // disconnectClient.
        options.setWill("disconnect", message.getBytes(), 1, false);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        return options;
    }

    /**
     * Joins the messages of at most five throwables along the cause chain with " : ". For example,
     * "x" caused by "y" gives "x : y". A null message is appended as "null".
     */
    private String getErrorMessageChain(Throwable exception) {
        String message = "";
        int counter = 0;
        Throwable tempException = exception;
        while (tempException != null && counter < 5) {
            if (!TextUtils.isEmpty(message)) {
                message = message + " : ";
            }
            message = message + tempException.getMessage();
            tempException.printStackTrace();
            tempException = tempException.getCause();
            counter++;
        }
        CallerLogger.logError("MQTT : " + message);
        return message;
    }

    /**
     * A JSONException is caught, so the object is returned with whatever fields were set before
     * it.
     */
    private JSONObject buildWillPayload() {
        JSONObject jsonObject = new JSONObject();
        try {

            String companyId = mqttParams.getCompanyId();

            jsonObject.put("user_id",
                mqttParams.getUserId());
            jsonObject.put("user_type",
                mqttParams.getUserType());
            jsonObject.put("company_id", companyId);
            String serviceType = mqttParams.getServiceType();
            jsonObject.put("service_type",
                TextUtils.isEmpty(serviceType) ? ""
                    : serviceType.replaceAll("\\[", "").replaceAll("]", ""));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Messages on other topics are dropped. The payload bytes are decoded with the platform
     * default charset.
     */
    private void onMessageReceived(String topic, MqttMessage message) {
        if (subscribedTopic.equals(topic)) {
            String data = new String(message.getPayload());
            WritableMap map = Arguments.createMap();
            map.putString("topic", topic);
            map.putString("data", data);
            RnMqttModule.emitDeviceEvent("message", map);
        }
    }

    /**
     * Reuses the shared client when its comms are open. Otherwise it reads clientId and, only if
     * no instance exists, builds a client with in-memory persistence and installs the callback. A
     * construction failure schedules a retry in 5 seconds. Any resulting client then goes to
     * tryConnect.
     */
    private synchronized void initClient() {
        mqttClient = PingingMqttClient.getInstance();

        if (mqttClient == null || mqttClient
            .getClientComms() == null || mqttClient
            .getClientComms().isClosed()) {
            try {

                clientId = mqttParams.getClientId();

                CallerLogger.logError("MQTT : " + clientId);

                if (mqttClient == null) {
                    mqttClient = new PingingMqttClient(mqttParams.getUri(), clientId,
                        new MemoryPersistence());
                    registerCallbacks();
                }

            } catch (Exception exception) {
                logEvent("MQTT_INIT_ERROR", exception.getMessage(), Log.ERROR);
                scheduleReconnect(5 * 1000);
                exception.printStackTrace();
            }
        }
        if (mqttClient != null) {
            if (TextUtils.isEmpty(clientId)) {
                // A reused client keeps the id it was built with, and that id is picked up here.
                clientId = mqttClient.getClientId();
            }
            tryConnect();

        }
    }

    /**
     * Publishes with QoS 0, not retained. true means only that the client accepted the message
     * while connected. false means it was not connected or the publish threw.
     */
    public boolean publishMessage(String topic, String message) {
        try {
            if (mqttClient != null && mqttClient
                .isConnected()) {
                CallerLogger.logDebug("MQTT" , "Message Sending to " + topic);
                mqttClient.publish(topic, message.getBytes(), 0, false);
                return true;

            }
        } catch (MqttException e) {
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Requires a non-null client; a thrown MqttException goes to the listener's onFailure.
     */
    public void subscribeTopic(String topicName, int qos, IMqttActionListener listener) {
        try {
            mqttClient.subscribe(topicName, qos, null, listener);
        } catch (MqttException e) {
            e.printStackTrace();
            // The failure path passes a null token, so listeners must accept one.
            listener.onFailure(null, e);
        }
    }

    /**
     * Builds the topic "users/<companyId>/<userId>", so company 7 and user 42 give "users/7/42".
     * If either part is empty, the previous topic is kept and subscribed at QoS 1. Results are
     * only logged.
     */
    public void subscribeUserTopic() {
        String userId = mqttParams.getUserId().toString();
        String companyId = mqttParams.getCompanyId();

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(companyId)) {
            subscribedTopic = "users/" + companyId + "/" + userId;
        }
        CallerLogger.logError("MQTT : Going to subscribe " + subscribedTopic);
        try {
            mqttClient.subscribe(subscribedTopic, 1, null,
                new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        logEvent("SubscribedTopics", "Subscribed MQTT Topics", Log.INFO);
                        CallerLogger.logError("MQTT : Subscribed!" + subscribedTopic);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        String exceptionMessage = getStackTraceString(exception);
                        CallerLogger.logError("MQTT : Subscribe Failed : " + exceptionMessage);
                        logEvent("SubscribeTopicsFailed", exceptionMessage, Log.ERROR);
                    }
                });
        } catch (MqttException e) {
            CallerLogger.logError("MQTT : Exception whilst subscribing");
            logEvent("SubscribingMQTTError", e.getMessage(), Log.ERROR);
            e.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        CallerLogger.logError("OnStartOnCreate");
        PingingMqttClient.setConnecting(false);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        CallerLogger.logError("Service On Destroy");
        super.onDestroy();
        resetConnection();
        logEvent("MQTT_SERVICE_DESTROYED", "Service destroyed", Log.INFO);
        RnMqttModule.emitDeviceEvent("onDestroy", Arguments.createMap());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallerLogger.logError("OnStartOn Start command");
        RnMqttModule.pingService = this;
        logEvent("MQTT_SERVICE_STARTED", "Service started", Log.INFO);
        startForegroundNotification();
        RnMqttModule.emitDeviceEvent("onStartCommand", Arguments.createMap());
        // A sticky restart delivers a null intent
        mqttParams = intent != null ? (RNParams) intent.getSerializableExtra("mqttOptions") : null;
        // With no parameters, no client is created and the service stays idle in the foreground.
        if (mqttParams != null) {
            initClient();
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        restartIntent.setPackage(getPackageName());
        PendingIntent restartIntentService = PendingIntent.getService(getApplicationContext(), 1,
            restartIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService =
            (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
            restartIntentService);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Tapping the notification opens MainActivity. FLAG_CANCEL_CURRENT replaces any earlier
     * matching pending intent. On API 26 and later, the channel is created or updated on each call
     * and set on the builder.
     */
    public Notification buildNotification(Context context, String title) {
        String NOTIFICATION_CHANNEL_ID = "my_channel_01";
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText("Running...");
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification_icon);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            Objects.requireNonNull(notificationManager)
                .createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(notificationChannel.getId());
        }
        return notificationBuilder.build();
    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
            activeNetworkInfo.isConnected();
    }

}
