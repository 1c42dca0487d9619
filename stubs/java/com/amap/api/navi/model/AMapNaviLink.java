/*
 * Stand-in of the AMap SDK for this build: a stretch of road within a step.
 */
package com.amap.api.navi.model;

public class AMapNaviLink {
    private final String roadName;

    public AMapNaviLink(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() {
        return roadName;
    }
}
