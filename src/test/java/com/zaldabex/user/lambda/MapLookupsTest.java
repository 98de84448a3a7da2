/*
 * Exercises the Socket module's map look-ups end to end in Robolectric: distance, directions,
 * place search, place detail and reverse geocoding, each answered through a RecordingPromise that
 * the test awaits. Distance and direction results are checked against great-circle figures built
 * from DEGREE. They are also checked against the LambdaInvoker log, which names the function
 * invoked; useOsm selects the Os variant. getAddress goes to the Android Geocoder instead, which
 * DeviceGeocoder shadows with a static list that each test sets. Missing or unreadable input must
 * still settle the promise, with an empty or blank answer.
 */
package com.zaldabex.user.lambda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zaldabex.user.RecordingPromise;
import com.zaldabex.user.RunningApp;
import com.zaldabex.user.socket.SocketModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The Socket module's map look-ups, through AwsUtils and the Lambda functions, or the geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapLookupsTest.DeviceGeocoder.class)
public class MapLookupsTest {
    /** The device's geocoder: it knows the addresses that a test gives it, for any coordinate. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it is shared by every shadow instance; the default empty list makes every
         * lookup find nothing.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // With two addresses and maxResults 1 only the first comes back; an empty list gives
            // an empty result.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    /** One degree of a great circle on the Earth's mean sphere, in metres. */
    private static final double DEGREE = 111195.08;

    private RunningApp app;
    private SocketModule socket;

    @Before
    public void start() {
        app = RunningApp.start();
        // Each test boots the app afresh and takes the module under the name JavaScript uses.
        socket = app.module("Socket");
    }

    private static Map<String, Object> map(Object value) {
        // Answers arrive as React maps; toHashMap turns them into plain maps for assertEquals.
        return ((ReadableMap) value).toHashMap();
    }

    private static boolean invoked(String function) {
        // True once LambdaInvoker has logged "Invoking " followed by the function name, which
        // tells which Lambda function a look-up used.
        return ShadowLog.getLogsForTag("LambdaInvoker").stream().anyMatch(item -> item.msg.equals("Invoking " + function));
    }

    @Test
    public void getDistanceGivesTheGreatCircleDistanceAndItsTime() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // One degree of latitude north from the origin, so the expected distance is one DEGREE,
        // within 1 m.
        socket.getDistance(0.0, 0.0, 1.0, 0.0, "397", false, promise);
        Map<String, Object> answer = map(promise.await().value);
        assertEquals(DEGREE, (Double) answer.get("estimated_distance"), 1);
        // The estimated time is the distance divided by ten: 111195.08 gives about 11119.5, within
        // 0.1.
        assertEquals(DEGREE / 10, (Double) answer.get("estimated_time"), 0.1);
        assertTrue(invoked("DistanceApi"));

        RecordingPromise osm = new RecordingPromise();
        // With useOsm true the query goes to OsDistanceApi; two degrees of longitude along the
        // equator give 2 * DEGREE.
        socket.getDistance(0.0, 0.0, 0.0, 2.0, "397", true, osm);
        assertEquals(2 * DEGREE, (Double) map(osm.await().value).get("estimated_distance"), 1);
        assertTrue(invoked("OsDistanceApi"));

