/*
 * A small working replacement of the app's AWS Lambda map functions (the real ones run in AWS and
 * cannot be had here), run by the LambdaInvokerFactory stand-in. Every answer is computed from the
 * request: distances are great-circle distances in metres, durations in seconds at a fixed
 * 36 km/h (10 m/s), and places come from places.json beside this file.
 */
package lambdafunctions;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MapLookupFunctions {
    private static final double EARTH_RADIUS_METRES = 6371008.8;
    private static final double SPEED_METRES_PER_SECOND = 10;

    private MapLookupFunctions() {
    }

    /** Runs the named function on the JSON request and returns its JSON answer. */
    public static String invoke(String functionName, String request) {
        JsonObject body = JsonParser.parseString(request).getAsJsonObject();
        JsonObject data;
        try {
            switch (functionName) {
                case "DistanceApi":
                case "OsDistanceApi":
                    data = distance(route(body));
                    break;
                case "DirectionApi":
                case "OsDirectionApi":
                    List<double[]> path = route(body);
                    data = distance(path);
                    JsonArray points = new JsonArray();
                    for (double[] point : path) {
                        points.add(point(point[0], point[1]));
                    }
                    data.add("path", points);
                    break;
                case "PlaceApi":
                case "placeapitest":
                    data = places(body);
                    break;
                case "GeocodeApi":
                    data = geocode(body.get("place_id").getAsString());
                    break;
                case "ReverseGeocodeApi":
                    data = new JsonObject();
                    data.addProperty("address", nearest(coordinate(body, "latitude"),
                            coordinate(body, "longitude")).get("address").getAsString());
                    break;
                default:
                    throw new LambdaFunctionException("Function not found: " + functionName);
            }
        } catch (LambdaFunctionException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new LambdaFunctionException(functionName + " failed: " + e);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    /** Pickup, each waypoint ({latitude, longitude}) in order, then dropoff. */
    private static List<double[]> route(JsonObject body) {
        List<double[]> path = new ArrayList<>();
        path.add(new double[] {coordinate(body, "pickup_latitude"), coordinate(body, "pickup_longitude")});
        if (body.has("waypoints")) {
            for (JsonElement waypoint : body.getAsJsonArray("waypoints")) {
                JsonObject point = waypoint.getAsJsonObject();
                path.add(new double[] {coordinate(point, "latitude"), coordinate(point, "longitude")});
            }
        }
        path.add(new double[] {coordinate(body, "dropoff_latitude"), coordinate(body, "dropoff_longitude")});
        return path;
    }

    private static JsonObject distance(List<double[]> path) {
        double metres = 0;
        for (int i = 1; i < path.size(); i++) {
            metres += greatCircleMetres(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("distance", metres);
        data.addProperty("duration", metres / SPEED_METRES_PER_SECOND);
        return data;
    }

    private static JsonObject places(JsonObject body) {
        double latitude = coordinate(body, "latitude");
        double longitude = coordinate(body, "longitude");
        String keyword = body.get("keyword").getAsString().toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : loadPlaces()) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || place.get("address").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                matches.add(place);
            }
        }
        matches.sort(Comparator.comparingDouble(place -> metresTo(place, latitude, longitude)));
        JsonArray places = new JsonArray();
        matches.forEach(places::add);
        JsonObject data = new JsonObject();
        data.add("places", places);
        data.addProperty("provider", "places.json");
        return data;
    }

    private static JsonObject geocode(String placeId) {
        for (JsonElement element : loadPlaces()) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("place_id").getAsString().equals(placeId)) {
                return point(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            }
        }
        throw new LambdaFunctionException("Unknown place_id: " + placeId);
    }

    private static JsonObject nearest(double latitude, double longitude) {
        JsonObject nearest = null;
        for (JsonElement element : loadPlaces()) {
            JsonObject place = element.getAsJsonObject();
            if (nearest == null || metresTo(place, latitude, longitude) < metresTo(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        return nearest;
    }

    private static JsonArray loadPlaces() {
        try (Reader reader = new InputStreamReader(
                MapLookupFunctions.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A coordinate sent as a string ("12.97") or a number; "null", "NaN" and infinities are refused. */
    private static double coordinate(JsonObject object, String name) {
        double value = Double.parseDouble(object.get(name).getAsString());
        if (!Double.isFinite(value)) {
            throw new LambdaFunctionException("Not a coordinate: " + name + "=" + value);
        }
        return value;
    }

    private static JsonObject point(double latitude, double longitude) {
        JsonObject point = new JsonObject();
        point.addProperty("latitude", latitude);
        point.addProperty("longitude", longitude);
        return point;
    }

    private static double metresTo(JsonObject place, double latitude, double longitude) {
        return greatCircleMetres(latitude, longitude,
                place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
    }

    /** Haversine distance on a sphere of the Earth's mean radius. */
    private static double greatCircleMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
