/*
 * Stand-in of the AMap SDK for this build: the location client. It hands on to Android's
 * LocationManager (satellite and/or network provider as the option's mode says) and delivers
 * each fix to its listeners on the main thread as an AMapLocation: the first fix only when the
 * option asks for one fix (then it stops), otherwise fixes at least the option's interval apart
 * until stopLocation. When no provider is on or location is not permitted, the listeners get an
 * AMapLocation carrying an error code instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private long lastFixAt;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    /** Throws when the privacy notice and consent were not recorded through MapsInitializer. */
    public AMapLocationClient(Context context) throws Exception {
        if (!MapsInitializer.isPrivacyAgreed()) {
            throw new Exception("privacy consent is needed before building a location client");
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /** Takes effect at the next startLocation. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            for (String provider : providers) {
                if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, option.isOnceLocation() ? 0 : option.getInterval(),
                            0, providerListener, Looper.getMainLooper());
                    started = true;
                }
            }
            if (!started) {
                fail(AMapLocation.ERROR_NO_PROVIDER, "no location provider is switched on");
            }
        } catch (SecurityException e) {
            stopLocation();
            fail(AMapLocation.ERROR_PERMISSION, "location permission missing: " + e.getMessage());
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(providerListener);
            started = false;
        }
        lastFixAt = 0;
    }

    private void deliver(Location location) {
        long now = SystemClock.elapsedRealtime();
        if (!started || (lastFixAt != 0 && now - lastFixAt < option.getInterval())) {
            return;
        }
        lastFixAt = now;
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation fix = new AMapLocation(location);
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(fix);
        }
    }

    private void fail(int code, String info) {
        final AMapLocation error = new AMapLocation(code, info);
        mainHandler.post(() -> {
            for (AMapLocationListener listener : listeners) {
                listener.onLocationChanged(error);
            }
        });
    }
}
