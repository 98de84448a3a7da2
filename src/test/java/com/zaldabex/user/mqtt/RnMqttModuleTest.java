/*
 * Runs RnMqtt and SocketService against a real MQTT broker on loopback, with a second Paho client,
 * other, playing the far side: it publishes to the app's topics and listens to what the app sends.
 * Each test calls connect, which makes the module start the service, and then builds that service
 * itself from the recorded start intent. Results are read from JavaScript events, the driver log
 * and the broker, so the helpers wait for conditions while running the main looper. idleFor
 * advances Robolectric's clock to reach the 10 s ping, 5 s network and 30 s reconnect timers
 * without real waiting.
 */
package com.zaldabex.user.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.zaldabex.user.RecordingPromise;
import com.zaldabex.user.RunningApp;
import com.zaldabex.user.socket.SocketService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** RnMqtt and SocketService against the loopback broker (system property mqtt.port). */
@RunWith(RobolectricTestRunner.class)
public class RnMqttModuleTest {
    /**
     * The port comes from the mqtt.port system property, which must point at a running broker.
     */
    private static final String BROKER = "tcp://127.0.0.1:" + Integer.getInteger("mqtt.port");
    /**
     * Unique per test instance, so topics and client ids never meet those of another test on the
     * same broker.
     */
    private final String company = "c" + System.nanoTime();
    private final String userTopic = "users/" + company + "/42";
    /**
     * Filled from other's callback thread and read with poll timeouts on the test thread.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private RunningApp app;
    private RnMqttModule module;
    private ServiceController<SocketService> service;
    private MqttClient other;

    @Before
    public void startApp() throws Exception {
        app = RunningApp.start();
        module = app.module("RnMqtt");
        other = new MqttClient(BROKER, "other-" + company, new MemoryPersistence());
        other.connect();
    }

    @After
    public void stopService() throws Exception {
        if (service != null) service.destroy();
        // pingService is static, so clearing it keeps one test's ping scheduler out of the next.
        RnMqttModule.pingService = null;
        other.disconnect();
        other.close();
    }

    private void connect(String uri) {
        // service_type goes in as the string "[1,2]" and comes back in the disconnect messages as
        // "1,2"; autoReconnect is off in this config.
        module.connect("{\"uri\":\"" + uri + "\",\"client_id\":\"user-" + company + "\",\"user_id\":42,\"company_id\":\""
                + company + "\",\"user_type\":1,\"service_type\":\"[1,2]\",\"is_live\":false,\"keepAlive\":60,"
                + "\"connectionTimeout\":5,\"autoReconnect\":false}");
        // Robolectric records startService without running the service, so the test takes that
        // intent and drives create and onStartCommand itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
    }

    /** Connected once the user topic's subscription is confirmed (the ping is queued by then). */
    private void connectToBroker() throws Exception {
        connect(BROKER);
        // One "Subscribed MQTT Topics" entry marks the user topic as subscribed.
        await(() -> logs("Subscribed MQTT Topics") == 1);
    }

    private void listen(String topic) throws Exception {
        other.subscribe(topic, 1, (name, message) -> {
            // The disconnect topics are not per company, so only payloads naming this test's
            // company are kept, each stored as "topic payload".
            if (new String(message.getPayload()).contains(company)) received.add(name + " " + message);
        });
    }

