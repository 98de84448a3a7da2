/*
 * Holds the connection settings that RnMqttModule.connect parses with Gson from a JSON string and
 * places in an Intent for SocketService. They cover the broker URI, the credentials and auth flag,
 * the client id, the last-will topic, message and QoS, the timeout, the keep-alive and
 * auto-reconnect, plus service type, company, live flag, trip and user fields. Booleans and
 * numbers use boxed types, so a missing JSON key leaves the field null instead of false or 0.
 */
package com.zaldabex.user.mqtt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets the object travel as an Intent extra; every field is a String, Boolean or
 * Integer, and these are all serializable.
 */
public class RNParams implements Serializable {
    @Expose
    @SerializedName("uri")
    private String uri;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Stays null when the key is absent, so unboxing the result of getAuth into a boolean would
     * throw a NullPointerException.
     */
    @Expose
    @SerializedName("auth")
    private Boolean auth;
    @Expose
    @SerializedName("client_id")
    private String clientId;
    /**
     * The JSON keys mix styles, such as willtopic, willMsg, client_id and keepAlive, so the input
     * must use each name exactly or the field stays null.
     */
    @Expose
    @SerializedName("willtopic")
    private String willtopic;
    @Expose
    @SerializedName("willMsg")
    private String willMsg;
    /**
     * Stored without a range check; MQTT defines only QoS levels 0, 1 and 2.
     */
    @Expose
    @SerializedName("willQos")
    private Integer willQos;
    @Expose
    @SerializedName("connectionTimeout")
    private Integer connectionTimeout;
    @Expose
    @SerializedName("keepAlive")
    private Integer keepAlive;
    @Expose
    @SerializedName("autoReconnect")
    private Boolean autoReconnect;

    @SerializedName("service_type")
    @Expose
    private String serviceType;
    @SerializedName("company_id")
    @Expose
    private String companyId;

    /**
     * Read through getLive and has no setter, so only JSON input can set it.
     */
    @SerializedName("is_live")
    @Expose
    private Boolean isLive;


    @SerializedName("trip_id")
    @Expose
    private String tripId = "-1" ;

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    @SerializedName("user_type")
    @Expose
    private Integer userType;

    public Boolean getAuth() {
        return auth;
    }

    public Boolean getAutoReconnect() {
        return autoReconnect;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public Integer getKeepAlive() {
        return keepAlive;
    }

    /**
     * Returns the boxed value, which is null when the input lacked is_live.
     */
    public Boolean getLive() {
        return isLive;
    }

    public String getPassword() {
        return password;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTripId() {
        return tripId;
    }

    public String getUri() {
        return uri;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getWillMsg() {
        return willMsg;
    }

    public Integer getWillQos() {
        return willQos;
    }

    public String getWilltopic() {
        return willtopic;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public void setAutoReconnect(Boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setKeepAlive(Integer keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWillMsg(String willMsg) {
        this.willMsg = willMsg;
    }

    public void setWillQos(Integer willQos) {
        this.willQos = willQos;
    }

    public void setWilltopic(String willtopic) {
        this.willtopic = willtopic;
    }
}
