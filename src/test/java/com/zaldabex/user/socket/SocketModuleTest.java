/*
 * Starts MainActivity through RunningApp for each test and calls the Socket module's methods as
 * the JavaScript bridge would. Effects are then read from Robolectric shadows: started activities
 * and services, posted notifications, logcat entries and activity results. Promise-based calls are
 * checked through a RecordingPromise. Activity-result flows are completed by dispatching a result
 * to the running activity with the matching request code. The test object also subscribes itself
 * to the default EventBus to capture what emit and isSocketConnected post.
 */
package com.zaldabex.user.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.credentials.Credential;
import com.zaldabex.user.MainActivity;
import com.zaldabex.user.RecordingPromise;
import com.zaldabex.user.RunningApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import paymentgateway.PaymentGatewayActivity;

/** The "Socket" module as JavaScript calls it, with MainActivity running. */
@RunWith(RobolectricTestRunner.class)
public class SocketModuleTest {
    private RunningApp app;
    private SocketModule socket;
    /**
     * JUnit builds a new test instance per method, so each test gets its own promise and posted
     * list.
     */
    private final RecordingPromise promise = new RecordingPromise();
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void startApp() {
        app = RunningApp.start();
        socket = app.module("Socket");
    }

    @Test
    public void generateSHA512SignatureHashesTheEightFieldsInOrder() {
        // Any change to which fields are hashed, their order or how they are joined changes the
        // digest, so the expected string pins the exact input.
        socket.generateSHA512Signature(JavaOnlyMap.of("description", "Trip", "transaction_type", "01",
                "return_url", "https://x.example/ret", "response_type", "HTTP", "transactionId", "T1",
                "merchant_acc_no", "ACC1", "amount", "10.00", "merchant_transaction_password", "pw"), promise);

        assertEquals("393dfc444e38872e9dd769017af64fa57aa00ec1886749835eaa69501b5dca66"
                + "a11fe4a516e7c62c65a8484eb293f372f846f5ede94edae790eed8314a2d6c95", promise.value);
    }

    @Test
    public void requestPhoneNumbersResolvesThePickedNumber() {
        socket.requestPhoneNumbers(promise);
        // The picker goes out as an IntentSender request with code 120; the results dispatched
        // below must use the same code to reach the pending promise.
        ShadowActivity.IntentSenderRequest picker = shadowOf(app.activity).getLastIntentSenderRequest();
        assertEquals(120, picker.requestCode);
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER",
                shadowOf(app.activity.getApplication()).getNextStartedActivity().getAction());

        // A Credential whose id is the number plays the user's pick; with RESULT_OK the promise
        // must resolve to a map holding it as phone_number.
        Intent answer = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+15550100").build());
        shadowOf(app.activity).internalCallDispatchActivityResult(null, 120, Activity.RESULT_OK, answer);

        assertEquals("+15550100", ((WritableMap) promise.value).getString("phone_number"));

