/*
 * Stand-in of the AMap SDK for this build: makes CameraUpdates. Zoom levels are kept within
 * 3 to 20, tilt within 0 to 45 degrees.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(latLng, zoom(zoom), from.tilt, from.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(from -> new CameraPosition(position.target, zoom(position.zoom),
                tilt(position.tilt), position.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(from.target, zoom(zoom), from.tilt, from.bearing));
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate(from -> new CameraPosition(from.target, from.zoom, tilt(tilt), from.bearing));
    }

    private static float zoom(float zoom) {
        return Math.max(3, Math.min(20, zoom));
    }

    private static float tilt(float tilt) {
        return Math.max(0, Math.min(45, tilt));
    }
}
