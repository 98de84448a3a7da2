/*
 * Carries a coordinate pair and a region as fields that Gson writes under the same JSON keys. The
 * constructor is the only way to set them, and with no getters Gson reads them reflectively.
 */
package com.zaldabex.user.lambda;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for ReverseGeocodeApi. Latitude and longitude stay strings as sent.
 */
public class ReverseGeocodeDetail {

    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("region")
    @Expose
    private String region;

    public ReverseGeocodeDetail(String latitude, String longitude, String region) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.region = region;
    }
}