    private static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (String event : RunningApp.jsEvents()) {
            if (event.contains("event=" + name)) events.add(event);
        }
        return events;
    }

    /** Entries of the app's MQTT logger ("ReactNativeDriver") that contain text. */
    private static int logs(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeDriver")) {
            if (item.msg.contains(text)) count++;
        }
        return count;
    }

    /** Waits up to 10 s for the broker's side, running what is due on the main looper meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 10_000_000_000 ns is 10 s. Each round checks the condition, fails past the deadline,
        // runs due looper tasks and sleeps 20 ms.
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleFor(long millis) {
        // Advances the looper's fake clock and runs the tasks that fall due, so timers fire
        // without real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The answer, which settles the promise once. */
    private Object isConnected() {
        RecordingPromise answer = new RecordingPromise();
        module.isConnected(answer);
        // isConnected must settle synchronously, so no await is needed.
        assertEquals(1, answer.settled);
        return answer.value;
    }

    private static void assertRejectedAsNotConnected(RecordingPromise promise) {
        assertEquals(1, promise.settled);
        // A subscribe without a connection is rejected at once with Paho's not-connected reason
        // code.
        assertEquals(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED, ((MqttException) promise.error).getReasonCode());
    }

    @Test
    public void connectForwardsOnlyTheUserTopicAndPingsEveryTenSeconds() throws Exception {
        connectToBroker();
        // Once started, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(1, events("onStartCommand").size());
        // clent_id is the key as the connect event spells it.
        assertTrue(events("connect").get(0).contains("clent_id=user-" + company));

        RecordingPromise subscribed = new RecordingPromise();
        module.subscribe("rides/" + company, 1, subscribed);
        await(() -> subscribed.settled == 1);
        assertNull(subscribed.error);
        // Both topics get a message, but only the user topic's reaches JavaScript, so exactly one
        // message event appears.
        other.publish("rides/" + company, "ride".getBytes(), 1, false);
        other.publish(userTopic, "hello".getBytes(), 1, false);
        await(() -> events("message").size() == 1);
        String message = events("message").get(0);
        assertTrue(message, message.contains("data=hello") && message.contains("topic=" + userTopic));

        // Each 10 s of looper time sends one ping: one after the first 10 s, two after 20 s.
        idleFor(10_000);
        assertEquals(1, logs("Sending Ping"));
        idleFor(10_000);
        assertEquals(2, logs("Sending Ping"));
    }

    @Test
    public void publishReachesSubscribersAndUnsubscribeStopsMessages() throws Exception {
        connectToBroker();
        listen("drivers/" + company);
        module.unsubscribe(userTopic, "ref");
        module.publish("drivers/" + company, "at " + company);
        // The broker has handled the unsubscribe, which went out before this message.
        assertEquals("drivers/" + company + " at " + company, received.poll(10, TimeUnit.SECONDS));
        // Published while unsubscribed. Had it reached JavaScript, the single message event
        // awaited below would read "missed" instead of "back".
        other.publish(userTopic, "missed".getBytes(), 1, false);

        RecordingPromise subscribed = new RecordingPromise();
        // Subscribing again restores forwarding for the user topic.
        module.subscribe(userTopic, 1, subscribed);
        await(() -> subscribed.settled == 1);
        other.publish(userTopic, "back".getBytes(), 1, false);
        await(() -> events("message").size() == 1);
        assertTrue(events("message").get(0).contains("data=back"));
    }

    @Test
    public void disconnectSendsTheNoticeAndTheWillThenReportsNotConnected() throws Exception {
        connectToBroker();
        assertEquals(true, isConnected());
        listen("local_disconnect");
        listen("disconnect");

        module.disconnect();
        // disconnect asks Android to stop SocketService. Robolectric only records that request, so
        // the test destroys the service itself.
        assertEquals(SocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        String fields = "{\"user_id\":42,\"user_type\":1,\"company_id\":\"" + company + "\",\"service_type\":\"1,2\"}";
        // Both payloads carry the same four fields. Comparing sets makes the check independent of
        // which topic's message arrives first.
        assertEquals(new HashSet<>(Arrays.asList("local_disconnect " + fields, "disconnect " + fields)),
                new HashSet<>(Arrays.asList(received.poll(10, TimeUnit.SECONDS), received.poll(10, TimeUnit.SECONDS))));
        assertEquals(1, events("onDestroy").size());
        // After destroy, isConnected resolves false.
        assertEquals(false, isConnected());
    }

    @Test
    public void refusedConnectReportsAnErrorRejectsSubscribesAndRetriesAfterThirtySeconds() throws Exception {
        RecordingPromise beforeTheService = new RecordingPromise();
        module.subscribe(userTopic, 1, beforeTheService);
        assertRejectedAsNotConnected(beforeTheService);
        int closedPort;
        // Port 0 takes a free port; closing the socket straight away leaves a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connect("tcp://127.0.0.1:" + closedPort);
        // The refused connect is reported to JavaScript as one error event.
        await(() -> events("error").size() == 1);
        RecordingPromise notConnected = new RecordingPromise();
        module.subscribe(userTopic, 1, notConnected);
        assertRejectedAsNotConnected(notConnected);
        // At 29,999 ms no second attempt has run. The next 1 ms reaches 30,000, and a second error
        // follows.
        idleFor(29_999);
        assertEquals(1, events("error").size());
        idleFor(1);
        await(() -> events("error").size() == 2);
    }

    @Test
    public void withoutNetworkTheConnectIsRetriedAfterFiveSeconds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the service does not connect at once; the original network info
        // is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connect(BROKER);
        // The network returns at 4,999 ms, yet nothing connects until the 5,000 ms retry, which
        // then finds it.
        idleFor(4_999);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(0, events("connect").size());
        idleFor(1);
        await(() -> events("connect").size() == 1);
    }

    @Test
    public void afterFiveConnectsALostConnectionStopsTheService() throws Exception {
        connectToBroker();
        for (int connects = 1; connects <= 5; connects++) {
            // A second client with the same id takes the session over, so the broker drops ours.
            MqttClient takeover = new MqttClient(BROKER, "user-" + company, new MemoryPersistence());
            takeover.connect();
            takeover.disconnect();
            takeover.close();
            int lost = connects;
            // Each takeover adds one disconnect event. After each of the first four, the service
            // logs the 30 s reconnect, the clock moves 30 s and a new connect follows; after the
            // second loss, for example, there are three connect events.
            await(() -> events("disconnect").size() == lost);
            // The fifth loss, after five connects in all, is not followed by a reconnect; instead
            // the service stops itself.
            if (connects == 5) break;
            await(() -> logs("Reconnecting in 30 Seconds") == lost);
            idleFor(30_000);
            await(() -> events("connect").size() == lost + 1);
        }
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(false, isConnected());
    }

    @Test
    public void removedTaskSetsARestartAlarmOneSecondAhead() {
        // Created without a start command, so no broker connection is involved.
        service = Robolectric.buildService(SocketService.class).create();
        service.get().onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The looper clock does not move on its own, so the trigger is exactly elapsedRealtime
        // plus 1,000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        // The alarm's pending intent restarts SocketService.
        assertEquals(SocketService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
