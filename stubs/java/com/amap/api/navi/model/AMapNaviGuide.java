/*
 * Stand-in of the AMap SDK for this build: a guidance entry covering segCount steps of the
 * selected route from startSegId on.
 */
package com.amap.api.navi.model;

public class AMapNaviGuide {
    private final String name;
    private final int length;
    private final int iconType;
    private final int toll;
    private final int startSegId;
    private final int segCount;

    public AMapNaviGuide(String name, int length, int iconType, int toll, int startSegId, int segCount) {
        this.name = name;
        this.length = length;
        this.iconType = iconType;
        this.toll = toll;
        this.startSegId = startSegId;
        this.segCount = segCount;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getIconType() {
        return iconType;
    }

    public int getToll() {
        return toll;
    }

    public int getStartSegId() {
        return startSegId;
    }

    public int getSegCount() {
        return segCount;
    }
}
