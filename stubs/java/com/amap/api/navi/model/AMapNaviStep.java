/*
 * Stand-in of the AMap SDK for this build: one step of a route, from one turn to the next.
 */
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviStep {
    private final int length;
    private final int time;
    private final int iconType;
    private final int trafficLightNumber;
    private final List<AMapNaviLink> links;

    public AMapNaviStep(int length, int time, int iconType, int trafficLightNumber, AMapNaviLink link) {
        this.length = length;
        this.time = time;
        this.iconType = iconType;
        this.trafficLightNumber = trafficLightNumber;
        this.links = Collections.singletonList(link);
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getIconType() {
        return iconType;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }
}
