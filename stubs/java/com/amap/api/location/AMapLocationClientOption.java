/*
 * Stand-in of the AMap SDK for this build: how an AMapLocationClient locates: the providers
 * (mode), one fix or fixes at an interval.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** Satellites and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** Satellites only. */
        Device_Sensors
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** This client always waits for a new fix. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    /** Milliseconds between fixes when not locating once; at least 1000. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    /** This client asks no network service. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
