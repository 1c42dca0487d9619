/*
 * Stand-in of the AMap SDK for this build: reverse geocoding through Android's Geocoder. The
 * answer comes to the listener on the main thread with code 1000 and the address lines of the
 * nearest address joined (an empty address where none is known), or with another code and no
 * address when the geocoder failed. The query's radius is not used.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderLookup;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final GeocoderLookup lookup;
    private OnGeocodeSearchListener listener;

    /** Throws when the device has no geocoding service. */
    public GeocodeSearch(Context context) throws AMapException {
        if (!Geocoder.isPresent()) {
            throw new AMapException("no geocoding service on this device");
        }
        lookup = new GeocoderLookup(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        lookup.byLocation(point.getLatitude(), point.getLongitude(), 1, addresses -> {
            if (listener == null) {
                return;
            }
            if (addresses == null) {
                listener.onRegeocodeSearched(new RegeocodeResult(null), AMapException.CODE_GEOCODER_FAILED);
            } else {
                String text = addresses.isEmpty() ? "" : GeocoderLookup.format(addresses.get(0));
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(text)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
