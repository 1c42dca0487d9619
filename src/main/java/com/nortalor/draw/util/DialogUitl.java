/*
 * Builds the query dialogs for a map screen of pipeline devices and hands the chosen filters back
 * through a callback. showQuery picks one of two filter forms, showGas or showWater, depending on
 * HttpDataUtil's locationInfo, and showQueryDevices shows a device-type and scope filter. Every
 * picker in these dialogs shares one PopupWindowUtils. Each click on a picker field loads that
 * picker's option list, puts "全部" (all) at index 0, and installs a new selection listener. The
 * listener writes the chosen code into a field, and the Query button copies the fields and text
 * inputs into a Query and sends it to the QueryListener. deleteDevices is a separate confirmation
 * dialog.
 */
package com.nortalor.draw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.DeviceClassEnum;
import com.nortalor.draw.pojos.DeviceTypeEnum;
import com.nortalor.draw.pojos.MaterialEnum;
import com.nortalor.draw.pojos.PressureEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the filter values chosen in the open dialog as mutable fields, so only one query dialog's
 * state is valid at a time; opening showGas or showWater clears them again.
 */
public class DialogUitl {
    private String TAG = getClass().getName();
    private ModuleMain mContext;
    /**
     * One popup for every picker in every dialog; each click replaces its string list and its
     * selection listener, so only the most recently opened picker receives selections.
     */
    private PopupWindowUtils popupWindowUtils;
    /**
     * Kept as a field rather than a local because the diameter list is rebuilt on each click, and
     * the selection listener reads whatever list was assigned last.
     */
    List<String> nice_spinner_diameterList = new LinkedList<>();

    /**
     * The context must be a ModuleMain; any other Context fails the cast with a
     * ClassCastException. ModuleMain is needed for showToast in the diameter picker.
     */
    public DialogUitl(Context context) {
        this.mContext = (ModuleMain) context;
        popupWindowUtils = new PopupWindowUtils(mContext, new ArrayList<String>());
    }

    /**
     * Filter values carried from the pickers to the Query button. An empty string means no filter,
     * which is also what the "全部" choice resets them to.
     */
    private String deviceNames = "";
    private String deviceCodes = "";
    private String deviceAddresss = "";
    private String pipelineType = "";
    private String material = "";
    private String diameter = "";
    private String pipeLevel = "";
    private String netType = "";

    /**
     * Maps a dictionary label shown in a picker to its id. dictionaryLabels fills it and it is
     * never cleared, so it grows across calls. A label that appears in two categories keeps the id
     * from the most recent dictionaryLabels call.
     */
    private Map<String, String> stringMap = new HashMap<>();

