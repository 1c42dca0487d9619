/*
 * Stand-in of the AMap SDK for this build: a calculated route (its points, steps, length in
 * metres, time in seconds and label).
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final long pathid;
    private final String labels;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(long pathid, String labels, List<NaviLatLng> coordList, List<AMapNaviStep> steps) {
        this.pathid = pathid;
        this.labels = labels;
        this.coordList = coordList;
        this.steps = steps;
        int length = 0, time = 0;
        for (AMapNaviStep step : steps) {
            length += step.getLength();
            time += step.getTime();
        }
        allLength = length;
        allTime = time;
    }

    public long getPathid() {
        return pathid;
    }

    public String getLabels() {
        return labels;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public NaviLatLng getEndPoint() {
        return coordList.get(coordList.size() - 1);
    }
}
