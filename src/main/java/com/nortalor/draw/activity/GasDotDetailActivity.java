/*
 * Shows one mapped gas or water network device, picked by the "id" and "deviceType" extras, as a
 * form the user can later edit and send back. onCreate builds one row per GasDotDetailPojo
 * descriptor for the device type and stores each descriptor as its row's tag. dotDetail then
 * fetches the record and fills the rows, coordinates, the three photo grids, the control-area tags
 * and the linked-device list. The two submit methods read the same rows back into a parameter map,
 * post it and reload through dotDetail. In edit mode the control area is a set of tag views in
 * flexboxlayout, and the last child is the input view added by showRange(), so every reader stops
 * one child short.
 */
package com.nortalor.draw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.nortalor.draw.adapter.ControlRangeAdapter;
import com.nortalor.draw.adapter.ImageViewAdapter;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.ControlDevices;
import com.nortalor.draw.pojos.DeviceTypeEnum;
import com.nortalor.draw.pojos.GasDotDetailPojo;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for the views registered with this; onClick acts on the top-left
 * back area, which closes the screen, and on the input view's confirm icon, which adds the typed
 * area as a tag.
 */
public class GasDotDetailActivity extends Activity implements View.OnClickListener {
    private CompositeDisposable mCd = new CompositeDisposable();
    private ImageView refresh;
    private LinearLayout list;
    private TextView topMenuMainTv;
    private RelativeLayout topMenuLeftTv;
    private Activity activity;
    private TextView tvDeviceType;
    private MyGridView inside_grid_view;
    private MyGridView appearance_grid_view;
    private MyGridView around_grid_view;
    private RelativeLayout nodeTypeLL;
    private TextView tvNodeType;
    private TextView tvAddress;
    private TextView tvLng;
    private TextView tvLat;
    /**
     * Longitude as the server last returned it, kept beside the editable tvLng text.
     */
    private String oldLng;

    private ImageViewAdapter insideAdapter;
    private ImageViewAdapter appearanceAdapter;
    private ImageViewAdapter aroundAdapter;
    private LRecyclerView mRecyclerView;
    private ImageView iv_camera;
    private ImageView iv_camera1;
    private ImageView iv_camera2;

    /**
     * Wraps mDataAdapter so LRecyclerView can show it; both are created once in initListView and
     * reused on every reload.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ControlRangeAdapter mDataAdapter;

    private RelativeLayout rl_record;
    private TextView add_range;
    private LinearLayout range_ll;
    private FlexboxLayout flexboxlayout;
    private EditText ex;
    private ImageView wancheng;
    private LinearLayout ll_ex;
    private LinearLayout ll_add;
    private RelativeLayout deviceTypeLLl;

    /**
     * Latitude as the server last returned it, paired with oldLng.
     */
    private String oldLat;
    private HttpApi httpApi;
    /**
     * Server id of the shown record; sent as "id" on submit and replaced by the id that a
     * registration response returns.
     */
    private String markerId;
    private RetrofitFactory retrofitFactory;
    /**
     * String code such as "1" or "14" that selects the descriptor list, the detail endpoint and
     * the submit endpoint; dotDetail overwrites it with the server's value.
     */
    private String deviceType;
    private String oldDeviceType;
    private String nodeType;
    private String oldNodeType;
    /**
     * Arrow shown at the right of dropdown rows; setCompoundDrawables uses the drawable's bounds,
     * so they are set once in onCreate, giving a 24 by 24 pixel box from (1,1) to (25,25).
     */
    private Drawable drawable;
    /**
     * True only when HttpDataUtil's locationInfo is 1; it chooses the gas or water descriptor map
     * in init and how dotDetail fills the rows.
     */
    private boolean whetherGAS = true;
    /**
     * Enum form of deviceType; only VALVE and VOLTAGE turn on the control-range section and the
     * linked-device list.
     */
    private DeviceTypeEnum deviceEnum;

