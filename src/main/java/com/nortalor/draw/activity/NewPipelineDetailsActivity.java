/*
 * Shows a view-only detail form for one pipeline. init builds one row per field descriptor, taken
 * from MapUtil's gas or water list. pipelineDetail then fetches the record for the "id" extra and
 * fills each row's EditText using that descriptor's response key. It also hands three picture
 * strings to the three ImageViewAdapters. Each row is a LinearLayout tagged with its
 * GasDotDetailPojo, with children 0, 1 and 2 being the required marker, label and input. init,
 * edit and the network callback all index rows by that layout, so it must not change.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.adapter.ImageViewAdapter;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.GasDotDetailPojo;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPipelineDetailsActivity extends Activity implements View.OnClickListener {
    private RelativeLayout topMenuLeftTv;
    private TextView topMenuMainTv;
    private RetrofitFactory retrofitFactory;
    private HttpApi httpApi;
    private MyGridView appearance_grid_view;
    private MyGridView inside_grid_view;
    private MyGridView around_grid_view;
    private ImageViewAdapter appearanceAdapter;
    private ImageViewAdapter insideAdapter;
    private ImageViewAdapter aroundAdapter;
    private String pipelineId;
    private LinearLayout list;
    private String deviceId;
    private int isOld;
    private ImageView iv_camera;
    private ImageView iv_camera1;
    private ImageView iv_camera2;
    /**
     * Arrow icon for picker fields, loaded and sized once in init and reused by every picker row
     * and by edit.
     */
    private Drawable drawable;
    /**
     * Input of the row named "管道材质", kept so the "公称管径" picker can read the chosen material; when
     * several rows share that name the last one wins.
     */
    private EditText ex_material;
    private String nodeId;
    private PipelineDetail conduitInfoPojo;
    /**
     * Chooses how pipelineDetail fills rows; the water branch adds code-to-text lookups that the
     * gas branch skips.
     */
    private boolean whetherGAS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_pipe_line_details);
        // location type 1 means gas
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;
        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
        // getExtras() must be non-null, so the starting intent has to carry at least the "id"
        // extra or this throws.
        pipelineId = getIntent().getExtras().getString("id");
        findView();
        init();
        pipelineDetail();
        // Runs after init so every row already exists; false puts the whole form into read-only
        // mode.
        edit(false);
        topMenuMainTv.setText("管道详情");
        topMenuLeftTv.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_camera1.setOnClickListener(this);
        iv_camera2.setOnClickListener(this);
        appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(this, around_grid_view);
        appearance_grid_view.setAdapter(appearanceAdapter);
        inside_grid_view.setAdapter(insideAdapter);
        around_grid_view.setAdapter(aroundAdapter);
    }

    private void findView() {
        topMenuLeftTv = findViewById(R.id.topMenuLeftTv);
        topMenuMainTv = findViewById(R.id.topMenuMainTv);
        list = findViewById(R.id.list);
        iv_camera = findViewById(R.id.iv_camera);
        appearance_grid_view = findViewById(R.id.appearance_grid_view);

        iv_camera1 = findViewById(R.id.iv_camera1);
        inside_grid_view = findViewById(R.id.inside_grid_view);

        iv_camera2 = findViewById(R.id.iv_camera2);
        around_grid_view = findViewById(R.id.around_grid_view);
    }

    private void init() {
        drawable = ContextCompat.getDrawable(this, R.mipmap.down);
        // setCompoundDrawables draws nothing without bounds, so a 24 by 24 box from (1,1) to
        // (25,25) is set here once.
        drawable.setBounds(1, 1, 25, 25);
        isOld = getIntent().getIntExtra("isOld", 0);
        deviceId = getIntent().getStringExtra("deviceId");
        nodeId = getIntent().getStringExtra("nodeId");
        conduitInfoPojo = (PipelineDetail) getIntent().getSerializableExtra("conduitInfoPojo");
        list.removeAllViews();
        // Same test as whetherGAS: type 1 uses the gas descriptor list, any other value uses the
        // water list.
        List<GasDotDetailPojo> pipelineUi = HttpDataUtil.getInstance().locationInfo == 1 ? MapUtil.getGasPipelineUi() : MapUtil.getWaterPipelineUi();
        int itemsCount = pipelineUi.size();
        for (int i = 0; i < itemsCount; ++i) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_pipeline_detail, list, false);
            final GasDotDetailPojo gasDotDetailPojo = pipelineUi.get(i);
            // Only required fields reveal child 0; other rows keep whatever visibility the row
            // layout gives it.
            if (gasDotDetailPojo.isMust()) {
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            linearLayout.setTag(gasDotDetailPojo);
            TextView itemName = (TextView) linearLayout.getChildAt(1);
            itemName.setText(gasDotDetailPojo.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(gasDotDetailPojo.getName());
            if (gasDotDetailPojo.getName().equals("管道材质")) {
                ex_material = editText;
            }
            // Type 2 gets a numeric keyboard and type 3 becomes a tap-to-pick list with an arrow.
            // Type 4 gets no setup here, but edit treats it like type 3.
            switch (gasDotDetailPojo.getType()) {
                case 2: {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;

                }
                case 3: {
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] strings;
                            // Reads the descriptor back from the row tag, which is the same object
                            // as gasDotDetailPojo.
                            GasDotDetailPojo tag = (GasDotDetailPojo) linearLayout.getTag();
                            if (tag.getName().equals("公称管径")) {
                                // Picks the option list from the material field. A non-empty
                                // material other than "钢管" or "铁铸管" uses
                                // gallery_orientation_entry_names. An empty material, "钢管" or
                                // "铁铸管" uses gallery_gas_pipeline_caliber.
                                if (!TextUtils.isEmpty(ex_material.getText()) && (!(ex_material.getText().toString().equals("钢管")))
                                        && (!(ex_material.getText().toString().equals("铁铸管")))) {
                                    strings = getResources().getStringArray(R.array.gallery_orientation_entry_names);
                                    showAlertDialog(strings, tag, editText);
                                } else {
                                    strings = getResources().getStringArray(R.array.gallery_gas_pipeline_caliber);
                                    showAlertDialog(strings, tag, editText);
                                }
                            } else {
                                // Other picker fields take options from the descriptor's comma
                                // list, so "A,B,C" gives three choices.
                                strings = tag.getArray().split(",");
                                showAlertDialog(strings, tag, editText);
                            }
                        }
                    });

                    break;
                }
                case 4:
                    break;
            }

            linearLayout.setTag(gasDotDetailPojo);
            list.addView(linearLayout);
        }
    }


    private String dataForm(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * The chosen entry's text replaces the field content; dismissing the dialog without a choice
     * leaves the field unchanged.
     */
    private void showAlertDialog(String[] myItems, GasDotDetailPojo gasDotDetailPojo, EditText editText) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setItems(myItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(myItems[which]);
            }
        });
        normalDialog.show();
    }

    /**
     * Toggles every row between editable and read-only. Types 3 and 4 stay non-focusable in both
     * modes so a tap triggers the click handler instead of a keyboard. Their arrow shows only when
     * isEdit is true, so edit(false) removes the arrow that init placed.
     */
    private void edit(boolean isEdit) {
        iv_camera.setFocusable(isEdit);
        iv_camera1.setFocusable(isEdit);
        iv_camera2.setFocusable(isEdit);
        Drawable arrow = isEdit ? drawable : null;
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            LinearLayout childAt = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) childAt.getChildAt(2);
            editText.setEnabled(isEdit);
            editText.setFocusable(isEdit);
            editText.setFocusableInTouchMode(isEdit);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) childAt.getTag();
            if (gasDotDetailPojo.getType() == 3 || gasDotDetailPojo.getType() == 4) {
                editText.setCompoundDrawables(null, null, arrow, null);
                editText.setFocusable(false);
            }
        }
    }

    /**
     * Only the top bar's left view acts here, closing the screen; other registered views reach
     * this method but match no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    /**
     * Sends a single parameter, the pipeline id, and expects the record under the Config.RESULT
     * key of the reply.
     */
    private void pipelineDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", pipelineId);
        retrofitFactory.toSubscribe(httpApi.pipelineDetail(map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Any parsing or cast failure is caught and printed, so rows filled before the
                    // failure keep their text and the pictures are not loaded.
                    JSONObject response = (JSONObject) JSONObject.parse(result);
                    JSONObject jsonObject = response.getJSONObject(Config.RESULT);
                    int childCount = list.getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        LinearLayout childAt = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) childAt.getChildAt(2);
                        GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) childAt.getTag();
                        if (whetherGAS) {

                            String value = jsonObject.getString(gasDotDetailPojo.getResponseDesc()) == null ? "" : jsonObject.getString(gasDotDetailPojo.getResponseDesc());
                            // The value is followed by the descriptor's unit in grey; value "100"
                            // with unit "mm" renders as 100 then a grey mm.
                            editText.setText(Html.fromHtml(value + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>"));
                        } else {

                            String value = jsonObject.getString(gasDotDetailPojo.getResponseDesc()) == null ? "" : jsonObject.getString(gasDotDetailPojo.getResponseDesc());
                            editText.setText(Html.fromHtml((value + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>")));
                            // For water picker fields whose request and response keys match, the
                            // raw value is a code. Its display text is looked up in
                            // HttpDataUtil.stringStringMap under value plus param. Value "1" with
                            // param "pm" gives key "1pm", and a missing key leaves only the unit
                            // shown.
                            if (gasDotDetailPojo.getRequestParam().equals(gasDotDetailPojo.getResponseDesc()) && gasDotDetailPojo.getType() == 3) {
                                String key = jsonObject.getString(gasDotDetailPojo.getResponseDesc()) + gasDotDetailPojo.getRequestParam();
                                String text = HttpDataUtil.stringStringMap.get(key) == null ? "" : HttpDataUtil.stringStringMap.get(key);
                                editText.setText(Html.fromHtml(text + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>"));
                            }
                        }
                    }
                    // Pairs each picture field with its grid: ambitusPic with around, insidePic
                    // with inside, devicePic with appearance.
                    String ambitusPic = jsonObject.getString("ambitusPic");
                    String insidePic = jsonObject.getString("insidePic");
                    String devicePic = jsonObject.getString("devicePic");
                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Server or network errors surface only as a toast; the form keeps whatever rows
                // init built.
                showToast(errorMsg);
            }
        }));
    }


    private void updatePipelineInfo() {

    }

    /**
     * Compares the main looper's thread with the current one, showing the toast directly on the
     * main thread and posting it through runOnUiThread otherwise.
     */
    public void showToast(final String showString) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, showString, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewPipelineDetailsActivity.this, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
