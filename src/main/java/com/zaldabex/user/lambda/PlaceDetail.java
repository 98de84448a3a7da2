/*
 * Request for the PlaceApi and placeapitest functions: a latitude and longitude as strings, a
 * search keyword, a company id and a country. Gson annotations give each field its JSON key.
 */
package com.zaldabex.user.lambda;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceDetail {

    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("keyword")
    @Expose
    private String keyword;
    @SerializedName("company_id")
    @Expose
    private String companyId;

    /**
     * Has no getter or setter, so the only way to set it is the constructor.
     */
    @SerializedName("country")
    @Expose
    private String country;

    /**
     * All five parameters are Strings, so swapped arguments, such as longitude before latitude,
     * still compile without any warning.
     */
    public PlaceDetail(String latitude, String longitude, String keyword, String companyId, String country) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.keyword = keyword;
        this.companyId = companyId;
        this.country = country;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
