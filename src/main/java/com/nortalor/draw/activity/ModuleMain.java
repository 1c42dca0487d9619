/*
 * Runs the main pipe-network map screen: a native AMap view and a JavaScript web map (X5WebView)
 * sit on top of each other, and the code keeps them in step for position, zoom, map type and
 * selected line. onCreate wires the views and listeners, then asks the presenter for the first
 * data. The presenter answers through the IModeuleMainView callbacks (setMarks, showDotDetailUi,
 * pipelineinfolist, devStatistics and others), and these draw polylines, multi-point overlays and
 * markers or fill the detail cards and paged lists. The shared HttpDataUtil MAP_TYPE decides which
 * map is live, and several methods branch on it.
 */
package com.nortalor.draw.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.help.Tip;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nortalor.draw.adapter.AddressAdapter;
import com.nortalor.draw.adapter.DataAdapter;
import com.nortalor.draw.adapter.DevicesDataAdapter;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.DeviceClassEnum;
import com.nortalor.draw.pojos.DeviceTypeEnum;
import com.nortalor.draw.pojos.GoogleMapInteractiveBean;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.PipelineTypeEnum;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;
import com.nortalor.draw.presenter.ModuleMainPresenter;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.util.AppPermissionUtil;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.DevicDisplaySwitchUitl;
import com.nortalor.draw.util.DialogUitl;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.ModuleMainJsInterface;
import com.nortalor.draw.util.ModuleMapUtil;
import com.nortalor.draw.util.SystemUtils;
import com.nortalor.draw.view.IModeuleMainView;
import com.nortalor.draw.x5.X5WebView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @describe 管网一张图主页面
 */
public class ModuleMain extends Activity implements IModeuleMainView, INaviInfoCallback, View.OnClickListener {
    /**
     * Log tag shared by the diagnostic Log.e calls in setMarks and pipelineSumLength.
     */
    private String TAG = "TAG";
    private X5WebView webView;  //管网一张图
    private Activity activity;
    protected ProgressDialog progressDialog;

    private DialogUitl dialogUitl;
    /**
     * Compass angle reached by the last rotation animation, so the next camera change animates on
     * from where the previous one stopped rather than from zero.
     */
    private float lastBearing = 0;
    //地图
    private MapView mMapView;
    private AMap aMap;//初始化地图控制器对象
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Zoom level shared by the location, search, list-click and zoom-button paths; each path
     * overwrites it (18, 19 or the current camera zoom ± 1) before moving the camera.
     */
    private int zoomLevel = 18;
    private GoogleMapInteractiveBean googleMapInteractiveBean;
    private DevicDisplaySwitchUitl devicDisplaySwitchUitl;
    //控件
    private LinearLayout changeLL;
    private LinearLayout deviceslist_ll;
    private LinearLayout pipelineinfolistLl;
    private EditText searcheEdit;// 编辑框对象
    private ImageView searchButton, deviceImage, iv_scanning;
    private Button changeMsg, more, accessory,navigation,deviceNavigation;
    private LinearLayout linearLayout4;
    private List<Tip> tipList;

    /**
     * Overlays built by the last setMarks pass; they are kept so the next pass can remove each one
     * before drawing new groups.
     */
    List<MultiPointOverlay> multiPointOverlays = new ArrayList<>();
    // 存储点线物Id
    private Map<List<LatLng>, String> lineMap = new HashMap<>();//点集合对应线ID
    /**
     * Line id → drawn polyline, used to widen or restore the selected pipe on the native map;
     * cleared and refilled on every setMarks pass.
     */
    private Map<String, Polyline> polylineMap = new HashMap<>();//划线对象集合
    private List<LineInfoResp> lineInfoList = new ArrayList<>();
    /**
     * Ids are appended on every setMarks pass and never removed in the code shown.
     */
    private List<String> lineIdList = new ArrayList<>();
    /**
     * Isolated devices drawn as individual markers; setMarks draws them again after aMap.clear()
     * so they survive a full redraw.
     */
    private List<NodeInfoResp> nodeInfoResplist = new ArrayList<>();
    /**
     * 0 selects map type 1 (road map) and 1 selects type 2 (satellite), matching the
     * map2DModel/map3DModel click handlers.
     */
    private int isSatlite = 0;
    private LinearLayout infoDetailLL;
    private ImageView enlargeButton;
    private RadioGroup radiogroup;
    /**
     * Display switches keyed by deviceType + nodeType; the value "1" hides that kind of device in
     * both setMarks and addIcon.
     */
    private Map<String, String> switchMap;
    /**
     * Id of the pipe whose detail card is open; the pipeline_details button passes it to
     * NewPipelineDetailsActivity.
     */
    private String lineid = "";
    /**
     * Makes the "remove loading" call to the web map for the 'google' layer happen only on the
     * first switch to it; onDestroy sets it back to true.
     */
    private boolean removeMapLoading = true;

    private TextView deviceName;
    private TextView deviceType;
    private TextView pipelineDeviceType;
    private TextView deviceLat;
    private TextView deviceAddress;
    private ModuleMainPresenter presenter;
    private RelativeLayout left;
    private int leftPos;
    private int topPos;
    private DrawerLayout drawerlayout;
    private ImageView showButton;
    private ImageView showQuery;
    private TextView pineLength;
    private ImageView localButton;
    private Button pipelineDetails;
    private ListView addressList;
    /**
     * Icon lookup: the outer key is deviceType, the inner key is status + fix-control number + fix
     * + nodeType, built the same way in setMarks and addIcon.
     */
    private Map<String, Map> iconMap;
    private LinearLayout llDirection;
    private ImageView direction;
    private ImageView pipelineDeviceImage;
    private TextView pipelineDeviceName;
    private TextView pipelineDeviceAddress;
    private Button pipelineClose;
    private LinearLayout pipelineInfoDetailLL;
    private AppPermissionUtil.PermissionCallback permissionCallback;
    private LinearLayout rightGasLayout;
    private LinearLayout rightWaterLayout;
    private ModuleMainJsInterface mainJsInterface;

    //管道分页列表
    private LRecyclerView pipelineRecyclerView = null;
    private DataAdapter pipelineDataAdapter = null;
    private LRecyclerViewAdapter pipelineLRecyclerViewAdapter = null;
    /**
     * Paging state is shared by the pipe list and the device list: resetting or advancing one also
     * changes the other's page number and counters.
     */
    private int pageNo = 1;
    private int pageSize = 10; //每页获取几条数据
    /**
     * Load-more stops once mCurrentCounter reaches TOTAL_COUNTER; e.g. totalSize 25 with pageSize
     * 10 allows pages 1–3, then setNoMore(true).
     */
    private int TOTAL_COUNTER = 0; // 总记录数量
    private int mCurrentCounter = 0;// 当前已加载数量
    //设备分页列表
    private String selPolylineId = "";
    private LRecyclerView lRecyclerView = null;
    private DevicesDataAdapter devicesDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<String> pipelineIds = new ArrayList<>();

    //控件
    private ImageView map2DModel;
    private ImageView map3DModel;
    private ImageView unknowNodeControl;
    private ImageView nodeControl;
    private ImageView fixControl;
    private ImageView flowmeterControl;
    private ImageView gasVavleControl;
    private ImageView gasCondensateTankControl; //凝液
    private ImageView gasReserveBoxControl; //调压
    private ImageView gasProtectionControl;
    private ImageView gasStorageControl;
    private ImageView gasGateControl;
    private ImageView fireHydrantControl;
    private ImageView watePointControl;
    private ImageView waterValveControl;
    private ImageView waterSourceArea;
    private ImageView pumpingStationControl;
    private ImageView waterVavleWellControl;
    private ImageView waterMeterControl;
    private ImageView waterworksControl;
    private ImageView narrowButton;
    private LinearLayout pipelineTypeLL;
    private TextView pipelineTypeTv;  // 管道类型
    private DialogUitl.Query query;
    /**
     * Request code that ties the scan activity's result back to onActivityResult.
     */
    private final int QRCODE = 1001;
    /**
     * Index of the highlighted device-type tab; devStatistics colours the tab at this index, so a
     * rebuild keeps the selection.
     */
    private int selType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before setContentView because window features have to be
        // requested before any content is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.module_main);
        // The screen opens on the native map, as its views do.
        HttpDataUtil.getInstance().MAP_TYPE = HttpDataUtil.getInstance().GAO_DE;

