/*
 * Request for the GeocodeApi function, carrying a place id, an address, a company id and a
 * provider. The Gson annotations map the fields to the JSON keys place_id, address, company_id and
 * provider.
 */
package com.zaldabex.user.lambda;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeocodeDetail {


    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("provider")
    @Expose
    private String provider;

    /**
     * This is the only constructor, so every field is set when the object is created, although
     * null values are still accepted.
     */
    public GeocodeDetail(String placeId, String address, String companyId, String provider) {
        this.placeId = placeId;
        this.address = address;
        this.companyId = companyId;
        this.provider = provider;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getProvider() {
        return provider;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
