/*
 * Stand-in of the AMap SDK for this build: a stretch of road within a step.
 */
package com.amap.api.navi.model;

public class AMapNaviLink {
    private final String roadName;
    private final int length;

    public AMapNaviLink(String roadName, int length) {
        this.roadName = roadName;
        this.length = length;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getLength() {
        return length;
    }
}