    /**
     * Set in init to the row whose descriptor name matches the valve material label, so the valve
     * size dropdown can read its text.
     */
    private EditText valveMaterial;//阀门材质
    /**
     * Comma-separated control areas from the last detail response, such as "A,B"; edit() passes it
     * to the read-only or editable tag builder.
     */
    private String controlArea = "";
    private final int INSIDE = 10001;
    private final int AROUND = 10002;
    private final int APPEARANCE = 10000;
    private final int PHOTO_NUM = 3;//能拍摄几张照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, and findView must run before
        // initClick and initListView because both use the views it looks up.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gas_dot_detail);
        findView();
        initClick();
        initListView();
        // Kept as a field because toasts and the network subscribers need the Activity from inside
        // anonymous listeners.
        activity = this;
        int locationInfo = HttpDataUtil.getInstance().locationInfo;
        // Any locationInfo other than 1 gives the water layout.
        whetherGAS = (locationInfo == 1);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle is read without a null check, so the starting Intent has to carry both
        // "id" and "deviceType".
        markerId = bundle.getString("id");
        deviceType = bundle.getString("deviceType");
        // Loaded before init because init attaches this drawable to every dropdown row.
        drawable = ContextCompat.getDrawable(this, R.mipmap.down);
        drawable.setBounds(1, 1, 25, 25);

        topMenuMainTv.setText("设备详情");
        // One ImageViewAdapter per photo group; their pictures are filled from the detail response
        // and read back by getPic() on submit.
        appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(this, around_grid_view);
        appearance_grid_view.setAdapter(appearanceAdapter);
        inside_grid_view.setAdapter(insideAdapter);
        around_grid_view.setAdapter(aroundAdapter);