    /**
     * Form whose pickers take their options from string-array resources and translate the chosen
     * label through MaterialEnum and PressureEnum. pipeLevel and netType are never set here, so
     * they stay empty.
     */
    private void showGas(final QueryListener queryListener) {
        // Clear any selection left from an earlier dialog, because the fields outlive the dialog
        // and the new form starts with unset pickers.
        deviceNames = "";
        deviceCodes = "";
        deviceAddresss = "";
        pipelineType = "";
        material = "";
        diameter = "";
        pipeLevel = "";
        netType = "";
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The inflated view is both the dialog content and the anchor passed to showPopupWindow
        // for each picker.
        final View view = View.inflate(mContext, R.layout.dialog_show_query, null);
        ImageView close = view.findViewById(R.id.close);

        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        final TextView tvmaterial = view.findViewById(R.id.material);
        final TextView tvdiameter = view.findViewById(R.id.diameter);
        final TextView pressure = view.findViewById(R.id.pressure);
        //材质数据
        tvmaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh mutable copy of the resource array on every click, so inserting
                // the header does not change the resource or stack up duplicate headers.
                final List<String> nice_spinner_materialList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.details_query_material)));//材质
                // Index 0 is the "all" entry, so popup positions line up with this list including
                // the header.
                nice_spinner_materialList.add(0, "全部");
                popupWindowUtils.setStringList(nice_spinner_materialList);
                popupWindowUtils.showPopupWindow(view, tvmaterial.getWidth());
                // Replaces whatever listener an earlier picker installed; selections now go only
                // to this material handler.
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The field gets the enum's value, while the text view shows its
                            // description. The diameter picker later reads that description text.
                            MaterialEnum materialEnum = MaterialEnum.getEnumByValue(nice_spinner_materialList.get(position));
                            material = materialEnum.getValue();
                            tvmaterial.setText(materialEnum.getDesc());
                        } catch (Exception e) {
                            // If the lookup or its result throws, for example on a label the enum
                            // does not know, the filter is cleared and the field shows "全部".
                            material = "";
                            tvmaterial.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        //口径数据
        tvdiameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diameter choices depend on material, so the picker only opens once a concrete
                // material is shown. Empty text or "全部" leads to the toast instead.
                if (!tvmaterial.getText().toString().equals("") && !tvmaterial.getText().toString().equals("全部")) {
                    // Compares the visible text, which the material handler set from
                    // MaterialEnum.getDesc. A description of exactly "PE管" selects the PE array,
                    // and any other material uses the second array.
                    if (tvmaterial.getText().toString().equals("PE管")) {
                        nice_spinner_diameterList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.gallery_orientation_entry_names)));//PE
                    } else {
                        nice_spinner_diameterList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.gallery_gas_pipeline_caliber)));
                    }
                    // Adds the header after the list is rebuilt, so the list always has exactly
                    // one "全部" at position 0.
                    nice_spinner_diameterList.add(0, "全部");
                    popupWindowUtils.setStringList(nice_spinner_diameterList);
                    popupWindowUtils.showPopupWindow(view, tvdiameter.getWidth());
                    popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Diameter is stored as the raw label, with no enum translation.
                            // Choosing the header, position 0, stores "" while the field still
                            // shows "全部".
                            diameter = nice_spinner_diameterList.get(position).equals("全部") ? "" : nice_spinner_diameterList.get(position);
                            tvdiameter.setText(nice_spinner_diameterList.get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // Shown when diameter is tapped before a material is chosen; no popup opens.
                    mContext.showToast("请选择材质");
                }
            }
        });
        //压力级别
        pressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as material: a fresh copy of a resource array with the header
                // prepended. The choice is translated through PressureEnum into pipelineType.
                final List<String> nice_spinner_pressureList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.details_query_pressure)));
                nice_spinner_pressureList.add(0, "全部");
                popupWindowUtils.setStringList(nice_spinner_pressureList);
                popupWindowUtils.showPopupWindow(view, pressure.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // pipelineType gets the enum value, but the field shows the list label
                            // itself rather than an enum description.
                            PressureEnum pressureEnum = PressureEnum.getEnumByValue(nice_spinner_pressureList.get(position));
                            pipelineType = pressureEnum.getValue();
                            pressure.setText(nice_spinner_pressureList.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                            pipelineType = "";
                            pressure.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //查询
        Button query = view.findViewById(R.id.query);
        // Text inputs are read only at submit time, while picker values were already stored in the
        // fields as each choice was made.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceAddresss = ex_address.getText().toString();
                deviceCodes = ex_deviceCode.getText().toString();
                deviceNames = ex_deviceName.getText().toString();
                // A new Query starts with every criterion as "", so queryScope and deviceType,
                // which this form never sets, reach the listener empty.
                Query queryCriteria = new Query();
                queryCriteria.setDeviceAddresss(deviceAddresss);
                queryCriteria.setDeviceCodes(deviceCodes);
                queryCriteria.setDeviceNames(deviceNames);
                queryCriteria.setPipelineType(pipelineType);
                queryCriteria.setMaterial(material);
                queryCriteria.setDiameter(diameter);
                // In this form pipeLevel and netType still hold the "" set at the top of showGas.
                queryCriteria.setPipeLevel(pipeLevel);
                queryCriteria.setNetType(netType);
                // The callback runs before dismiss, so the listener receives the criteria while
                // the dialog is still showing.
                queryListener.queryCriteriaCallback(queryCriteria);
                dialog.dismiss();
            }
        });


        dialog.setView(view);
        dialog.show();
    }

    /**
     * Form whose four pickers take their options from the dictionary arrays in HttpDataUtil's
     * result via dictionaryLabels. The chosen label is turned back into an id through stringMap,
     * and pipelineType is never set.
     */
    private void showWater(final QueryListener queryListener) {
        deviceNames = "";
        deviceCodes = "";
        deviceAddresss = "";
        pipelineType = "";
        material = "";
        diameter = "";
        pipeLevel = "";
        netType = "";
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final View view = View.inflate(mContext, R.layout.dialog_show_query_water, null);
        ImageView close = view.findViewById(R.id.close);

        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        // This local TextView hides the pipeLevel field, so the listeners below must write
        // DialogUitl.this.pipeLevel to reach the String field.
        final TextView pipeLevel = view.findViewById(R.id.nice_spinner_pipeLevel);

        pipeLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click calls dictionaryLabels again, which also refreshes stringMap with this
                // category's label-to-id pairs before the popup shows them.
                final List<String> dataset = dictionaryLabels("pipeLevel");
                dataset.add(0, "全部");
                popupWindowUtils.setStringList(dataset);
                popupWindowUtils.showPopupWindow(view, pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The field gets the dictionary id for the label. A label missing from
                            // stringMap, such as the header unless a dictionary entry has that
                            // text, gives null rather than an exception, and null is stored as it
                            // is.
                            DialogUitl.this.pipeLevel = stringMap.get(dataset.get(position));
                            pipeLevel.setText(dataset.get(position));
                        } catch (Exception e) {
                            DialogUitl.this.pipeLevel = "";
                            pipeLevel.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        final TextView nice_spinner_netType = view.findViewById(R.id.nice_spinner_netType);
        nice_spinner_netType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> netTypeList = dictionaryLabels("netType");
                netTypeList.add(0, "全部");
                popupWindowUtils.setStringList(netTypeList);
                popupWindowUtils.showPopupWindow(view, pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            DialogUitl.this.netType = stringMap.get(netTypeList.get(position));
                            nice_spinner_netType.setText(netTypeList.get(position));
                        } catch (Exception e) {
                            DialogUitl.this.netType = "";
                            nice_spinner_netType.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        final TextView nice_spinner_material = view.findViewById(R.id.nice_spinner_material);
        nice_spinner_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> materialList = dictionaryLabels("material");
                materialList.add(0, "全部");
                popupWindowUtils.setStringList(materialList);
                popupWindowUtils.showPopupWindow(view, pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            DialogUitl.this.material = stringMap.get(materialList.get(position));
                            nice_spinner_material.setText(materialList.get(position));
                        } catch (Exception e) {
                            DialogUitl.this.material = "";
                            nice_spinner_material.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        final TextView nice_spinner_diameter = view.findViewById(R.id.nice_spinner_diameter);
        nice_spinner_diameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the "pipeDiameter" array from the result, while the value is stored in the
                // diameter field.
                final List<String> diameterList = dictionaryLabels("pipeDiameter");
                diameterList.add(0, "全部");
                popupWindowUtils.setStringList(diameterList);
                popupWindowUtils.showPopupWindow(view, pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            DialogUitl.this.diameter = stringMap.get(diameterList.get(position));
                            nice_spinner_diameter.setText(diameterList.get(position));
                        } catch (Exception e) {
                            DialogUitl.this.diameter = "";
                            nice_spinner_diameter.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //查询
        Button query = view.findViewById(R.id.query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceAddresss = ex_address.getText().toString();
                deviceCodes = ex_deviceCode.getText().toString();
                deviceNames = ex_deviceName.getText().toString();
                Query queryCriteria = new Query();
                queryCriteria.setDeviceAddresss(deviceAddresss);
                queryCriteria.setDeviceCodes(deviceCodes);
                queryCriteria.setDeviceNames(deviceNames);
                queryCriteria.setPipelineType(pipelineType);
                queryCriteria.setMaterial(material);
                queryCriteria.setDiameter(diameter);
                // Qualified access, because pipeLevel in this scope is the local TextView; netType
                // is qualified the same way for consistency.
                queryCriteria.setPipeLevel(DialogUitl.this.pipeLevel);
                queryCriteria.setNetType(DialogUitl.this.netType);
                queryListener.queryCriteriaCallback(queryCriteria);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Collects the "dicValue" strings of the JSON array under the given key in HttpDataUtil's
     * result, in array order. As a side effect it records each dicValue's "id" in stringMap.
     */
    private List<String> dictionaryLabels(String key) {
        // With no result loaded at all, the picker gets an empty list, which then holds only the
        // header.
        if (HttpDataUtil.getInstance().getRESULT() == null) return new ArrayList<>();
        List<String> stringList = new LinkedList<>();
        int entryCount;
        JSONArray entries = HttpDataUtil.getInstance().getRESULT().getJSONArray(key);
        // A missing key gives a null array; treating it as size 0 returns an empty list instead of
        // failing.
        if (entries == null) {
            entryCount = 0;
        } else {
            entryCount = entries.size();
        }
        for (int i = 0; i < entryCount; i++) {
            JSONObject jsonObject = entries.getJSONObject(i);
            // Labels are added to the list and the map in the same pass. A repeated dicValue shows
            // up twice in the list but keeps only the last id in the map.
            stringList.add(jsonObject.getString("dicValue"));
            stringMap.put(jsonObject.getString("dicValue"), jsonObject.getString("id"));
        }
        return stringList;
    }

    /**
     * locationInfo equal to 1 selects the showGas form; any other value, including 0, selects
     * showWater.
     */
    public void showQuery(final QueryListener queryListener) {
        if (HttpDataUtil.getInstance().locationInfo == 1)
            showGas(queryListener);
        else showWater(queryListener);
    }

    /**
     * @param onclickListener deleteCallback
     */
    public void deleteDevices(DialogInterface.OnClickListener onclickListener) {
        // Confirmation dialog; only the positive button runs the caller's listener, which performs
        // the delete.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("删除？");
        dialog.setMessage("确定删除设备");
        dialog.setPositiveButton("确定", onclickListener);
        // The empty handler still gives the dialog its cancel button; pressing it just closes the
        // dialog with no callback.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * 查询条件
     */
    public static class Query {
        private String pipelineType;//压力级别
        private String material;//材质
        private String deviceNames;//设备名称
        private String deviceCodes;//设备编码
        private String deviceAddresss;//地址
        private String diameter;//口径
        private String pipeLevel;//管段属性
        private String netType;//管网类型
        private String queryScope;//查询范围
        private String deviceType;//设备类型

        /**
         * Every criterion starts as an empty string rather than null, so a listener can treat ""
         * as "not filtered" for any field a form never sets.
         */
        public Query() {
            this.pipelineType = "";
            this.material = "";
            this.deviceNames = "";
            this.deviceCodes = "";
            this.deviceAddresss = "";
            this.diameter = "";
            this.pipeLevel = "";
            this.netType = "";
            this.queryScope = "";
            this.deviceType = "";
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getQueryScope() {
            return queryScope;
        }

        public void setQueryScope(String queryScope) {
            this.queryScope = queryScope;
        }

        public void setPipelineType(String pipelineType) {
            this.pipelineType = pipelineType;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setDeviceNames(String deviceNames) {
            this.deviceNames = deviceNames;
        }

        public void setDeviceCodes(String deviceCodes) {
            this.deviceCodes = deviceCodes;
        }

        public void setDeviceAddresss(String deviceAddresss) {
            this.deviceAddresss = deviceAddresss;
        }

        public void setDiameter(String diameter) {
            this.diameter = diameter;
        }

        public void setPipeLevel(String pipeLevel) {
            this.pipeLevel = pipeLevel;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getPipelineType() {
            return pipelineType;
        }

        public String getMaterial() {
            return material;
        }

        public String getDeviceNames() {
            return deviceNames;
        }

        public String getDeviceCodes() {
            return deviceCodes;
        }

        public String getDeviceAddresss() {
            return deviceAddresss;
        }

        public String getDiameter() {
            return diameter;
        }

        public String getPipeLevel() {
            return pipeLevel;
        }

        public String getNetType() {
            return netType;
        }
    }

    /**
     * query回调接口
     */
    public interface QueryListener {
        /**
         * Called once per submit with the assembled criteria, just before the dialog is dismissed.
         */
        void queryCriteriaCallback(Query query);
    }


    //查询弹窗功能
    public void showQueryDevices(final QueryListener queryListener) {
        // This dialog keeps its state in its own Query instead of the class fields, so it does not
        // reset or touch the filters used by showGas and showWater.
        final Query query = new Query();
        // Device-type labels for the locationInfo == 1 case; the other case uses the second array.
        // Each label is translated to a code through DeviceTypeEnum or DeviceClassEnum on
        // selection.
        String[] gas = {"阀门", "凝水缸", "调压器", "节点", "极性保护",
                "储配站", "门站", "流量计"};
        String[] water = {"节点", "阀井", "水厂", "泵站", "供水站", "水表", "消防栓", "阀门", "流量计", "水源地"};
        final List<String> deviceTypeList;
        // The same locationInfo test as showQuery chooses which label set and which enum apply.
        if (HttpDataUtil.getInstance().locationInfo == 1) {
            deviceTypeList = new LinkedList<>(Arrays.asList(gas));
        } else {
            deviceTypeList = new LinkedList<>(Arrays.asList(water));
        }
        final List<String> queryScopeList = new ArrayList<>();
        // Both pickers have "全部" at index 0, so position 0 always means no filter.
        deviceTypeList.add(0, "全部");
        queryScopeList.add("全部");
        queryScopeList.add("可视范围");

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final View view = View.inflate(mContext, R.layout.dialog_show_query_devices, null);
        ImageView close = view.findViewById(R.id.close);

        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        final TextView deviceType = view.findViewById(R.id.deviceType);
        final TextView queryScope = view.findViewById(R.id.queryScope);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils.setStringList(deviceTypeList);
                popupWindowUtils.showPopupWindow(view, deviceType.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // locationInfo is read again at selection time rather than captured,
                            // so the enum used follows its current value.
                            if (HttpDataUtil.getInstance().locationInfo == 1) {
                                // "全部" (position 0) resolves to UNKNOWN, so it is left null and clears the
                                // filter in the catch below, as the water branch does.
                                DeviceTypeEnum enumByValue = position == 0 ? null : DeviceTypeEnum.getDeviceType(deviceTypeList.get(position));
                                deviceType.setText(enumByValue.getName());
                                // Query is a nested class, so its private fields can be assigned
                                // directly even though it has setters. The field shows the enum's
                                // name while the query stores its code.
                                query.deviceType = enumByValue.getCode();
                            } else {
                                DeviceClassEnum enumByValue = DeviceClassEnum.getDeviceType(deviceTypeList.get(position));
                                deviceType.setText(enumByValue.getName());
                                query.deviceType = enumByValue.getCode();
                            }
                        } catch (Exception e) {
                            // A label the enum cannot resolve, which includes the header row if
                            // the enum has no entry for it, clears the device type.
                            deviceType.setText("全部");
                            query.deviceType = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        queryScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils.setStringList(queryScopeList);
                popupWindowUtils.showPopupWindow(view, queryScope.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The scope is stored as the list position in text form: "全部" gives "0"
                        // and "可视范围" gives "1".
                        query.queryScope = position + "";
                        queryScope.setText(queryScopeList.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        //查询
        Button query_pop = view.findViewById(R.id.query);
        query_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three text inputs are copied here; device type and scope were already
                // written into the same Query by the pickers.
                query.setDeviceNames(ex_deviceName.getText().toString());
                query.setDeviceCodes(ex_deviceCode.getText().toString());
                query.setDeviceAddresss(ex_address.getText().toString());
                queryListener.queryCriteriaCallback(query);
                dialog.dismiss();
            }
        });
        // Shows the dialog with defaults from the Query constructor, so submitting without
        // touching a picker sends "" for deviceType and queryScope.
        dialog.setView(view);
        dialog.show();


    }

}
