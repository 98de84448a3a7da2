/*
 * Reverse-geocodes a latitude and longitude off the main thread and settles a React Native promise
 * with the outcome. doInBackground returns a map with "address" and "area", the IOException that
 * occurred, or null when nothing matched. onPostExecute runs on the main thread and turns those
 * three outcomes into resolve, reject with that exception, or reject with a bare Throwable.
 */
package com.zaldabex.user.socket;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.List;

public class ReverseGeocodeTask extends AsyncTask<Void, Void, Object> {

    private final ReactApplicationContext context;
    private final double latitude;
    private final double longitude;
    private final Promise promise;

    public ReverseGeocodeTask(
            ReactApplicationContext context, double latitude, double longitude, Promise promise) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.promise = promise;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        Geocoder geocoder = new Geocoder(context);
        Object ret = null;
        try {
            // Asks for at most one match; an empty or null list leaves ret null, which later
            // becomes a rejection.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address.getSubLocality() != null) {
                    Log.e("Area", address.getSubLocality());
                } else {
                    Log.e("Area", address.toString());
                }

                StringBuilder sb = new StringBuilder();
                // The bound is inclusive and getMaxAddressLineIndex returns -1 when there are no
                // lines, so the loop then adds nothing; with index 1 it yields "line0,line1,".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append(",");
                }
                // No address lines: build the text from the individual parts
                if (sb.toString().length() == 0) {
                    // Missing parts are appended as the text "null", since StringBuilder writes
                    // null that way.
                    sb.append(address.getFeatureName()).append(",");
                    sb.append(address.getSubLocality()).append(",");
                    sb.append(address.getLocality()).append(",");
                    sb.append(address.getAdminArea()).append(",");
                    sb.append(address.getCountryName());
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("address", sb.toString());
                // Area may be null when the match has no sub-locality.
                writableMap.putString("area", address.getSubLocality());
                ret = writableMap;
            }
        } catch (IOException e) {
            Log.e("AmHappy", "Unable connect to Geocoder");
            e.printStackTrace();
            // The exception becomes the task result so onPostExecute can reject with it;
            // exceptions of other types are not caught here.
            ret = e;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o instanceof WritableMap) {
            promise.resolve(o);
        } else {
            if (o instanceof Throwable) {
                promise.reject((Throwable) o);
            } else {
                promise.reject(new Throwable());
            }
        }
    }
}
