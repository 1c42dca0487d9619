/*
 * Stand-in of the AMap SDK for this build: the callbacks of the SDK's own navigation page,
 * which this build does not have (nothing registers an INaviInfoCallback).
 */
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {
    View getCustomMiddleView();

    View getCustomNaviBottomView();

    View getCustomNaviView();

    void onArriveDestination(boolean isArrive);

    void onArrivedWayPoint(int wayPoint);

    void onBroadcastModeChanged(int mode);

    void onCalculateRouteFailure(int errorCode);

    void onCalculateRouteSuccess(int[] routeIds);

    void onDayAndNightModeChanged(int mode);

    void onExitPage(int page);

    void onGetNavigationText(String text);

    void onInitNaviFailure();

    void onLocationChange(AMapNaviLocation location);

    void onMapTypeChanged(int type);

    void onNaviDirectionChanged(int direction);

    void onReCalculateRoute(int type);

    void onScaleAutoChanged(boolean isScaleAuto);

    void onStartNavi(int type);

    void onStopSpeaking();

    void onStrategyChanged(int strategy);
}
