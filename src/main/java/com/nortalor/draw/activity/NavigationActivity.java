/*
 * Plans a route from the device's current location to a destination passed in the launching
 * Intent, and shows the candidate routes on an AMap map. A successful location fix sets the start
 * point and requests driving routes, and the drive, ride and walk tabs request routes again for
 * their mode. The onCalculateRouteSuccess callback draws one overlay per returned route and builds
 * a row of tappable summary items. Tapping an item selects that route through changeRoute and
 * fills the guide widget. The start button then opens RouteNaviActivity. The overlay map,
 * routeIndex and the start, end and waypoint lists are shared between these callbacks.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.weight.LBSGuideGroup;
import com.nortalor.draw.weight.NaviGuideWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as an AMapNavi listener in onCreate, so route results and arrival events from the
 * navigation engine are delivered to the callbacks below; most of those callbacks are left empty.
 */
public class NavigationActivity extends Activity implements AMapNaviListener, AMapNaviViewListener, View.OnClickListener {

    private UiSettings mUiSettings;
    /**
     * Background given to the currently selected travel-mode tab; onClick sets it on one tab and
     * clears the other two.
     */
    private Drawable drawable;//导航按钮背景
    private Button startNavi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigation);
        // Views are looked up first because initClick and initMap dereference the fields that
        // initView assigns.
        initView();
        initClick();
        // Starts the location request before initMap runs, but the callback is the one that reads
        // aMap to move the camera.
        startLocation();
        initMap(savedInstanceState);

        // The launching Intent must carry both extras; getExtras() and the parcelable are
        // dereferenced without null checks.
        LatLng endLatLng = getIntent().getExtras().getParcelable("endLatLng");
        endAddress = getIntent().getExtras().getString("endAddress");
        drawable = ContextCompat.getDrawable(this,R.drawable.bg_button_corners_blue);
        endNaviLatLng = new NaviLatLng(endLatLng.latitude,endLatLng.longitude);
        // endList always holds exactly this one destination, which calculateDriveRoute passes to
        // the engine.
        endList.add(endNaviLatLng);
        try {
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            // Without this registration onCalculateRouteSuccess would never fire, and the route
            // list would never be built.
            mAMapNavi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }


        TextView mainTv = findViewById(R.id.topMenuMainTv);
        mainTv.setText("导航");

        findViewById(R.id.topMenuLeftTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initClick() {
        // All four views share the activity's onClick, which switches on the view id.
        ll_drive.setOnClickListener(this);
        ll_riding.setOnClickListener(this);
        ll_walk.setOnClickListener(this);
        startNavi.setOnClickListener(this);
    }

    private MapView mRouteMapView;//地图
    private LinearLayout ll_drive;//开车
    private LinearLayout ll_riding;//骑行
    private LinearLayout ll_walk;//走路
    private TextView tv_drive;//开车文字
    private TextView tv_riding;//骑行文字
    private TextView tv_walk;//走路文字
    private RelativeLayout rl_mapview;//整个地图布局
    private LinearLayout ll_navigation_info;
    /**
     * Receives the turn-by-turn groups that getGuideGroup builds for whichever route is currently
     * selected.
     */
    private NaviGuideWidget guideWidget;

    private void initView() {
        mRouteMapView = findViewById(R.id.map_view);
        ll_drive = findViewById(R.id.ll_drive);
        ll_riding = findViewById(R.id.ll_riding);
        ll_walk = findViewById(R.id.ll_walk);
        tv_drive = findViewById(R.id.tv_drive);
        tv_riding = findViewById(R.id.tv_riding);
        tv_walk = findViewById(R.id.tv_walk);
        startNavi = findViewById(R.id.startNavi);
        rl_mapview = findViewById(R.id.rl_mapview);
        ll_navigation_info = findViewById(R.id.ll_navigation_info);
        guideWidget = findViewById(R.id.route_select_guidelist);
    }

    private AMap aMap;
    /**
     * Zoom used when the camera centres on a new location fix.
     */
    private int zoomLevel = 18;
    private void initMap(Bundle savedInstanceState) {
        // MapView needs the owning activity's lifecycle events, starting with onCreate here and
        // then onResume, onPause, onSaveInstanceState and onDestroy below.
        mRouteMapView.onCreate(savedInstanceState);
        if(aMap == null){
            aMap = mRouteMapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();//获取UiSettings
        // The negative margin pushes the logo below the map's visible edge.
        mUiSettings.setLogoBottomMargin(-50);//隐藏logo
        mUiSettings.setZoomControlsEnabled(false);//是否显示缩放按钮，默认显示
        mUiSettings.setZoomGesturesEnabled(true);//是否允许缩放手势
        mUiSettings.setScaleControlsEnabled(true);//是否显示比例尺
    }


    /**
     * The empty callbacks from here on are required by the two listener interfaces; none of them
     * changes any state in this activity.
     */
    @Override
    public void onMapTypeChanged(int type) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int naviMode) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Makes the map layout visible again when the navigation view reports a cancel.
        rl_mapview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int type) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int type) {

    }


    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {

    }

    @Override
    public void onArriveDestination() {
        // Closes this screen as soon as the engine reports that the destination was reached.
        finish();
    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onGpsSignalWeak(boolean weak) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean locked) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Shows the engine's own error text; the int overload above shows nothing.
        Toast.makeText(this, aMapCalcRouteResult.getErrorDetail(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }
    /**
     * True from the start button until this screen shows again, while RouteNaviActivity uses the
     * shared engine.
     */
    private boolean naviRunning;
    @Override
    protected void onResume() {
        super.onResume();
        naviRunning = false;
        // Forwarded so the map view can resume rendering along with the activity.
        mRouteMapView.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
        mRouteMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state into the same Bundle that initMap later hands to
        // onCreate.
        mRouteMapView.onSaveInstanceState(outState);
    }

    private AMapNavi mAMapNavi;
    private NaviLatLng endNaviLatLng;//终点坐标
    private NaviLatLng startNaviLatLng;//起点坐标
    /**
     * Every successful location fix appends another entry to this list, so it can hold more than
     * one start point.
     */
    private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();//起点集合
    private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();//终点集合
    private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();//途经点集合
    /**
     * The four preference flags are never read; calculateDriveRoute passes literal false values to
     * strategyConvert.
     */
    private boolean cost;//收费
    private boolean avoidhightspeed;//避免高速
    private boolean hightspeed;//走高速优先
    private boolean congestion;//躲避拥堵
    private int colorWhite = Color.parseColor("#ffffff");//白色
    private int colorGray = Color.parseColor("#414141");//灰色
    @Override
    protected void onDestroy() {
        // Drops the route points, releases the map view, unregisters the listener, and then
        // destroys the shared AMapNavi instance unless navigation still runs on it.
        startList.clear();
        wayList.clear();
        endList.clear();
        mRouteMapView.onDestroy();
        mAMapNavi.removeAMapNaviListener(this);
        // After an arrival this screen closes while RouteNaviActivity may still run on the shared
        // engine; that one stops the navigation, and the engine is then left in place.
        if (!naviRunning) {
            AMapNavi.destroy();
        }
        super.onDestroy();
    }

    /**
     * Maps each engine route id to its drawn overlay. keyAt order also matches the order of the
     * summary items in ll_navigation_info, which the tap handler relies on.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    private void drawRoutes(int routeId, AMapNaviPath path) {
        // Resets the camera to a flat view before the overlay is added.
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);
        // The route is drawn as a plain line, without per-segment traffic colouring.
        routeOverLay.setTrafficLine(false);
        routeOverLay.addToMap();
        routeOverlays.put(routeId, routeOverLay);
    }
    /**
     * Position in routeOverlays of the route to select. It is set from the tapped item's child
     * index and reset to 0 on each new result.
     */
    private int routeIndex = 0;
    /**
     * Increases on every multi-route selection, so the most recently selected overlay is always
     * drawn above the ones chosen before it.
     */
    private int zindex = 1;
    public void changeRoute() {
        // With one route there is nothing to dim or reorder; routeIndex is ignored and that route
        // is selected.
        if (routeOverlays.size() == 1) {
            mAMapNavi.selectRouteId(routeOverlays.keyAt(0));
            // getGuideGroup reads mAMapNavi.getNaviPath(), so the route must be selected before
            // this call for the guide to describe the right path.
            guideWidget.setGuideData("当前位置", endAddress, getGuideGroup(mAMapNavi));
            //选中路线
        } else {
            int currentRouteId = routeOverlays.keyAt(routeIndex);
            for (int i = 0; i < routeOverlays.size(); i++) {
                int id = routeOverlays.keyAt(i);
                // Every route is dimmed first; only the selected one is brought back to full
                // opacity below.
                routeOverlays.get(id).setTransparency(0.4f);
            }
            RouteOverLay currentOverly = routeOverlays.get(currentRouteId);
            boolean selected = mAMapNavi.selectRouteId(currentRouteId);//选中路线
            if (currentOverly != null) {
                currentOverly.setTransparency(1);
                currentOverly.setZindex(zindex++);
                guideWidget.setGuideData("当前位置", endAddress, getGuideGroup(mAMapNavi));
            }
            Log.e("selectRouteId", selected + "selectRouteId" + currentRouteId);
        }
    }
    /**
     * Fallback label for route items whose path has no label. The ride and walk tabs set it; the
     * drive tab leaves whatever value it had before.
     */
    private String defaultLabels = "";//默认为空字符串
    private String endAddress = "";//终点地址
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Route ids from the engine arrive here. State from the previous result is reset before
        // the new routes are drawn and listed.
        findViewById(R.id.route_info_ll).setVisibility(View.VISIBLE);
        routeIndex = 0;
        // Takes the old overlays off the map: results also come for requests made without
        // routeOverlaysClear, such as the location fix's and the engine's own recalculations.
        routeOverlaysClear();
        ll_navigation_info.removeAllViews();
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        for (int i = 0; i < ids.length; i++) {
            AMapNaviPath path = paths.get(ids[i]);
            // Ids that have no path in getNaviPaths() are skipped, so routeOverlays may hold fewer
            // entries than ids.
            if (path != null) {
                drawRoutes(ids[i], path);
            }
        }

        // Selects the route at index 0 by default, so a guide is shown before the user taps
        // anything.
        changeRoute();
        // At most three items share the screen width. For example, a 1080 px screen with 2 routes
        // gives 540 px each, and with 5 routes each item still gets 360 px, so the row is wider
        // than the screen.
        int horizontalCount = routeOverlays.size() <= 3 ? routeOverlays.size() : 3;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int defaultWidth = width / horizontalCount;

        for (int i = 0; i < routeOverlays.size(); i++) {
            int id = routeOverlays.keyAt(i);
            AMapNaviPath path = routeOverlays.get(id).getAMapNaviPath();
//            添加路线信息视图
            View main = View.inflate(this, R.layout.item_navigation_info, null);
            TextView labels = main.findViewById(R.id.labels);
            TextView allLength = main.findViewById(R.id.allLength);
            TextView allTime = main.findViewById(R.id.allTime);
            labels.setText(path.getLabels() != null && !path.getLabels().equals("") ? path.getLabels() : defaultLabels);
            // The path length in metres is converted to a double, so getKilometre can divide it
            // without integer truncation.
            allLength.setText(getKilometre(path.getAllLength() * 1.0));
            allTime.setText(getHour(""+path.getAllTime()));
            ll_navigation_info.addView(main);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
            mLayoutParams.width = defaultWidth;
            main.setLayoutParams(mLayoutParams);
            // The path is stored on the item so the tap handler can find which route the item
            // stands for.
            main.setTag(path);

            // The first item keeps the text colours from its layout to mark it as selected, since
            // changeRoute just selected index 0.
            if (i != 0) {
                labels.setTextColor(Color.parseColor("#999999"));
                allLength.setTextColor(Color.parseColor("#999999"));
                allTime.setTextColor(Color.parseColor("#414141"));
            }
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int childCount = ll_navigation_info.getChildCount();
                    AMapNaviPath itemPath = (AMapNaviPath) v.getTag();
                    // Every item is reset to the unselected colours, then the one whose path id
                    // matches the tapped path is highlighted.
                    for (int i = 0; i < childCount; i++) {
                        View childAt = ll_navigation_info.getChildAt(i);
                        AMapNaviPath childPath = (AMapNaviPath) childAt.getTag();
                        TextView labels = childAt.findViewById(R.id.labels);
                        TextView allLength = childAt.findViewById(R.id.allLength);
                        TextView allTime = childAt.findViewById(R.id.allTime);
                        labels.setTextColor(Color.parseColor("#999999"));
                        allLength.setTextColor(Color.parseColor("#999999"));
                        allTime.setTextColor(Color.parseColor("#414141"));
                        if (itemPath.getPathid() == childPath.getPathid()){
                            // The child index can serve as routeIndex because items were added in
                            // routeOverlays key order.
                            routeIndex = i;
                            changeRoute();
                            labels.setTextColor(Color.parseColor("#459DEE"));
                            allLength.setTextColor(Color.parseColor("#459DEE"));
                            allTime.setTextColor(Color.parseColor("#459DEE"));
                        }
                    }
                }
            });
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each travel-mode tab restyles all three tabs, removes the old overlays, and then starts
        // a new route request for its own mode.
        switch (v.getId()){
            case R.id.ll_drive://开车
                //字体颜色添加白色
                tv_drive.setTextColor(colorWhite);
                //字体颜色添加灰色
                tv_riding.setTextColor(colorGray);
                tv_walk.setTextColor(colorGray);
//        背景
                tv_drive.setBackground(drawable);
                tv_riding.setBackground(null);
                tv_walk.setBackground(null);
                routeOverlaysClear();
                calculateDriveRoute();
                break;
            case R.id.ll_riding://骑行
                defaultLabels = "骑行";//默认为骑行
                //字体颜色添加白色
                tv_riding.setTextColor(colorWhite);
                //字体颜色添加灰色
                tv_drive.setTextColor(colorGray);
                tv_walk.setTextColor(colorGray);
//        背景
                tv_riding.setBackground(drawable);
                tv_drive.setBackground(null);
                tv_walk.setBackground(null);
                routeOverlaysClear();
                // Riding and walking use the single startNaviLatLng, which is assigned only after
                // a successful location fix.
                mAMapNavi.calculateRideRoute(startNaviLatLng,endNaviLatLng);
                break;
            case R.id.ll_walk://走路
                defaultLabels = "步行";//默认为步行
                //字体颜色添加白色
                tv_walk.setTextColor(colorWhite);
                //字体颜色添加灰色
                tv_riding.setTextColor(colorGray);
                tv_drive.setTextColor(colorGray);
//        背景
                tv_walk.setBackground(drawable);
                tv_riding.setBackground(null);
                tv_drive.setBackground(null);
                routeOverlaysClear();
                mAMapNavi.calculateWalkRoute(startNaviLatLng,endNaviLatLng);
                break;
            case R.id.startNavi://开始导航
                // Only the gps flag is passed to the next activity; no route or destination is put
                // in the Intent.
                Intent routeNavi = new Intent(getApplicationContext(), RouteNaviActivity.class);
                routeNavi.putExtra("gps", true);
                naviRunning = true;
                startActivity(routeNavi);
                break;
        }
    }
    /**
     * 算路开车路线
     */
    private void calculateDriveRoute() {
        // If strategyConvert throws, strategy stays 0, which still passes the check below.
        int strategy = 0;
        try {
            //驾车导航策略：不躲避拥堵、不避免高速、不避免收费、不高速优先，计算多条路线
            strategy = mAMapNavi.strategyConvert(false, false, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // strategy only gates the request; the call itself passes the fixed value 10 as its
        // strategy argument.
        if (strategy >= 0) {
            mAMapNavi.calculateDriveRoute(startList, endList, wayList, 10);
        }
    }

    private void routeOverlaysClear() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            int id = routeOverlays.keyAt(i);
            // Each overlay is taken off the map and destroyed before the map of ids is emptied, so
            // no stale routes stay drawn.
            routeOverlays.get(id).removeFromMap();
            routeOverlays.get(id).destroy();
        }
        routeOverlays.clear();
    }
    /**
     * 获取公里数，四舍五入保留一位小数
     */
    private String getKilometre(Double dist) {
        // Converts metres to tenths of a kilometre and rounds them with Math.rint, which rounds
        // halves to even. For example, 12345 m gives 123.45, which becomes 123 and then 12.3km,
        // while 12250 m gives 122.5, which becomes 122 and then 12.2km.
        return Math.rint(dist / 100) / 10 + "km";
    }
    /**
     * 传入秒数，获取时长文字
     */
    public String getHour(String str) {
        // Takes seconds as a decimal string; onCalculateRouteSuccess builds it from getAllTime().
        Integer dist = Integer.parseInt(str);

        if (dist < 3600) {
            // Integer division truncates, so 1799 seconds gives 29分钟 and anything under 60 seconds
            // gives 0分钟.
            dist = dist / 60;
            return Math.round(dist) + "分钟";
        } else {
            // dist / 3600 is integer division done before Math.round, so the hours are truncated.
            // For example, 5399 s gives 1 hour, then (5399 - 3600) / 60 = 29 minutes.
            int hour = Math.round(dist / 3600);
            int minute = (dist - hour * 3600) / 60;
            String s = "";
            // Zero minutes are left out, so 7200 s gives just 2小时.
            if (minute != 0) {
                s = minute + "分钟";
            }
            return hour + "小时" + s;
        }

    }


    /**
     * 获取导航分组
     */
    private List<LBSGuideGroup> getGuideGroup(AMapNavi naviManager) {
        // Builds one group per AMapNaviGuide of the selected path, with the path's steps listed
        // under the guide that covers them. Any Throwable stops the loop, and the groups built so
        // far are returned.
        List<LBSGuideGroup> list = new ArrayList<>();
        try {
            List<AMapNaviGuide> guideList = naviManager.getNaviGuideList();
            List<AMapNaviStep> stepList = naviManager.getNaviPath().getSteps();
            for (int i = 0; i < guideList.size(); i++) {
                AMapNaviGuide guide = guideList.get(i);
                LBSGuideGroup group = new LBSGuideGroup();
                group.setGroupIconType(guide.getIconType());
                group.setGroupLen(guide.getLength());
                group.setGroupName(guide.getName());
                group.setGroupToll(guide.getToll());
                // The guide covers the step indices from startSegId up to, but not including,
                // startSegId + segCount of the selected path's step list.
                int start = guide.getStartSegId(), end = start + guide.getSegCount();
                int trafficLights = 0;
                for (int step = start; step < end; step++) {
                    AMapNaviStep naviStep = stepList.get(step);
                    // Adds up the traffic lights over the group's steps; the total is stored on
                    // the group after the loop.
                    trafficLights += naviStep.getTrafficLightNumber();
                    String roadName;
                    // Names the last step of each group: the next guide's name, or 终点 for the
                    // last group.
                    if (step == end - 1 && i == guideList.size() - 1) {
                        roadName = "终点";
                    } else if (step == end - 1) {
                        if (i + 1 < guideList.size()) {
                            roadName = guideList.get(i + 1).getName();
                        } else {
                            roadName = naviStep.getLinks().get(0).getRoadName();
                        }
                    } else {
                        roadName = naviStep.getLinks().get(0).getRoadName();
                    }
                    LBSGuideGroup.LBSGuidStep guideStep = new LBSGuideGroup.LBSGuidStep(
                            naviStep.getIconType(),
                            roadName,
                            naviStep.getLength()
                    );
                    group.getSteps().add(guideStep);
                }
                group.setGroupTrafficLights(trafficLights);
                list.add(group);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }
    /**
     * 启动定位
     */
    private void startLocation() {
        AMapLocationUtils locationUtils = AMapLocationUtils.getInstance(this);
        // The callback can fire more than once; each successful fix moves the camera, replaces the
        // start point, appends it to startList, and requests driving routes again.
        locationUtils.startLocation(new AMapLocationUtils.LocationCallback() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A non-zero error code means no usable position, and the GPS provider is checked
                // next.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    LatLng newLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, zoomLevel));
                    startNaviLatLng = new NaviLatLng(newLatLng.latitude, newLatLng.longitude);
                    startList.add(startNaviLatLng);
                    calculateDriveRoute();//算路
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 判断GPS是否正常启动
                        // 返回开启GPS导航设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings with request code 1; this activity
                        // does not override onActivityResult.
                        startActivityForResult(intent, 1);
                        showToast("请先打开定位服务");
                        return;
                    }
                }
            }
        });
    }


    public void showToast(String showString) {
        // Toast is shown directly on the main thread; from any other thread it is posted with
        // runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(NavigationActivity.this, showString, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NavigationActivity.this, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
