/*
 * Stand-in of the AMap SDK for this build: the navigation engine, one per process. It has no road
 * data: a route runs in straight legs from the start through the way points to the end (a drive
 * strategy asking for several routes, 10 and up, also gets a second route that turns at right
 * angles), timed at 40 km/h driving, 15 km/h riding and 5 km/h walking. Results come to the
 * listeners on the main thread. startNavi follows the selected route: type 1 (GPS) with fixes
 * from Android's LocationManager, type 2 (emulator) by moving along it at the emulator speed once
 * a second; within 30 m of the end the listeners hear onArriveDestination and navigation stops.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
    /** Error code of a route request that lacks its start or end. */
    public static final int ERROR_POINTS = 2;
    private static final double ARRIVAL_METRES = 30;
    private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private static AMapNavi instance;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private AMapNaviPath selected;
    private int nextPathId = 1;
    private int emulatorSpeed = 60;
    private int naviType;
    private double travelled;
    private final Runnable tick = this::emulatorTick;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            moved(new NaviLatLng(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AMapNavi(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    /** Stops navigation and drops the instance; the next getInstance makes a new one. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** No voice is spoken. */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /** km/h of emulated navigation. */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    /** 0 to 7 for one route (the avoid flags as bits), 10 to 17 for several. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // The prioritiseHighway argument is ignored, so it never changes the result; in the AMap
        // SDK the highway-first flag selects strategies of its own.
        int strategy = (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0);
        return multipleRoute ? 10 + strategy : strategy;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && !from.isEmpty()) points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        if (to != null && !to.isEmpty()) points.add(to.get(0));
        boolean ends = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        // Of the strategy, only whether it is 10 or more is read here, and the avoid bits plan
        // nothing, unlike the SDK, which seeks routes that keep away from congestion, highways or
        // tolls as asked.
        return calculate(ends ? points : null, 40, strategy >= 10, "方案");
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from == null || to == null ? null : Arrays.asList(from, to), 15, false, null);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from == null || to == null ? null : Arrays.asList(from, to), 5, false, null);
    }

    private boolean calculate(List<NaviLatLng> points, int kmh, boolean several, String label) {
        if (points == null) {
            final AMapCalcRouteResult failure = new AMapCalcRouteResult(ERROR_POINTS, "起点或终点缺失");
            mainHandler.post(() -> {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteFailure(failure.getErrorCode());
                    l.onCalculateRouteFailure(failure);
                }
            });
            return false;
        }
        List<List<NaviLatLng>> routes = new ArrayList<>();
        routes.add(points);
        if (several) {
            List<NaviLatLng> turning = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                if (i > 0) turning.add(new NaviLatLng(points.get(i - 1).getLatitude(), points.get(i).getLongitude()));
                turning.add(points.get(i));
            }
            routes.add(turning);
        }
        HashMap<Integer, AMapNaviPath> found = new HashMap<>();
        final int[] ids = new int[routes.size()];
        for (int r = 0; r < routes.size(); r++) {
            ids[r] = nextPathId++;
            found.put(ids[r], path(ids[r], label == null ? "" : label + (r + 1), routes.get(r), kmh));
        }
        paths = found;
        selected = found.get(ids[0]);
        final AMapCalcRouteResult success = new AMapCalcRouteResult(0, "");
        mainHandler.post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(success);
            }
        });
        return true;
    }

    private static AMapNaviPath path(int id, String label, List<NaviLatLng> points, int kmh) {
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            NaviLatLng a = points.get(i - 1), b = points.get(i);
            int length = (int) Math.round(a.distanceTo(b));
            double bearing = Math.toDegrees(Math.atan2(b.getLongitude() - a.getLongitude(), b.getLatitude() - a.getLatitude()));
            // The road name is only a compass heading taken from the leg's bearing, where the SDK
            // gives the name of the road itself.
            String road = "向" + HEADINGS[(int) Math.round(((bearing + 360) % 360) / 45) % 8] + "行驶";
            // Every step gets icon type 0 and no traffic lights, unlike the SDK, whose steps carry
            // the turn to make and the lights along them.
            steps.add(new AMapNaviStep(length, (int) Math.round(length / (kmh / 3.6)), 0, 0, new AMapNaviLink(road)));
        }
        return new AMapNaviPath(id, label, Collections.unmodifiableList(new ArrayList<>(points)), steps);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int id) {
        AMapNaviPath path = paths.get(id);
        if (path == null) return false;
        selected = path;
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return selected;
    }

    /** One guide per step of the selected route. */
    public List<AMapNaviGuide> getNaviGuideList() {
        List<AMapNaviGuide> guides = new ArrayList<>();
        if (selected == null) return guides;
        List<AMapNaviStep> steps = selected.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            AMapNaviStep step = steps.get(i);
            guides.add(new AMapNaviGuide(step.getLinks().get(0).getRoadName(), step.getLength(), step.getIconType(), 0, i, 1));
        }
        return guides;
    }

    /** Starts following the selected route; false when there is none or GPS cannot be used. */
    public boolean startNavi(final int type) {
        stopNavi();
        if (selected == null) return false;
        naviType = type;
        travelled = 0;
        if (type == GPS) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                naviType = 0;
                return false;
            }
        } else {
            mainHandler.postDelayed(tick, 1000);
        }
        mainHandler.post(() -> {
            for (AMapNaviListener l : listeners) l.onStartNavi(type);
        });
        return true;
    }

    public void stopNavi() {
        if (naviType == GPS) {
            locationManager.removeUpdates(gpsListener);
        }
        mainHandler.removeCallbacks(tick);
        naviType = 0;
    }

    private void emulatorTick() {
        if (naviType != EMULATOR || selected == null) return;
        travelled += emulatorSpeed / 3.6;
        List<NaviLatLng> points = selected.getCoordList();
        double left = travelled;
        NaviLatLng at = selected.getEndPoint();
        for (int i = 1; i < points.size(); i++) {
            double leg = points.get(i - 1).distanceTo(points.get(i));
            if (left <= leg) {
                double f = leg == 0 ? 1 : left / leg;
                NaviLatLng a = points.get(i - 1), b = points.get(i);
                at = new NaviLatLng(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
                break;
            }
            left -= leg;
        }
        moved(at);
        if (naviType == EMULATOR) mainHandler.postDelayed(tick, 1000);
    }

    private void moved(NaviLatLng at) {
        // Both objects are empty in this stub, while the SDK fills them with the current position,
        // speed and the distance and time still to go.
        AMapNaviLocation location = new AMapNaviLocation();
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(new NaviInfo());
        }
        // Only the end point is checked, so way points raise no onArrivedWayPoint and a position
        // off the route starts no recalculation; the SDK does both.
        if (at.distanceTo(selected.getEndPoint()) <= ARRIVAL_METRES) {
            int type = naviType;
            stopNavi();
            for (AMapNaviListener l : listeners) {
                l.onArriveDestination();
                if (type == EMULATOR) l.onEndEmulatorNavi();
            }
        }
    }
}
