/*
 * Checks the DataDog native module and SocketService against the Android log that the
 * "ReactNativeDriver" logger writes. dataDogLog must log only types 2 to 6, at the matching
 * priority, with both default and per-call attributes. Starting the service must log its start
 * event through the same logger.
 */
package com.zaldabex.user.datadog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.JavaOnlyMap;
import com.zaldabex.user.RunningApp;
import com.zaldabex.user.socket.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The DataDog module logs through TrackerHelper's "ReactNativeDriver" logger. */
@RunWith(RobolectricTestRunner.class)
public class DataDogModuleTest {

    /** The driver logger's entries as "priority message attributes". */
    private static List<String> driverLog() {
        List<String> entries = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeDriver")) {
            // The log priority comes first, so each entry starts with the number that was passed
            // to dataDogLog.
            entries.add(item.type + " " + item.msg);
        }
        return entries;
    }

    @Test
    public void dataDogLogWritesTypesTwoToSixWithTheDefaultAttributes() throws Exception {
        DataDogModule dataDog = RunningApp.start().module("DataDog");
        // The logger is set up before attributes are added. A null key must be ignored, which the
        // "ghost" check below confirms.
        dataDog.setDataDogLogger();
        dataDog.setDefaultAttribute("driver_id", "42");
        dataDog.setDefaultAttribute(null, "ghost");
        // Types 1 to 7 are sent but only 2 to 6 appear, so the list has five entries and type t
        // sits at index t - 2; for example, type 4 is at index 2.
        for (int type = 1; type <= 7; type++) {
            dataDog.dataDogLog("trip_" + type, JavaOnlyMap.of("trip_id", "7"), type);
        }

        List<String> entries = driverLog();
        assertEquals(5, entries.size());
        for (int type = 2; type <= 6; type++) {
            String entry = entries.get(type - 2);
            assertTrue(entry, entry.startsWith(type + " [SampleRide] trip_" + type + " service=ReactNativeDriver attributes="));
            assertTrue(entry, entry.contains("driver_id=42") && entry.contains("app_name=SampleRide") && entry.contains("trip_id=7"));
            assertFalse(entry, entry.contains("ghost"));
            assertTrue(entry, entry.endsWith("tags=AppName:SampleRide"));
        }
    }

    @Test
    public void theMqttServiceLogsThroughTheSameLogger() {
        RunningApp app = RunningApp.start();
        // Starts the service with an explicit intent: create, then startCommand with flags 0 and
        // start id 1. startCommand runs onStartCommand synchronously, so the log is checked
        // without waiting.
        Robolectric.buildService(SocketService.class, new Intent(app.activity, SocketService.class)).create().startCommand(0, 1);
        assertTrue(driverLog().toString(), driverLog().stream().anyMatch(entry -> entry.startsWith(Log.INFO
                + " [SampleRide] Service started") && entry.contains("event_name=MQTT_SERVICE_STARTED")));
    }
}
