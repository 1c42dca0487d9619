/*
 * Stand-in of the AMap SDK for this build: many points drawn with one icon, as AMap
 * .addMultiPointOverlay placed them.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiPointOverlay {
    private final MultiPointOverlayOptions options;
    private final Collection<MultiPointOverlay> owner;
    private volatile List<MultiPointItem> items = new ArrayList<>();

    public MultiPointOverlay(MultiPointOverlayOptions options, Collection<MultiPointOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void setItems(List<MultiPointItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<MultiPointItem> getItems() {
        return items;
    }

    public MultiPointOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
