/*
 * Drives the route planning screen and the navigation screen under Robolectric, feeding location
 * fixes through LocationPluginsTest.fix, and checks the route rows, the expandable guide and the
 * switch to walking. setUp grants both location permissions and clears the AMapLocationUtils
 * singleton and the AMapNavi instance before every test, so each test's screens build them against
 * that test's application. The open helper always aims at the same end point. The start comes only
 * from the fix a test supplies, or from none at all.
 */
package com.nortalor.draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.weight.LBSGuideGroup;
import com.nortalor.draw.weight.NaviGuideWidget;
import com.nortalor.plugins.LocationPluginsTest;
import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The route screens as the map screen's navigate button opens them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * Start and end differ by 0.01 degree in each coordinate, about 1.1 km north and 0.96 km east
     * at this latitude, so every planned route is short and has a non-zero length.
     */
    private static final double START_LAT = 30.50, START_LNG = 114.30;
    private static final double END_LAT = 30.51, END_LNG = 114.31;

    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Keeping the shadow lets the refusal test switch both providers off before the screen
        // opens.
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both singletons outlive a test's application.
        ReflectionHelpers.setStaticField(AMapLocationUtils.class, "singleton", null);
        AMapNavi.destroy();
    }

    /**
     * setup() runs create, start and resume, so the screen has already asked for a location when
     * the test receives it. The extras supply the end name and point that the guide's last group
     * shows.
     */
    private ActivityController<NavigationActivity> open() {
        Intent intent = new Intent(app, NavigationActivity.class);
        intent.putExtra("endAddress", "东湖调压站");
        intent.putExtra("endLatLng", new LatLng(END_LAT, END_LNG));
        return Robolectric.buildActivity(NavigationActivity.class, intent).setup();
    }

    /**
     * Delivers a fix the same way the location plugin test does, so both screens get their
     * positions on one path.
     */
    private void fix(double lat, double lng) {
        LocationPluginsTest.fix(app, lat, lng);
    }

    /**
     * The adapter's groups are LBSGuideGroup objects. The cast would throw ClassCastException if
     * the adapter ever held something else.
     */
    private static String groupName(ExpandableListAdapter adapter, int group) {
        return ((LBSGuideGroup) adapter.getGroup(group)).getGroupName();
    }

    @Test
    public void plansRoutesFromTheFixAndShowsTheChosenRoutesGuide() {
        NavigationActivity activity = open().get();
        assertEquals("导航", ((TextView) activity.findViewById(R.id.topMenuMainTv)).getText().toString());
        // The fix arrives only after setup, so planning starts from this point and not from
        // anything known at creation.
        fix(START_LAT, START_LNG);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.route_info_ll).getVisibility());
        LinearLayout items = activity.findViewById(R.id.ll_navigation_info);
        // Driving planning yields two routes, one row each. The second route is the one clicked
        // below.
        assertEquals(2, items.getChildCount());
        NaviGuideWidget guide = activity.findViewById(R.id.route_select_guidelist);
        ExpandableListAdapter adapter = guide.getExpandableListAdapter();
        // The guide always begins with the current-position group and ends with the address from
        // the intent's extra.
        assertEquals("当前位置", groupName(adapter, 0));
        assertEquals("东湖调压站", groupName(adapter, adapter.getGroupCount() - 1));

        // The second route turns once: two guides; the first one's step is named after the next.
        items.getChildAt(1).performClick();
        // The adapter is read again after the click, so the assertions see the guide of the route
        // just chosen.
        adapter = guide.getExpandableListAdapter();
        // Four groups: the start, the two turn guides and the end.
        assertEquals(4, adapter.getGroupCount());
        LBSGuideGroup first = (LBSGuideGroup) adapter.getGroup(1);
        assertEquals(groupName(adapter, 2), first.getSteps().get(0).getRoadName());
        assertNotEquals(first.getGroupName(), first.getSteps().get(0).getRoadName());

        // Switching to walking replans. idleMainLooper delivers the result before the rows are
        // counted, and walking gives a single labelled row.
        activity.findViewById(R.id.ll_walk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, items.getChildCount());
        assertEquals("步行", ((TextView) items.getChildAt(0).findViewById(R.id.labels)).getText().toString());
    }

    @Test
    public void withoutAFixOpensTheLocationSettingsAndRoutesAreRefused() {
        // With both providers off no fix can arrive, which drives the screen down its no-location
        // path.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NavigationActivity activity = open().get();
        ShadowLooper.idleMainLooper();
        // The screen starts the system location settings and shows a toast asking for location to
        // be switched on.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("请先打开定位服务", ShadowToast.getTextOfLatestToast());

        // With no start point the engine refuses the walking route, and its reason is shown.
        activity.findViewById(R.id.ll_walk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("起点或终点缺失", ShadowToast.getTextOfLatestToast());
        // Because no route was planned, the route info panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.route_info_ll).getVisibility());
    }

    @Test
    public void startNaviRunsTheRouteUntilArrivalAndKeepsTheEngineMeanwhile() throws Exception {
        // The controller is kept so that the planning screen's lifecycle can be moved by hand
        // alongside the navigation screen.
        ActivityController<NavigationActivity> planning = open();
        fix(START_LAT, START_LNG);
        planning.get().findViewById(R.id.startNavi).performClick();
        Intent started = shadowOf(planning.get()).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), started.getComponent().getClassName());
        // The navigation screen is started with the gps extra set to true.
        assertTrue(started.getBooleanExtra("gps", false));
        // Pausing and stopping stands for the planning screen going behind the navigation screen.
        planning.pause().stop();

        ActivityController<RouteNaviActivity> navi = Robolectric.buildActivity(RouteNaviActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        // A fix at the end point counts as arrival. Both the navigation screen and the planning
        // screen then finish.
        fix(END_LAT, END_LNG);
        assertTrue(navi.get().isFinishing());
        assertTrue(planning.get().isFinishing());

        // The planning screen goes first; the navigation screen still holds the shared engine.
        planning.destroy();
        // The navigation screen's mAMapNavi must still be the instance AMapNavi.getInstance
        // returns, so destroying the planning screen left it in place.
        assertSame(navi.get().mAMapNavi, AMapNavi.getInstance(app));
        navi.pause().stop().destroy();
    }
}
