/*
 * Stand-in of the AMap SDK for this build: the map controller of a MapView. Nothing is rendered;
 * the map keeps what the code gives it (markers, multi-point overlays, polylines, camera, map
 * type, listeners) so that a run can read it back, and a tap on the MapView
 * is handed to the listener of the marker, point, line or map under it. Camera listeners are
 * called on the main thread after each camera change; shapes may be added from any thread.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Pixels around a point or line that still count as a tap on it. */
    private static final int TAP_SLOP = 24;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<MultiPointOverlay> multiPointOverlays = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private volatile int mapType = MAP_TYPE_NORMAL;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMultiPointClickListener onMultiPointClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        final CameraPosition moved = cameraPosition;
        mainHandler.post(() -> {
            OnCameraChangeListener listener = onCameraChangeListener;
            if (listener != null) {
                listener.onCameraChange(moved);
                listener.onCameraChangeFinish(moved);
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to its new place at once in this stub, whereas the SDK moves it there
        // in an animation.
        moveCamera(update);
    }

    /** Moves the camera; the callback hears onFinish once the duration has passed. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // This stub never calls onCancel, not even when another camera change comes before the
            // delay ends; in the SDK an animation cut short this way ends with onCancel instead of
            // onFinish.
            mainHandler.postDelayed(callback::onFinish, durationMs);
        }
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    /** Removes every marker, point overlay and line. */
    public void clear() {
        markers.clear();
        multiPointOverlays.clear();
        polylines.clear();
    }

    /**
     * This does nothing in this stub, unlike the SDK, where it deletes the map's cached data.
     */
    public void removecache() {
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options, multiPointOverlays);
        multiPointOverlays.add(overlay);
        return overlay;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<MultiPointOverlay> getMultiPointOverlays() {
        return new ArrayList<>(multiPointOverlays);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** No own-location dot is drawn. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /**
     * This is ignored here, so nothing is located or shown, whereas in the SDK enabling it turns
     * on the own-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        onMultiPointClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * A tap at a MapView pixel: the topmost marker under it, else a point of an overlay, else a
     * line, else the map itself gets the click.
     */
    void tap(Point at) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            MarkerOptions o = marker.getOptions();
            if (o.getPosition() != null && hits(projection.toScreenLocation(o.getPosition()), o.getIcon(),
                    o.getAnchorU(), o.getAnchorV(), at)) {
                // The boolean the listener returns is ignored here; in the SDK, returning false
                // lets the map go on with its default handling of a marker click.
                if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
                return;
            }
        }
        for (int i = multiPointOverlays.size() - 1; i >= 0; i--) {
            MultiPointOverlayOptions o = multiPointOverlays.get(i).getOptions();
            for (MultiPointItem item : multiPointOverlays.get(i).getItems()) {
                if (hits(projection.toScreenLocation(item.getLatLng()), o.getIcon(), o.getAnchorU(), o.getAnchorV(), at)) {
                    if (onMultiPointClickListener != null) onMultiPointClickListener.onPointClick(item);
                    return;
                }
            }
        }
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline polyline = polylines.get(i);
            List<LatLng> points = polyline.getPoints();
            double reach = Math.max(polyline.getWidth() / 2, TAP_SLOP);
            for (int p = 1; p < points.size(); p++) {
                if (distance(at, projection.toScreenLocation(points.get(p - 1)),
                        projection.toScreenLocation(points.get(p))) <= reach) {
                    if (onPolylineClickListener != null) onPolylineClickListener.onPolylineClick(polyline);
                    return;
                }
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(projection.fromScreenLocation(at));
    }

    private static boolean hits(Point spot, BitmapDescriptor icon, float anchorU, float anchorV, Point at) {
        int w = icon == null ? 2 * TAP_SLOP : Math.max(icon.getWidth(), TAP_SLOP);
        int h = icon == null ? 2 * TAP_SLOP : Math.max(icon.getHeight(), TAP_SLOP);
        float left = spot.x - anchorU * w;
        float top = spot.y - anchorV * h;
        return at.x >= left && at.x <= left + w && at.y >= top && at.y <= top + h;
    }

    /** Distance in pixels from p to the segment a-b. */
    private static double distance(Point p, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
