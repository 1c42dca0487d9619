/*
 * Stand-in of the AMap SDK for this build: converts between screen pixels of the MapView and
 * map coordinates, in Web Mercator with 256 px tiles, the camera target at the view's centre
 * (tilt and bearing are not drawn).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final int width;
    private final int height;
    /** Side of the world map in pixels at the camera's zoom. */
    private final double size;
    /** The camera target in world pixels. */
    private final double[] centre;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        this.size = 256 * Math.pow(2, camera.zoom);
        this.centre = world(camera.target, size);
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centre[0] + point.x - width / 2.0;
        double y = centre[1] + point.y - height / 2.0;
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] p = world(latLng, size);
        return new Point((int) Math.round(p[0] - centre[0] + width / 2.0),
                (int) Math.round(p[1] - centre[1] + height / 2.0));
    }

    private static double[] world(LatLng latLng, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.latitude))));
        double x = (latLng.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
