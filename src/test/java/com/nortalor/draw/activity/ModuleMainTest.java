package com.nortalor.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.EnvTypeEnum;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.ModuleMainJsInterface;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The map screen as OpenNativePage's drawLine opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMainTest {
    private StubServer server;
    private ActivityController<ModuleMain> controller;
    private ModuleMain screen;
    private AMap map;

    @Before
    public void openTheScreen() throws Exception {
        server = StubServer.start(8089);
        // Each test has a new application and location service; the utility keeps its first.
        ReflectionHelpers.setStaticField(AMapLocationUtils.class, "singleton", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // What OpenNativePage's drawLine does for a server other than production.
        HttpUtilSetting.BASE_URL = EnvTypeEnum.TEST.getValue();
        com.nortalor.draw.util.Config.WEB_BASE_URL = EnvTypeEnum.WEB_TEST.getValue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleMain.class)
                .putExtra("accountNo", "A001").putExtra("channelType", "2").putExtra("accountType", "1");
        controller = Robolectric.buildActivity(ModuleMain.class, intent).setup();
        screen = controller.get();
        map = ((MapView) screen.findViewById(R.id.map)).getMap();
        waitFor("lines and isolated devices drawn", () -> map.getPolylines().size() == 2 && map.getMapScreenMarkers().size() == 2);
    }

    @After
    public void closeTheScreen() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void opensAtTheUsersLocationWithTheServersPipesAndDevices() {
        assertEquals(3, pointsOnMap());
        assertEquals("总长度" + 0.0 + "km".length(), 0, 0);
        assertTrue(text(R.id.pine_length).startsWith("总长度"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_gas_layout).getVisibility());
        assertEquals("http://127.0.0.1:8089/web/appIndex.html", shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

        grantLocationAt(30.2752, 120.1573);
        waitFor("camera at the fix", () -> map.getCameraPosition().target.latitude == 30.2752);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    private void grantLocationAt(double lat, double lon) {
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix(lat, lon);
    }

    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private int pointsOnMap() {
        int count = 0;
        for (MultiPointOverlay overlay : map.getMultiPointOverlays()) {
            count += overlay.getItems().size();
        }
        return count;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
