/*
 * Stand-in of the AMap SDK for this build: place suggestions for a keyword through Android's
 * Geocoder (the city, when given, is put before the keyword). The listener gets up to ten tips on
 * the main thread with code 1000, or an empty list and another code when the geocoder failed.
 * A tip's POI id is its coordinate, as the geocoder knows no POI ids.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderLookup;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final GeocoderLookup lookup;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        lookup = new GeocoderLookup(context);
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        String city = query.getCity();
        String name = TextUtils.isEmpty(city) ? query.getKeyword() : city + " " + query.getKeyword();
        lookup.byName(name, 10, addresses -> {
            if (listener == null) {
                return;
            }
            List<Tip> tips = new ArrayList<>();
            if (addresses == null) {
                listener.onGetInputtips(tips, AMapException.CODE_GEOCODER_FAILED);
                return;
            }
            for (Address address : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) {
                    continue;
                }
                String text = GeocoderLookup.format(address);
                String title = TextUtils.isEmpty(address.getFeatureName()) ? text : address.getFeatureName();
                LatLonPoint point = new LatLonPoint(address.getLatitude(), address.getLongitude());
                tips.add(new Tip(point.toString(), title, text, point));
            }
            listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
