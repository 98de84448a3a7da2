/*
 * Exposes native services to React Native JavaScript: store update checks, a phone number hint
 * picker, notifications that bring the app forward, a foreground socket service, log shipping
 * through the Datadog SDK, a SHA-512 signature, and place, geocode, distance and direction lookups
 * made through AwsUtils callbacks. Most methods take a Promise and settle it once, often later
 * from a callback. The static reactContext is set by the constructor and read by the static
 * helpers and by the update listeners in this package, so the module must be constructed first.
 * EventBus carries JS calls on to subscribers outside this class.
 */
package com.zaldabex.user.socket;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dispatchbooboocab.user.R;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.zaldabex.user.ActivityResultHandler;
import com.zaldabex.user.MainActivity;
import com.zaldabex.user.lambda.AwsUtils;

import org.greenrobot.eventbus.EventBus;

import com.datadog.android.Datadog;
import com.datadog.android.DatadogConfig;
import com.datadog.android.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class SocketModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "Socket";
    /**
     * Static so that static helpers and package classes such as AppUpdateSuccessListener can reach
     * it; each new module instance overwrites it.
     */
    static ReactApplicationContext reactContext;
    /**
     * Holds the promise from the latest requestPhoneNumbers call until the hint picker returns
     * with request code 120; a second call made before then replaces it, so only the newest caller
     * is settled.
     */
    private Promise phoneCallback;
    /**
     * Stays null until setDataDogLogger runs; dataDogLog and setDefaultAttribute dereference it,
     * so JS must call setDataDogLogger first.
     */
    private Logger dataDogLogger;
    private AwsUtils awsUtils;

    /**
     * Receives every activity result for the React context, but acts only on request code 120, the
     * code requestPhoneNumbers launches the hint picker with.
     */
    private ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            // RESULT_OK means a number was picked; the credential's id carries the phone number,
            // which is returned as {phone_number: id}.
            if (requestCode == 120 && resultCode == Activity.RESULT_OK) {

                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                WritableMap params = Arguments.createMap();
                // Throws NullPointerException when the result has no credential extra, before the
                // promise is touched.
                Objects.requireNonNull(credential);
                params.putString("phone_number", credential.getId());
                if (phoneCallback != null) {
                    phoneCallback.resolve(params);
                }
            } else if (requestCode == 120 && phoneCallback != null) {
                phoneCallback.reject(new Exception("No phone number was picked"));
            }
        }
    };


    public SocketModule(ReactApplicationContext context) {
        super(context);

        // Publishes the context before anything else uses it; the activity listener is added once
        // per module so hint picker results reach it.
        reactContext = context;
        awsUtils = new AwsUtils(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     * Sends an event to JS listeners on the device event emitter; eventData may be null, and
     * reactContext must already be set.
     */
    static void emitDeviceEvent(String eventName, @Nullable WritableMap eventData) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, eventData);
    }


    /**
     * Posts a high-importance notification titled with the app name on the "<app_name>_trip"
     * channel, creating that channel first on Android 8 and later.
     */
    public static void sendNotification(Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(reactContext);
        NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent resultPendingIntent;

        if (intent != null) {
            stackBuilder.addNextIntentWithParentStack(intent);
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        } else {

            resultPendingIntent = PendingIntent.getActivity(reactContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String CHANNEL_ID = reactContext.getString(R.string.app_name) + "_trip";

        // Notification channels exist only from API 26, and the lookup keeps the channel from
        // being created on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null
                && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, reactContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(reactContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification_icon)
                .setContentTitle(reactContext.getString(R.string.app_name))
                .setContentText(reactContext.getString(R.string.app_name))
                .setAutoCancel(true)
                .setShowWhen(false);


        if (notificationManager != null) {
            // Because the id is fixed at 456, each call replaces the previous notification instead
            // of stacking. It also differs from the 564 used by
            // launchStartIntentForAndroidQAndLater, so both can show at once.
            notificationManager.notify(456, notificationBuilder.build());
        }
    }


    /**
     * JS reaches this module under this name, as NativeModules.Socket.
     */
    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Builds a new AppUpdateManager on each call and asks the store for update info. On success,
     * AppUpdateSuccessListener resolves the promise with the UpdateAvailability code and may start
     * the update flow. On failure, the promise is rejected with the task's exception. Exactly one
     * of the two listeners settles the promise.
     */
    @ReactMethod
    public void checkForPlayStoreUpdate(Promise promise) {
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(reactContext);

        // Ask the store for the current update info
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        Log.d("Socket", "Checking for updates");

        appUpdateInfoTask.addOnSuccessListener(new AppUpdateSuccessListener(this, promise, appUpdateManager));
        appUpdateInfoTask.addOnFailureListener(e -> {
            e.printStackTrace();
            Log.d("Socket", "Update Error");
            promise.reject(e);
        });
    }


    @ReactMethod
    public void compress(String imageUrl, Promise promise) {
        Log.d("Socket", "imageUrl" + imageUrl);
        promise.resolve(imageUrl);
    }

    /**
     * logType is an android.util.Log priority: ERROR 6, WARN 5, INFO 4, DEBUG 3 and VERBOSE 2 pick
     * the matching logger level. Any other value, such as ASSERT 7, logs nothing. The map's
     * entries become the entry's attributes, and no throwable is attached.
     */
    @ReactMethod
    public void dataDogLog(String loggerType, @Nullable final ReadableMap log, int logType) {
        switch (logType) {
            case Log.ERROR:
                dataDogLogger.e(loggerType, null, log.toHashMap());
                break;
            case Log.WARN:
                dataDogLogger.w(loggerType, null, log.toHashMap());
                break;
            case Log.INFO:
                dataDogLogger.i(loggerType, null, log.toHashMap());
                break;
            case Log.DEBUG:
                dataDogLogger.d(loggerType, null, log.toHashMap());
                break;
            case Log.VERBOSE:
                dataDogLogger.v(loggerType, null, log.toHashMap());
                break;
        }
    }

    /**
     * Wraps the key and the JS array as an ArgsHolder, converting the array to an Object[] sized
     * to data.size(), and posts it on the default EventBus. What happens next depends on the
     * subscribers registered for ArgsHolder.
     */
    @ReactMethod
    public void emit(String key, ReadableArray data) {

        EventBus.getDefault().post(new ArgsHolder(key, data.toArrayList().toArray(new Object[data.size()])));
    }

    /**
     * Joins eight string fields in a fixed order with no separators, hashes them with SHA-512 and
     * resolves the lowercase hex digest: 64 bytes become 128 characters. Changing the field order
     * or adding separators changes the signature.
     */
    @ReactMethod
    public void generateSHA512Signature(ReadableMap params, Promise promise) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");

            String hashKey = params.getString("merchant_transaction_password")
                    + params.getString("amount")
                    + params.getString("merchant_acc_no")
                    + params.getString("transactionId")
                    + params.getString("response_type")
                    + params.getString("return_url")
                    + params.getString("transaction_type")
                    + params.getString("description");

            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // text is hashed as its UTF-8 bytes.
            byte[] messageDigest = md.digest(hashKey.getBytes());
            StringBuilder signatureBuilder = new StringBuilder();
            for (byte b : messageDigest) {
                // Adding 0x100 forces a three-digit hex string whose leading 1 is then dropped,
                // which keeps leading zeros. Byte 0x0A gives 10+256=266, then "10a", then "0a".
                // Byte -1 gives 255+256=511, then "1ff", then "ff".
                signatureBuilder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            promise.resolve(signatureBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Resolves with an empty string instead of rejecting, so callers see success either
            // way.
            promise.resolve("");
        }

    }

    @ReactMethod
    public void getAddress(double lat, double lng, Promise promise) {
        // The promise is passed on to ReverseGeocodeTask and is not settled in this method.
        new ReverseGeocodeTask(reactContext, lat, lng, promise).execute();
    }

    /**
     * Resolves {address} from the callback's data.address. A null result resolves an empty
     * address, and a missing address field leaves the map empty rather than failing. The outer
     * catch only covers exceptions thrown while issuing the request, not those thrown later inside
     * the callback.
     */
    @ReactMethod
    public void getAddressFromlatlong(double lat, double lng, String locale, Promise promise) {
        try {
            awsUtils.requestReverseGeocodeAWS(lat, lng, locale, new AwsUtils.onLambdaResult() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        // The result arrives as Gson's LinkedTreeMap form of the response JSON,
                        // with the payload under "data".
                        LinkedTreeMap response = (LinkedTreeMap) result;
                        LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                        Log.d("Result", data.toString());
                        WritableMap params = Arguments.createMap();
                        try {
                            params.putString("address", data.get("address").toString());
                        } catch (Exception ex) {

                        }
                        promise.resolve(params);
                    } else {
                        WritableMap params = Arguments.createMap();
                        params.putString("address", "");
                        promise.resolve(params);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            promise.reject(ex);
        }
    }

    /**
     * React Native reads this map once when loading the module and exposes it to JS as constants.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("EXAMPLE_CONSTANT", "example");
        return constants;
    }

    /**
     * useOsm picks which AwsUtils request is made; both callbacks resolve {path, distance,
     * duration}. path is data.path re-serialized to a JSON string by Gson. distance and duration
     * are parsed from their text form (a Gson double 1234.0 becomes "1234.0", then 1234.0) and are
     * left out if missing or not numeric. A null result resolves {path: "[]"}, while any null
     * coordinate resolves the bare string "[]" instead of a map.
     */
    @ReactMethod
    public void getDirections(Double seek_lat, Double seek_lng, Double offer_lat, Double offer_lng, String vehicle_name, Boolean useOsm, ReadableArray waypoints, Promise promise) {
        if (seek_lat != null && seek_lng != null && offer_lat != null && offer_lng != null) {
            Log.d("Params", seek_lat + "," + seek_lng + "," + offer_lat + "," + offer_lng);
            // useOsm is unboxed here, so a null value throws NullPointerException.
            if (useOsm) {
                awsUtils.requestOsDirectionsAWS(seek_lat, seek_lng, offer_lat, offer_lng, vehicle_name, waypoints.toArrayList(), new AwsUtils.onLambdaResult() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null) {

                            LinkedTreeMap response = (LinkedTreeMap) result;
                            LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                            Log.d("Result", data.toString());
                            WritableMap params = Arguments.createMap();
                            Gson mGson = new Gson();
                            params.putString("path", mGson.toJson(data.get("path")));
                            try {
                                params.putDouble("distance", Double.parseDouble(data.get("distance").toString()));
                                params.putDouble("duration", Double.parseDouble(data.get("duration").toString()));
                            } catch (Exception ex) {

                            }
                            promise.resolve(params);
                        } else {
                            WritableMap params = Arguments.createMap();
                            params.putString("path", "[]");

                            promise.resolve(params);
                        }
                    }
                });
            } else {
                awsUtils.requestDirectionsAWS(seek_lat, seek_lng, offer_lat, offer_lng, vehicle_name, waypoints.toArrayList(), new AwsUtils.onLambdaResult() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            LinkedTreeMap response = (LinkedTreeMap) result;
                            LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                            Log.d("Result", data.toString());
                            WritableMap params = Arguments.createMap();
                            Gson mGson = new Gson();
                            params.putString("path", mGson.toJson(data.get("path")));
                            try {
                                params.putDouble("distance", Double.parseDouble(data.get("distance").toString()));
                                params.putDouble("duration", Double.parseDouble(data.get("duration").toString()));
                            } catch (Exception ex) {

                            }
                            promise.resolve(params);
                        } else {
                            WritableMap params = Arguments.createMap();
                            params.putString("path", "[]");
                            promise.resolve(params);
                        }
                    }
                });
            }
        } else {
            promise.resolve("[]");
        }
    }

    /**
     * Resolves {estimated_distance, estimated_time} from data.distance and data.duration. Unlike
     * getDirections, a missing or unparsable value rejects the promise. A null result resolves the
     * string "{}", and a null coordinate resolves an empty map.
     */
    @ReactMethod
    public void getDistance(Double seek_lat, Double seek_lng, Double offer_lat, Double offer_lng, String vehicle_name, Boolean useOsm, Promise promise) {
        if (seek_lat != null && seek_lng != null && offer_lat != null && offer_lng != null) {
            Log.d("Params", seek_lat + "," + seek_lng + "," + offer_lat + "," + offer_lng);
            if (useOsm) {
                awsUtils.requestOSDistanceAWS(seek_lat, seek_lng, offer_lat, offer_lng, vehicle_name, new AwsUtils.onLambdaResult() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null) {

                            try {
                                LinkedTreeMap response = (LinkedTreeMap) result;
                                LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                                WritableMap params = Arguments.createMap();
                                params.putDouble("estimated_distance", Double.parseDouble(data.get("distance").toString()));
                                params.putDouble("estimated_time", Double.parseDouble(data.get("duration").toString()));
                                promise.resolve(params);
                            } catch (Exception ex) {
                                promise.reject(ex);
                            }
                        } else {
                            promise.resolve("{}");
                        }
                    }
                });
            } else {
                awsUtils.requestDistanceAWS(seek_lat, seek_lng, offer_lat, offer_lng, vehicle_name, new AwsUtils.onLambdaResult() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            try {
                                LinkedTreeMap response = (LinkedTreeMap) result;
                                LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                                WritableMap params = Arguments.createMap();
                                params.putDouble("estimated_distance", Double.parseDouble(data.get("distance").toString()));
                                params.putDouble("estimated_time", Double.parseDouble(data.get("duration").toString()));
                                promise.resolve(params);
                            } catch (Exception ex) {
                                promise.reject(ex);
                            }
                        } else {
                            promise.resolve("{}");
                        }
                    }
                });
            }
        } else {
            promise.resolve(Arguments.createMap());
        }
    }

    /**
     * Resolves {latitude, longitude}, parsed from the text of data.latitude and data.longitude. A
     * null result resolves the string "{}".
     */
    @ReactMethod
    public void getPlaceDetail(String placeId, String vendor_code, String type, String locale, Promise promise) {

        awsUtils.requestGeocodeAWS(placeId, vendor_code, type, locale, new AwsUtils.onLambdaResult() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    LinkedTreeMap response = (LinkedTreeMap) result;
                    LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                    WritableMap params = Arguments.createMap();
                    params.putDouble("latitude", Double.parseDouble(data.get("latitude").toString()));
                    params.putDouble("longitude", Double.parseDouble(data.get("longitude").toString()));
                    promise.resolve(params);

                } else {
                    promise.resolve("{}");
                }
            }
        });
    }

    /**
     * Resolves {places, provider}: places is data.places serialized to a JSON string for JS to
     * parse, and provider is the text of data.provider. A null result resolves the string "[]".
     */
    @ReactMethod
    public void getPlaces(double seek_lat, double seek_lng, String query, String vendor_code, String locale, Promise promise) {

        awsUtils.requestPlacesAWS(seek_lat, seek_lng, query, vendor_code, locale, new AwsUtils.onLambdaResult() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    LinkedTreeMap response = (LinkedTreeMap) result;
                    LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                    Log.d("Result", data.get("places").toString());
                    WritableMap params = Arguments.createMap();
                    Gson mGson = new Gson();
                    params.putString("places", mGson.toJson(data.get("places")));
                    params.putString("provider", data.get("provider").toString());
                    promise.resolve(params);
                } else {
                    promise.resolve("[]");
                }
            }
        });
    }

    /**
     * Matches fully qualified class names against the services ActivityManager reports, asking for
     * up to Integer.MAX_VALUE entries so the list is not cut short. From API 26 the platform
     * reports only the caller's own services.
     */
    public boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts an EmptyMarker on the default EventBus and returns nothing to JS; any reply is left to
     * the subscribers of that event.
     */
    @ReactMethod
    public void isSocketConnected() {

        EventBus.getDefault().post(new EmptyMarker());
    }

    /**
     * Posts notification 564 on the same "<app_name>_trip" channel, with high priority, the call
     * category and a full-screen intent that opens startIntent. This lets the activity come
     * forward when a direct start from the background is not allowed. The channel calls here are
     * not guarded by an API check, so callers only use this from Android 10 and later, as openApp
     * does.
     */
    public void launchStartIntentForAndroidQAndLater(Context context, Intent startIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            String CHANNEL_ID = context.getString(R.string.app_name) + "_trip";

            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification_icon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT), true)
                    .setAutoCancel(true)
                    .setShowWhen(false);
            notificationManager.notify(564, notificationBuilder.build());
        }
    }

    /**
     * Always posts notification 456 first. On Android 10 and later without overlay permission,
     * starting an activity from the background is restricted, so it falls back to the full-screen
     * notification; otherwise it starts MainActivity directly. FLAG_ACTIVITY_NEW_TASK is needed to
     * start an activity from a non-activity context.
     */
    @ReactMethod
    public void openApp() {
        Intent intent = new Intent(reactContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sendNotification(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(reactContext)) {
            launchStartIntentForAndroidQAndLater(reactContext, intent);
        } else {
            reactContext.startActivity(intent);
        }

    }

    /**
     * getCurrentActivity may return null when no activity is in front; the params and promise are
     * passed on, and the promise is not settled here.
     */
    @ReactMethod
    public void openNativePaymentGateway(ReadableMap params, Promise promise) {
        new ActivityResultHandler(getCurrentActivity(), reactContext, params, promise).start();
    }

    /**
     * Opens the system phone number hint picker through the Credentials API and launches it for a
     * result with request code 120; mActivityEventListener then settles the stored promise. If
     * there is no current activity, or the intent sender fails, the promise is rejected at once.
     */
    @ReactMethod
    public void requestPhoneNumbers(Promise promise) {
        this.phoneCallback = promise;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(reactContext);
        builder.addApi(Auth.CREDENTIALS_API);
        GoogleApiClient mCredentialsApiClient = builder.build();
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            Activity currentActivity = reactContext.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.startIntentSenderForResult(intent.getIntentSender(),
                        120, null, 0, 0, 0);
            } else {
                promise.reject(new IllegalStateException("No current activity"));
            }
        } catch (IntentSender.SendIntentException e) {
            promise.reject(e);
        }
    }

    /**
     * Initializes the Datadog SDK and builds the shared logger, which writes to logcat and to
     * Datadog with network info, the app name as logger name and an AppName tag. Must run before
     * dataDogLog or setDefaultAttribute; calling it again replaces the logger field.
     */
    @ReactMethod
    public void setDataDogLogger() throws PackageManager.NameNotFoundException {

        DatadogConfig.Builder configBuilder = new DatadogConfig.Builder("DATADOG_CLIENT_TOKEN", "ReactNativeUser", UUID.randomUUID());
        configBuilder.setLogsEnabled(true);
        configBuilder.setServiceName("ReactNativeUser");
        DatadogConfig config = configBuilder.build();
        Datadog.initialize(reactContext, config);
        Datadog.setVerbosity(Log.DEBUG);
        Logger.Builder loggerBuilder = new Logger.Builder();
        loggerBuilder.setNetworkInfoEnabled(true);
        loggerBuilder.setLogcatLogsEnabled(true);
        loggerBuilder.setDatadogLogsEnabled(true);
        loggerBuilder.setBundleWithTraceEnabled(true);
        loggerBuilder.setServiceName("ReactNativeUser");
        loggerBuilder.setLoggerName(reactContext.getString(R.string.app_name));
        dataDogLogger = loggerBuilder.build();
        dataDogLogger.addTag("AppName", reactContext.getString(R.string.app_name));

    }

    /**
     * Adds the key and value only when both are non-null, and re-adds app_name on every call, so
     * it is present even when the pair is skipped.
     */
    @ReactMethod
    public void setDefaultAttribute(String key, String value) {
        if (key != null && value != null) {
            dataDogLogger.addAttribute(key, value);
        }
        dataDogLogger.addAttribute("app_name", reactContext.getString(R.string.app_name));
    }

    /**
     * Starts SocketService with the URL as the socketUrl extra, but only when it is not already
     * running, so a running service never receives a new URL. From Android 8
     * startForegroundService is required, and the service must then call startForeground promptly.
     */
    @ReactMethod
    public void startService(String url) {
        Intent intent = new Intent(reactContext, SocketService.class);
        intent.putExtra("socketUrl", url);
        if (!isMyServiceRunning(reactContext, SocketService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                reactContext.startForegroundService(intent);
            } else {
                reactContext.startService(intent);
            }
        }

    }

    /**
     * Stopping a service that is not running does nothing, so this is safe to call repeatedly.
     */
    @ReactMethod
    public void stopService() {

        Intent intent = new Intent(reactContext, SocketService.class);
        reactContext.stopService(intent);
    }

    @ReactMethod
    public void exampleMethod() {

    }

    /**
     * Called once a flexible download has finished, from AppUpdateSuccessListener or
     * InstallStateListener. A dialog needs a live activity window, so nothing is shown unless the
     * activity is present, not finishing and not destroyed. The dialog cannot be dismissed, and
     * its only button calls completeUpdate, which installs the downloaded update and restarts the
     * app.
     */
    final void showAlertForUpdate(final AppUpdateManager appUpdateManager) {
        if (reactContext != null && reactContext.getCurrentActivity() != null
                && !reactContext.getCurrentActivity().isFinishing()
                && !reactContext.getCurrentActivity().isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(reactContext.getCurrentActivity());
            builder.setTitle("Install Now");
            builder.setCancelable(false);
            builder.setMessage(reactContext.getString(R.string.app_name) + " just downloaded an update");
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    appUpdateManager.completeUpdate();
                }
            });
            builder.show();
        }
    }
}