        // Rows must exist before dotDetail answers, because onSuccess fills whatever children list
        // holds at that moment.
        init(deviceType);

        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
        // The request is asynchronous, so edit(false) below runs on the empty rows first and the
        // response fills them later.
        dotDetail();
        // Starts in read-only mode: rows disabled, picture delete buttons hidden, control area
        // shown as plain tags.
        edit(false);

    }

    /**
     * Only the back area uses the Activity as listener here; other views are wired in init and the
     * range builders.
     */
    private void initClick() {
        topMenuLeftTv.setOnClickListener(this);
    }

    /**
     * Looks up every view that the other methods use; none of the range input views live here,
     * since showRange() inflates them.
     */
    private void findView() {
        list = findViewById(R.id.list);
        deviceTypeLLl =findViewById(R.id.deviceTypeLL);
        tvDeviceType = findViewById(R.id.deviceType);
        topMenuLeftTv =findViewById(R.id.topMenuLeftTv);
        topMenuMainTv = findViewById(R.id.topMenuMainTv);
        nodeTypeLL = findViewById(R.id.nodeTypeLL);
        tvNodeType = findViewById(R.id.nodeType);
        tvAddress = findViewById(R.id.address);
        tvLng = findViewById(R.id.lng);
        tvLat = findViewById(R.id.lat);
        refresh = findViewById(R.id.refresh);


        iv_camera = findViewById(R.id.iv_camera);
        appearance_grid_view = findViewById(R.id.appearance_grid_view);
        iv_camera1 = findViewById(R.id.iv_camera1);
        inside_grid_view = findViewById(R.id.inside_grid_view);
        iv_camera2 = findViewById(R.id.iv_camera2);
        around_grid_view = findViewById(R.id.around_grid_view);

        rl_record =findViewById(R.id.rl_record);
        add_range =findViewById(R.id.add_range);
        mRecyclerView =findViewById(R.id.recyclerView);
        range_ll =findViewById(R.id.range_ll);
        flexboxlayout = findViewById(R.id.flexboxlayout);

    }

    /**
     * Starts the linked-device list empty; dotDetail later clears it and adds the parsed
     * gdVoltages entries.
     */
    private void initListView() {
        ArrayList<ControlDevices.ResultBean> data = new ArrayList<>();
        mDataAdapter = new ControlRangeAdapter(this);
        mDataAdapter.setDataList(data);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.refresh();
    }

    /**
     * Rebuilds the form for a device type: one item_dot_detail row per descriptor, whose children
     * are index 0 the required marker, 1 the label, 2 the EditText and 3 an ImageView; dotDetail,
     * edit and both submit methods reach the value through child index 2 and the descriptor
     * through the row tag.
     */
    private void init(String deviceType) {
        deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);
        // The range record, list and tag area are visible only for valves and pressure points and
        // are hidden for every other type.
        int visibility = (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) ? View.VISIBLE : View.GONE;
        rl_record.setVisibility(visibility);
        mRecyclerView.setVisibility(visibility);
        range_ll.setVisibility(visibility);

        // Clearing first lets init be called again without duplicating rows.
        list.removeAllViews();

        // A type with no entry in the chosen map leaves the form empty and returns before adding
        // any row.
        Map<String, List<GasDotDetailPojo>> gasValve = whetherGAS ? MapUtil.getGasValve() : MapUtil.getWaterValve();
        List<GasDotDetailPojo> gasDotDetailPojos = gasValve.get(deviceType);
        if (gasDotDetailPojos == null) return;
        int size = gasDotDetailPojos.size();
        for (int i = 0; i < size; i++) {
            // Inflated against list without attaching, so list's layout params apply; the row is
            // added at the end of the loop after it is configured.
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.item_dot_detail, list, false);
            GasDotDetailPojo gasDotDetailPojo = gasDotDetailPojos.get(i);
            // The required marker stays hidden unless the descriptor is mandatory; the same
            // isMust() flag blocks submitting an empty value.
            if (gasDotDetailPojo.isMust()) {
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            linearLayout.setTag(gasDotDetailPojo);
            ((TextView) linearLayout.getChildAt(1)).setText(gasDotDetailPojo.getName());
            EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(gasDotDetailPojo.getName());

            ImageView icon = (ImageView) linearLayout.getChildAt(3);
            if (gasDotDetailPojo.getName().equals("阀门材质")) {
                valveMaterial = editText;
            }

            // Descriptor type 2 gives a numeric keyboard, 3 a dropdown opened by tapping, 4 a
            // non-focusable field with an arrow, and 5 a non-focusable field whose ImageView takes
            // the tap.
            switch (gasDotDetailPojo.getType()) {
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3://下拉框
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the descriptor back from the row tag; it is the same object
                            // set on the row below.
                            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                            // Valve size options depend on the material row: an empty material
                            // shows a toast and opens nothing, "PE阀" gives the lower-case dn
                            // sizes, and any other material gives the upper-case DN sizes.
                            if (gasDotDetailPojo.getName().equals("阀门尺寸")) {
                                if (TextUtils.isEmpty(valveMaterial.getText())) {
                                    showToast("请选择阀门材质");
                                } else if (valveMaterial.getText().toString().equals("PE阀")) {
                                    String[] options = {"dn63", "dn90", "dn110", "dn160", "dn200", "dn250", "dn315", "dn400",};
                                    showAlertDialog(options, gasDotDetailPojo, editText);

                                } else {
                                    String[] options = {"DN20", "DN80", "DN100", "DN150", "DN200", "DN250", "DN300", "DN300",
                                            "DN350", "DN400",};
                                    showAlertDialog(options, gasDotDetailPojo, editText);
                                }
                            } else {
                                // Other dropdowns take their options from the descriptor's
                                // comma-separated array, so "a,b,c" gives three choices.
                                String[] options = gasDotDetailPojo.getArray().split(",");
                                showAlertDialog(options, gasDotDetailPojo, editText);
                            }
                        }
                    });
                    break;
                case 4:
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 5:
                    editText.setFocusable(false);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
            }
            linearLayout.setTag(gasDotDetailPojo);
            list.addView(linearLayout);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 获取设备详情
     */
    public void dotDetail() {

        // Codes 1 to 8 map to gas detail endpoints and 9 to 17 to water ones; a code not listed
        // leaves the path empty.
        String url = "";
        switch (deviceType) {
            case "1":
                url = "app/valveDetail";
                break;
            case "2":
                url = "app/condenserDetail";
                break;
            case "3":
                url = "app/voltageDetail";
                break;
            case "4":
                url = "app/nodeDetail";
                break;
            case "5":
                url = "app/polarityProtectDetail";
                break;
            case "6":
                url = "app/storageStationDetail";
                break;
            case "7":
                url = "app/gateStationDetail";
                break;
            case "8":
                url = "app/flowmeterDetail";
                break;

            case "9":
                url = "app/water/search/valveWellDetail";
                break;
            case "10":
                url = "app/water/search/waterFactoryDetail";
                break;
            case "11":
                url = "app/water/search/pumpStationDetail";
                break;
            case "12":
                url = "app/water/search/waterStationDetail";
                break;
            case "13":
                url = "app/water/search/watermetterDetail";
                break;
            case "14":
                url = "app/water/search/fireHydrantDetail";
                break;
            case "15":
                url = "app/water/search/valveDetail";
                break;
            case "17":
                url = "app/water/waterSourceDetail";
                break;
            default:
                break;
        }

        // The listener runs when the detail call completes; OnSuccessAndFaultSub is also given the
        // Activity and a flag.
        retrofitFactory.toSubscribe(httpApi.dotDetail(url, markerId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The record is the object under Config.RESULT; if it is missing, the first
                    // row access throws and the catch below ends the whole fill.
                    JSONObject response = (JSONObject) JSONObject.parse(result);
                    JSONObject jsonObject = response.getJSONObject(Config.RESULT);
                    int childCount = list.getChildCount();
                    // Each row pulls its value from the key named by its descriptor's
                    // getResponseDesc(); an absent key gives null and an empty field.
                    for (int i = 0; i < childCount; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) linearLayout.getChildAt(2);
                        GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                        if (whetherGAS) {
                            editText.setText(jsonObject.getString(gasDotDetailPojo.getResponseDesc()));
                        } else {
                            editText.setText(jsonObject.getString(gasDotDetailPojo.getResponseDesc()));
                            // For water dropdown rows whose request and response keys match, the
                            // raw value is turned into display text through
                            // HttpDataUtil.stringStringMap keyed by value plus param name: value
                            // "1" with param "state" looks up "1state", and no entry leaves the
                            // field blank.
                            if (gasDotDetailPojo.getRequestParam().equals(
                                    gasDotDetailPojo.getResponseDesc()) && gasDotDetailPojo.getType() == 3) {
                                boolean noText = HttpDataUtil.stringStringMap.get(jsonObject.getString(
                                        gasDotDetailPojo.getResponseDesc()) + gasDotDetailPojo.getRequestParam()) == null;
                                editText.setText(noText ? "" : HttpDataUtil.stringStringMap.get(jsonObject.getString(
                                        gasDotDetailPojo.getResponseDesc()) + gasDotDetailPojo.getRequestParam()));
                                // The status row instead looks up value plus "fireHydrantState"
                                // and appends the descriptor's getCompany() text, so a missing
                                // entry shows the getCompany() text alone.
                                if (gasDotDetailPojo.getName().equals("状态")) {

                                    boolean noStateText = HttpDataUtil.stringStringMap.get(jsonObject.getString(
                                            gasDotDetailPojo.getResponseDesc()) + "fireHydrantState") == null;
                                    String stateText = noStateText ? "" : HttpDataUtil.stringStringMap.get(jsonObject.getString(
                                            gasDotDetailPojo.getResponseDesc()) + "fireHydrantState");
                                    editText.setText(stateText + gasDotDetailPojo.getCompany());


                                }
                            }
                        }
                    }
                    // Coordinates and types from the response are saved as the old values, so the
                    // old fields match what the server holds after each load.
                    oldLat = jsonObject.getString("lat");
                    oldLng = jsonObject.getString("lon");
                    tvAddress.setText(jsonObject.getString("address"));
                    tvLng.setText(jsonObject.getString("lon"));
                    tvLat.setText(jsonObject.getString("lat"));
                    tvDeviceType.setText(jsonObject.getString("deviceTypeDesc"));
                    tvNodeType.setText(jsonObject.getString("nodeTypeDesc"));
                    // Replacing deviceType here makes later endpoint choices follow the type the
                    // server reports rather than the extra.
                    deviceType = jsonObject.getString("deviceType");
                    nodeType = jsonObject.getString("nodeType");
                    // The node type row is shown only for nodes, code "4".
                    nodeTypeLL.setVisibility(deviceType.equals("4") ? View.VISIBLE : View.GONE);
                    oldDeviceType = deviceType;
                    oldNodeType = nodeType;
                    // Recomputed so showRange below and later edit() calls test the type from the
                    // response.
                    deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);

                    String ambitusPic = jsonObject.getString("ambitusPic");
                    String insidePic = jsonObject.getString("insidePic");
                    String devicePic = jsonObject.getString("devicePic");

                    controlArea = jsonObject.getString("controlArea");
                    // Lays out the read-only tags; this replaces whatever tags edit(false) drew
                    // before the response arrived.
                    showRange(controlArea);

                    // Each photo field arrives as one string that the matching adapter renders.
                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);

                    // Cleared before adding so reloads after a submit do not duplicate the linked
                    // devices.
                    mDataAdapter.clear();
                    ArrayList<ControlDevices.ResultBean> resultBeans = new ArrayList<>();
                    // Only the five fields copied below are kept for each linked device; null
                    // entries in the array are skipped.
                    JSONArray gdVoltages = jsonObject.getJSONArray("gdVoltages");
                    for (int i = 0; i < gdVoltages.size(); i++) {
                        JSONObject voltage = gdVoltages.getJSONObject(i);
                        if (voltage == null) continue;
                        ControlDevices.ResultBean resultBean = new ControlDevices.ResultBean();
                        resultBean.setDeviceName(voltage.getString("deviceName"));
                        resultBean.setAddress(voltage.getString("address"));
                        resultBean.setId(voltage.getString("id"));
                        resultBean.setDeviceType(voltage.getString("deviceType"));
                        resultBean.setDeviceCode(voltage.getString("deviceCode"));
                        resultBeans.add(resultBean);
                    }
                    mDataAdapter.addAll(resultBeans);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));
    }

    /**
     * Sends the form to a registration endpoint chosen by deviceType, then reloads the device from
     * the id and type in the response.
     */
    private void addloadLatlng() {

        String url = null;
        Map<String, String> stringStringMap = new HashMap<>();
        switch (deviceType) {
            case "1":  //阀门
                url = "app/regist/valve";
                break;
            case "2":  //冷凝器
                url = "app/regist/condenser";
                break;
            case "3": //测压点
                url = "app/regist/voltage";
                break;
            case "4": //节点
                // A node cannot be registered while nodeType is "-1"; the toast is shown and no
                // request is made.
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                stringStringMap.put("nodeType", nodeType);
                url = "app/regist/node";
                break;
            case "5":  //阴保桩
                url = "app/regist/polarityProtect";
                break;
            case "6":  //储存站
                url = "app/regist/storageStation";
                break;
            case "7": //门站
                url = "app/regist/gateStation";
                break;
            case "8":  //流量计
                url = "app/regist/flowmeter";
                break;
            case "9"://阀门井
                url = "app/water/regist/valveWell";
                break;
            case "11"://泵站
                url = "app/water/regist/pumpStation";
                break;
            case "10"://水厂
                url = "app/water/regist/waterFactory";
                break;
            case "12":
                url = "app/water/regist/waterStation";
                break;
            case "13"://水表
                url = "app/water/regist/watermetter";
                break;
            case "14"://消防栓
                url = "app/water/regist/fireHydrant";
                break;
            case "15"://阀门
                url = "/app/water/add/valve";
                break;
            default:
                break;
        }
        stringStringMap.put("id", markerId);
        stringStringMap.put("lon", tvLng.getText().toString());
        stringStringMap.put("lat", tvLat.getText().toString());
        // "isMend" is sent as "true" only by this registration path; the update path never sends
        // it.
        stringStringMap.put("isMend", "true");
        stringStringMap.put("address", tvAddress.getText().toString());
        stringStringMap.put("ambitusPic", aroundAdapter.getPic());
        stringStringMap.put("insidePic", insideAdapter.getPic());
        stringStringMap.put("devicePic", appearanceAdapter.getPic());
        stringStringMap.put("controlArea", getControlArea());
        // The control area is rebuilt from the current tags and the linked devices are serialized
        // by the adapter, so unsaved tag edits that were never completed are not included.
        stringStringMap.put("voltageList", mDataAdapter.getVoltageList());


        // The first mandatory row with empty text stops the submit and names the missing field
        // through the row's hint, which init set to the descriptor name.
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            stringStringMap.put(gasDotDetailPojo.getRequestParam(), editText.getText().toString());
            // Dropdown rows show display text, so the raw text put above is replaced by the code
            // MapUtil.code finds for that text in this row's field, or by an empty string when the
            // text has no entry.
            if (gasDotDetailPojo.getType() == 3) {//解决不可输入问题
                String code = MapUtil.code(editText.getText().toString(), gasDotDetailPojo.getRequestParam());
                stringStringMap.put(gasDotDetailPojo.getRequestParam(), code);
            }
        }


        // On success the returned deviceType and id replace the current ones before dotDetail
        // reloads; an error message from the fault path is shown as a toast.
        retrofitFactory.toSubscribe(httpApi.registDevice(url, stringStringMap), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    deviceType = jsonObject.getJSONObject(Config.RESULT).getString("deviceType");
                    markerId = jsonObject.getJSONObject(Config.RESULT).getString("id");
                    dotDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                showToast(errorMsg);
            }
        }, activity, true));
    }

    private void showAlertDialog(String[] options, GasDotDetailPojo gasDotDetailPojo, EditText editText) {
    }

    /**
     * Sends the edited form to an update endpoint for the current record and reloads the detail on
     * success.
     */
    private void updateloadLatlng() {
        String url = null;
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("id", markerId);
        stringStringMap.put("lon", tvLng.getText().toString());
        stringStringMap.put("lat", tvLat.getText().toString());
        stringStringMap.put("address", tvAddress.getText().toString());
        stringStringMap.put("ambitusPic", aroundAdapter.getPic());
        stringStringMap.put("insidePic", insideAdapter.getPic());
        stringStringMap.put("devicePic", appearanceAdapter.getPic());
        stringStringMap.put("controlArea", getControlArea());


        stringStringMap.put("voltageList", mDataAdapter.getVoltageList());


        // Rows are validated and copied before the endpoint is chosen, so a missing mandatory
        // field is reported ahead of the node type check.
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            stringStringMap.put(gasDotDetailPojo.getRequestParam(), editText.getText().toString());
            // Same conversion as in registration: the dropdown's display text is swapped for its
            // mapped code, blank when unmapped.
            if (gasDotDetailPojo.getType() == 3) {//解决不可输入问题
                String code = MapUtil.code(editText.getText().toString(), gasDotDetailPojo.getRequestParam());
                stringStringMap.put(gasDotDetailPojo.getRequestParam(), code);
            }
        }

        // Water update paths use codes 9 to 15; code 17 has no update endpoint here, so its path
        // stays null.
        switch (deviceType) {
            case "1":  //阀门
                url = "app/update/valveInfo";
                break;
            case "2":  //冷凝器
                url = "app/update/condenserInfo";
                break;
            case "3":  //测压点
                url = "app/update/voltageInfo";
                break;
            case "4":
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                stringStringMap.put("nodeType", nodeType);
                url = "app/update/nodeInfo";
                break;
            case "5":  //阴保桩
                url = "app/update/polarityProtectInfo";
                break;
            case "6":  //储存站
                url = "app/update/storageStationInfo";
                break;
            case "7":
                url = "app/update/gateStationInfo";
                break;
            case "8":  //流量计
                url = "app/update/flowmeterInfo";
                break;
            case "9"://阀门井
                url = "app/water/update/valveWell";
                break;
            case "11"://泵站
                url = "app/water/update/pumpStation";
                break;
            case "10"://水厂
                url = "app/water/update/waterFactory";
                break;
            case "12":
                url = "app/water/update/waterStation";
                break;
            case "13"://水表
                url = "app/water/update/watermetter";
                break;
            case "14"://消防栓
                url = "app/water/update/fireHydrant";
                break;
            case "15"://阀门
                url = "app/water/update/valveInfo";
                break;
            default:
                break;
        }

        // Only a reload follows success; the response body itself is not read.
        retrofitFactory.toSubscribe(httpApi.updateDevice(url, stringStringMap), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    dotDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                showToast(errorMsg);
            }
        }, activity, true));


    }

    /**
     * Switches the whole screen between read-only (false) and editable (true): photo delete
     * buttons, camera focus, every row's EditText and the control-area tags.
     */
    private void edit(boolean editable) {
        aroundAdapter.isShowDel(editable);
        insideAdapter.isShowDel(editable);
        appearanceAdapter.isShowDel(editable);
        iv_camera.setFocusable(editable);
        iv_camera1.setFocusable(editable);
        iv_camera2.setFocusable(editable);
        Drawable arrow = editable ? drawable : null;
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setEnabled(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            // Dropdown rows stay non-focusable even when editable, so a tap opens the chooser
            // instead of the keyboard, and their arrow is shown only in edit mode.
            if (gasDotDetailPojo.getType() == 3 || gasDotDetailPojo.getType() == 4) {
                editText.setCompoundDrawables(null, null, arrow, null);
                editText.setFocusable(false);
            }
        }
        // The device type row and the arrows on the device and node type texts are removed in both
        // modes, so the type can never be changed here.
        deviceTypeLLl.setEnabled(false);
        deviceTypeLLl.setFocusable(false);
        deviceTypeLLl.setFocusableInTouchMode(false);
        tvDeviceType.setCompoundDrawables(null, null, null, null);
        tvNodeType.setCompoundDrawables(null, null, null, null);
        add_range.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Edit mode rebuilds the tags with delete buttons and a trailing input view; read-only
        // mode draws plain tags.
        if (editable) {
            updataRange(controlArea);
        } else {
            showRange(controlArea);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topMenuLeftTv) {
            finish();
        } else if (v.getId() == R.id.wancheng) {
            addRangeItem();
        }
    }

    /**
     * Appends the single input view for new areas, after clearing flexboxlayout; the
     * is_range_input flag keeps a second call from adding another until updataRange resets it.
     */
    private void showRange() {
        if (is_range_input) return;
        range_ll.setVisibility(View.VISIBLE);
        // Each call overwrites the ex, wancheng, ll_ex and ll_add fields with the newly inflated
        // views, so they always refer to the latest input child.
        View child = View.inflate(this, R.layout.range_input, null);
        ex = child.findViewById(R.id.ex);
        wancheng = child.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(this);
        ex.setVisibility(View.VISIBLE);
        ll_ex = child.findViewById(R.id.ll_ex);
        ll_add = child.findViewById(R.id.ll_add);
        // Tapping the add area swaps it for the text field, focuses it, and closes any tag still
        // in its own editing state.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ex.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);

                ex.setFocusable(true);
                ex.setFocusableInTouchMode(true);
                ex.requestFocus();
                rem();
            }
        });

        ex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm icon appears only while the trimmed text is not empty, so spaces
                // alone do not show it.
                if (ex.getText().toString().trim().length() > 0) {
                    wancheng.setVisibility(View.VISIBLE);
                } else {
                    wancheng.setVisibility(View.GONE);
                }
            }
        });

        // Everything in flexboxlayout is removed first, which is why updataRange adds its tags
        // only after this call.
        flexboxlayout.removeAllViews();
        flexboxlayout.addView(child);
        setListener();


        is_range_input = true;
    }

    /**
     * Read-only layout of a comma-separated area string, for valve and pressure point types only;
     * "A,B" gives two plain tags with their edit field, confirm and delete buttons hidden.
     */
    private void showRange(String controlArea) {
        if (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // A null or empty string returns before clearing, leaving whatever tags are already shown.
        if (controlArea == null || controlArea.equals("")) {
            return;
        }
        String[] areas = controlArea.split(",");
        flexboxlayout.removeAllViews();
        for (int i = 0; i < areas.length; i++) {
            View child = View.inflate(this, R.layout.range_item, null);
            TextView bt = child.findViewById(R.id.bt);
            EditText ex = child.findViewById(R.id.ex);
            ImageButton complete = child.findViewById(R.id.complete);
            ImageButton del = child.findViewById(R.id.del);
            ex.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            bt.setText(areas[i]);
            flexboxlayout.addView(child);
        }
    }

    /**
     * True while flexboxlayout already holds the input view built by showRange().
     */
    private boolean is_range_input = false;

    /**
     * Editable layout: the input view is added first, then one tag per area is inserted before it,
     * so the input always stays the last child.
     */
    private void updataRange(String controlArea) {
        if (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        controlArea = controlArea.trim();
        String[] areas = controlArea.split(",");
        flexboxlayout.removeAllViews();
        // Resetting the flag lets showRange() rebuild the input view that the clear above removed.
        is_range_input = false;
        showRange();
        // A trimmed string shorter than two characters, such as "" or "A", stops after the input
        // view and adds no tags.
        if (controlArea.length() < 2) return;
        for (int i = 0; i < areas.length; i++) {
            View child = View.inflate(this, R.layout.range_item, null);
            TextView bt = child.findViewById(R.id.bt);
            EditText ex = child.findViewById(R.id.ex);
            ImageButton complete = child.findViewById(R.id.complete);
            bt.setText(areas[i]);

            bt.setOnClickListener(this);


            ImageButton del = child.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTag(bt.getText().toString(), child);
                }
            });

            //初试化把item插入到输入前边
            flexboxlayout.addView(child, flexboxlayout.getChildCount() - 1);

            // This listener replaces the one set above; tapping a tag hides its text and delete
            // button, shows its edit field with the cursor at the end, and asks for the keyboard.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//4.1 点击到bt  改变状态为可输入，有光标，无删除
                    ex.setVisibility(View.VISIBLE);
                    ex.setFocusable(true);
                    ex.setFocusableInTouchMode(true);
                    ex.requestFocus();
                    ex.setText(bt.getText());
                    bt.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    complete.setVisibility(View.VISIBLE);
                    ex.setSelection(ex.getText().toString().trim().length());
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(ex, InputMethodManager.SHOW_FORCED);

                }
            });
            // Confirming copies the edited text back into the tag label and restores the normal
            // tag look.
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    complete.setVisibility(View.GONE);
                    del.setVisibility(View.VISIBLE);
                    ex.setVisibility(View.GONE);
                    bt.setVisibility(View.VISIBLE);
                    bt.setText(ex.getText());
                }
            });
            // The add area is shown and the text field hidden after each tag, leaving the input in
            // its collapsed state.
            ll_add.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.INVISIBLE);


        }
    }

    /**
     * Asks before removing a tag view; only the positive button removes it, so dismissing the
     * dialog keeps the tag.
     */
    private void delTag(String name, View child) {
        //删除标签
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定删除");
        builder.setMessage(name);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                flexboxlayout.removeView(child);
            }
        });
        builder.show();
    }

    /**
     * Turns the input field's text into a new tag placed before the input view, then clears and
     * unfocuses the input; this.ex is the shared input while the local ex belongs to the new tag.
     */
    private void addRangeItem() {
        // Empty input shows a toast and adds nothing.
        if (TextUtils.isEmpty(ex.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        View child = View.inflate(this, R.layout.range_item, null);
        TextView bt = child.findViewById(R.id.bt);
        EditText ex = child.findViewById(R.id.ex);
        ImageButton complete = child.findViewById(R.id.complete);
        bt.setText(this.ex.getText().toString());
        ImageButton del = child.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTag(bt.getText().toString(), child);
            }
        });


        //初试化把item插入到输入前边
        flexboxlayout.addView(child, flexboxlayout.getChildCount() - 1);

        bt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {//4.1 点击到bt  改变状态为可输入，有光标，无删除
                bt.setVisibility(View.GONE);
                del.setVisibility(View.GONE);
                complete.setVisibility(View.VISIBLE);
                ex.setVisibility(View.VISIBLE);
                ex.setFocusable(true);
                ex.setFocusableInTouchMode(true);
                ex.requestFocus();
                ex.setText(bt.getText());
                ex.setSelection(ex.length());
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ex, InputMethodManager.SHOW_FORCED);

            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete.setVisibility(View.GONE);
                del.setVisibility(View.VISIBLE);
                ex.setVisibility(View.GONE);
                bt.setVisibility(View.VISIBLE);
                bt.setText(ex.getText());
            }
        });
        ll_add.setVisibility(View.VISIBLE);
        ll_ex.setVisibility(View.INVISIBLE);
        // Clearing the text also hides the confirm icon through the text watcher set in
        // showRange().
        this.ex.setText("");
        this.ex.setFocusable(false);
        this.ex.setFocusableInTouchMode(false);
        this.ex.requestFocus();
    }

    /**
     * Returns every tag except the last child, the input view, to its display state; text typed
     * into a tag's field without confirming is not copied to its label.
     */
    private void rem() {
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {//4.2光标移动到输入框之后，原来在输入状态的bt状态
            View childAt = flexboxlayout.getChildAt(i);
            TextView bt = childAt.findViewById(R.id.bt);
            EditText ex = childAt.findViewById(R.id.ex);
            ImageButton complete = childAt.findViewById(R.id.complete);
            ImageButton del = childAt.findViewById(R.id.del);

            complete.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
            ex.setVisibility(View.GONE);
            bt.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Wires the shared input field; it must run after showRange() has inflated ex and the ll_ex
     * and ll_add views.
     */
    private void setListener() {
        ex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboard actions deliver no key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        ex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the input back to the add area; gaining it asks the input
                // method to show the keyboard.
                if (!hasFocus) {
                    ll_ex.setVisibility(View.INVISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(ex, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * 获取控制区域
     */
    private String getControlArea() {
        String controlArea = "";
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            View childAt = flexboxlayout.getChildAt(i);
            TextView bt = childAt.findViewById(R.id.bt);
            if (i == flexboxlayout.getChildCount() - 2) {
                controlArea += bt.getText().toString();
            } else {
                controlArea += bt.getText().toString() + ",";
            }
        }
        controlArea.trim();
        return controlArea;
    }

    /**
     * Toasts need a Looper thread, so calls from other threads are posted to the UI thread; both
     * paths use the long duration.
     */
    public void showToast(final String showString) {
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
}