        activity = this;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在加载中请稍后~");
        // Views must be bound before initMap, and initMap must run before initWebView, because the
        // JS interface is built with the aMap reference.
        initView();
        initMap(savedInstanceState);

        initLocation();

        initClick();
        initListView();
        initDevicesListView();
        // The presenter comes before initWebView, which hands it to the JS interface.
        presenter = new ModuleMainPresenter(this);
        initWebView();
        switchMap = ModuleMapUtil.switchMap();
        iconMap = new ModuleMapUtil().iconMap();
        dialogUitl = new DialogUitl(this);
        googleMapInteractiveBean = new GoogleMapInteractiveBean();
        devicDisplaySwitchUitl = new DevicDisplaySwitchUitl(this, googleMapInteractiveBean);
        // Switching layers: the listener writes the opposite MAP_TYPE first because mapSwitching
        // then flips it. Checking 'goole' stores GAO_DE, and the flip leaves GOOGLE, which hides
        // the native map.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.goole) {
                    webView.loadUrl("javascript:reloadMapAgain()");
                    if (removeMapLoading) {
                        webView.loadUrl("javascript:removeMapLoading('google')");
                        removeMapLoading = false;
                    }
                    // Passes the native camera's zoom to the web map so both show the same scale
                    // after the switch.
                    webView.loadUrl("javascript:setMapZoom('" + aMap.getCameraPosition().zoom + "')");
                    HttpDataUtil.getInstance().MAP_TYPE = HttpDataUtil.getInstance().GAO_DE;

                } else {
                    webView.loadUrl("javascript:removeMapLoading('gaode')");
                    HttpDataUtil.getInstance().MAP_TYPE = HttpDataUtil.getInstance().GOOGLE;
                }
                mapSwitching();
            }
        });

        // Search suggestions: typing is debounced by 500 ms, so only the text present after a
        // pause reaches the presenter. Empty text closes the list and the keyboard.
        RxTextView.textChanges(searcheEdit)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // A tip chosen from the suggestions is written into the field and stored
                        // in searcheEditText first; this check stops that programmatic text from
                        // starting another search.
                        if (charSequence.toString().equals(searcheEditText)) {
                            return;
                        }
                        if (charSequence.toString().length() == 0) {
                            listViewGone();
                        } else {
                            presenter.searchKeyword(charSequence.toString());
                        }
                    }
                });
        // Account fields from the launching intent go into static HttpUtilSetting fields before
        // the presenter's first requests are issued below.
        Intent intent = getIntent();
        HttpUtilSetting.accountNo = intent.getStringExtra("accountNo");
        HttpUtilSetting.channelType = intent.getStringExtra("channelType");
        HttpUtilSetting.accountType = intent.getStringExtra("accountType");
        presenter.locationInfo();
        presenter.devInfoByCoord();
        presenter.devInfoByCoordSingle();
        presenter.pipelineSumLength();
        // The initial requests go out here; their answers come back through the view callbacks
        // such as setMarks, isolatedDevices and pipelineSumLength.
        HttpDataUtil.getInstance().loadBaseData();

    }

    private void initView() {
        mMapView = findViewById(R.id.map);
        localButton = findViewById(R.id.localButton);
        pineLength = findViewById(R.id.pine_length);
        searcheEdit = findViewById(R.id.searcheEdit);
        searchButton = findViewById(R.id.searchButton);
        linearLayout4 = findViewById(R.id.linearLayout4);
        enlargeButton = findViewById(R.id.enlargeButton);
        narrowButton = findViewById(R.id.narrowButton);
        changeLL = findViewById(R.id.changeLL);
        deviceImage = findViewById(R.id.deviceImage);
        deviceName = findViewById(R.id.deviceName);
        deviceType = findViewById(R.id.deviceType);
        deviceLat = findViewById(R.id.deviceLat);
        deviceAddress = findViewById(R.id.deviceAddress);
        changeMsg = findViewById(R.id.changeMsg);
        more = findViewById(R.id.more);
        accessory = findViewById(R.id.accessory);
        navigation = findViewById(R.id.navigation);
        deviceNavigation = findViewById(R.id.device_navigation);

        infoDetailLL = findViewById(R.id.infoDetailLL);
        pipelineDeviceImage = findViewById(R.id.pipeline_deviceImage);
        pipelineDeviceName = findViewById(R.id.pipeline_deviceName);
        pipelineDeviceType = findViewById(R.id.pipeline_deviceType);
        pipelineTypeTv = findViewById(R.id.pipeline_type);
        pipelineTypeLL = findViewById(R.id.pipeline_typeLL);
        pipelineDeviceAddress = findViewById(R.id.pipeline_deviceAddress);
        pipelineClose = findViewById(R.id.pipeline_close);
        pipelineDetails = findViewById(R.id.pipeline_details);
        pipelineInfoDetailLL = findViewById(R.id.pipeline_infoDetailLL);
        deviceslist_ll = findViewById(R.id.deviceslist_ll);
        pipelineinfolistLl = findViewById(R.id.pipelineinfolist_ll);
        showButton = findViewById(R.id.showButton);
        showQuery = findViewById(R.id.showQuery);
        iv_scanning = findViewById(R.id.iv_scanning);
        addressList = findViewById(R.id.addressList);
        direction = findViewById(R.id.direction);
        llDirection = findViewById(R.id.ll_direction);
        radiogroup = findViewById(R.id.radiogroup);

        map2DModel = findViewById(R.id.map2DModel);
        map3DModel = findViewById(R.id.map3DModel);
        fixControl = findViewById(R.id.fixControl);
        unknowNodeControl = findViewById(R.id.unknowNodeControl);
        nodeControl = findViewById(R.id.nodeControl);
        flowmeterControl = findViewById(R.id.flowmeterControl);
        gasVavleControl = findViewById(R.id.gas_vavleControl);
        gasCondensateTankControl = findViewById(R.id.gas_condensateTankControl);
        gasReserveBoxControl = findViewById(R.id.gas_reserveBoxControl);
        gasProtectionControl = findViewById(R.id.gas_protectionControl);
        gasStorageControl = findViewById(R.id.gas_storageControl);
        gasGateControl = findViewById(R.id.gas_gateControl);
        rightGasLayout = findViewById(R.id.right_gas_layout);

        waterVavleWellControl = findViewById(R.id.waterVavleWellControl);
        waterworksControl = findViewById(R.id.waterworksControl);
        pumpingStationControl = findViewById(R.id.pumpingStationControl);
        watePointControl = findViewById(R.id.watePointControl);
        waterMeterControl = findViewById(R.id.waterMeterControl);
        fireHydrantControl = findViewById(R.id.fireHydrantControl);
        waterValveControl = findViewById(R.id.waterValveControl);
        waterSourceArea = findViewById(R.id.waterSourceArea);
        rightWaterLayout = findViewById(R.id.right_water_layout);
        left = findViewById(androidx.legacy.v4.R.id.left);
        drawerlayout = findViewById(R.id.drawerlayout);
    }

    /**
     * Hides the suggestion list and forces the soft keyboard closed, using the search field's
     * window token.
     */
    private void listViewGone() {
        addressList.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searcheEdit.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * The interface is exposed to page script as "android"; JavaScript has to be enabled for
     * appIndex.html under Config.WEB_BASE_URL to call it and for the loadUrl("javascript:...")
     * calls used across this class.
     */
    private void initWebView() {
        webView = findViewById(R.id.webView);
        mainJsInterface = new ModuleMainJsInterface(this, aMap, webView, presenter);
        webView.addJavascriptInterface(mainJsInterface, "android");
        webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
        webView.getSettings().setSupportZoom(true);//可以缩放
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(Config.WEB_BASE_URL + "appIndex.html");
    }

    /**
     * 地图坐标系切换
     */
    private void mapSwitching() {
        // Changing map layers restarts the pipe list at page 1 and empties it, since the data was
        // fetched for the previous map type.
        pageNo = 1;

        if (pipelineDataAdapter != null)
            pipelineDataAdapter.clear();
        // Toggles MAP_TYPE between GOOGLE and GAO_DE. In GOOGLE mode the native map and its
        // compass are hidden so the web map underneath shows.
        HttpDataUtil.getInstance().MAP_TYPE = HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE ? HttpDataUtil.getInstance().GAO_DE : HttpDataUtil.getInstance().GOOGLE;
        if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE) {
            direction.setVisibility(View.INVISIBLE);
            llDirection.setVisibility(View.INVISIBLE);
            mMapView.setVisibility(View.INVISIBLE);
        } else {
            direction.setVisibility(View.VISIBLE);
            llDirection.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the paged pipe list: pull-to-refresh resets the counters and refetches page 1,
     * load-more asks for the next page, and an item click highlights that pipe on the active map.
     */
    private void initListView() {
        pipelineRecyclerView = findViewById(R.id.pipeline_recyclerView);

        pipelineDataAdapter = new DataAdapter(this);
        //使用LRecyclerViewAdapter构建你的需求
        pipelineLRecyclerViewAdapter = new LRecyclerViewAdapter(pipelineDataAdapter);
        pipelineRecyclerView.setAdapter(pipelineLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.agray100)
                .build();
        pipelineRecyclerView.addItemDecoration(divider);
        pipelineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pipelineRecyclerView.setRefreshProgressStyle(23);

        pipelineRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
        pipelineRecyclerView.setLoadingMoreProgressStyle(22);

        LayoutInflater mInflater = LayoutInflater.from(this);
        //添加头部
        View mHeader = mInflater.inflate(R.layout.pipeline_query_list_header, findViewById(android.R.id.content), false);
        pipelineLRecyclerViewAdapter.addHeaderView(mHeader);
        // Refresh always starts again from page 1 with the current filter fields (material,
        // diameter and others) through requestData.
        pipelineRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pipelineDataAdapter.clear();
                pipelineLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                TOTAL_COUNTER = 0;
                pageNo = 1;
                requestData();
            }
        });

        // Highlights a clicked pipe. In GOOGLE mode the web map gets "id,3" to restore the old
        // line and "id,7" to widen the new one; on the native map the widths are 12 and 20.
        pipelineLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    PipelineInfoList data = pipelineDataAdapter.getDataList().get(position);
                    if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE) {
                        if (!selPolylineId.equals(""))
                            webView.loadUrl("javascript: setPolylineWidth('" + selPolylineId + ",3')");
                        webView.loadUrl("javascript: setPolylineWidth('" + data.getId() + ",7')");
                        selPolylineId = data.getId();
                    } else {
                        // The previous pipe may be missing from polylineMap, e.g. one chosen on
                        // the web map that the native map does not draw.
                        if (!selPolylineId.equals("") && polylineMap.containsKey(selPolylineId))
                            polylineMap.get(selPolylineId).setWidth(12);

                        // A missing id in polylineMap raises a NullPointerException, which the
                        // empty catch below swallows, so the click then does nothing.
                        polylineMap.get(data.getId()).setWidth(20);
                        Polyline polyline = polylineMap.get(data.getId());
                        List<LatLng> latLngs = polyline.getPoints();
                        // Centres on the middle vertex: with 5 points, index 5/2 = 2, the third
                        // point, at zoom 18.
                        LatLng latLngCenter = latLngs.get(latLngs.size() / 2);
                        zoomLevel = 18;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngCenter, zoomLevel));
                        selPolylineId = data.getId();
                    }
                } catch (Exception e) {
                }
            }
        });
        pipelineRecyclerView.setLoadMoreEnabled(true);
        pipelineRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only asks for more while fewer rows are loaded than the server total; otherwise
                // the footer shows its no-more state.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    pageNo++;
                    requestData();
                } else {
                    pipelineRecyclerView.setNoMore(true);
                }
            }
        });
        pipelineRecyclerView.setHeaderViewColor(R.color.color_hint, R.color.color_hint, android.R.color.white);//设置头部加载颜色
        pipelineRecyclerView.setFooterViewColor(R.color.color_hint, R.color.color_hint, android.R.color.white);//设置底部加载颜色
        pipelineRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");//设置底部加载文字提示

    }

    /**
     * Builds the paged device list. Refresh re-runs the statistics request with the current device
     * filters, load-more pages through queryDevInfoList, and a click centres the map on the
     * device.
     */
    private void initDevicesListView() {
        lRecyclerView = findViewById(R.id.recyclerView);


        devicesDataAdapter = new DevicesDataAdapter(this);
        //使用LRecyclerViewAdapter构建你的需求
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(devicesDataAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.agray100)
                .build();
        lRecyclerView.addItemDecoration(divider);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setRefreshProgressStyle(23);

        lRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
        lRecyclerView.setLoadingMoreProgressStyle(22);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mHeader = mInflater.inflate(R.layout.devices_query_list_header, findViewById(android.R.id.content), false);
        mLRecyclerViewAdapter.addHeaderView(mHeader);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the map back to north before reloading.
                northOfMap();
                devicesDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                TOTAL_COUNTER = 0;
                pageNo = 1;
                // The last argument true marks this as a refresh request; the device-query dialog
                // sends false for a fresh search.
                presenter.devStatistics(deviceTypeCode, deviceNames, deviceAddresss, deviceCodes, pageSize + "", pageNo + "", queryScope, true);
            }
        });
        lRecyclerView.setLoadMoreEnabled(true);
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    pageNo++;
                    presenter.queryDevInfoList(deviceNames, deviceAddresss, deviceCodes, deviceTypeCode, pageSize + "", pageNo + "");
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QueryDevInfoListPojo data = devicesDataAdapter.getDataList().get(position);
                // Latitude and longitude arrive as strings and are parsed here; text that does not
                // parse throws NumberFormatException.
                LatLng mLatlng = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLon()));
                zoomLevel = 19;
                moveCameraLocation(mLatlng, zoomLevel);
            }
        });
        lRecyclerView.setHeaderViewColor(R.color.color_hint, R.color.color_hint, android.R.color.white);//设置头部加载颜色
        lRecyclerView.setFooterViewColor(R.color.color_hint, R.color.color_hint, android.R.color.white);//设置底部加载颜色
        lRecyclerView.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");//设置底部加载文字提示

    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        // MapView.onCreate has to receive the saved state before getMap() gives a usable
        // controller.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // isSatlite starts at 0, so the map opens as type 1, the road map.
        int type = isSatlite == 0 ? 1 : 2;
        aMap.setMapType(type);
        mUiSettings = aMap.getUiSettings();
        // A negative bottom margin moves the logo below the visible edge; zoom buttons are hidden
        // because the screen has its own enlarge/narrow buttons.
        mUiSettings.setLogoBottomMargin(-50);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The compass image turns the other way from the map: bearing 30° gives a target
                // of 330°, animated from lastBearing around the image centre.
                float currentBearing = 360 - cameraPosition.bearing;
                RotateAnimation animation = new RotateAnimation(lastBearing, currentBearing,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                animation.setFillAfter(true);
                direction.startAnimation(animation);
                lastBearing = currentBearing;


                // Any camera movement closes the suggestion list and the keyboard.
                addressList.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searcheEdit.getWindowToken(), 0); //强制隐藏键盘
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // Taps on a multi-point item send only its coordinate to the presenter; returning true
        // marks the tap as handled.
        AMap.OnMultiPointClickListener multiPointClickListener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem multiPointItem) {
                LatLng latLng = multiPointItem.getLatLng();
                presenter.multiPointClick(latLng);
                return true;
            }
        };
        aMap.setOnMultiPointClickListener(multiPointClickListener);

        AMap.OnPolylineClickListener polylineClickListener = new AMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                // The clicked polyline's points are the key into lineMap, which gives the pipe id
                // for the detail request.
                List<LatLng> latLngs = polyline.getOptions().getPoints();
                presenter.pipelineDetail(lineMap.get(latLngs));
            }
        };
        aMap.setOnPolylineClickListener(polylineClickListener);
        //=====>>>设置定位

        MyLocationStyle myLocationStyle = AMapLocationUtils.getInstance(activity).getMyLocationStyle();

        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // A tap on empty map closes every bottom panel and restores the highlighted pipe's width.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                elasticFrameHide();
            }
        });


        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker gets its NodeInfoResp from addIcon, so the cast holds for markers
                // drawn there; only nodes flagged isDraw open a detail card.
                NodeInfoResp nodeInfo = (NodeInfoResp) marker.getObject();
                if (nodeInfo.isDraw()) {
                    presenter.dotDetail(nodeInfo);
                }
                return true;
            }
        };

        aMap.setOnMarkerClickListener(markerClickListener);

    }


    /**
     * 初始化定位
     */
    private void initLocation() {

        // 定位权限
        permissionCallback = new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGetPermissionSuccess() {
                startLocation();
                // 开始定位
            }

            @Override
            public void onGetPermissionFailed() {
                // 定位权限获取失败
            }
        };
        AppPermissionUtil permissionUtil = new AppPermissionUtil();
        String[] needPermissionArray = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.RECORD_AUDIO
        };
        // Request code 1 must match the one passed to AppPermissionUtil.doNext in
        // onRequestPermissionsResult.
        permissionUtil.getPermission(this, needPermissionArray, 1, permissionCallback);

    }

    private void startLocation() {
        AMapLocationUtils.getInstance(activity).startLocation(new AMapLocationUtils.LocationCallback() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 means a valid fix. The native camera moves there at the current
                // zoomLevel, and the web map is told the same position.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    LatLng currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
                    webView.loadUrl("javascript: setMapPosition('" + currentLocation.latitude + "," + currentLocation.longitude + "')");
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // When the fix fails and the GPS provider is off, the system location settings
                    // open under request code 1 and a toast asks the user to turn location on.
                    boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!ok) {
                        Intent locationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, 1);
                        showToast("请先打开定位服务");

                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission utility, which calls permissionCallback when the
        // request code is 1.
        AppPermissionUtil.doNext(1, requestCode, grantResults, permissionCallback);
    }

    public Map<String, String> getSwitchMap() {
        return switchMap;
    }

    /**
     * 刷新地图标记并同步显示设置
     */
    public void marksRefresh() {
        // Redraws every line and node with the current switch settings, then sends the same
        // display settings as JSON to the web map.
        setMarks(lineInfoList);
        String objectToJson = JSONObject.toJSONString(googleMapInteractiveBean);
        mainJsInterface.settingShowOrHide(objectToJson);
    }

    /**
     * 更新地图上点位
     */
    @Override
    public void setMarks(List<LineInfoResp> list) {
        // An empty list returns at once, so the drawing already on the map and lineInfoList stay
        // as they were.
        if (list.size() == 0) {
            return;
        }
        lineInfoList = list;
        // The redraw runs on the main thread, where the click handlers read the same maps and
        // lists, while the progress dialog shows; the dialog closes on completion or on error.
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                Log.e(TAG, "开始----");
                // clear() removes every overlay including markers, so the isolated devices are
                // drawn again straight after it.
                aMap.clear();
                addIcon(nodeInfoResplist);
                lineMap.clear();
                polylineMap.clear();

                for (int i = 0, size = multiPointOverlays.size(); i < size; i++) {
                    multiPointOverlays.get(i).remove();
                }
                multiPointOverlays.clear();
                Map<String, List<MultiPointItem>> nodeListMap = ModuleMapUtil.nodeListMap();
                for (int i = 0, lineSize = list.size(); i < lineSize; i++) {
                    LineInfoResp lineInfoResp = list.get(i);
                    List<NodeInfoResp> devsResps = lineInfoResp.getNodeDevs();
                    int count = devsResps == null ? 0 : devsResps.size();
                    List<LatLng> points = new LinkedList<LatLng>();
                    NodeInfoResp devsResp;
                    LatLng locationPoint;
                    String id = lineInfoResp.getId();

                    // Nodes without coordinates are skipped. Each drawn node is tagged with its
                    // line id through setPid, and becomes a vertex of that line.
                    for (int nodeIndex = 0; nodeIndex < count; nodeIndex++) {
                        devsResp = devsResps.get(nodeIndex);
                        if (devsResp == null || devsResp.getLat() == null || devsResp.getLon() == null) {
                            continue;
                        }
                        devsResp.setPid(id);
                        locationPoint = new LatLng(devsResp.getLat(), devsResp.getLon(), false);
                        points.add(locationPoint);

                        String deviceType = devsResp.getDeviceType();
                        String nodeType = devsResp.getNodeType();
                        // A value of "1" in switchMap under deviceType + nodeType keeps the node
                        // in the line but draws no point for it.
                        boolean deviceSwitch = !"1".equals(switchMap.get(deviceType + nodeType));

                        if (deviceSwitch) {
                            String fix = devsResp.getFix();
                            // A missing fix flag counts as "0", so the group key is still well
                            // formed.
                            if (!isNotBlank(fix)) fix = "0";
                            String status = devsResp.getIsFault();
                            MultiPointItem multiPointItem = new MultiPointItem(locationPoint);
                            multiPointItem.setObject(devsResp);
                            // Points are grouped by "deviceType|status|fix|nodeType". A key that
                            // nodeListMap does not predefine gives null, and the point is dropped.
                            List<MultiPointItem> multiPointItems = nodeListMap.get(deviceType + "|" + status + "|" + fix + "|" + nodeType);
                            if (multiPointItems != null) {
                                multiPointItems.add(multiPointItem);
                            }
                        }
                    }
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(points);
                    // Lines whose isFault is "1" are drawn dotted; all lines start at width 12
                    // with z-index 100.
                    polylineOptions.setDottedLine("1".equals(lineInfoResp.getIsFault()));
                    polylineOptions.width(12);
                    //加入线的Index
                    polylineOptions.zIndex(100);
                    // A line with a null colour builds its options but is never added to the map
                    // or registered in polylineMap/lineMap.
                    String color = lineInfoResp.getColor();
                    if (color != null) {
                        // The "rgba" test has to come before "rgb" because "rgba(...)" also
                        // contains "rgb". Example: "rgba(255,0,0,0.5)" → substring(5, len-1) gives
                        // "255,0,0,0.5", which becomes colour rgb(255,0,0) with transparency 0.5.
                        if (color.contains("#")) {
                            polylineOptions.color(Color.parseColor(lineInfoResp.getColor()));
                        } else if (color.contains("rgba")) {
                            String[] rgbaValues = color.substring(5, color.length() - 1).split(",");
                            polylineOptions.color(Color.rgb(Integer.parseInt(rgbaValues[0]), Integer.parseInt(rgbaValues[1]), Integer.parseInt(rgbaValues[2])));
                            polylineOptions.transparency(Float.parseFloat(rgbaValues[3]));
                        } else if (color.contains("rgb")) {
                            // "rgb(10,20,30)" → substring(4, len-1) gives "10,20,30", used as
                            // rgb(10,20,30) with the default transparency.
                            String[] rgbValues = color.substring(4, color.length() - 1).split(",");
                            polylineOptions.color(Color.rgb(Integer.parseInt(rgbValues[0]), Integer.parseInt(rgbValues[1]), Integer.parseInt(rgbValues[2])));
                        }


                        Polyline polyline = aMap.addPolyline(polylineOptions);
                        polylineMap.put(id, polyline);
                        lineMap.put(points, id);
                        lineIdList.add(id);
                    }
                }
                // 坐标集合点
                for (Map.Entry<String, List<MultiPointItem>> entry : nodeListMap.entrySet()) {
                    MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
                    String[] sp = entry.getKey().split("\\|");
                    Map<String, BitmapDescriptor> productMap = iconMap.get(sp[0]);
                    BitmapDescriptor bitmapDescriptor = productMap.get(sp[1] + devicDisplaySwitchUitl.getFixControlNum() + sp[2] + sp[3]);
                    overlayOptions.icon(bitmapDescriptor);
                    overlayOptions.anchor(0.5f, 0.5f);
                    MultiPointOverlay multiPointOverlay = aMap.addMultiPointOverlay(overlayOptions);
                    multiPointOverlay.setItems(entry.getValue());
                    multiPointOverlays.add(multiPointOverlay);
                }
                long endTime = System.currentTimeMillis();
                Log.e(TAG, "使用时间----" + (endTime - startTime));
                emitter.onComplete();
            }
        });
        // onStart fires on the subscribing thread before work begins, so the dialog appears before
        // the drawing, posted to the main thread, starts.
        observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(Object s) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }


                });

    }

    /**
     * Draws each isolated device as a flat, centred marker and stores the list so later redraws
     * and deleteSingleMarker can use it again.
     */
    private void addIcon(List<NodeInfoResp> nodeInfoResplist) {
        this.nodeInfoResplist = nodeInfoResplist;
        NodeInfoResp devsResp;
        for (int i = 0; i < nodeInfoResplist.size(); i++) {
            devsResp = nodeInfoResplist.get(i);
            if (devsResp == null || devsResp.getLat() == null || devsResp.getLon() == null) {
                continue;
            }
            LatLng position = new LatLng(devsResp.getLat(), devsResp.getLon());

            MarkerOptions mMarkerOption = new MarkerOptions();
            mMarkerOption.draggable(false);
            String state = devsResp.getIsFault();
            mMarkerOption.setFlat(true);
            mMarkerOption.position(position);
            mMarkerOption.anchor(0.5f, 0.5f);
            String fix = devsResp.getFix();
            String deviceType = devsResp.getDeviceType();
            String nodeType = devsResp.getNodeType();
            // Hidden kinds (switch value "1") get no marker; the rest get an icon keyed like the
            // multi-point groups, and the node is attached to the marker for the click handler.
            boolean deviceSwitch = !"1".equals(switchMap.get(deviceType + nodeType));
            if (deviceSwitch) {
                Map<String, BitmapDescriptor> productMap = iconMap.get(deviceType);
                BitmapDescriptor bitmapDescriptor = productMap.get(state + devicDisplaySwitchUitl.getFixControlNum() + fix + nodeType);
                mMarkerOption.icon(bitmapDescriptor);
                aMap.addMarker(mMarkerOption).setObject(devsResp);
            }
        }
    }

    /**
     * 判断字符串是否非空
     */
    private boolean isNotBlank(String data) {
        // Null and "" count as blank; whitespace-only text counts as not blank.
        if (data == null || data.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * 设置点位详情
     *
     * @param jsonObject
     * @param isDraw
     * @param isSetCenter
     */
    @Override
    public void showDotDetailUi(JSONObject jsonObject, boolean isDraw, boolean isSetCenter) {
        // Only one bottom panel shows at a time: the pipe list and pipe card are hidden before the
        // device card opens.
        pipelineinfolistLl.setVisibility(View.GONE);
        pipelineInfoDetailLL.setVisibility(View.GONE);
        infoDetailLL.setVisibility(View.VISIBLE);
        try {
            // Fields are read from the "result" object. A missing field or cast failure lands in
            // the catch, and the card keeps what was set before the failure.
            JSONObject result = (JSONObject) jsonObject.get("result");
            String address = TextUtils.isEmpty(result.get("address").toString()) ? "无" : result.get("address").toString();
            deviceAddress.setText(address);

            deviceName.setText(TextUtils.isEmpty(result.getString("deviceName")) ? "未知设备" : result.getString("deviceName"));
            String addressContext = "地址：";
            String nodeAddress = TextUtils.isEmpty(result.get("address").toString()) ? "无" : result.get("address").toString();
            // The prefixed address set here overwrites the plain address written a few lines
            // above.
            deviceAddress.setText(addressContext+nodeAddress);
            String coordinate = "坐标：";
            deviceLat.setText(coordinate+result.getString("lon") + "," + result.getString("lat"));
            changeMsg.setText("设备详情");
            Map<String, Integer> markerInfoIcon = ModuleMapUtil.getMarkerInfoIcon();

            // Icon key is deviceType + nodeType + isFault. A key with no entry gives null, and
            // unboxing it for setImageResource throws into the catch.
            String iconKey = result.getString("deviceType")+result.getString("nodeType")+result.getString("isFault");
            Integer iconRes = markerInfoIcon.get(iconKey);
            deviceImage.setImageResource(iconRes);
            // An empty node-type description falls back to the device-type description.
            String showTxt = result.getString("nodeTypeDesc").equals("") ? result.getString("deviceTypeDesc") : result.getString("nodeTypeDesc");
            deviceType.setText(showTxt);
            // Centres on the device at zoom 19 only when the caller asks for it.
            if (isSetCenter) {
                LatLng mPosition = new LatLng(Double.parseDouble(result.getString("lat")), Double.parseDouble(result.getString("lon")));
                zoomLevel = 19;
                moveCameraLocation(mPosition, zoomLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isolatedDevices(List<NodeInfoResp> nodeInfoResplist) {
        addIcon(nodeInfoResplist);
    }

    /**
     * 管线点位详情显示
     *
     * @param pipelineDetail
     */
    @Override
    public void pipelineDetailsUi(PipelineDetail pipelineDetail) {
        // Remembers the pipe id for the details button. A non-empty parent id marks a branch
        // "(分)", otherwise main "(主)"; locationInfo 1 is the mode where switchSidePullMenu shows
        // the gas side menu, and only that mode shows the pipeline type row.
        lineid = pipelineDetail.getId();
        if (HttpDataUtil.getInstance().locationInfo == 1) {
            String zhuFen = !pipelineDetail.getParentId().equals("") ? "(分)" : "(主)";
            pipelineDeviceType.setText("管道" + zhuFen);
            pipelineDeviceName.setText(pipelineDetail.getDeviceName());
            // The address is written to deviceAddress first and then copied into the pipe card's
            // own address view.
            deviceAddress.setText(!TextUtils.isEmpty(pipelineDetail.getAddress()) ? "地址：" + pipelineDetail.getAddress() : "地址：(空)");
            pipelineDeviceAddress.setText(deviceAddress.getText().toString());
            PipelineTypeEnum pipelineType = PipelineTypeEnum.getNodeType(pipelineDetail.getPipelineType());
            if (pipelineType != null) {
                pipelineTypeTv.setText(pipelineType.getName());
            }
            pipelineInfoDetailLL.setVisibility(View.VISIBLE);
        } else {
            pipelineTypeLL.setVisibility(View.GONE);
            String zhuFen = !pipelineDetail.getParentId().equals("") ? "(分)" : "(主)";
            pipelineDeviceType.setText("管道" + zhuFen);
            pipelineDeviceName.setText(pipelineDetail.getDeviceName());
            deviceAddress.setText(!TextUtils.isEmpty(pipelineDetail.getAddress()) ? "地址：" + pipelineDetail.getAddress() : "地址：(空)"); // 地址(空)
            pipelineDeviceAddress.setText(deviceAddress.getText().toString());
            pipelineInfoDetailLL.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void pipelineSumLength(String totalLineLength) {
        Log.e(TAG, totalLineLength+"pipelineSumLength");
        pineLength.setText(totalLineLength);
    }

    /**
     * 设置指定管线的节点设备并重绘
     */
    @Override
    public void setNodeDevs(List<NodeInfoResp> nodeInfoList, String pid) {
        // Replaces the node list of every line with a matching id, then redraws everything,
        // because setMarks always rebuilds all lines.
        for (int i = 0, size = lineInfoList.size(); i < size; i++) {
            LineInfoResp lineInfo = lineInfoList.get(i);
            if (lineInfo.getId().equals(pid)) {
                lineInfo.setNodeDevs(nodeInfoList);
            }
        }
        setMarks(lineInfoList);

    }

    /**
     * 管线列表页面的数据设置
     *
     * @param pipelineInfoList
     */
    @Override
    public void pipelineinfolist(List<PipelineInfoList> pipelineInfoList, Integer totalSize) {
        // An empty page hides the list, clears earlier rows and ends the refresh animation with a
        // count of 0.
        if (pipelineInfoList.size() == 0) {
            showToast("没有查询到相关数据");
            pipelineDataAdapter.clear();
            pipelineinfolistLl.setVisibility(View.GONE);
            pipelineRecyclerView.refreshComplete(pipelineInfoList.size());
            return;
        }
        pipelineinfolistLl.setVisibility(View.VISIBLE);

        // The server total is replaced on each page while the loaded count adds up; together they
        // decide whether load-more asks for another page.
        TOTAL_COUNTER = totalSize;
        mCurrentCounter += pipelineInfoList.size();
        pipelineDataAdapter.addAll(pipelineInfoList);
        pipelineRecyclerView.refreshComplete(pipelineInfoList.size());

    }

    /**
     * 异常情况下基础Toast提示
     *
     * @param errMessage
     */
    @Override
    public void showErrorCallback(String errMessage) {
        showToast(errMessage);
    }

    /**
     * 切换右侧边栏菜单
     */
    @Override
    public void switchSidePullMenu() {
        // locationInfo 1 shows the gas filter menu; any other value shows the water menu.
        if (HttpDataUtil.getInstance().locationInfo == 1) {
            rightGasLayout.setVisibility(View.VISIBLE);
            rightWaterLayout.setVisibility(View.GONE);
        } else {
            rightGasLayout.setVisibility(View.GONE);
            rightWaterLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 删除指定的设备图标
     *
     * @param identifyID
     */
    @Override
    public void deleteSingleMarker(String identifyID) {
        // Clears the whole native map, removes the last node whose id matches, and draws the
        // remaining isolated markers again through addIcon, and the lines and their points
        // through setMarks.
        aMap.clear();
        int deleteIndex = -1;
        for (int i = 0, size = nodeInfoResplist.size(); i < size; i++) {
            NodeInfoResp nodeInfoResp = nodeInfoResplist.get(i);
            if (nodeInfoResp.getId().equals(identifyID)) {
                deleteIndex = i;
            }
        }
        if (deleteIndex > -1)
            nodeInfoResplist.remove(deleteIndex);
        addIcon(nodeInfoResplist);
        setMarks(lineInfoList);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map cache and MapView are released and the web view destroyed before the presenter is
        // told; removeMapLoading is reset for the next instance.
        aMap.removecache();
        mMapView.onDestroy();
        webView.destroy();
        mMapView = null;
        mMapView = null;
        presenter.onDestroy();
        removeMapLoading = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 点击事件集合
     */
    private void initClick() {
        // Every button goes to this activity's onClick, which passes the view to onViewClicked;
        // ids not handled there fall through to devicDisplaySwitchUitl.
        localButton.setOnClickListener(this);
        showQuery.setOnClickListener(this);
        iv_scanning.setOnClickListener(this);
        map2DModel.setOnClickListener(this);
        map3DModel.setOnClickListener(this);
        gasVavleControl.setOnClickListener(this);
        gasReserveBoxControl.setOnClickListener(this);
        unknowNodeControl.setOnClickListener(this);
        fixControl.setOnClickListener(this);
        //凝液
        gasCondensateTankControl.setOnClickListener(this);
        nodeControl.setOnClickListener(this);
        gasProtectionControl.setOnClickListener(this);
        gasStorageControl.setOnClickListener(this);
        gasGateControl.setOnClickListener(this);

        waterVavleWellControl.setOnClickListener(this);
        waterworksControl.setOnClickListener(this);
        pumpingStationControl.setOnClickListener(this);
        watePointControl.setOnClickListener(this);
        waterMeterControl.setOnClickListener(this);
        fireHydrantControl.setOnClickListener(this);
        waterValveControl.setOnClickListener(this);
        waterSourceArea.setOnClickListener(this);
        flowmeterControl.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        direction.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        showButton.setOnClickListener(this);

        narrowButton.setOnClickListener(this);
        more.setOnClickListener(this);
        accessory.setOnClickListener(this);
        changeMsg.setOnClickListener(this);

        pipelineClose.setOnClickListener(this);
        pipelineDetails.setOnClickListener(this);
        navigation.setOnClickListener(this);
        deviceNavigation.setOnClickListener(this);
    }

    public void onViewClicked(View view) {
        final int id = view.getId();
        // Dispatches by view id; the last branch hands all device-switch icon ids to
        // devicDisplaySwitchUitl.
        if (id == R.id.pipeline_details) {
            // 管线详情
            Intent intent = new Intent(this, NewPipelineDetailsActivity.class);
            intent.putExtra("id", lineid);
            startActivity(intent);
        } else if (id == R.id.pipeline_close) {
            pipelineInfoDetailLL.setVisibility(View.GONE);

        } else if (id == R.id.changeMsg) {
            // 点击设备卡包详情
            Intent intent = new Intent(this, GasDotDetailActivity.class);
            // Uses the node the presenter recorded for the last tap; the card closes after the
            // detail activity starts.
            intent.putExtra("id", presenter.getNodeInfoClick().getId());
            intent.putExtra("deviceType", presenter.getNodeInfoClick().getDeviceType());
            startActivity(intent);
            elasticFrameHide();

        } else if (id == R.id.accessory) {


        } else if (id == R.id.more) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoDetailLL.getLayoutParams();
            // The card toggles between 240dp and 145dp. After elasticFrameHide sets it to 165dp,
            // the height is not 240, so the next press animates from 145 up to 240.
            if (SystemUtils.dip2px(activity, 240) == layoutParams.height) {
                ValueAnimator linearAnimator = ValueAnimator.ofInt(SystemUtils.dip2px(activity, 240), SystemUtils.dip2px(activity, 145));
                linearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int currentValue = (Integer) animator.getAnimatedValue();
                        layoutParams.height = currentValue;
                        infoDetailLL.setLayoutParams(layoutParams);
                    }
                });
                linearAnimator.start();
                more.setText("更多▼");
            } else {
                ValueAnimator linearAnimator = ValueAnimator.ofInt(SystemUtils.dip2px(activity, 145), SystemUtils.dip2px(activity, 240));
                linearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int currentValue = (Integer) animator.getAnimatedValue();
                        layoutParams.height = currentValue;
                        infoDetailLL.setLayoutParams(layoutParams);
                    }
                });
                linearAnimator.start();
                more.setText("收起▲");
            }
        } else if (id == R.id.localButton) {
            // 定位
            startLocation();
        } else if (id == R.id.showButton) { // 展开搜索条件
            mainJsInterface.searchBnputBlur();
            drawerlayout.openDrawer(Gravity.RIGHT);
        } else if (id == R.id.narrowButton) { // 缩小按钮
            // The zoom is read from the camera and truncated, e.g. 18.7 → 18; narrowing only
            // happens above 3, and the web map is stepped down as well.
            zoomLevel = (int) aMap.getCameraPosition().zoom;
            if (zoomLevel > 3) {
                zoomLevel -= 1;
                setUpMapLevel();
                mainJsInterface.minusMapZoom();
            }
        } else if (id == R.id.enlargeButton) {// 放大按钮
            zoomLevel = (int) aMap.getCameraPosition().zoom;
            // Enlarging stops at 19, e.g. 18.7 → 18 → 19, and the web map zooms in by one step
            // too.
            if (zoomLevel < 19) {
                zoomLevel += 1;
                setUpMapLevel();
                mainJsInterface.addMapZoom();
            }
        } else if (id == R.id.map2DModel) { // 普通地图
            // Map type 1 is road and 2 is satellite; the web map gets "roadmap" or "hybrid" so
            // both layers match.
            if (aMap.getMapType() == 1) return;
            mainJsInterface.setMapType("roadmap");
            map2DModel.setImageResource(R.mipmap.map_2dmodel_click);
            map3DModel.setImageResource(R.mipmap.map_3dmodel_unclick);
            aMap.setMapType(1);
            isSatlite = 0;
        } else if (id == R.id.map3DModel) { //卫星地图
            if (aMap.getMapType() == 2) return;
            mainJsInterface.setMapType("hybrid");
            map2DModel.setImageResource(R.mipmap.map_2dmodel_unclick);
            map3DModel.setImageResource(R.mipmap.map_3dmodel_click);
            aMap.setMapType(2);
            isSatlite = 1;
        } else if (id == R.id.searchButton) {
            // 搜索
            if (!TextUtils.isEmpty(searcheEdit.getText().toString())) {
                // The search button acts only when suggestions exist; it takes the first tip.
                // Storing its name in searcheEditText keeps the debounced listener from searching
                // again.
                if (tipList != null && tipList.size() > 0) {
                    Tip tip = tipList.get(0);
                    String tipName = tip.getName();
                    searcheEdit.setText(tipName);
                    searcheEdit.setSelection(tipName.length());
                    searcheEditText = tipName;
                    LatLng currentLocation = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
                    webView.loadUrl("javascript: setMapPosition('" + currentLocation.latitude + "," + currentLocation.longitude + "')");
                    listViewGone();
                }
            }

        } else if (id == R.id.showQuery) {
            // Opens a chooser with two paths: pipe query, which refreshes the pipe list, and
            // device query, which starts a new device statistics request.
            elasticFrameHide();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ModuleMain.this);
            final View view_query = View.inflate(this, R.layout.alert_dialog_show_query, null);
            final android.app.AlertDialog alertDialog = builder.create();// 创建对话框
            alertDialog.setView(view_query);// 将自定义的布局文件设置给对话框
            view_query.findViewById(R.id.pine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    dialogUitl.showQuery(new DialogUitl.QueryListener() {
                        @Override
                        public void queryCriteriaCallback(DialogUitl.Query query) {
                            // New pipe filters are stored in fields, then refresh() reloads from
                            // page 1 through requestData with those values.
                            pipelineDataAdapter.clear();
                            deviceNames = query.getDeviceNames();
                            deviceCodes = query.getDeviceCodes();
                            deviceAddresss = query.getDeviceAddresss();
                            pipelineType = query.getPipelineType();
                            material = query.getMaterial();
                            diameter = query.getDiameter();
                            pipeLevel = query.getPipeLevel();
                            netType = query.getNetType();
                            pipelineRecyclerView.refresh();
                        }
                    });
                }
            });
            view_query.findViewById(R.id.device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    dialogUitl.showQueryDevices(new DialogUitl.QueryListener() {
                        @Override
                        public void queryCriteriaCallback(DialogUitl.Query query) {
                            northOfMap();
                            deviceNames = query.getDeviceNames();
                            deviceCodes = query.getDeviceCodes();
                            deviceAddresss = query.getDeviceAddresss();
                            deviceTypeCode = query.getDeviceType();
                            queryScope = query.getQueryScope();
                            // A new device search clears the type tabs, resets paging and selType
                            // to the first tab, and asks for statistics with refresh flag false.
                            LinearLayout deviceQuesyListTop = findViewById(R.id.linearLayout);
                            deviceQuesyListTop.removeAllViews();
                            TOTAL_COUNTER = 0;
                            mCurrentCounter = 0;
                            pageNo = 1;
                            selType = 0;
                            devicesDataAdapter.clear();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            presenter.devStatistics(deviceTypeCode, deviceNames, deviceAddresss, deviceCodes, pageSize + "", pageNo + "", queryScope, false);
                        }
                    });
                }
            });
            alertDialog.show();
        } else if (id == R.id.direction) {
            northOfMap();

        }else if (id == R.id.iv_scanning) {
            Intent intent = new Intent(ModuleMain.this,CaptureActivity.class);
            startActivityForResult(intent,QRCODE);
        }else if (id == R.id.navigation) {
            // The destination is the last tapped node's coordinate and address.
            LatLng latLng = new LatLng(presenter.getNodeInfoClick().getLat(), presenter.getNodeInfoClick().getLon());
            Intent intent = new Intent(ModuleMain.this, NavigationActivity.class);
            intent.putExtra("endAddress",presenter.getNodeInfoClick().getAddress());
            intent.putExtra("endLatLng",latLng);
            startActivity(intent);
        } else if (id == R.id.device_navigation) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("温馨提示");
            dialog.setMessage("进入设备导航模式，确保软件已连接设备");
            // "确定" is wired to the negative button and "取消" to the positive one; only the negative
            // one runs deviceNavigation.
            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deviceNavigation();
                }
            });
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();

        } else {
            devicDisplaySwitchUitl.onClick(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        if (requestCode == QRCODE ) {
            if (data != null) {
                String result = data.getStringExtra("result_string");
                presenter.scanCodeQueryDeviceDetails(result);
            }
        }
    }

    public LatLng fromScreenLocation(Point mCenterPoint) {
        // Turns a screen pixel into a map coordinate through the native map's projection.
        return aMap.getProjection().fromScreenLocation(mCenterPoint);
    }

    private void requestData() {

        // Sends all pipe filters with the shared page size and number as strings, e.g. pageSize
        // "10", pageNo "2".
        presenter.getPipelineInfoList(material, deviceNames,pipelineType, deviceAddresss, deviceCodes,diameter, pipeLevel, netType, pageSize + "", pageNo + "");
    }


    /**
     * 隐藏弹性区域
     */
    public void elasticFrameHide() {
        deviceslist_ll.setVisibility(View.GONE);
        pipelineinfolistLl.setVisibility(View.GONE);
        addressList.setVisibility(View.GONE);
        infoDetailLL.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoDetailLL.getLayoutParams();
        // Panels close, and the device card is set back to 165dp with its "more" label reset.
        layoutParams.height = SystemUtils.dip2px(activity, 165);
        infoDetailLL.setLayoutParams(layoutParams);
        more.setText("更多▼");

        try {
            // The highlighted pipe is restored to normal width (3 on the web map, 12 on the native
            // map); selPolylineId itself is kept.
            if (!selPolylineId.equals("")) {
                if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE) {
                    webView.loadUrl("javascript: setPolylineWidth('" + selPolylineId + ",3')");
                } else {
                    polylineMap.get(selPolylineId).setWidth(12);
                }
            }
        } catch (Exception e) {
        }
    }



    /**
     * 设置地图层级
     */
    private void setUpMapLevel() {
        // 缩放移动地图
        CameraPosition cameraPosition = aMap.getCameraPosition();
        // Keeps target, tilt and bearing and changes only the zoom, animated over 200 ms.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, zoomLevel,
                cameraPosition.tilt, cameraPosition.bearing));
        aMap.animateCamera(update, 200, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void setPosData(int leftPos, int topPos) {
        this.leftPos = leftPos;
        this.topPos = topPos;
    }

    @Override
    public void showToast(final String showString) {
        // Toasts are shown on the main thread; calls from other threads are posted there with
        // runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(activity, showString, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    /**
     * 地图转正北
     */
    private void northOfMap() {
        CameraPosition position = aMap.getCameraPosition();
        // Does nothing when already facing north; otherwise animates to bearing 0 keeping target,
        // zoom and tilt, then blocks the calling thread for 500 ms.
        if (position.bearing == 0) {
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                position.target, position.zoom, position.tilt, 0)));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter values from the query dialogs, sent with every pipe or device request; they start as
     * empty strings.
     */
    private String pipelineType = "";
    private String material = "";
    private String deviceNames = "";
    private String deviceCodes = "";
    private String deviceAddresss = "";
    private String diameter = "";
    private String pipeLevel = "";
    private String netType = "";
    private String deviceTypeCode = "";
    private String queryScope = "";

    /**
     * 定位到地图实际坐标点
     *
     * @param mPosition
     * @param zoom
     */
    public void moveCameraLocation(LatLng mPosition, int zoom) {
        // Moves the native camera at once; in GOOGLE mode the web map is also told the new
        // position.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, zoom));
        new Handler().postDelayed(new Runnable() {
            public void run() {

            }
        }, 1000);
        if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE)
            webView.loadUrl("javascript: setMapPosition('" + mPosition.latitude + "," + mPosition.longitude + "')");

    }

    /**
     * 搜索keyWord
     */
    private String searcheEditText;

    @Override
    public void reloadPipeLine(String pipeId) {
    }

    /**
     * 设备导航
     */
    private void deviceNavigation() {
    }

    /**
     * 搜索建议
     * @param list
     */
    @Override
    public void searchLocation(final List<Tip> list) {
        // The tips are kept for the search button, which uses the first one; the list shows every
        // tip.
        this.tipList = list;
        AddressAdapter adapter = new AddressAdapter(this, list);
        addressList.setAdapter(adapter);
        addressList.setVisibility(View.VISIBLE);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // searcheEditText is set right after setText, before the 500 ms debounce fires, so
                // the listener sees equal text and does not search again.
                Tip tip = list.get(position);
                String tipName = tip.getName();
                if (tipName != null) {
                    searcheEdit.setText(tipName);
                    searcheEdit.setSelection(tipName.length());
                    searcheEditText = tipName;
                }
                zoomLevel = 19;
                LatLng currentLocation = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
                webView.loadUrl("javascript: setMapPosition('" + currentLocation.latitude + "," + currentLocation.longitude + "')");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searcheEdit.getWindowToken(), 0); //强制隐藏键盘
                listViewGone();
            }
        });
    }

    @Override
    public void devStatistics(List<DevStatisticsPojo> devStatisticsPojoList) {

        int length = devStatisticsPojoList.size();  //获取数组的长度
        // Tab width is screen width / count * 2, so from four types on only two tabs fit across
        // the screen: 1080 px with 4 types gives 1080/4*2 = 540. One to three types share the
        // width, e.g. 3 types → 360 each.
        int width = length == 0 ? 0 : getWindowManager().getDefaultDisplay().getWidth() / length * 2;

        if (length == 1 || length == 2 || length == 3) {
            width = getWindowManager().getDefaultDisplay().getWidth() / length;
        }


        final LinearLayout deviceQuesyListTop = findViewById(R.id.linearLayout);
        deviceQuesyListTop.removeAllViews();
        for (int i = 0; i < length; i++) {
            final DevStatisticsPojo devStatisticsPojo = devStatisticsPojoList.get(i);
            final TextView devices_query_list_top_text = new TextView(this);
            // The tab index is stored as the tag; the click handler compares tags to find which
            // tab was pressed.
            devices_query_list_top_text.setTag(i);
            devices_query_list_top_text.setText(devStatisticsPojo.getDeviceTypeDesc() + "(" + devStatisticsPojo.getCount() + ")");

            deviceQuesyListTop.addView(devices_query_list_top_text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) devices_query_list_top_text.getLayoutParams();
            params.width = width;
            devices_query_list_top_text.setLayoutParams(params);
            devices_query_list_top_text.setTextColor(Color.parseColor("#414141"));
            devices_query_list_top_text.setGravity(Gravity.CENTER);
            if (i == selType) {
                devices_query_list_top_text.setTextColor(Color.parseColor("#459DEE"));  //蓝色
            }
            //动态添加的view通过接口方式监听
            devices_query_list_top_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking recolours every tab grey, marks the pressed one blue and stores its
                    // index in selType, then turns its description into a type code. The enum used
                    // depends on locationInfo.
                    int clickTag = (int) devices_query_list_top_text.getTag();
                    int childCount = deviceQuesyListTop.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        TextView child = (TextView) deviceQuesyListTop.getChildAt(j);
                        child.setTextColor(Color.parseColor("#414141"));
                        int childTag = (int) child.getTag();
                        if (childTag == clickTag) {  // 当前点击
                            selType = clickTag;
                            child.setTextColor(Color.parseColor("#459DEE"));
                            try {
                                if (HttpDataUtil.getInstance().locationInfo == 1) {
                                    DeviceTypeEnum deviceType = DeviceTypeEnum.getDeviceType(devStatisticsPojoList.get(j).getDeviceTypeDesc());
                                    deviceTypeCode = deviceType.getCode();
                                } else {
                                    DeviceClassEnum deviceType = DeviceClassEnum.getDeviceType(devStatisticsPojoList.get(j).getDeviceTypeDesc());
                                    deviceTypeCode = deviceType.getCode();
                                }
                                // Paging is reset and refresh() triggers the list's
                                // pull-to-refresh handler, which asks for statistics with the new
                                // type code.
                                devicesDataAdapter.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                mCurrentCounter = 0;
                                TOTAL_COUNTER = 0;
                                pageNo = 1;
                                lRecyclerView.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void queryDevInfoTitle(List<QueryDevInfoTitlePojo> queryDevInfoTitlePojoList) {

        // The header keeps only the name columns ("设备名称"/"水源地名称") and "班组" from the server titles,
        // each a third of the screen, e.g. 1080/3 = 360 px, followed by a fixed "操作" column of the
        // same width.
        int length = queryDevInfoTitlePojoList.size();  //获取数组的长度
        int maxLength = 3;
        int width = getWindowManager().getDefaultDisplay().getWidth() / maxLength;  //获取宽度值并平均分为3份
        LinearLayout head = mLRecyclerViewAdapter.getHeaderView().findViewById(R.id.title_ll);
        head.removeAllViews();

        for (int i = 0; i < length; i++) {
            final QueryDevInfoTitlePojo queryDevInfoTitlePojo = queryDevInfoTitlePojoList.get(i);
            final TextView devices_query_list_top_text = new TextView(this);
            devices_query_list_top_text.setTag(queryDevInfoTitlePojo);
            devices_query_list_top_text.setText(queryDevInfoTitlePojo.getFieldNameCn());
            devices_query_list_top_text.setTextColor(Color.parseColor("#999999"));
            devices_query_list_top_text.setGravity(Gravity.CENTER);

            if (queryDevInfoTitlePojo.getFieldNameCn().equals("设备名称") || queryDevInfoTitlePojo.getFieldNameCn().equals("水源地名称")) {
                head.addView(devices_query_list_top_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) devices_query_list_top_text.getLayoutParams();
                params.width = width;
                devices_query_list_top_text.setLayoutParams(params);
            }
            if (queryDevInfoTitlePojo.getFieldNameCn().equals("班组")) {
                head.addView(devices_query_list_top_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) devices_query_list_top_text.getLayoutParams();
                params.width = width;
                devices_query_list_top_text.setLayoutParams(params);
            }
        }
        final TextView devices_query_list_top_text = new TextView(this);
        devices_query_list_top_text.setGravity(Gravity.CENTER);
        devices_query_list_top_text.setText("操作");
        devices_query_list_top_text.setTextColor(Color.parseColor("#999999"));
        head.addView(devices_query_list_top_text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) devices_query_list_top_text.getLayoutParams();
        params.width = width;
        devices_query_list_top_text.setLayoutParams(params);
    }

    @Override
    public void queryDevInfoList(List<QueryDevInfoListPojo> queryDevInfoListPojoList, int totalSize) {
        // Each page is appended; the total and running count are the shared paging counters also
        // used by the pipe list.
        deviceslist_ll.setVisibility(View.VISIBLE);

        TOTAL_COUNTER = totalSize;
        mCurrentCounter += queryDevInfoListPojoList.size();
        devicesDataAdapter.addAll(queryDevInfoListPojoList);
        lRecyclerView.refreshComplete(queryDevInfoListPojoList.size());

    }

    /**
     * Navigation callbacks: no custom navigation views are supplied, and all route and guidance
     * events below are ignored.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onArriveDestination(boolean isArrive) {
    }

    @Override
    public void onArrivedWayPoint(int wayPoint) {
    }

    @Override
    public void onBroadcastModeChanged(int mode) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onDayAndNightModeChanged(int mode) {
    }

    @Override
    public void onExitPage(int page) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onMapTypeChanged(int type) {
    }

    @Override
    public void onNaviDirectionChanged(int direction) {
    }

    @Override
    public void onReCalculateRoute(int type) {
    }

    @Override
    public void onScaleAutoChanged(boolean isScaleAuto) {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onStrategyChanged(int strategy) {
    }

}
