/*
 * Shows one pipeline's attributes in a dialog-styled screen as labelled rows plus three picture
 * grids. onCreate picks the gas or water field list from HttpDataUtil.locationInfo, init inflates
 * one row per field and wires number or drop-down input, and pipelineDetail requests the record by
 * the id passed in the intent. Its success callback fills each row and hands the picture fields to
 * the grid adapters. Each row keeps its GasDotDetailPojo as the view tag, and later steps read the
 * field definition back from that tag. edit switches whether the rows and camera icons accept
 * input.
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
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogNewPipelineDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * 主数据框集合
     */
    private LinearLayout list;

    /**
     * One adapter per grid, created at the end of onCreate; the detail callback passes picture
     * fields to them.
     */
    private ImageViewAdapter appearanceAdapter, insideAdapter, aroundAdapter;

    private MyGridView appearance_grid_view, inside_grid_view, around_grid_view;

    /**
     * Drop-down arrow shared by every type-3 row; edit shows or removes it.
     */
    private Drawable drawable;

    /**
     * Input of the row named 管道材质; read when the 公称管径 drop-down opens to choose its options. Stays
     * null if the field list has no such row.
     */
    private EditText ex_material;

    /**
     * Same gas check as init; pipelineDetail uses it to choose how rows are filled.
     */
    private boolean whetherGAS;

    private HttpApi httpApi;

    private RetrofitFactory retrofitFactory;

    private ImageView iv_camera;
    private ImageView iv_camera1;
    private ImageView iv_camera2;

    private String pipelineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_new_pipe_line_details);
        // Taps outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        /**
         * 是否为燃气
         */
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;

        retrofitFactory=RetrofitFactory.getInstance(HttpApi.class);

        httpApi=(HttpApi) retrofitFactory.getHttpApi();

        // The launching intent must carry extras; the value under key "id" is the one sent to the
        // detail request.
        pipelineId = getIntent().getExtras().getString("id");

        findView();
        init();
        pipelineDetail();
        // Runs after init so the rows just built start disabled with their arrows removed.
        edit(false);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here for
        // the arrow to show.
        drawable.setBounds(1, 1, 25, 25);
        // 清除所有子布局
        list.removeAllViews();

        List<GasDotDetailPojo> pipelineUi;
        if (HttpDataUtil.getInstance().locationInfo == 1) {
            pipelineUi = MapUtil.getGasPipelineUi();
        } else {
            pipelineUi = MapUtil.getWaterPipelineUi();
        }
        final int size = pipelineUi.size();
        // 添加每行元素
        for (int i = 0; i < size; i++) {
            // Row children are used by position: 0 is the required marker, 1 the label, 2 the
            // EditText; edit and pipelineDetail rely on the same order.
            final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_pipeline_detail, list, false);
            final GasDotDetailPojo gasDotDetailPojo = pipelineUi.get(i);
            // The required marker is made visible only for mandatory fields; otherwise it keeps
            // the layout's own visibility.
            if(gasDotDetailPojo.isMust()){
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }

            linearLayout.setTag(gasDotDetailPojo);
            ((TextView) linearLayout.getChildAt(1)).setText(gasDotDetailPojo.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(gasDotDetailPojo.getName());
            if (gasDotDetailPojo.getName().equals("管道材质")) {
                ex_material = editText;
            }
            // Type 2 limits input to digits and type 3 turns the field into a drop-down; other
            // types keep plain text input.
            switch (gasDotDetailPojo.getType()) {
                case 2:
                    // 只能输入数字
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    // 可弹出下拉框的placeholder
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    // Focus is turned off above so a tap runs this listener instead of opening the
                    // keyboard.
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GasDotDetailPojo tag = (GasDotDetailPojo) linearLayout.getTag();
                            String[] options = null;
                            // Caliber options depend on the material entered: a non-empty material
                            // other than 钢管 or 铁铸管 uses gallery_orientation_entry_names, while an
                            // empty material or either of those two uses
                            // gallery_gas_pipeline_caliber.
                            if (tag.getName().equals("公称管径")) {
                                if (!TextUtils.isEmpty(ex_material.getText()) && !ex_material.getText().toString().equals("钢管") && !ex_material.getText().toString().equals("铁铸管")) {
                                    options = getResources().getStringArray(R.array.gallery_orientation_entry_names);
                                    showAlertDialog(options, tag, editText);
                                } else {
                                    options = getResources().getStringArray(R.array.gallery_gas_pipeline_caliber);
                                    showAlertDialog(options, tag, editText);
                                }
                            } else {
                                // Other drop-downs take their choices from the field's
                                // comma-separated array, so "A,B,C" gives three options.
                                options = gasDotDetailPojo.getArray().split(",");
                                showAlertDialog(options, tag, editText);
                            }
                        }
                    });
                    break;
            }
            linearLayout.setTag(gasDotDetailPojo);
            list.addView(linearLayout);
        }
    }

    /**
     * 日期格式化为yyyyMMdd
     */
    private String dataForm(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(date);
    }

    /**
     * 动态创建弹出框
     *
     * @param strings 数据信息
     */
    private void showAlertDialog(final String[] strings, GasDotDetailPojo tag, final EditText editText) {
        // Picking an option writes that exact string into the field, replacing its text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(strings[which]);
            }
        });
        builder.show();
    }

    /**
     * 编辑
     *
     * @param editable
     */
    private void edit(boolean editable) {
        // The camera icons follow the same editable flag as the rows.
        iv_camera.setFocusable(editable);
        iv_camera1.setFocusable(editable);
        iv_camera2.setFocusable(editable);
        // The arrow shows only in edit mode; types 3 and 4 get it or lose it below.
        Drawable arrow = editable ? drawable : null;
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            // A disabled field also stops firing its click listener, so drop-downs cannot open
            // while read-only.
            editText.setEnabled(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.getType() == 3 || gasDotDetailPojo.getType() == 4) {
                editText.setCompoundDrawables(null, null, arrow, null);
                // Drop-down types stay non-focusable even when editable, so taps keep opening the
                // option list.
                editText.setFocusable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id topMenuLeftTv has a case; it finishes the activity.
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    private void updatePipelineInfo(){

    }

    private void pipelineDetail(){
        // The request body holds just the pipeline id.
        Map<String,String> map=new HashMap<>();
        map.put("id",pipelineId);
        retrofitFactory.toSubscribe(httpApi.pipelineDetail(map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(result);
                    // Field values are read from the object under Config.RESULT in the response.
                    jsonObject = jsonObject.getJSONObject(Config.RESULT);
                    final int size = list.getChildCount();
                    // Walks the rows in display order and uses each row's tag to find its response
                    // key.
                    for (int i = 0; i < size; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) linearLayout.getChildAt(2);
                        final GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                        // 如果是燃气数据
                        if (whetherGAS) {
                            // Shows the value under responseDesc, or an empty string when missing,
                            // followed by the field's company text in light gray; value "50" with
                            // company "x" renders 50 then a gray x.
                            editText.setText(Html.fromHtml((jsonObject.getString(gasDotDetailPojo.getResponseDesc()) == null ? "" : jsonObject.getString(gasDotDetailPojo.getResponseDesc())) +
                                    "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>"));
                        } else {
                            editText.setText(Html.fromHtml((jsonObject.getString(gasDotDetailPojo.getResponseDesc()) == null ? "" : jsonObject.getString(gasDotDetailPojo.getResponseDesc())) +
                                    "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>"));
                            // For water type-3 fields whose request and response keys match, the
                            // raw value is replaced by its display text from stringStringMap. The
                            // lookup key is the raw value followed by the parameter name, so value
                            // "1" and parameter "mat" give "1mat"; a missing entry leaves only the
                            // gray company text.
                            if (gasDotDetailPojo.getRequestParam().equals(gasDotDetailPojo.getResponseDesc()) && gasDotDetailPojo.getType() == 3) {
                                String key = jsonObject.getString(gasDotDetailPojo.getResponseDesc()) + gasDotDetailPojo.getRequestParam();
                                String value = HttpDataUtil.stringStringMap.get(key) == null ? "" : HttpDataUtil.stringStringMap.get(key);
                                editText.setText(Html.fromHtml(value +
                                        "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>"));
                            }
                        }
                    }
                    String ambitusPic = jsonObject.getString("ambitusPic");//周围环境
                    String insidePic = jsonObject.getString("insidePic");//内部信息
                    String devicePic = jsonObject.getString("devicePic");//外观

                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);

                } catch (Exception e) {
                    // Any failure above, such as a response without the result object, stops the
                    // fill at that point, pictures included, and is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed request only shows its message as a long toast.
                showToast(errorMsg);
            }
        }));
    }

    public void showToast(final String showString) {
        // A toast must be made on a thread with a Looper, so off the main thread the call is
        // posted to the UI thread.
        if(Looper.getMainLooper().getThread() == Thread.currentThread() ){
            Toast.makeText(DialogNewPipelineDetailsActivity.this, showString, Toast.LENGTH_LONG).show();
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DialogNewPipelineDetailsActivity.this, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