        RecordingPromise missing = new RecordingPromise();
        // Read without await, because a null coordinate makes getDistance resolve an empty map
        // before it returns.
        socket.getDistance(null, 0.0, 1.0, 0.0, "397", false, missing);
        assertEquals(Collections.emptyMap(), map(missing.value));
    }

    @Test
    public void getDirectionsRunsThroughTheWaypoints() throws Exception {
        for (boolean useOsm : new boolean[] {false, true}) {
            RecordingPromise promise = new RecordingPromise();
            // The single waypoint sits halfway, at longitude 1, so the route passes through it and
            // the total stays at two degrees.
            socket.getDirections(0.0, 0.0, 0.0, 2.0, "397", useOsm,
                    JavaOnlyArray.of(JavaOnlyMap.of("latitude", 0.0, "longitude", 1.0)), promise);
            Map<String, Object> answer = map(promise.await().value);
            // path is a JSON string of start, waypoints and end in order, not a React array.
            assertEquals("[{\"latitude\":0.0,\"longitude\":0.0},{\"latitude\":0.0,\"longitude\":1.0},"
                    + "{\"latitude\":0.0,\"longitude\":2.0}]", answer.get("path"));
            assertEquals(2 * DEGREE, (Double) answer.get("distance"), 1);
            assertEquals(2 * DEGREE / 10, (Double) answer.get("duration"), 0.1);
        }
        // The loop ran once without and once with useOsm, so each direction function must have
        // been invoked.
        assertTrue(invoked("DirectionApi") && invoked("OsDirectionApi"));

        RecordingPromise missing = new RecordingPromise();
        // A null end longitude makes getDirections resolve the string "[]" at once rather than a
        // map. That is why value is compared directly and without await.
        socket.getDirections(0.0, 0.0, 0.0, null, "397", false, JavaOnlyArray.of(), missing);
        assertEquals("[]", missing.value);
    }

    @Test
    public void getPlacesListsTheMatchesNearestFirst() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // A text search near the given point in country IN. The answer carries the places as a
        // JSON string and names its source in provider.
        socket.getPlaces(12.96, 77.65, "airport", "397", "IN", promise);
        Map<String, Object> answer = map(promise.await().value);
        String places = (String) answer.get("places");
        // Nearest first: p6 must lead, and p3 must come after it.
        assertTrue(places, places.startsWith("[{\"place_id\":\"p6\",\"name\":\"Old Airport Road Mall\""));
        assertTrue(places, places.indexOf("\"p3\"") > places.indexOf("\"p6\""));
        // Splitting on place_id gives one more piece than there are occurrences, so 3 pieces mean
        // exactly two places.
        assertEquals(2, places.split("place_id").length - 1);
        assertEquals("places.json", answer.get("provider"));
    }

    @Test
    public void getPlaceDetailGivesThePlacesCoordinates() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // The provider returned by getPlaces is passed back in, so the detail comes from the same
        // source.
        socket.getPlaceDetail("p3", "397", "places.json", "en", promise);
        Map<String, Object> answer = map(promise.await().value);
        assertEquals(13.1989, (Double) answer.get("latitude"), 1e-9);
        assertEquals(77.7068, (Double) answer.get("longitude"), 1e-9);

        RecordingPromise unknown = new RecordingPromise();
        socket.getPlaceDetail("nowhere", "397", "places.json", "en", unknown);
        // An unknown id resolves the string "{}" rather than a map.
        assertEquals("{}", unknown.await().value);
    }

    @Test
    public void getAddressFromlatlongGivesTheNearestAddress() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // The answer's address is the text of the place nearest these coordinates.
        socket.getAddressFromlatlong(12.9831, 77.6199, "en", promise);
        assertEquals("Ulsoor Lake, Bengaluru", map(promise.await().value).get("address"));

        RecordingPromise unreadable = new RecordingPromise();
        socket.getAddressFromlatlong(Double.NaN, 77.6199, "en", unreadable);
        // A NaN latitude still resolves, with address set to an empty string.
        assertEquals(Collections.singletonMap("address", ""), map(unreadable.await().value));
    }

    @Test
    public void getAddressAsksTheDeviceGeocoder() throws Exception {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 MG Road");
        address.setAddressLine(1, "Bengaluru");
        address.setSubLocality("Ashok Nagar");
        // The shadow returns these two addresses for any coordinate.
        DeviceGeocoder.addresses = Arrays.asList(address, new Address(Locale.US));
        RecordingPromise promise = new RecordingPromise();
        socket.getAddress(12.97, 77.6, promise);
        Map<String, Object> answer = map(promise.await().value);
        // Each address line is followed by a comma, so two lines give "12 MG Road,Bengaluru,";
        // area is the sub-locality.
        assertEquals("12 MG Road,Bengaluru,", answer.get("address"));
        assertEquals("Ashok Nagar", answer.get("area"));

        DeviceGeocoder.addresses = Collections.emptyList();
        RecordingPromise none = new RecordingPromise();
        socket.getAddress(12.97, 77.6, none);
        // instanceof is false for null, so this passes only if the promise was rejected when the
        // geocoder found nothing.
        assertTrue(none.await().error instanceof Throwable);
    }
}
