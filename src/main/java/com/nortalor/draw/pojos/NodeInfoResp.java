/*
 * A device point of the pipe network as the map API returns it (fastjson bean): its position,
 * type and state, the line it belongs to, and whether it is drawn as an isolated device.
 */
package com.nortalor.draw.pojos;

/**
 * NodeDevs extends this class without adding members, so every getter and setter here also serves
 * the nodes inside a Subsection.
 */
public class NodeInfoResp {
    private String id;
    /**
     * lat and lon are boxed Doubles, so a point whose coordinates were never set reports null
     * rather than 0.0. Unboxing one into double arithmetic then throws NullPointerException, so
     * check for null first.
     */
    private Double lat;
    private Double lon;
    private String deviceType;
    private String nodeType;
    private String fix;
    private String isFault;
    private String teamId;
    private String address;
    private String pid;
    /**
     * A primitive boolean, so it defaults to false. A node counts as drawn isolated only after
     * setDraw(true), and JSON without this key leaves it false.
     */
    private boolean draw;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getFix() {
        return fix;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getIsFault() {
        return isFault;
    }

    public void setIsFault(String isFault) {
        this.isFault = isFault;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }
}
