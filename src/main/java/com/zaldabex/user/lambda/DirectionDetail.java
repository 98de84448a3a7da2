/*
 * Holds one route request as strings: pickup and dropoff latitude and longitude, a company id and
 * a list of waypoints. PlaceSearchInterface sends it to its direction and distance functions.
 * Coordinates are kept as text, so nothing here parses them or checks their range.
 */
package com.zaldabex.user.lambda;

import java.util.ArrayList;
import java.util.List;

public class DirectionDetail {

    private String pickup_latitude;
    private String pickup_longitude;
    private String dropoff_latitude;
    private String dropoff_longitude;
    private String company_id;
    /**
     * Has no getter or setter, so the only way to set it is the six-argument constructor.
     */
    private List<Object> waypoints;

    /**
     * Leaves every field null, including waypoints, until the setters fill them in.
     */
    public DirectionDetail() {
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getDropoff_latitude() {
        return dropoff_latitude;
    }

    public String getDropoff_longitude() {
        return dropoff_longitude;
    }

    public String getPickup_latitude() {
        return pickup_latitude;
    }

    public String getPickup_longitude() {
        return pickup_longitude;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setDropoff_latitude(String dropoff_latitude) {
        this.dropoff_latitude = dropoff_latitude;
    }

    public void setDropoff_longitude(String dropoff_longitude) {
        this.dropoff_longitude = dropoff_longitude;
    }

    public void setPickup_latitude(String pickup_latitude) {
        this.pickup_latitude = pickup_latitude;
    }

    public void setPickup_longitude(String pickup_longitude) {
        this.pickup_longitude = pickup_longitude;
    }

    public DirectionDetail(String pickupLatitude, String pickupLongitude, String dropoffLatitude, String dropoffLongitude, String company_id) {
        // Passes a new empty ArrayList, so waypoints is empty rather than null.
        this(pickupLatitude, pickupLongitude, dropoffLatitude, dropoffLongitude, company_id, new ArrayList<>());
    }

    public DirectionDetail(String pickupLatitude, String pickupLongitude, String dropoffLatitude, String dropoffLongitude, String company_id, List<Object> waypoints) {

        this.pickup_latitude = pickupLatitude;
        this.pickup_longitude = pickupLongitude;
        this.dropoff_latitude = dropoffLatitude;
        this.dropoff_longitude = dropoffLongitude;
        this.company_id = company_id;
        // Stores the caller's list reference as given, so later changes to that list show up here;
        // a null list is accepted.
        this.waypoints = waypoints;
    }


}
