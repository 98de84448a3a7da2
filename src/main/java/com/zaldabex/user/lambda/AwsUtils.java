/*
 * Calls place, geocoding, distance and direction functions on AWS Lambda through a
 * PlaceSearchInterface proxy. The proxy is built once in the constructor, using Cognito
 * credentials in the US West 2 region. Each request method packs its arguments into a detail
 * object and cancels the task still held in its slot. It then runs the Lambda call on an AsyncTask
 * and hands the result to the callback on the main thread. Any exception during the call becomes a
 * null result. The request methods must be called on the main thread, because AsyncTask.execute
 * requires it.
 */
package com.zaldabex.user.lambda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AwsUtils {
    private Context context;
    private PlaceSearchInterface placeSearchInterface;
    /**
     * Shared by both requestDirectionsAWS overloads and requestOsDirectionsAWS, so starting any of
     * them cancels whichever of the three is still pending.
     */
    private AsyncTask<DirectionDetail, Void, Object> asyncTaskForDirection;
    private AsyncTask<PlaceDetail, Void, Object> asyncTaskForPlaces;
    /**
     * Shared by requestDistanceAWS and requestOSDistanceAWS, so a new request of either kind
     * cancels a pending one of the other.
     */
    private AsyncTask<DirectionDetail, Void, Object> asyncTaskForDistance;
    private AsyncTask<ReverseGeocodeDetail, Void, Object> asyncTaskForReverseGeocode;
    private AsyncTask<GeocodeDetail, Void, Object> asyncTaskForGeocodeDetail;

    public AwsUtils(Context context) {
        this.context = context;
        // The proxy turns each PlaceSearchInterface method call into a Lambda invocation; it is
        // created once and reused by every request.
        this.placeSearchInterface = getLambdaInvokerFactory().build(PlaceSearchInterface.class);
    }

    private LambdaInvokerFactory getLambdaInvokerFactory() {
        // Called only from the constructor, so one credentials provider backs the proxy for the
        // life of this object.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "us-west-2:YOUR_IDENTITY_POOL_ID",
                Regions.US_WEST_2
        );

        // The factory uses the same region that is given to the credentials provider above.
        return LambdaInvokerFactory.builder()
                .context(context)
                .region(Regions.US_WEST_2)
                .credentialsProvider(credentialsProvider)
                .build();
    }

    @SuppressLint("StaticFieldLeak")
    public void requestDirectionsAWS(Double latitude, Double longitude, Double latitude2, Double longitude2, String mode, AwsUtils.onLambdaResult callback) {

        // cancel(true) interrupts the background call, and a cancelled AsyncTask skips
        // onPostExecute. The superseded request's callback therefore never runs, and only the
        // latest request in each slot reports back.
        if (asyncTaskForDirection != null) {
            asyncTaskForDirection.cancel(true);
        }
        // String.valueOf on a boxed Double gives "12.5" for 12.5 and the text "null" for a null
        // argument, so null coordinates are sent rather than rejected.
        DirectionDetail directionDetail = new DirectionDetail(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude2), String.valueOf(longitude2), mode);
        asyncTaskForDirection = new AsyncTask<DirectionDetail, Void, Object>() {
            @Override
            protected Object doInBackground(DirectionDetail... params) {
                try {
                    // params[0] is the single detail object passed to execute below.
                    return placeSearchInterface.DirectionApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                // Both catch branches fall through to here, so callers get null on failure and
                // cannot tell it apart from a null response.
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                // Runs on the main thread after doInBackground; the result is logged only when
                // present, but the callback is invoked either way.
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        // execute uses AsyncTask's process-wide serial executor, so tasks from different slots
        // still run one after another, together with other AsyncTasks in the app.
        asyncTaskForDirection.execute(directionDetail);
    }

    /**
     * Same flow as requestDirectionsAWS, but it calls DistanceApi with a DirectionDetail built
     * from the same five values.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestDistanceAWS(Double latitude, Double longitude, Double latitude2, Double longitude2, String mode, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForDistance != null) {
            asyncTaskForDistance.cancel(true);
        }
        DirectionDetail directionDetail = new DirectionDetail(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude2), String.valueOf(longitude2), mode);
        asyncTaskForDistance = new AsyncTask<DirectionDetail, Void, Object>() {
            @Override
            protected Object doInBackground(DirectionDetail... params) {
                try {
                    return placeSearchInterface.DistanceApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForDistance.execute(directionDetail);
    }

    /**
     * Sends the four strings unchanged through GeocodeApi, in a slot of its own, so it cancels
     * only an earlier geocode request.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestGeocodeAWS(String placeId, String address, String provider, String companyId, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForGeocodeDetail != null) {
            asyncTaskForGeocodeDetail.cancel(true);
        }
        // GeocodeDetail takes companyId before provider, the reverse of this method's parameter order.
        GeocodeDetail geocodeDetail = new GeocodeDetail(placeId, address, companyId, provider);
        asyncTaskForGeocodeDetail = new AsyncTask<GeocodeDetail, Void, Object>() {
            @Override
            protected Object doInBackground(GeocodeDetail... params) {
                try {
                    return placeSearchInterface.GeocodeApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForGeocodeDetail.execute(geocodeDetail);
    }

    /**
     * Uses the distance slot, so this method and requestDistanceAWS cancel each other; the call
     * goes to OsDistanceApi instead of DistanceApi.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestOSDistanceAWS(Double latitude, Double longitude, Double latitude2, Double longitude2, String mode, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForDistance != null) {
            asyncTaskForDistance.cancel(true);
        }
        DirectionDetail directionDetail = new DirectionDetail(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude2), String.valueOf(longitude2), mode);
        asyncTaskForDistance = new AsyncTask<DirectionDetail, Void, Object>() {
            @Override
            protected Object doInBackground(DirectionDetail... params) {
                try {
                    return placeSearchInterface.OsDistanceApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForDistance.execute(directionDetail);
    }

    /**
     * Adds waypoints through DirectionDetail's six-argument constructor and calls OsDirectionApi,
     * using the directions slot.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestOsDirectionsAWS(Double latitude, Double longitude, Double latitude2, Double longitude2, String mode, ArrayList<Object> waypoints, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForDirection != null) {
            asyncTaskForDirection.cancel(true);
        }
        DirectionDetail directionDetail = new DirectionDetail(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude2), String.valueOf(longitude2), mode, waypoints);
        asyncTaskForDirection = new AsyncTask<DirectionDetail, Void, Object>() {
            @Override
            protected Object doInBackground(DirectionDetail... params) {
                try {
                    return placeSearchInterface.OsDirectionApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForDirection.execute(directionDetail);
    }

    /**
     * Takes primitive doubles, so these coordinates can never be null, unlike the boxed Double
     * parameters of the other requests.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestPlacesAWS(double latitude, double longitude, String keyword, String companyId, String country, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForPlaces != null) {
            asyncTaskForPlaces.cancel(true);
        }
        PlaceDetail placeDetail = new PlaceDetail(String.valueOf(latitude), String.valueOf(longitude), keyword, companyId, country);
        // Logs the whole request as JSON, including the keyword and company id as sent.
        Log.d("Params", new Gson().toJson(placeDetail));
        asyncTaskForPlaces = new AsyncTask<PlaceDetail, Void, Object>() {
            @Override
            protected Object doInBackground(PlaceDetail... params) {
                try {
                    return placeSearchInterface.PlaceApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForPlaces.execute(placeDetail);
    }

    /**
     * Reverse geocoding has a slot of its own, so it cancels only an earlier reverse geocode
     * request; region is sent unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestReverseGeocodeAWS(Double latitude, Double longitude, String region, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForReverseGeocode != null) {
            asyncTaskForReverseGeocode.cancel(true);
        }
        ReverseGeocodeDetail reverseGeocodeDetail = new ReverseGeocodeDetail(String.valueOf(latitude), String.valueOf(longitude), region);
        asyncTaskForReverseGeocode = new AsyncTask<ReverseGeocodeDetail, Void, Object>() {
            @Override
            protected Object doInBackground(ReverseGeocodeDetail... params) {
                try {
                    return placeSearchInterface.ReverseGeocodeApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForReverseGeocode.execute(reverseGeocodeDetail);
    }

    /**
     * Unlike the overload without waypoints, this one logs the detail before sending; both call
     * DirectionApi and share the directions slot.
     */
    @SuppressLint("StaticFieldLeak")
    public void requestDirectionsAWS(Double latitude, Double longitude, Double latitude2, Double longitude2, String mode, ArrayList<Object> waypoints, AwsUtils.onLambdaResult callback) {

        if (asyncTaskForDirection != null) {
            asyncTaskForDirection.cancel(true);
        }
        DirectionDetail directionDetail = new DirectionDetail(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(latitude2), String.valueOf(longitude2), mode, waypoints);
        Log.d("DirectionDetail", directionDetail.toString());
        asyncTaskForDirection = new AsyncTask<DirectionDetail, Void, Object>() {
            @Override
            protected Object doInBackground(DirectionDetail... params) {
                try {
                    return placeSearchInterface.DirectionApi(params[0]);
                } catch (LambdaFunctionException lfe) {
                    lfe.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Failed to invoke echo", "");

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object result) {
                if (result != null) {
                    Log.d("Result", result.toString());
                }
                callback.onResult(result);
            }
        };

        asyncTaskForDirection.execute(directionDetail);
    }

    /**
     * Implemented by callers. onResult runs on the main thread with the Lambda response or null,
     * at most once per request, and never for a cancelled one.
     */
    public interface onLambdaResult {
        void onResult(Object response);
    }

}
