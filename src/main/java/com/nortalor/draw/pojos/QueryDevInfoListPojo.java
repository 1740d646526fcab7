/*
 * Plain mutable holder for one device entry: type, id, name, team name, longitude and latitude,
 * all strings with one getter and one setter each and no checks.
 */
package com.nortalor.draw.pojos;

public class QueryDevInfoListPojo {
    private String deviceType;
    /**
     * Coordinates are kept as text, so callers must parse them, and any field never set reads back
     * as null.
     */
    private String lon;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private String id;

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    private String lat;
    private String devicesName;
    private String teamName;

    public String getDevicesName() {
        return devicesName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getId() {
        return id;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
