package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.nortalor.plugins.LocationPluginsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The location stand-in hands on to Android's LocationManager as the options say. */
@RunWith(RobolectricTestRunner.class)
public class AMapLocationClientTest {
    private final List<AMapLocation> fixes = new ArrayList<>();
    private ShadowLocationManager locationManager;
    private AMapLocationClient client;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        client = new AMapLocationClient(context);
        client.setLocationListener(fixes::add);
    }

    private static void simulate(double latitude, double longitude) {
        LocationPluginsTest.fix(RuntimeEnvironment.getApplication(), latitude, longitude);
    }

    @Test
    public void onceLocationDeliversTheFirstFixThenStops() {
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.startLocation();
        simulate(30.25, 120.16);
        simulate(31.0, 121.0);

        assertEquals(1, fixes.size());
        assertEquals(0, fixes.get(0).getErrorCode());
        assertEquals(30.25, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(120.16, fixes.get(0).getLongitude(), 1e-9);
        assertTrue(locationManager.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void continuousLocationDeliversFixesAtTheInterval() {
        client.setLocationOption(new AMapLocationClientOption().setInterval(30000));
        client.startLocation();
        simulate(30.25, 120.16);
        simulate(30.26, 120.17);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        simulate(30.27, 120.18);
        client.stopLocation();
        simulate(30.28, 120.19);

        assertEquals(2, fixes.size());
        assertEquals(30.27, fixes.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void noProviderOnGivesAnErrorFix() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        client.startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertTrue(fixes.get(0).getErrorCode() != 0);
    }
}
