/*
 * Stand-in of the AMap SDK for this build: a line that AMap.addPolyline placed on the map.
 */
package com.amap.api.maps.model;

import java.util.Collection;
import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final Collection<Polyline> owner;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void setWidth(float width) {
        options.width(width);
    }

    public float getWidth() {
        return options.getWidth();
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
