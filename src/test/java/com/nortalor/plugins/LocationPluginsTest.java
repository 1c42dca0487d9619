/*
 * Calls the two location plugins through PluginHarness, feeds them GPS fixes through Robolectric's
 * location manager, and checks the coordinates, radius and address they answer. Each single-fix
 * test first execs getCurrentPosition with a fixed callback id, then posts the fix with fix(),
 * then awaits the answer, because the fix must arrive after the request is made. locationType 1
 * asks for converted coordinates, which differ slightly from the raw fix but stay within 0.01
 * degrees; locationType 0 gives the fix unchanged. The reporting test also starts LocationService
 * by hand and runs a StubServer on a free port to catch the positions it posts.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.nortalor.service.LocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import stubserver.StubServer;

/** The location plugins as the web front end calls them. */
@RunWith(RobolectricTestRunner.class)
public class LocationPluginsTest {
    /**
     * The raw GPS position used by every fix in these tests.
     */
    private static final double LAT = 30.50, LNG = 114.30;

    private static PluginHarness harness(boolean permitted) {
        PluginHarness harness = new PluginHarness();
        // Without this grant the plugins ask for permission, and the refusal test answers that
        // request itself.
        if (permitted) {
            shadowOf(harness.activity.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return harness;
    }

    /** Hands a GPS fix to Android's location manager, as the AMap stand-ins read it. */
    public static void fix(Context context, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy 8 is what the plugins answer as radius.
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the main looper so that listeners registered on the manager receive the fix before
        // this method returns.
        ShadowLooper.idleMainLooper();
    }

    private static JSONObject coords(PluginHarness.Result result) throws Exception {
        assertTrue(result.message(), result.ok());
        return new JSONObject(result.message()).getJSONObject("coords");
    }

    @Test
    public void baiduLocationAnswersOneConvertedFixWithItsAddress() throws Exception {
        PluginHarness app = harness(true);
        // Type gcj02 with locationType 1 asks for a converted fix together with its address.
        app.exec("BaiduLocation", "getCurrentPosition", "pos", "[{\"Type\":\"gcj02\",\"locationType\":1}]");
        fix(app.activity, LAT, LNG);
        JSONObject coords = coords(app.await("pos", 5000));
        // Converted from GPS: shifted by a few hundred metres.
        assertNotEquals(LAT, coords.getDouble("latitude"), 1e-6);
        assertEquals(LAT, coords.getDouble("latitude"), 0.01);
        assertEquals(LNG, coords.getDouble("longitude"), 0.01);
        assertEquals(8, coords.getDouble("radius"), 1e-6);
        assertTrue(coords.has("address"));
    }

    @Test
    public void baiduLocationAnswersWhenPermissionIsRefused() {
        PluginHarness app = harness(false);
        app.exec("BaiduLocation", "getCurrentPosition", "pos", "[{}]");
        // Without granted permissions the call asks for them and waits for the outcome.
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        // The test answers that request itself and refuses both permissions, as a user would in
        // the dialog.
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        PluginHarness.Result result = app.await("pos", 5000);
        assertFalse(result.ok());
        assertEquals("定位权限没开启,功能没法使用", result.message());
    }

    @Test
    public void newPluginAnswersOneRawFix() throws Exception {
        PluginHarness app = harness(true);
        // locationType 0 leaves the fix unconverted, so latitude and longitude match to 1e-9.
        app.exec("BaiduLoatioinNewPlugin", "getCurrentPosition", "pos", "[{\"Type\":\"gcj02\",\"locationType\":0}]");
        fix(app.activity, LAT, LNG);
        JSONObject coords = coords(app.await("pos", 5000));
        assertEquals(LAT, coords.getDouble("latitude"), 1e-9);
        assertEquals(LNG, coords.getDouble("longitude"), 1e-9);
        assertEquals(8, coords.getDouble("radius"), 1e-6);
    }

    @Test
    public void bothPluginsConvertAsLocationTypeAsksWithoutTheTypeOption() throws Exception {
        for (String service : new String[]{"BaiduLocation", "BaiduLoatioinNewPlugin"}) {
            // A fresh harness for each service, so each run starts from a newly created activity.
            PluginHarness app = harness(true);
            app.exec(service, "getCurrentPosition", "pos", "[{\"locationType\":1}]");
            fix(app.activity, LAT, LNG);
            JSONObject coords = coords(app.await("pos", 5000));
            // Converted from GPS: shifted by a few hundred metres.
            assertNotEquals(service, LAT, coords.getDouble("latitude"), 1e-6);
            assertEquals(service, LAT, coords.getDouble("latitude"), 0.01);
        }
    }

    @Test
    public void startLocationReportsEachConvertedFixToTheServerButNoFailedOne() throws Exception {
        // The report goes to the baseUrl the page gives: a free port, as others' tests may hold 8089.
        int port;
        // Opens port 0 to get a free port, then closes the socket so that StubServer can bind to
        // the port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StubServer server = StubServer.start(port);
        try {
            PluginHarness app = harness(true);
            // The baseUrl points at this test's server, and locationInterval is 1.
            app.exec("BaiduLoatioinNewPlugin", "startLocation", "start", "[{\"locationInterval\":1,\"accountNo\":\"A1\","
                    + "\"accountType\":\"2\",\"baseUrl\":\"http://127.0.0.1:" + port + "/\",\"locationType\":1}]");
            Intent started = shadowOf(app.activity.getApplication()).getNextStartedService();
            assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
            // Robolectric records the start but does not run the service, so the test builds it
            // from the same intent and drives each start command itself.
            ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
            // No provider is on at first: the fix fails, and no position is reported for it.
            LocationManager manager = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            // With both providers off, the fix for this first command fails. The first stored
            // location checked below must still be a converted fix, which shows the failed fix was
            // not reported.
            service.startCommand(0, 1);
            ShadowLooper.idleMainLooper();
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            service.startCommand(0, 2);
            fix(app.activity, LAT, LNG);

            JSONArray kept = null;
            // Polls the server data every 50 ms, for up to 5 s, until a locations list appears.
            for (long end = System.currentTimeMillis() + 5000; kept == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                kept = server.data().getJSONArray("locations");
            }
            JSONObject report = new JSONObject(kept.getJSONObject(0).toJSONString());
            assertEquals("A1", report.getString("accountNo"));
            assertEquals("2", report.getString("accountType"));
            // Converted from GPS, as locationType asks.
            assertNotEquals(LAT, report.getDouble("xCoordinates"), 1e-6);
            assertEquals(LAT, report.getDouble("xCoordinates"), 0.01);
            assertEquals(LNG, report.getDouble("yCoordinates"), 0.01);
            service.destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void endLocationBeforeAnyPositionStopsAndAnswers() {
        PluginHarness app = harness(true);
        BaiduLoatioinNewPlugin.cbCtx = null; // as at app start; a static outlives the tests
        PluginHarness.Result result = app.call("BaiduLoatioinNewPlugin", "endLocation", "[]");
        assertTrue(result.ok());
        assertEquals("定位关闭", result.message());
        // Even before any position exists, endLocation stops LocationService and answers OK.
        Intent stopped = shadowOf(app.activity.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void startLocationNamesTheFirstMissingArgument() {
        PluginHarness app = harness(true);
        // Each case leaves out one of accountNo, accountType and baseUrl, and the message must
        // name the missing argument.
        String[][] cases = {
                {"{\"accountType\":\"1\",\"baseUrl\":\"http://127.0.0.1/\"}", "accountNo为空"},
                {"{\"accountNo\":\"A1\",\"baseUrl\":\"http://127.0.0.1/\"}", "accountType为空"},
                {"{\"accountNo\":\"A1\",\"accountType\":\"1\"}", "baseUrl为空"},
        };
        for (String[] c : cases) {
            PluginHarness.Result result = app.call("BaiduLoatioinNewPlugin", "startLocation", "[" + c[0] + "]");
            assertFalse(result.ok());
            assertEquals(c[1], result.message());
        }
        // None of the refused calls may start the service.
        assertNull(shadowOf(app.activity.getApplication()).getNextStartedService());
    }
}
