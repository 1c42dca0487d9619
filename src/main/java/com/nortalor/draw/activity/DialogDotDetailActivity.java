/*
 * Shows one mapped gas or water device in a dialog-styled screen. It builds a form of field rows
 * from a per-type field list, fills it from the server, and can send edits back. onCreate reads
 * the device id and type from the intent, has init build the rows, then dotDetail fetches the
 * record and writes it into the rows, coordinates, picture grids, control-range tags and voltage
 * list. addloadLatlng and updateloadLatlng read the same rows into a parameter map, post it, and
 * reload through dotDetail. edit switches the form between read-only and editable. In edit mode
 * the range tags sit in a FlexboxLayout whose last child is the input cell.
 */
package com.nortalor.draw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
 * onClick reacts to topMenuLeftTv, which closes the screen, and to the input cell's confirm button
 * wancheng, which adds the typed range as a tag; other views that register this listener get no
 * action here.
 */
public class DialogDotDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Record id sent as "id" to the detail, register and update calls. The register response
     * replaces it with the id the server returns.
     */
    private String markerId;

    /**
     * String code that picks both the field list in init and the endpoint path in each request
     * method. Its values are "1" to "17", with "4" meaning a node. It is overwritten with the
     * server's deviceType after each detail or register response.
     */
    private String deviceType;
    /**
     * Set from deviceType; showRange and updataRange show the range section only for VALVE and
     * VOLTAGE.
     */
    private DeviceTypeEnum deviceEnum;
    /**
     * Holds one inflated row per field. Every loop here relies on this child order: 0 is the
     * required marker, 1 the label, 2 the value EditText, 3 an icon. Each row's tag is its
     * GasDotDetailPojo.
     */
    private LinearLayout list;
    private RelativeLayout deviceTypeLLl;
    private TextView tvDeviceType;
    private RelativeLayout nodeTypeLL;
    private TextView tvNodeType;
    private TextView tvAddress;
    private TextView tvLng;
    private TextView tvLat;
    private ImageView iv_camera;
    private ImageView iv_camera1;
    private ImageView iv_camera2;

    /**
     * The three grid/adapter pairs carry the appearance (devicePic), inside (insidePic) and around
     * (ambitusPic) pictures, each read and written as one string through showPic and getPic.
     */
    private MyGridView inside_grid_view;
    private ImageViewAdapter insideAdapter;
    private MyGridView around_grid_view;
    private ImageViewAdapter aroundAdapter;
    private MyGridView appearance_grid_view;
    private ImageViewAdapter appearanceAdapter;

    /**
     * 电压值列表控件
     */
    private TextView add_range;
    /**
     * Voltage entries from the detail response's gdVoltages; mDataAdapter.getVoltageList() is what
     * register and update send as voltageList.
     */
    private LRecyclerView mRecyclerView = null;
    private ControlRangeAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * 电压值容器
     */
    private LinearLayout range_ll;
    /**
     * Holds the range tags. In edit mode its last child is the input cell from range_input, so
     * tags are inserted at getChildCount() - 1 and loops stop before the last child.
     */
    private FlexboxLayout flexboxlayout;

    private RetrofitFactory retrofitFactory;
    private HttpApi httpApi;
    private CompositeDisposable mCd = new CompositeDisposable();

    /**
     * True for the gas network, false for water. It picks the field map in init and how detail
     * values are turned into display text.
     */
    private boolean whetherGAS = true;

    /**
     * 气中原先的控制范围
     * Replaced by the server's controlArea on every detail load; edit passes it to updataRange or
     * showRange to rebuild the tags.
     */
    private String controlArea = "";
    private Activity activity;
    /**
     * ex, ll_ex, ll_add and wancheng belong to the single input cell built by showRange();
     * addRangeItem and setListener read them, so showRange() must run first.
     */
    private EditText ex;
    private LinearLayout ll_ex;
    private LinearLayout ll_add;
    private ImageView wancheng;
    /**
     * Guards showRange() so only one input cell is built. updataRange resets it to false before
     * rebuilding the tags.
     */
    private boolean is_range_input = false;

    /**
     * Taken from the detail response. For device type "4", a value of "-1" stops register and
     * update with a toast.
     */
    private String nodeType;

    private RelativeLayout rl_record;
    /**
     * Down-arrow shown at the right of picker fields. setCompoundDrawables uses the bounds as
     * given, so they are set in onCreate before init uses the drawable.
     */
    private Drawable drawable;
    /**
     * The row whose label is "阀门材质"; the valve-size picker reads its text. If several rows share
     * that label, the last one built wins.
     */
    private EditText valveMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_gas_dot_detail);
        // Touching outside the dialog does not close it, so the close button is the way out.
        setFinishOnTouchOutside(false);

        // Views must be looked up before initClick and initListView attach listeners and adapters
        // to them.
        findView();
        initClick();
        initListView();

        // Kept for the toasts and for the request subscribers, which are given this activity.
        activity = this;

        // locationInfo 为 1 时表示气网
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;

        // The intent must carry "id" and "deviceType". deviceType feeds string switches, and a
        // switch on a null String throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        markerId = bundle.getString("id");
        deviceType = bundle.getString("deviceType");

        // A 24×24 bounds box starting at (1,1) is used for every arrow icon; init reads it, so
        // this must come before init.
        drawable = ContextCompat.getDrawable(this, R.mipmap.down);
        drawable.setBounds(1, 1, 25, 25);

        // The adapters are created before init, dotDetail and edit, because all three use them.
        appearanceAdapter = new ImageViewAdapter(DialogDotDetailActivity.this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(DialogDotDetailActivity.this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(DialogDotDetailActivity.this, around_grid_view);
        appearance_grid_view.setAdapter(appearanceAdapter);
        inside_grid_view.setAdapter(insideAdapter);
        around_grid_view.setAdapter(aroundAdapter);

        // Needs whetherGAS and drawable set above; builds the rows that dotDetail later fills.
        init(deviceType);

        /**
         *  对于气网设备，控制范围是根据气网的返回信息去初始化，而不是根据具体的点击事件
         */
        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        // httpApi must exist before dotDetail sends the first request.
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
        // The request is asynchronous, so the rows stay empty until onSuccess runs.
        dotDetail();

        // Starts read-only; runs on the rows init just built, before any server data arrives.
        edit(false);
    }

    private void initClick() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findView() {
        list = findViewById(R.id.list);
        deviceTypeLLl = findViewById(R.id.deviceTypeLL);
        tvDeviceType = findViewById(R.id.deviceType);
        nodeTypeLL = findViewById(R.id.nodeTypeLL);
        tvNodeType = findViewById(R.id.nodeType);
        tvAddress = findViewById(R.id.address);
        tvLng = findViewById(R.id.lng);
        tvLat = findViewById(R.id.lat);

        iv_camera = findViewById(R.id.iv_camera);
        appearance_grid_view = findViewById(R.id.appearance_grid_view);
        iv_camera1 = findViewById(R.id.iv_camera1);
        inside_grid_view = findViewById(R.id.inside_grid_view);
        iv_camera2 = findViewById(R.id.iv_camera2);
        around_grid_view = findViewById(R.id.around_grid_view);
        rl_record = findViewById(R.id.rl_record);

        add_range = findViewById(R.id.add_range);
        mRecyclerView = findViewById(R.id.recyclerView);
        range_ll = findViewById(R.id.range_ll);
        flexboxlayout = findViewById(R.id.flexboxlayout);
    }

    /**
     * The adapter starts with an empty list; dotDetail later clears it and adds the parsed
     * gdVoltages entries. LRecyclerViewAdapter wraps it for the pull-to-refresh RecyclerView.
     */
    private void initListView() {

        ArrayList<ControlDevices.ResultBean> dataList = new ArrayList<>();
        mDataAdapter = new ControlRangeAdapter(this);
        mDataAdapter.setDataList(dataList);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        mRecyclerView.refresh();
    }

    private void init(String deviceType) {
        // Clears earlier rows so calling init again does not duplicate them.
        list.removeAllViews();

        Map<String, List<GasDotDetailPojo>> valvemap;
        if (whetherGAS) {
            valvemap = MapUtil.getGasValve();
        } else {
            valvemap = MapUtil.getWaterValve();
        }


        // The field list is keyed by the device-type string. An unknown type builds no rows and
        // returns before deviceEnum is set.
        List<GasDotDetailPojo> liDotDetailPojos = valvemap.get(deviceType);
        if (liDotDetailPojos == null) {
            return;
        }
        for (int i = 0, size = liDotDetailPojos.size(); i < size; i++) {
            final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_dot_detail, list, false);
            GasDotDetailPojo gasDotDetailPojo = liDotDetailPojos.get(i);
            // The required marker shows only for fields flagged isMust; addloadLatlng and
            // updateloadLatlng reject those fields when empty.
            if (gasDotDetailPojo.isMust()) {
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            // The tag ties the row to its field definition, so later loops can find the request
            // and response keys for each EditText.
            linearLayout.setTag(gasDotDetailPojo);
            ((TextView) linearLayout.getChildAt(1)).setText(gasDotDetailPojo.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(gasDotDetailPojo.getName());
            final ImageView icon = (ImageView) linearLayout.getChildAt(3);
            if (gasDotDetailPojo.getName().equals("阀门材质")) {
                valveMaterial = editText;
            }
            // Field types work like this. 2 opens a number keyboard. 3 is a non-focusable picker
            // with the arrow whose click offers choices. 4 also gets the arrow and cannot take
            // focus. 5 clears the hint and cannot take focus.
            switch (gasDotDetailPojo.getType()) {
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the definition from the row at click time instead of capturing
                            // the loop variable.
                            final GasDotDetailPojo tag = (GasDotDetailPojo) linearLayout.getTag();
                            // Valve-size options depend on the chosen material. "PE阀" gets the
                            // lowercase dn list and any other material the DN list. An empty
                            // material shows a toast and opens no picker.
                            if (tag.getName().equals("阀门尺寸")) {
                                if (TextUtils.isEmpty(valveMaterial.getText())) {
                                    showToast("请选择阀门材质");
                                    return;
                                } else {
                                    if (valveMaterial.getText().toString().equals("PE阀")) {
                                        final String array[] = {
                                                "dn63", "dn90", "dn110", "dn160",
                                                "dn200", "dn250", "dn315", "dn400"
                                        };
                                        showAlertDialog(array, tag, editText);
                                    } else {
                                        final String array[] = {
                                                "DN20", "DN80", "DN100", "DN150",
                                                "DN200", "DN250", "DN300", "DN300",
                                                "DN350", "DN400"
                                        };
                                        showAlertDialog(array, tag, editText);
                                    }
                                }
                            } else {
                                // Other pickers take their options from the comma-separated
                                // getArray string; for example "a,b,c" gives three choices.
                                String array[] = tag.getArray().split(",");
                                showAlertDialog(array, tag, editText);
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
                        public void onClick(View view) {
                        }
                    });
                    break;
                case 5:
                    editText.setHint("");
                    editText.setFocusable(false);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
            }

            linearLayout.setTag(gasDotDetailPojo);
            list.addView(linearLayout);
        }

        // deviceEnum decides whether the control-range section is shown by showRange and
        // updataRange.
        deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);
        if (deviceEnum == DeviceTypeEnum.VALVE) {
        } else if (deviceEnum == DeviceTypeEnum.VOLTAGE) {
        }

    }

    private void showAlertDialog(final String[] array, final GasDotDetailPojo tag, final EditText editText) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Fetches the full record and spreads it over the whole screen. The path comes from
     * deviceType: codes "1"–"8" use gas endpoints, "9"–"15" and "17" water ones, and any other
     * code leaves path unchanged.
     */
    public void dotDetail() {
        String path = "";
        switch (deviceType) {
            case "1":
                path = "app/valveDetail";
                break;
            case "2":
                path = "app/condenserDetail";
                break;
            case "3":
                path = "app/voltageDetail";
                break;
            case "4":
                path = "app/nodeDetail";
                break;
            case "5":
                path = "app/polarityProtectDetail";
                break;
            case "6":
                path = "app/storageStationDetail";
                break;
            case "7":
                path = "app/gateStationDetail";
                break;
            case "8":
                path = "app/flowmeterDetail";
                break;

            case "9":
                path = "app/water/search/valveWellDetail";
                break;
            case "10":
                path = "app/water/search/waterFactoryDetail";
                break;
            case "11":
                path = "app/water/search/pumpStationDetail";
                break;
            case "12":
                path = "app/water/search/waterStationDetail";
                break;
            case "13":
                path = "app/water/search/watermetterDetail";
                break;
            case "14":
                path = "app/water/search/fireHydrantDetail";
                break;
            case "15":
                path = "app/water/search/valveDetail";
                break;
            case "17":
                path = "app/water/waterSourceDetail";
                break;

        }
        // The request is sent with the current markerId. Results arrive in onSuccess. Any
        // exception while parsing is caught and printed, so views updated before the failure keep
        // their new values.
        retrofitFactory.toSubscribe(httpApi.dotDetail(path, markerId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = (JSONObject) JSONObject.parse(result);
                    // Every value read below comes from the object under Config.RESULT.
                    JSONObject resultObject = jsonobject.getJSONObject(Config.RESULT);
                    // Each row's value is looked up by its getResponseDesc key. For gas the raw
                    // string is shown as is.
                    for (int i = 0, count = list.getChildCount(); i < count; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) linearLayout.getChildAt(2);
                        GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                        if (whetherGAS) {
                            String resultString = resultObject.getString(gasDotDetailPojo.getResponseDesc());
                            editText.setText(resultString);
                        } else {
                            editText.setText(resultObject.getString(gasDotDetailPojo.getResponseDesc()));
                            // For water picker rows whose request and response keys match, the raw
                            // code is turned into display text. The key is the value plus the
                            // param name. For example, value "2" and param "material" look up
                            // "2material", and a missing entry shows "". The status row's dictionary
                            // is fireHydrantState, as in GasDotDetailActivity.
                            if (gasDotDetailPojo.getRequestParam().equals(gasDotDetailPojo.getResponseDesc()) && gasDotDetailPojo.getType() == 3) {
                                String value = resultObject.getString(gasDotDetailPojo.getResponseDesc()) + (gasDotDetailPojo.getName().equals("状态") ? "fireHydrantState" : gasDotDetailPojo.getRequestParam());
                                editText.setText(HttpDataUtil.stringStringMap.get(value) == null ? "" : HttpDataUtil.stringStringMap.get(value));
                            }
                        }

                    }
                    tvAddress.setText(resultObject.getString("address"));
                    tvLng.setText(resultObject.getString("lon"));
                    tvLat.setText(resultObject.getString("lat"));
                    tvDeviceType.setText(resultObject.getString("deviceTypeDesc"));
                    tvNodeType.setText(resultObject.getString("nodeTypeDesc"));
                    // The server's device type replaces the local one, so later saves and the
                    // node-row visibility follow the server.
                    deviceType = resultObject.getString("deviceType");
                    nodeTypeLL.setVisibility(deviceType.equals("4") ? View.VISIBLE : View.GONE);
                    nodeType = resultObject.getString("nodeType");
                    deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);
                    String ambitusPicString = resultObject.getString("ambitusPic");
                    String insidePicString = resultObject.getString("insidePic");
                    String devicePicString = resultObject.getString("devicePic");
                    // Stored so that edit(true) can rebuild the tags as editable; showRange shows
                    // them read-only now.
                    controlArea = resultObject.getString("controlArea");
                    showRange(controlArea);

                    aroundAdapter.showPic(ambitusPicString);
                    insideAdapter.showPic(insidePicString);
                    appearanceAdapter.showPic(devicePicString);

                    // 电压器控制范围信息
                    mDataAdapter.clear();
                    // This local list shadows the field list of rows for the rest of the block.
                    List<ControlDevices.ResultBean> list = new ArrayList<>();

                    JSONArray jsonArray = resultObject.getJSONArray("gdVoltages");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        ControlDevices.ResultBean resultBean = new ControlDevices.ResultBean();
                        resultBean.setDeviceName(item.getString("deviceName"));
                        resultBean.setAddress(item.getString("address"));
                        resultBean.setId(item.getString("id"));
                        resultBean.setDeviceType(item.getString("deviceType"));
                        resultBean.setDeviceCode(item.getString("deviceCode"));
                        list.add(resultBean);
                    }
                    mDataAdapter.addAll(list);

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
     * Registers the device. The path comes from deviceType, and type "4" needs a chosen nodeType
     * before anything is sent. Unlike updateloadLatlng, the nodeType check runs before field
     * validation, and isMend "true" is added.
     */
    private void addloadLatlng() {

        Map<String, String> map = new HashMap<>();
        String path = null;
        switch (deviceType) {
            case "1":
                path = "app/regist/valve";
                break;
            case "2":
                path = "app/regist/condenser";
                break;
            case "3":
                path = "app/regist/voltage";
                break;
            case "4":
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                map.put("nodeType", nodeType);
                path = "app/regist/node";
                break;
            case "5":
                path = "app/regist/polarityProtect";
                break;
            case "6":
                path = "app/regist/storageStation";
                break;
            case "7":
                path = "app/regist/gateStation";
                break;
            case "8":
                path = "app/regist/flowmeter";
                break;

            case "9":
                path = "app/water/regist/valveWell";
                break;
            case "10":
                path = "app/water/regist/waterFactory";
                break;
            case "11":
                path = "app/water/regist/pumpStation";
                break;
            case "12":
                path = "app/water/regist/waterStation";
                break;
            case "13":
                path = "app/water/regist/watermetter";
                break;
            case "14":
                path = "app/water/regist/fireHydrant";
                break;
            case "15":
                path = "/app/water/add/valve";
                break;
        }
        // Sends the coordinates and address as shown in their TextViews, the three picture
        // strings, the joined range tags and the voltage list.
        map.put("id", markerId);
        map.put("lon", tvLng.getText().toString());
        map.put("lat", tvLat.getText().toString());
        map.put("isMend", "true");
        map.put("address", tvAddress.getText().toString());
        map.put("ambitusPic", aroundAdapter.getPic());
        map.put("insidePic", insideAdapter.getPic());
        map.put("devicePic", appearanceAdapter.getPic());
        map.put("controlArea", getControlArea());

        // 电压值列表
        map.put("voltageList", mDataAdapter.getVoltageList());

        // The first required field that is empty shows "请输入" plus its hint and aborts with no
        // request sent.
        for (int i = 0, count = list.getChildCount(); i < count; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            // Every row is sent under its getRequestParam key. For picker rows (type 3) the raw
            // text is then replaced by its code for that key (MapUtil.code), or "" when none
            // exists.
            map.put(gasDotDetailPojo.getRequestParam(), editText.getText().toString());
            if (gasDotDetailPojo.getType() == 3) {
                String code = MapUtil.code(editText.getText().toString(), gasDotDetailPojo.getRequestParam());
                map.put(gasDotDetailPojo.getRequestParam(), code);
            }
        }
        retrofitFactory.toSubscribe(httpApi.registDevice(path, map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response's deviceType and id replace the local ones before dotDetail
                    // reloads, so the screen then shows the record the server created.
                    JSONObject jsonobject = JSONObject.parseObject(result);
                    deviceType = jsonobject.getJSONObject(Config.RESULT).getString("deviceType");
                    markerId = jsonobject.getJSONObject(Config.RESULT).getString("id");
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
     * Builds the same map as addloadLatlng without isMend, validates the rows, then picks the
     * update path. A node still set to "-1" is therefore reported only after all required fields
     * pass.
     */
    private void updateloadLatlng() {
        Map<String, String> map = new HashMap<>();
        String path = null;

        map.put("id", markerId);
        map.put("lon", tvLng.getText().toString());
        map.put("lat", tvLat.getText().toString());
        map.put("address", tvAddress.getText().toString());
        map.put("ambitusPic", aroundAdapter.getPic());
        map.put("insidePic", insideAdapter.getPic());
        map.put("devicePic", appearanceAdapter.getPic());
        map.put("controlArea", getControlArea());
        map.put("voltageList", mDataAdapter.getVoltageList());

        // Same row-reading rules as in addloadLatlng: required fields must be non-empty, and
        // picker rows send their MapUtil.code value or "".
        for (int i = 0, count = list.getChildCount(); i < count; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            map.put(gasDotDetailPojo.getRequestParam(), editText.getText().toString());
            if (gasDotDetailPojo.getType() == 3) {
                String code = MapUtil.code(editText.getText().toString(), gasDotDetailPojo.getRequestParam());
                map.put(gasDotDetailPojo.getRequestParam(), code);
            }
        }
        switch (deviceType) {
            case "1":
                path = "app/update/valveInfo";
                break;
            case "2":
                path = "app/update/condenserInfo";
                break;
            case "3":
                path = "app/update/voltageInfo";
                break;
            case "4":
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                map.put("nodeType", nodeType);
                path = "app/update/nodeInfo";
                break;
            case "5":
                path = "app/update/polarityProtectInfo";
                break;
            case "6":
                path = "app/update/storageStationInfo";
                break;
            case "7":
                path = "app/update/gateStationInfo";
                break;
            case "8":
                path = "app/update/flowmeterInfo";
                break;

            case "9":
                path = "app/water/update/valveWell";
                break;
            case "10":
                path = "app/water/update/waterFactory";
                break;
            case "11":
                path = "app/water/update/pumpStation";
                break;
            case "12":
                path = "app/water/update/waterStation";
                break;
            case "13":
                path = "app/water/update/watermetter";
                break;
            case "14":
                path = "app/water/update/fireHydrant";
                break;
            case "15":
                path = "app/water/update/valveInfo";
                break;
        }
        retrofitFactory.toSubscribe(httpApi.updateDevice(path, map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // After a successful update the whole screen is reloaded from the server
                    // instead of keeping the local edits.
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
     * Switches the form between read-only (false) and editable (true). It covers picture delete
     * buttons, camera buttons, value rows and the range tags.
     */
    private void edit(boolean editable) {
        aroundAdapter.isShowDel(editable);
        insideAdapter.isShowDel(editable);
        appearanceAdapter.isShowDel(editable);

        iv_camera.setFocusable(editable);
        iv_camera1.setFocusable(editable);
        iv_camera2.setFocusable(editable);

        // Picker rows (types 3 and 4) show the arrow only while editing. They stay non-focusable
        // even when enabled, so a tap fires their click handler instead of opening the keyboard.
        Drawable arrow = editable ? drawable : null;
        for (int i = 0, count = list.getChildCount(); i < count; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);

            editText.setEnabled(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);

            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.getType() == 3 || gasDotDetailPojo.getType() == 4) {
                editText.setCompoundDrawables(null, null, arrow, null);

                editText.setFocusable(false);
            }
        }

        // The device-type row stays disabled in both modes, and the type labels never show an
        // arrow.
        deviceTypeLLl.setEnabled(false);
        deviceTypeLLl.setFocusable(false);
        deviceTypeLLl.setFocusableInTouchMode(false);
        tvDeviceType.setCompoundDrawables(null, null, null, null);
        tvNodeType.setCompoundDrawables(null, null, null, null);

        add_range.setVisibility(editable ? View.VISIBLE : View.GONE);

        // Editing rebuilds the tags with edit and delete controls plus the input cell; read-only
        // shows plain labels.
        if (editable) {
            updataRange(controlArea);
        } else {
            showRange(controlArea);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.topMenuLeftTv) {
            finish();
        } else if (view.getId() == R.id.wancheng) {
            addRangeItem();
        }
    }

    /**
     * Builds the input cell once and makes it the only child of flexboxlayout. Later tags are
     * inserted before it. Tapping ll_add reveals the text field, focuses it and, through rem,
     * takes every tag out of editing.
     */
    private void showRange() {
        if (is_range_input) {
            return;
        }
        range_ll.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.range_input, null);

        ex = view.findViewById(R.id.ex);
        wancheng = view.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(this);
        ex.setVisibility(View.VISIBLE);
        ll_ex = view.findViewById(R.id.ll_ex);
        ll_add = view.findViewById(R.id.ll_add);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The confirm button shows only while the trimmed text is non-empty; for example,
            // typing "  " keeps it hidden.
            @Override
            public void afterTextChanged(Editable s) {
                if (ex.getText().toString().trim().length() > 0) {
                    wancheng.setVisibility(View.VISIBLE);
                } else {
                    wancheng.setVisibility(View.GONE);
                }

            }
        });

        flexboxlayout.removeAllViews();
        flexboxlayout.addView(view);
        setListener();
        is_range_input = true;
    }

    /**
     * Read-only display, only for VALVE and VOLTAGE. A null or empty string returns without
     * clearing, so earlier tags stay. Otherwise "a,b" becomes two label-only tags; String.split
     * drops trailing empty parts, so "a,b," also gives two.
     */
    private void showRange(String controlArea) {
        if (deviceEnum == DeviceTypeEnum.VALVE ||
                deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        if (controlArea == null || controlArea.equals("")) {
            return;
        }
        String[] range = controlArea.split(",");
        flexboxlayout.removeAllViews();
        for (int i = 0; i < range.length; i++) {
            View view = View.inflate(this, R.layout.range_item, null);
            TextView bt = view.findViewById(R.id.bt);
            EditText ex = view.findViewById(R.id.ex);
            ImageButton complete = view.findViewById(R.id.complete);
            ImageButton del = view.findViewById(R.id.del);

            ex.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            bt.setText(range[i]);

            flexboxlayout.addView(view);

        }
    }

    /**
     * Editable rebuild. The string is trimmed and the tags cleared, then showRange() adds the
     * input cell. Each comma-separated part becomes a tag inserted before that cell. A trimmed
     * string shorter than two characters, such as "" or "5", adds no tags.
     */
    private void updataRange(String controlArea) {
        if (deviceEnum == DeviceTypeEnum.VALVE ||
                deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        controlArea = controlArea.trim();
        range_ll.setVisibility(View.VISIBLE);
        String[] range = controlArea.split(",");
        flexboxlayout.removeAllViews();
        is_range_input = false;
        showRange();
        if (controlArea.length() < 2) {

        } else {
            for (int i = 0; i < range.length; i++) {
                final View view = View.inflate(this, R.layout.range_item, null);
                final TextView bt = view.findViewById(R.id.bt);
                final EditText ex = view.findViewById(R.id.ex);
                final ImageButton complete = view.findViewById(R.id.complete);
                bt.setText(range[i]);
                bt.setOnClickListener(this);
                final ImageButton del = view.findViewById(R.id.del);
                del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletion goes through a confirm dialog that shows the tag's current
                        // text.
                        delTag(bt.getText().toString(), view);
                    }
                });
                flexboxlayout.addView(view, flexboxlayout.getChildCount() - 1);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Puts the tag into editing: the field gets the label text with the cursor
                        // at its end, and the label and delete button hide until complete is
                        // pressed.
                        ex.setVisibility(View.VISIBLE);
                        ex.setFocusable(true);
                        ex.setFocusableInTouchMode(true);
                        ex.requestFocus();
                        ex.setText(bt.getText());
                        bt.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                        complete.setVisibility(View.VISIBLE);
                        ex.setSelection(ex.getText().toString().trim().length());
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(ex, InputMethodManager.SHOW_FORCED);
                    }
                });
                complete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Writes the edited text back to the label; getControlArea reads only
                        // labels, so text not confirmed here is not saved.
                        complete.setVisibility(View.GONE);
                        del.setVisibility(View.VISIBLE);
                        ex.setVisibility(View.GONE);
                        bt.setVisibility(View.VISIBLE);
                        bt.setText(ex.getText());

                    }
                });
                // Resets the input cell to its add button after the tags are built.
                ll_add.setVisibility(View.VISIBLE);
                ll_ex.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the positive button removes the tag view; no other action is set, so closing the dialog
     * any other way keeps the tag.
     */
    private void delTag(final String name, final View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("确定删除");
        builder.setMessage(name);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                flexboxlayout.removeView(view);

            }
        });
        builder.show();
    }

    /**
     * Turns the text of the shared input field (this.ex) into a new tag placed before the input
     * cell. The local ex is the new tag's own edit field. Empty input shows a toast and adds
     * nothing.
     */
    private void addRangeItem() {
        if (TextUtils.isEmpty(ex.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            final View view = View.inflate(this, R.layout.range_item, null);
            final TextView bt = view.findViewById(R.id.bt);
            final EditText ex = view.findViewById(R.id.ex);
            final ImageButton complete = view.findViewById(R.id.complete);
            bt.setText(this.ex.getText().toString());
            final ImageButton del = view.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delTag(bt.getText().toString(), view);
                }
            });

            // Inserting at getChildCount() - 1 keeps the input cell as the last child, which rem
            // and getControlArea depend on.
            flexboxlayout.addView(view, flexboxlayout.getChildCount() - 1);
            bt.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    bt.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    complete.setVisibility(View.VISIBLE);
                    ex.setVisibility(View.VISIBLE);
                    ex.setFocusable(true);
                    ex.setFocusableInTouchMode(true);
                    ex.requestFocus();
                    ex.setText(bt.getText());
                    ex.setSelection(ex.length());
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
            // Clears the shared input and takes its focus away, which fires the focus listener and
            // brings the add button back.
            ll_add.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.INVISIBLE);
            this.ex.setText("");
            this.ex.setFocusable(false);
            this.ex.setFocusableInTouchMode(false);
            this.ex.requestFocus();
        }
    }

    /**
     * Forces every tag except the last child (the input cell) back to label mode. Text typed into
     * a tag's field without pressing complete is dropped, because the label keeps its old text.
     */
    private void rem() {

        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            View view = flexboxlayout.getChildAt(i);
            TextView bt = view.findViewById(R.id.bt);
            EditText ex = view.findViewById(R.id.ex);
            ImageButton complete = view.findViewById(R.id.complete);
            ImageButton del = view.findViewById(R.id.del);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
            ex.setVisibility(View.GONE);
            bt.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Attaches the input-cell handlers. Enter is consumed so it adds no newline. Losing focus
     * folds the cell back to its add button, and gaining focus asks for the soft keyboard.
     */
    private void setListener() {
        ex.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 回车事件
                    return true;
                }
                return false;
            }
        });
        ex.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ll_ex.setVisibility(View.INVISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(ex, InputMethodManager.SHOW_FORCED);
                }

            }
        });
    }

    /**
     * Joins all tag labels except the last child with commas. For example, tags "a" and "b" plus
     * the input cell give three children: i=0 appends "a," and i=1 (count−2) appends "b", giving
     * "a,b". With only the input cell the result is "".
     */
    private String getControlArea() {
        String controlArea = "";
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            View view = flexboxlayout.getChildAt(i);
            TextView bt = view.findViewById(R.id.bt);
            if (i == flexboxlayout.getChildCount() - 2) {
                controlArea = controlArea + bt.getText().toString();
            } else {
                controlArea = controlArea + bt.getText().toString() + ",";
            }
        }
        controlArea = controlArea.trim();
        return controlArea;
    }

    /**
     * A Toast must be shown from the main thread, so calls from other threads are posted through
     * runOnUiThread.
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
