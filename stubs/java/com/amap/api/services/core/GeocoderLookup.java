/*
 * Part of the stand-in of the AMap SDK for this build (not an SDK class): runs a lookup on
 * Android's Geocoder off the caller's thread and answers on the main thread, for GeocodeSearch
 * and Inputtips.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public final class GeocoderLookup {
    /** addresses is null when the lookup failed. */
    public interface Answer {
        void onAnswer(List<Address> addresses);
    }

    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GeocoderLookup(Context context) {
        geocoder = new Geocoder(context);
    }

    public void byLocation(final double latitude, final double longitude, final int max, final Answer answer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(latitude, longitude, max, listener(answer));
        } else {
            inBackground(() -> geocoder.getFromLocation(latitude, longitude, max), answer);
        }
    }

    public void byName(final String name, final int max, final Answer answer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, max, listener(answer));
        } else {
            inBackground(() -> geocoder.getFromLocationName(name, max), answer);
        }
    }

    /** A blocking Geocoder call, as before API 33. */
    private interface Lookup {
        List<Address> run() throws IOException;
    }

    /** Runs the blocking call on a new thread; a failed lookup answers null. */
    private void inBackground(final Lookup lookup, final Answer answer) {
        new Thread(() -> {
            List<Address> found = null;
            try {
                found = lookup.run();
            } catch (IOException | IllegalArgumentException ignored) {
            }
            post(answer, found);
        }).start();
    }

    private Geocoder.GeocodeListener listener(final Answer answer) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                post(answer, addresses);
            }

            @Override
            public void onError(String errorMessage) {
                post(answer, null);
            }
        };
    }

    private void post(final Answer answer, final List<Address> addresses) {
        mainHandler.post(() -> answer.onAnswer(addresses));
    }

    /** The address lines joined, or the feature name when the address has no lines. */
    public static String format(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        if (text.length() == 0 && address.getFeatureName() != null) {
            text.append(address.getFeatureName());
        }
        return text.toString();
    }
}
