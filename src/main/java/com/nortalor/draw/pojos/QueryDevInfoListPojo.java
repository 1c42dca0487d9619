/*
 * One row of the device query list as the presenter builds it (coordinates kept as text).
 */
package com.nortalor.draw.pojos;

/**
 * lat and lon are Strings here, unlike the Double coordinates of NodeInfoResp, so a caller must
 * parse them. For example, Double.parseDouble("30.5") gives 30.5, while an empty or non-numeric
 * value throws NumberFormatException.
 */
public class QueryDevInfoListPojo {
    private String id;
    /**
     * When a row is turned into JSON through its getters, this value's key is devicesName, with
     * the s. A column meant for it needs that exact fieldNameEn.
     */
    private String devicesName;
    private String teamName;
    private String lat;
    private String lon;
    private String deviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevicesName() {
        return devicesName;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
