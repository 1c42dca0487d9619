/*
 * Drives the ModuleMain map screen under Robolectric, opened the way the web front end opens it. A
 * PluginHarness runs OpenNativePage's drawLine, and the Intent it records is passed to
 * buildActivity. Before each test the screen loads two polylines and two isolated markers from the
 * StubServerRule server, the loaded page URL is saved, location permission is granted, and a fix
 * arrives at TEE. Tests tap the AMap with real touch events, click controls, and read toasts,
 * dialogs and started intents through shadows. Each JavaScript call the screen makes is read as
 * the WebView's last loaded URL. Asynchronous results are awaited with waitFor, for up to 10000
 * ms.
 */
package com.nortalor.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.nortalor.draw.presenter.ModuleMainPresenter;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.ModuleMainJsInterface;
import com.nortalor.draw.util.SystemUtils;
import com.nortalor.plugins.LocationPluginsTest;
import com.nortalor.plugins.PluginHarness;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServerRule;

/** The map screen opened by OpenNativePage's drawLine, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMainTest {

    /** A geocoder that knows one address. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Reports a geocoder as present, so code that checks isPresent goes on to use this
         * geocoder.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "浙江省杭州市西湖区龙井路1号");
            address.setFeatureName("龙井村");
            address.setLatitude(30.22);
            address.setLongitude(120.13);
            listener.onGeocode(Collections.singletonList(address));
        }
    }

    /**
     * Points the tests tap or report as location fixes. Tapping VALVE must hit the valve marker
     * d1, and the midpoint of VALVE and TEE must lie on the line between them.
     */
    private static final LatLng VALVE = new LatLng(30.2741, 120.1551);
    private static final LatLng TEE = new LatLng(30.2752, 120.1573);

    @Rule
    public final StubServerRule server = new StubServerRule();
    private ActivityController<ModuleMain> controller;
    private ModuleMain screen;
    private AMap map;
    /**
     * The URL the WebView loaded during setup, saved before later scripts replace the last loaded
     * value.
     */
    private String page;

    @Before
    public void openTheScreen() throws Exception {
        // Each test has a new application and location service, while the utility keeps its first.
        ReflectionHelpers.setStaticField(AMapLocationUtils.class, "singleton", null);
        // Both location permissions and an enabled GPS provider let the screen's location path
        // run; one test later turns the providers off to reach the settings prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The web front end opens the screen through OpenNativePage's drawLine.
        PluginHarness app = new PluginHarness();
        // The JSON array holds the account fields; the bridge test later reads accountNo A001 back
        // through getHeaderParamInfo.
        app.exec("OpenNativePage", "drawLine", "map",
                "[{\"accountNo\":\"A001\",\"channelType\":\"2\",\"accountType\":\"1\",\"server\":\"test\"}]");
        // drawLine starts ModuleMain for a result from the harness activity; the screen is built
        // from that recorded Intent, not from a real launch.
        Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(ModuleMain.class, intent).setup();
        screen = controller.get();
        map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // Two polylines and two screen markers show that loading has finished; page is read only
        // after this.
        waitFor("lines and isolated devices", () -> map.getPolylines().size() == 2 && map.getMapScreenMarkers().size() == 2);
        page = lastScript();
        // The user allows location; the fix is near the pipes.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The fix comes after the permission result, and the first test expects the camera centred
        // on it.
        fix(TEE);
    }

    @After
    public void closeTheScreen() {
        // Runs the remaining lifecycle steps in order, so each test's screen is torn down before
        // the next test builds its own.
        controller.pause().stop().destroy();
    }

    @Test
    public void opensAtTheUsersLocationWithTheServersPipesAndDevices() {
        assertEquals(TEE, map.getCameraPosition().target);
        // Zoom 18 is the starting level the zoom controls test counts from.
        assertEquals(18, map.getCameraPosition().zoom, 0);
        // Line nodes: valve, tee, condensate tank on one line, tee, elbow, flowmeter on the other.
        assertEquals(6, pointsOnMap());
        // The combined length of both lines, as the screen formats it.
        assertEquals("总长度1.15km", text(R.id.pine_length));
        // For the account passed in setup, the gas side panel shows and the water panel stays
        // gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_gas_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.right_water_layout).getVisibility());
        // The web page is the server_url string resource followed by web/appIndex.html.
        assertEquals(screen.getString(R.string.server_url) + "web/appIndex.html", page);
    }

    @Test
    public void mapControlsMoveZoomTurnAndSwitchTheMap() {
        // Starting from 18, zoom in goes to 19, and zoom out twice goes to 17; each zoom-out also
        // sends minusMapZoom to the page.
        click(R.id.enlargeButton);
        assertEquals(19, map.getCameraPosition().zoom, 0);
        click(R.id.narrowButton);
        click(R.id.narrowButton);
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals("javascript:minusMapZoom()", lastScript());

        // A camera with bearing 30 is set first, so the direction button has a rotation to reset
        // to 0.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(VALVE, 17, 0, 30)));
        click(R.id.direction);
        assertEquals(0, map.getCameraPosition().bearing, 0);

        // map3DModel sets AMap map type 2 and tells the page 'hybrid'; map2DModel goes back to
        // type 1.
        click(R.id.map3DModel);
        assertEquals(2, map.getMapType());
        assertEquals("javascript:setMapType('hybrid')", lastScript());
        click(R.id.map2DModel);
        assertEquals(1, map.getMapType());

        // goole sets HttpDataUtil's MAP_TYPE to its GOOGLE value and makes the native map view
        // INVISIBLE, not GONE; gaode shows it again.
        click(R.id.goole);
        assertEquals(HttpDataUtil.getInstance().GOOGLE, HttpDataUtil.getInstance().MAP_TYPE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.map).getVisibility());
        click(R.id.gaode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map).getVisibility());

        // After localButton, the next fix, at VALVE, becomes the camera target.
        click(R.id.localButton);
        fix(VALVE);
        assertEquals(VALVE, map.getCameraPosition().target);

        // With both the GPS and network providers off, localButton shows a toast and starts the
        // location settings screen for a result.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(R.id.localButton);
        assertEquals("请先打开定位服务", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void placeSearchSuggestsAndCentresOnTheChosenPlace() {
        ((EditText) screen.findViewById(R.id.searcheEdit)).setText("龙井");
        // Typing into searcheEdit starts the geocoder lookup. The list turns visible and holds the
        // one address AddressBook returns.
        ListView suggestions = screen.findViewById(R.id.addressList);
        waitFor("suggestions", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() == 1);
        // Choosing the suggestion centres the map on its point at zoom 19 and hides the list.
        shadowOf(suggestions).performItemClick(0);
        assertEquals(new LatLng(30.22, 120.13), map.getCameraPosition().target);
        assertEquals(19, map.getCameraPosition().zoom, 0);
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void tappedDeviceAndPipeOpenTheirCardsAndScreens() {
        // tap turns the point into screen pixels and sends real touch events, so it goes through
        // the map's own click handling.
        tap(VALVE);
        waitFor("device card", () -> text(R.id.deviceName).equals("东路1号阀门"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infoDetailLL).getVisibility());
        assertEquals("地址：东路1号", text(R.id.deviceAddress));
        // Expanding the card is checked after one simulated second of looper time. By then its
        // height equals 240 dp in pixels and the label has changed.
        click(R.id.more);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(SystemUtils.dip2px(screen, 240), screen.findViewById(R.id.infoDetailLL).getLayoutParams().height);
        assertEquals("收起▲", text(R.id.more));
        // Device navigation opens a confirmation AlertDialog instead of starting an activity.
        click(R.id.device_navigation);
        assertEquals("进入设备导航模式，确保软件已连接设备",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // changeMsg opens the full device screen with the same extras that DetailScreensTest's
        // device helper builds: id d1 and deviceType "1".
        click(R.id.changeMsg);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(GasDotDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("d1", details.getStringExtra("id"));
        assertEquals("1", details.getStringExtra("deviceType"));

        tap(VALVE);
        waitFor("device card again", () -> screen.findViewById(R.id.infoDetailLL).getVisibility() == View.VISIBLE);
        // navigation starts NavigationActivity with the valve's point and address as the end of
        // the route.
        click(R.id.navigation);
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(VALVE, route.getParcelableExtra("endLatLng"));
        assertEquals("东路1号", route.getStringExtra("endAddress"));

        // This point is d6's position, the isolated device that markerDetail also names in the
        // bridge test.
        tap(new LatLng(30.2705, 120.153));
        waitFor("isolated device's card", () -> text(R.id.deviceName).equals("南苑调压器"));
        // Deleting the isolated device takes only its marker off the map.
        ((ModuleMainPresenter) ReflectionHelpers.getField(screen, "presenter")).delNode();
        // The marker count drops from 2 to 1, while both polylines and all six line points stay.
        waitFor("marker deleted", () -> map.getMapScreenMarkers().size() == 1);
        assertEquals(2, map.getPolylines().size());
        assertEquals(6, pointsOnMap());

        // The midpoint of VALVE and TEE lies on the line that joins them, so the tap selects the
        // pipe rather than a node.
        tap(new LatLng((VALVE.latitude + TEE.latitude) / 2, (VALVE.longitude + TEE.longitude) / 2));
        waitFor("pipe card", () -> screen.findViewById(R.id.pipeline_infoDetailLL).getVisibility() == View.VISIBLE);
        assertEquals("东路中压管", text(R.id.pipeline_deviceName));
        assertEquals("管道(主)", text(R.id.pipeline_deviceType));
        click(R.id.pipeline_details);
        Intent pipe = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewPipelineDetailsActivity.class.getName(), pipe.getComponent().getClassName());
        assertEquals("p1", pipe.getStringExtra("id"));
    }

    @Test
    public void pipeQueryListsThePipesOnScreenThatMatch() {
        // Zoom 14 around TEE brings the pipes into view; the query lists only the pipes on screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(TEE, 14));
        queryPipes("西街");
        // "西街" matches nothing: a toast is shown, and the list panel stays gone.
        waitFor("no pipes", () -> "没有查询到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.pipelineinfolist_ll).getVisibility());

        queryPipes("北街");
        RecyclerView list = screen.findViewById(R.id.pipeline_recyclerView);
        waitFor("pipe list", () -> screen.findViewById(R.id.pipelineinfolist_ll).getVisibility() == View.VISIBLE);
        assertEquals(1, rows(list).size());
        assertEquals("北街低压支管", ((TextView) rows(list).get(0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking a row highlights its pipe by widening polyline 1 to 20.
        rows(list).get(0).performClick();
        assertEquals(20, map.getPolylines().get(1).getWidth(), 0);
        // The row's details link opens the dialog variant for p2.
        rows(list).get(0).findViewById(R.id.tv_details).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogNewPipelineDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p2", details.getStringExtra("id"));

        // A pipe added since the map loaded is chosen on the web map; the native map does not draw
        // it, and the next pipe chosen there is still highlighted.
        server.get().data().getJSONObject("map").getJSONArray("pipes").add(new JSONObject().fluentPut("id", "p3")
                .fluentPut("deviceName", "南街支管").fluentPut("address", "南街").fluentPut("teamId", "t1")
                .fluentPut("nodes", new JSONArray().fluentAdd("d1").fluentAdd("d3")));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(TEE, 14));
        click(R.id.goole);
        queryPipes("南街");
        waitFor("pipe list on the web map", () -> rows(list).size() == 1);
        rows(list).get(0).performClick();
        click(R.id.gaode);
        queryPipes("东路");
        waitFor("pipe list on the native map", () -> rows(list).size() == 1);
        rows(list).get(0).performClick();
        // Polyline 0 carries the "东路" pipe. Its width of 20 shows that highlighting still works
        // after p3, which has no native polyline, was chosen on the web map.
        assertEquals(20, map.getPolylines().get(0).getWidth(), 0);
    }

    private void queryPipes(String name) {
        // The chooser and the query form are separate AlertDialogs, so the latest dialog is
        // fetched again after the chooser's pipe button opens the form.
        click(R.id.showQuery);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pine).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.ex_deviceName)).setText(name);
        form.findViewById(R.id.query).performClick();
    }

    @Test
    public void deviceQueryCountsByTypeAndPagesThroughAType() {
        // Adds eleven valves, v0 to v10, at different latitudes. With the existing valve, the
        // valve tab counts 12.
        JSONArray devices = server.get().data().getJSONObject("map").getJSONArray("devices");
        for (int i = 0; i < 11; i++) {
            devices.add(new JSONObject().fluentPut("id", "v" + i).fluentPut("deviceType", "1").fluentPut("nodeType", "-1")
                    .fluentPut("deviceName", "阀门" + i).fluentPut("lat", 30.27 + i / 1000.0).fluentPut("lon", 120.15)
                    .fluentPut("teamId", "t2").fluentPut("address", "西路").fluentPut("isFault", "0").fluentPut("fix", "0"));
        }
        click(R.id.showQuery);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.query).performClick();
        ViewGroup tabs = screen.findViewById(R.id.linearLayout);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first page shows 10 rows.
        waitFor("device list", () -> rows(list).size() == 10);
        assertEquals("阀门(12)", ((TextView) tabs.getChildAt(0)).getText().toString());

        // Scrolling to the last item, idling, then reporting an idle scroll state loads the next
        // page, which adds the remaining 2 rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("second page", () -> rows(list).size() == 12);

        // Looks for the tab labelled "流量计(1)"; if none matches, flowmeters stays null and the
        // click throws.
        TextView flowmeters = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals("流量计(1)")) {
                flowmeters = (TextView) tabs.getChildAt(i);
            }
        }
        flowmeters.performClick();
        waitFor("flowmeter list", () -> rows(list).size() == 1);
        // The one flowmeter row opens the dialog for d5 with deviceType "8".
        rows(list).get(0).findViewById(R.id.tv_details).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogDotDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("d5", details.getStringExtra("id"));
        assertEquals("8", details.getStringExtra("deviceType"));
    }

    @Test
    public void layerSwitchHidesAndShowsADeviceType() {
        // showButton opens the layer panel, and nodeControl toggles one device type.
        click(R.id.showButton);
        click(R.id.nodeControl);
        // The tee (on both lines) and the elbow go.
        waitFor("nodes hidden", () -> pointsOnMap() == 3);
        // The toggle is also sent to the page as a settingShowOrHide call that includes
        // nodeControlNum 1; a second click brings all 6 points back.
        assertTrue(lastScript().startsWith("javascript:settingShowOrHide('"));
        assertTrue(lastScript().contains("\"nodeControlNum\":1"));
        click(R.id.nodeControl);
        waitFor("nodes shown", () -> pointsOnMap() == 6);
    }

    @Test
    public void scannedDeviceCodeFindsTheDevice() {
        click(R.id.iv_scanning);
        // iv_scanning launches CaptureActivity for a result; receiveResult hands a scanned code
        // back to the screen.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", "XX999"));
        // An unknown code shows a toast and leaves the device card hidden.
        waitFor("unknown code told", () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.infoDetailLL).getVisibility());
        // LL001 finds the flowmeter, and the camera centres on its point.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", "LL001"));
        waitFor("device card", () -> text(R.id.deviceName).equals("北街流量计"));
        assertEquals(new LatLng(30.2796, 120.1588), map.getCameraPosition().target);
        click(R.id.navigation);
        assertEquals("北街15号", shadowOf(screen).getNextStartedActivity().getStringExtra("endAddress"));
    }

    @Test
    public void webMapCallsTheAndroidBridge() throws InterruptedException {
        // The screen registers this object under the name "android", which the page calls.
        ModuleMainJsInterface android = (ModuleMainJsInterface) shadowOf(webView()).getJavascriptInterface("android");
        // startLocation returns "lat,lon" of the current fix, TEE from setup.
        String[] centre = android.startLocation().split(",");
        assertEquals(TEE.latitude, Double.parseDouble(centre[0]), 1e-9);
        assertEquals(TEE.longitude, Double.parseDouble(centre[1]), 1e-9);
        JSONObject header = JSONObject.parseObject(android.getHeaderParamInfo());
        assertEquals("A001", header.getString("accountNo"));
        // The page's calls arrive on the WebView's bridge thread.
        onBridgeThread(android::setMapTypeLoading);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_progress).getVisibility());
        onBridgeThread(android::setMapTypeDismiss);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_progress).getVisibility());
        // The list is made visible and the looper idled first, so listViewGone has something to
        // hide.
        screen.findViewById(R.id.addressList).setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        onBridgeThread(android::listViewGone);
        assertEquals(View.GONE, screen.findViewById(R.id.addressList).getVisibility());

        // Called on the test thread, unlike the calls above, and then awaited.
        android.jsPipelineDetailsAndroid("p2");
        waitFor("pipe card", () -> text(R.id.pipeline_deviceName).equals("北街低压支管"));
        assertEquals("管道(分)", text(R.id.pipeline_deviceType));

        android.markerDetail("{\"id\":\"d6\",\"deviceType\":\"3\",\"lat\":30.2705,\"lon\":120.153,\"isSingle\":true,\"continueFlag\":false}");
        waitFor("device card", () -> text(R.id.deviceName).equals("南苑调压器"));
        // onMapClick hides the device card at once; no idle is needed before the check.
        android.onMapClick();
        assertEquals(View.GONE, screen.findViewById(R.id.infoDetailLL).getVisibility());
    }

    /**
     * Runs call on a new thread and waits for it to finish. The main looper is then idled so work
     * posted to the UI thread runs before the asserts. An exception on that thread would otherwise
     * be lost; the handler stores it and assertNull fails the test.
     */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(call);
        bridge.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        assertNull(thrown[0]);
    }

    private static void fix(LatLng at) {
        // Hands the point to LocationPluginsTest.fix as the application's location.
        LocationPluginsTest.fix(RuntimeEnvironment.getApplication(), at.latitude, at.longitude);
    }

    private void tap(LatLng at) {
        // Both events share down time t. The up event comes 50 ms later at the same pixel, a short
        // press. Idling afterwards runs any callbacks the map posted.
        Point p = map.getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        View view = screen.findViewById(R.id.map);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        // Idling after each click runs whatever the click posted, so the asserts see its effect.
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int pointsOnMap() {
        // Sums the items of every MultiPointOverlay. Line points are drawn this way, not as
        // markers, which is why deleting a marker leaves this count unchanged.
        int count = 0;
        for (MultiPointOverlay overlay : map.getMultiPointOverlays()) {
            count += overlay.getItems().size();
        }
        return count;
    }

    /** The list's data rows (the list's header is not one). */
    private static java.util.List<View> rows(RecyclerView list) {
        // A RecyclerView creates children only during layout, so it is measured and laid out at
        // 480 by 4000 px on each call. Children without tv_name, such as the header, are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private WebView webView() {
        return screen.findViewById(R.id.webView);
    }

    private String lastScript() {
        // Scripts are sent as javascript: URLs, so the last loaded URL is the screen's latest call
        // to the page.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void waitFor(String what, BooleanSupplier done) {
        // Waits up to 10000 ms, twice DetailScreensTest's limit.
        PluginHarness.waitFor(what, done, 10000);
    }
}