        // A second request that is cancelled must reject its promise rather than leave it pending.
        RecordingPromise dismissed = new RecordingPromise();
        socket.requestPhoneNumbers(dismissed);
        shadowOf(app.activity).internalCallDispatchActivityResult(null, 120, Activity.RESULT_CANCELED, null);
        assertNotNull(dismissed.error);
    }

    @Test
    public void openAppNotifiesAndStartsMainActivity() {
        // With overlay permission, the module may start MainActivity directly from the background.
        ShadowSettings.setCanDrawOverlays(true);
        socket.openApp();

        // 456 and 564 are the notification ids the module posts; the trip notification is expected
        // in both permission cases.
        Notification notification = notifications().getNotification(456);
        assertEquals("SampleRide_trip", notification.getChannelId());
        assertEquals(com.dispatchbooboocab.user.R.mipmap.ic_notification_icon, notification.getSmallIcon().getResId());
        Intent started = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openAppWithoutOverlayPermissionPostsAFullScreenIntentInstead() {
        // Without overlay permission, Android restricts activity starts from the background.
        // Instead, a second notification must carry a full-screen intent for MainActivity, and no
        // activity may be started directly.
        ShadowSettings.setCanDrawOverlays(false);
        socket.openApp();

        assertNotNull(notifications().getNotification(456));
        Intent fullScreen = shadowOf(notifications().getNotification(564).fullScreenIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertNull(shadowOf(app.activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startServiceRunsSocketServiceInTheForegroundAndStopServiceStopsIt() {
        // The service is built from the very intent the module started, so onStartCommand sees the
        // socketUrl extra.
        socket.startService("wss://socket.example");
        Intent start = shadowOf(app.activity.getApplication()).getNextStartedService();
        assertEquals("wss://socket.example", start.getStringExtra("socketUrl"));
        // Flags 0 and start id 1; after onStartCommand, the service must be in the foreground
        // under notification id 1337 with a SampleRide title.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, start).create().startCommand(0, 1);
        assertEquals(1337, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("SampleRide", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        socket.stopService();
        assertEquals(SocketService.class.getName(),
                shadowOf(app.activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void openNativePaymentGatewayResolvesWithTheOptionsWhenTheGatewayReturns() {
        JavaOnlyMap options = JavaOnlyMap.of("amount", "10.00");
        // The gateway is started for result, and the promise must stay unsettled until that result
        // comes back.
        socket.openNativePaymentGateway(options, promise);
        ShadowActivity.IntentForResult opened = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(PaymentGatewayActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(options.toHashMap(), opened.intent.getSerializableExtra("options"));
        assertEquals(0, promise.settled);

        // setup runs the gateway through create, start and resume; it must finish at once, and its
        // result code and intent are handed back to MainActivity as the answer to the original
        // request.
        ActivityController<PaymentGatewayActivity> gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, opened.intent).setup();
        assertTrue(gateway.get().isFinishing());
        shadowOf(app.activity).receiveResult(opened.intent, shadowOf(gateway.get()).getResultCode(), shadowOf(gateway.get()).getResultIntent());

        // assertSame: the promise resolves with the very options map that was passed in.
        assertSame(options, promise.value);
        // Later results of other requests leave the settled promise alone.
        shadowOf(app.activity).internalCallDispatchActivityResult(null, 7, Activity.RESULT_OK, null);
        assertEquals(1, promise.settled);
    }

    @Test
    public void emitAndIsSocketConnectedPostOnTheEventBus() {
        // Unregistering in finally keeps a failing call from leaving this object subscribed to the
        // shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            socket.emit("join", JavaOnlyArray.of("trip", 7));
            socket.isSocketConnected();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // EventBus delivers on the posting thread by default, so both events are already recorded
        // before unregistering, in call order.
        assertEquals(2, posted.size());
        assertTrue(posted.get(0) instanceof ArgsHolder);
        assertTrue(posted.get(1) instanceof EmptyMarker);
    }

    /**
     * Each subscriber takes one of the two event types the module posts, so their order in posted
     * shows the posting order.
     */
    @Subscribe
    public void onArgs(ArgsHolder holder) {
        posted.add(holder);
    }

    @Subscribe
    public void onMarker(EmptyMarker marker) {
        posted.add(marker);
    }

    @Test
    public void dataDogLogWritesEachTypeWithTheAttributes() throws Exception {
        socket.setDataDogLogger();
        socket.setDefaultAttribute("user_id", "7");
        // Types 2 to 6 are Android's Log priorities VERBOSE through ERROR; each entry must reach
        // logcat at that same priority.
        for (int type = 2; type <= 6; type++) {
            socket.dataDogLog("Trip", JavaOnlyMap.of("step", "start"), type);
        }

        // The stub Logger writes under its service name as the logcat tag.
        List<ShadowLog.LogItem> entries = ShadowLog.getLogsForTag("ReactNativeUser");
        assertEquals(5, entries.size());
        for (int type = 2; type <= 6; type++) {
            ShadowLog.LogItem entry = entries.get(type - 2);
            assertEquals(type, entry.type);
            // The stub Logger lists the logger's own attributes in insertion order, then the
            // entry's attributes, so step comes last; tags are joined as key:value.
            assertEquals("[SampleRide] Trip service=ReactNativeUser attributes={user_id=7, app_name=SampleRide, step=start}"
                    + " tags=AppName:SampleRide", entry.msg);
        }
    }

    @Test
    public void compressResolvesWithTheUrlAndGetConstantsGivesTheExample() {
        socket.compress("file:///photo.jpg", promise);
        assertEquals("file:///photo.jpg", promise.value);
        assertEquals("example", socket.getConstants().get("EXAMPLE_CONSTANT"));
    }

    /**
     * Reads posted notifications by id from the app's NotificationManager.
     */
    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
