/*
 * Stand-in of the AMap SDK for this build: the events of the navigation view (AMapNaviView).
 * The view sends onNaviViewLoaded after onCreate, and onNaviBackClick then, unless that returns
 * true, onNaviCancel when its exit button is pressed; the other methods are here because the
 * activities implement them.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviViewShowMode(int mode);
}
