/*
 * Builds the lookup tables that turn a map point's type code, subtype code and flags into a marker
 * icon or into a list that collects points. iconMap decodes every drawable once into the
 * BitmapDescriptor fields. It files them into one inner map per type, keyed by three flag digits
 * plus the subtype, and puts those inner maps into an outer map keyed by the type number as a
 * string. getMarkerInfoIcon is a parallel table of raw drawable ids keyed by type, subtype and one
 * fault digit, while nodeListMap and switchMap are static factories that return fresh maps of
 * empty lists and of "0" values. iconMap must run before samplingRateCompress is used, because
 * iconMap is the only place that assigns resources.
 */
package com.nortalor.draw.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MultiPointItem;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.base.BaseApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Decoded icons and their lookup maps are instance state, so each instance owns the descriptors it
 * creates. The static methods share none of that state and can be called without an instance.
 */
public class ModuleMapUtil {
    /**
     * Each row holds the four states of one icon set: fault_fix, fault, fix and plain. In the
     * inner maps, a first key digit of 1 picks the fault pair and 0 picks the normal pair. Within
     * a pair, the fix variant is used only when the next two digits are "01". Every field here
     * stays null until iconMap runs.
     */
    BitmapDescriptor valvle_fault_fix, valvle_fault, vavle_fix, vavle;
    BitmapDescriptor condensate_fault_fix, condensate_fault, condensate_fix, condensate;
    BitmapDescriptor voltage_fault_fix, voltage_fault, voltage_fix, voltage;
    BitmapDescriptor overground_voltage_fault_fix, overground_voltage_fault, overground_voltage_fix, overground_voltage;
    /**
     * The hanging set is filed under type 3 subtype 3 and the tank set under subtype 2 in
     * iconMap3, the reverse of their order in these declarations.
     */
    BitmapDescriptor hanging_voltage_fault_fix, hanging_voltage_fault, hanging_voltage_fix, hanging_voltage;
    BitmapDescriptor tank_voltage_fault_fix, tank_voltage_fault, tank_voltage_fix, tank_voltage;
    BitmapDescriptor three_fault_fix, three_fault, three_fix, three;
    BitmapDescriptor plate_fault_fix, plate_fault, plate_fix, plate;
    BitmapDescriptor flange_fault_fix, flange_fault, flange_fix, flange;
    BitmapDescriptor elbow_fault_fix, elbow_fault, elbow_fix, elbow;
    BitmapDescriptor variable_diameter_fault_fix, variable_diameter_fault, variable_diameter_fix, variable_diameter;
    /**
     * Only a fix and a plain state exist for node. Every table that uses it therefore has keys
     * beginning with 0 only for that slot.
     */
    BitmapDescriptor node_fix, node;
    BitmapDescriptor protection_fault_fix, protection_fault, protection_fix, protection;
    BitmapDescriptor storage_fault_fix, storage_fault, storage_fix, storage;
    BitmapDescriptor gate_fault_fix, gate_fault, gate_fix, gate;
    BitmapDescriptor flowmeter_fault_fix, flowmeter_fault, flowmeter_fix, flowmeter;
    /**
     * through_erro and through_erro_fix fill the fault slots of the through set in iconMap4
     * subtype 6. bitParent is declared alongside them but is decoded from a separate drawable.
     */
    BitmapDescriptor through, bitParent, through_erro, through_fix, through_erro_fix;

    BitmapDescriptor directional_drilling_fault,directional_drilling_fault_fix,directional_drilling_fix,directional_drilling;
    BitmapDescriptor transition_joint_fault,transition_joint_fault_fix,transition_joint_fix,transition_joint;
    /**
     * valve_well backs type 9 only and is kept apart from the valvle/vavle set that types 1 and 15
     * share.
     */
    BitmapDescriptor valve_well, valve_well_fault_fix, valve_well_fix, valve_well_fault;
    BitmapDescriptor waterworks_fault, waterworks_fix, waterworks_fault_fix, waterworks;
    BitmapDescriptor pumpingstation_fix, pumpingstation_fault, pumpingstation_fault_fix, pumpingstation;
    BitmapDescriptor waterstation_fix, waterstation_fault, waterstation_fault_fix, waterstation;
    BitmapDescriptor watermeter, watermeter_fault, watermeter_fault_fix, watermeter_fix;
    BitmapDescriptor firehydrant_fix, firehydrant_fault, firehydrant_fault_fix, firehydrant;
    BitmapDescriptor pressure, pressure_fault, pressure_fault_fix, pressure_fix;
    BitmapDescriptor waterquality, waterquality_fault, waterquality_fault_fix, waterquality_fix;
    BitmapDescriptor sleeve_fault_fix, sleeve_fault, sleeve_fix, sleeve;
    /**
     * The fault variants of this set are named pe_endcap_falut and pe_endcap_falut_fix. The
     * drawable ids read in iconMap and getMarkerInfoIcon carry the same spelling.
     */
    BitmapDescriptor pe_endcap, pe_endcap_falut, pe_endcap_falut_fix, pe_endcap_fix;
    /**
     * The last three sets are decoded in iconMap by calling BitmapFactory.decodeResource directly
     * instead of going through samplingRateCompress.
     */
    BitmapDescriptor compensatory,compensatory_fault,compensatory_fault_fix,compensatory_fix;
    BitmapDescriptor fire_control_three_links,fire_control_three_links_fault,fire_control_three_links_fault_fix,fire_control_three_links_fix;
    BitmapDescriptor water_source_area,water_source_area_fault,water_source_area_fault_fix,water_source_area_fix;
    /**
     * This field is assigned only at the start of iconMap, from the application instance.
     * samplingRateCompress and the direct decodeResource calls both read it, so neither works
     * until iconMap has set it.
     */
    Resources resources;
    /**
     * Outer table keyed by the bare type number as a string: "1" to "15", then "17". Its values
     * are the inner icon maps, held as a raw Map, so a caller must cast to reach the
     * BitmapDescriptor values. Because the map is a field, repeated iconMap calls return this same
     * instance and overwrite the same keys with newly decoded descriptors.
     */
    private Map<String, Map> iconMap = new HashMap<>();
    /**
     * Inner maps use keys made of three flag digits followed directly by the subtype code, for
     * example "101" + "-1" = "101-1". Each inner map is registered under its type number at the
     * end of iconMap.
     */
    private Map<String, BitmapDescriptor> iconMap1 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap2 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap3 = new HashMap<>();
    /**
     * iconMap4 serves every type 4 subtype in one table, so its keys end in -1 or in a subtype
     * from 1 to 14. Subtypes 1 to 9 give four-character keys and 10 to 14 give five.
     */
    private Map<String, BitmapDescriptor> iconMap4 = new HashMap<>();// 管件
    private Map<String, BitmapDescriptor> iconMap5 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap6 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap7 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap8 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap9 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap10 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap11 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap12 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap13 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap14 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap15 = new HashMap<>();
    /**
     * No iconMap16 exists. Type 16 has no entries in any table in this class, so an outer lookup
     * for "16" finds nothing.
     */
    private Map<String, BitmapDescriptor> iconMap17 = new HashMap<>();
    /**
     * Receives the same four node keys that iconMap4 gets for subtype -1, and only those.
     */
    private Map<String, BitmapDescriptor> iconMap_1 = new HashMap<>();//管点线点标识


    /**
     * Returns a new map with one empty LinkedList per key "type|flag|flag|subtype", so callers can
     * sort MultiPointItem points into buckets without first checking whether a key exists. Each
     * type gets all four combinations of two 0/1 flags. Type 3 also has subtypes 1 to 3 and type 4
     * has subtypes 1 to 14 besides -1. That gives 14 types × 4 + 16 + 60 = 132 keys. Any other
     * key, such as one for type 16, is absent and get returns null for it.
     */
    public static Map<String, List<MultiPointItem>> nodeListMap() {
        // A fresh HashMap is built on every call, so lists filled by one caller are never seen
        // through another caller's map.
        Map<String, List<MultiPointItem>> nodeMapList = new HashMap<>();
        // Unlike switchMap and the icon tables, these keys use '|' separators, so every field can
        // be split back out. For example, "4|1|0|12" splits into type 4, flags 1 and 0, and
        // subtype 12.
        nodeMapList.put("1|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("1|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("1|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("1|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("2|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("2|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("2|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("2|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|1|-1", new LinkedList<MultiPointItem>());
        // Type 3 adds subtypes 1, 2 and 3. These line up with the keys ending in 1, 2 and 3 that
        // iconMap3 uses for its overground, tank and hanging sets.
        nodeMapList.put("3|0|0|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|1|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|0|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|1|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|0|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|1|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|0|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|1|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|0|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|0|1|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|0|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("3|1|1|3", new LinkedList<MultiPointItem>());
        // Type 4 is the largest group: subtype -1 plus 1 through 14, matching the subtypes that
        // iconMap4 and getMarkerInfoIcon know. That is 15 subtypes × 4 flag pairs = 60 keys.
        nodeMapList.put("4|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|1", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|2", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|3", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|4", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|4", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|4", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|4", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|5", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|5", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|5", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|5", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|6", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|6", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|6", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|6", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|7", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|7", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|7", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|7", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|8", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|8", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|8", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|8", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|9", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|9", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|9", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|9", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|10", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|10", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|10", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|10", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|11", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|11", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|11", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|11", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|12", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|12", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|12", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|12", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|13", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|13", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|13", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|13", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|0|14", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|0|1|14", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|0|14", new LinkedList<MultiPointItem>());
        nodeMapList.put("4|1|1|14", new LinkedList<MultiPointItem>());
        // From type 5 onward, each type has only subtype -1 again, four keys apiece.
        nodeMapList.put("5|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("5|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("5|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("5|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("6|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("6|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("6|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("6|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("7|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("7|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("7|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("7|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("8|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("8|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("8|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("8|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("9|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("9|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("9|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("9|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("10|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("10|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("10|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("10|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("11|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("11|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("11|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("11|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("12|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("12|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("12|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("12|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("13|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("13|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("13|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("13|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("14|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("14|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("14|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("14|1|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("15|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("15|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("15|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("15|1|1|-1", new LinkedList<MultiPointItem>());
        // Type 16 is skipped, so this last group is type 17.
        nodeMapList.put("17|0|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("17|0|1|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("17|1|0|-1", new LinkedList<MultiPointItem>());
        nodeMapList.put("17|1|1|-1", new LinkedList<MultiPointItem>());
        // The caller owns the returned map and all its lists. Nothing in this class keeps a
        // reference to them.
        return nodeMapList;
    }

    /**
     * Returns a new map whose keys are a type number joined directly to a subtype, with every
     * value set to the string "0". Types without subtypes use "-1", giving keys like "1-1" or
     * "17-1". Type 4 also has keys "41" to "415" next to "4-1", for example "4" + "12" = "412".
     * Type 3 has only "3-1" and no per-subtype keys here.
     */
    public static Map<String, String> switchMap() {
        // Each call builds its own map, so a value changed in one copy does not carry over; the
        // next call starts from "0" everywhere again.
        Map<String, String> switchMap = new HashMap<>();
        switchMap.put("1-1", "0");
        switchMap.put("2-1", "0");
        switchMap.put("3-1", "0");
        switchMap.put("4-1", "0");
        // Type 4 subtype keys have no separator: subtype 1 becomes "41" and subtype 10 becomes
        // "410". These differ from the '|' keys that nodeListMap builds for the same subtypes.
        switchMap.put("41", "0");
        switchMap.put("42", "0");
        switchMap.put("43", "0");
        switchMap.put("44", "0");
        switchMap.put("45", "0");
        switchMap.put("46", "0");
        switchMap.put("47", "0");
        switchMap.put("48", "0");
        switchMap.put("49", "0");
        switchMap.put("410", "0");
        switchMap.put("411", "0");
        switchMap.put("412", "0");
        switchMap.put("413", "0");
        switchMap.put("414", "0");
        switchMap.put("415", "0");

        // Types 5 to 17 follow the type + "-1" pattern, and type 16 is absent here as well.
        switchMap.put("5-1", "0");
        switchMap.put("6-1", "0");
        switchMap.put("7-1", "0");
        switchMap.put("8-1", "0");//单点
        // This key has no type prefix, so it cannot clash with any type-plus-subtype key, all of
        // which start with a digit from 1 upward.
        switchMap.put("-1", "0");//无点线
        switchMap.put("9-1", "0");
        switchMap.put("10-1", "0");
        switchMap.put("11-1", "0");
        switchMap.put("12-1", "0");
        switchMap.put("13-1", "0");
        switchMap.put("14-1", "0");
        switchMap.put("15-1", "0");
        switchMap.put("17-1", "0");
        // The map is returned directly and nothing is cached, so every call pays for building all
        // the entries again.
        return switchMap;
    }

    /**
     * Decodes every icon, fills the inner maps and returns the outer map keyed by type. With key
     * digits d1 d2 d3, d1 chooses the fault or normal pair, and d2 d3 = "01" chooses the fix
     * member; "00", "10" and "11" get the plain member. Worked example: type 1 with 1,0,1 and
     * subtype -1 gives "101-1", which is valvle_fault_fix, while 1,1,1 gives "111-1", which is
     * valvle_fault. Every call decodes all bitmaps again, so keeping the returned map avoids
     * repeating that work.
     */
    public Map<String, Map> iconMap() {
        // This assignment must come before any samplingRateCompress or decodeResource call below,
        // since all of them read resources.
        resources = BaseApplication.getInstance().getResources();

        // Each fromBitmap call below wraps a freshly decoded Bitmap, so the memory this method
        // holds grows with the number and size of drawables loaded.
        bitParent = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transparent));//透明图标

        // The valvle/vavle set is decoded once here and reused by both iconMap1 and iconMap15, so
        // those two types share the same descriptor objects.
        valvle_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valvle_fault_fix));//阀门图形、阀门井图形
        valvle_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valvle_fault));//阀门图形、阀门井图形
        vavle_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.vavle_fix));//阀门图形、阀门井图形
        vavle = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.vavle));//阀门图形、阀门井图形
        condensate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fault_fix));//凝水缸图形
        condensate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fault));//凝水缸图形
        condensate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fix));//凝水缸图形
        condensate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate));//凝水缸图形
        voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fault_fix));//电压测试桩图形
        voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fault));//电压测试桩图形
        voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fix));//电压测试桩图形
        voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage));//电压测试桩图形
        // The overground, hanging and tank sets serve type 3 subtypes 1, 3 and 2 respectively in
        // iconMap3.
        overground_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fault_fix));//电压测试桩图形(管沟)
        overground_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fault));//电压测试桩图形(管沟)
        overground_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fix));//电压测试桩图形(管沟)
        overground_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage));//电压测试桩图形(管沟)
        hanging_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fault_fix));//电压测试桩图形(挂壁)
        hanging_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fault));//电压测试桩图形(挂壁)
        hanging_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fix));//电压测试桩图形(挂壁)
        hanging_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage));//电压测试桩图形(挂壁)
        tank_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fault_fix));//电压测试桩图形(罐体)
        tank_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fault));//电压测试桩图形(罐体)
        tank_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fix));//电压测试桩图形(罐体)
        tank_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage));//电压测试桩图形(罐体)
        // The sets from three down to variable_diameter feed iconMap4 subtypes 1 to 5, in that
        // order.
        three_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fault_fix));//三通图形
        three_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fault));//三通图形
        three_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fix));//三通图形
        three = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three));//三通图形
        plate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fault_fix));//盲板图形
        plate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fault));//盲板图形
        plate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fix));//盲板图形
        plate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate));//盲板图形
        flange_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fault_fix));//法兰图形
        flange_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fault));//法兰图形
        flange_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fix));//法兰图形
        flange = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange));//法兰图形
        elbow_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fault_fix));//弯头图形
        elbow_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fault));//弯头图形
        elbow_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fix));//弯头图形
        elbow = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow));//弯头图形
        variable_diameter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fault_fix));//变径图形
        variable_diameter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fault));//变径图形
        variable_diameter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fix));//变径图形
        variable_diameter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter));//变径图形
        // node has no fault states, so the subtype -1 entries built from it never begin with digit
        // 1.
        node_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.node_fix));//节点
        node = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.node));//节点
        protection_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fault_fix));//阴极保护站图形
        protection_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fault));//阴极保护站图形
        protection_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fix));//阴极保护站图形
        protection = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection));//阴极保护站图形
        storage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fault_fix));//数据存储站图形
        storage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fault));//数据存储站图形
        storage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fix));//数据存储站图形
        storage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage));//数据存储站图形
        gate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fault_fix));//闸刀井图形
        gate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fault));//闸刀井图形
        gate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fix));//闸刀井图形
        gate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate));//闸刀井图形
        flowmeter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fault_fix));//流量井图形
        flowmeter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fault));//流量井图形
        flowmeter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fix));//流量井图形
        flowmeter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter));//流量井图形
        // These four feed iconMap4 subtype 6, with through_erro and through_erro_fix standing in
        // the fault slots.
        through = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through));//穿越管段
        through_erro = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_erro));//穿越管段
        through_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_fix));//穿越管段
        through_erro_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_erro_fix));//穿越管段

        // In iconMap4, directional_drilling is subtype 8 and transition_joint is subtype 7, the
        // reverse of their order here.
        directional_drilling_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fault)); //定向钻
        directional_drilling_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fault_fix)); //定向钻
        directional_drilling_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fix)); //定向钻
        directional_drilling = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling)); //定向钻

        transition_joint_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fault)); //过渡接头
        transition_joint_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fault_fix)); //过渡接头
        transition_joint_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fix)); //过渡接头
        transition_joint = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint)); //过渡接头

        // The valve_well variants are used only by iconMap9.
        valve_well = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well)); //阀门井
        valve_well_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fault_fix)); //阀门井
        valve_well_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fix)); //阀门井
        valve_well_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fault)); //阀门井

        // Types 10 to 14 each get their own four-icon set below and one inner map apiece.
        waterworks_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fault)); //水厂
        waterworks_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fix)); //水厂
        waterworks_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fault_fix)); //水厂
        waterworks = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks)); //水厂


        pumpingstation_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fix)); //泵站
        pumpingstation_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fault)); //泵站
        pumpingstation_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fault_fix)); //泵站
        pumpingstation = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation)); //泵站

        waterstation_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fix)); //配水站
        waterstation_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fault)); //配水站
        waterstation_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fault_fix)); //配水站
        waterstation = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation)); //配水站

        watermeter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter)); //水表
        watermeter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fault)); //水表
        watermeter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fault_fix)); //水表
        watermeter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fix)); //水表

        firehydrant_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fix)); //消防栓
        firehydrant_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fault)); //消防栓
        firehydrant_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fault_fix)); //消防栓
        firehydrant = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant)); //消防栓

        // pressure goes into iconMap4 as subtype 10 and waterquality as subtype 9, not into tables
        // of their own.
        pressure = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure)); //压力监测点
        pressure_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fault)); //压力监测点
        pressure_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fault_fix)); //压力监测点
        pressure_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fix)); //压力监测点

        waterquality = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality)); //水质监测点
        waterquality_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fault)); //水质监测点
        waterquality_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fault_fix)); //水质监测点
        waterquality_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fix)); //水质监测点


        // sleeve and pe_endcap are iconMap4 subtypes 11 and 12, so their keys are five characters
        // long.
        sleeve_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fault_fix)); //牺牲阳极套筒
        sleeve_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fault)); //牺牲阳极套筒
        sleeve_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fix)); //牺牲阳极套筒
        sleeve = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve)); //牺牲阳极套筒

        pe_endcap = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap)); //PE封头短管
        pe_endcap_falut = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_falut)); //PE封头短管
        pe_endcap_falut_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_falut_fix)); //PE封头短管
        pe_endcap_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_fix)); //PE封头短管

        // From here on, decodeResource is called directly on resources. The bitmap is the same one
        // samplingRateCompress would return, since that method also calls decodeResource without
        // passing any options.
        compensatory = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory)); //补偿器
        compensatory_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fix)); //补偿器
        compensatory_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fault)); //补偿器
        compensatory_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fault_fix)); //补偿器

        // fire_control_three_links is iconMap4 subtype 14, and compensatory above is subtype 13.
        fire_control_three_links = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links)); //消防防控三联站
        fire_control_three_links_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fix)); //消防防控三联站
        fire_control_three_links_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fault)); //消防防控三联站
        fire_control_three_links_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fault_fix)); //消防防控三联站

        // water_source_area is the only set used for type 17, whose inner map is iconMap17.
        water_source_area = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area)); //水源地
        water_source_area_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fix)); //水源地
        water_source_area_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fault)); //水源地
        water_source_area_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fault_fix)); //水源地

        // All eight 0/1 prefixes are present with subtype -1, so any three-flag combination for
        // type 1 finds an icon. The four d1 = 1 keys split into one fault_fix key ("101") and
        // three fault keys.
        iconMap1.put("101-1", valvle_fault_fix);//阀门图形、阀门井图形    最后的数字是带缺陷标识点0或1  1-1
        iconMap1.put("100-1", valvle_fault);     //阀门图形、阀门井图形   没有点线
        iconMap1.put("110-1", valvle_fault);     //阀门图形、阀门井图形    点
        iconMap1.put("111-1", valvle_fault);     //阀门图形、阀门井图形    点线
        // With d1 = 0, only "001-1" gets vavle_fix and the other three share vavle.
        iconMap1.put("001-1", vavle_fix);//阀门图形、阀门井图形    最后的数字是带缺陷标识点0或1  1-1
        iconMap1.put("000-1", vavle);     //阀门图形、阀门井图形   没有点线
        iconMap1.put("010-1", vavle);     //阀门图形、阀门井图形    点
        iconMap1.put("011-1", vavle);     //阀门图形、阀门井图形    点线

        // iconMap2 repeats the iconMap1 key layout exactly; only the descriptors differ.
        iconMap2.put("101-1", condensate_fault_fix); //凝水缸图形		   最后的数字是带缺陷标识点0或1  2-1
        iconMap2.put("100-1", condensate_fault);      //凝水缸图形	  没有点线
        iconMap2.put("110-1", condensate_fault);      //凝水缸图形	    点
        iconMap2.put("111-1", condensate_fault);      //凝水缸图形	    点线
        iconMap2.put("001-1", condensate_fix); //凝水缸图形		   最后的数字是带缺陷标识点0或1  2-1
        iconMap2.put("000-1", condensate);      //凝水缸图形	  没有点线
        iconMap2.put("010-1", condensate);      //凝水缸图形	    点
        iconMap2.put("011-1", condensate);      //凝水缸图形	    点线

        // iconMap3 holds type 3 subtype -1 and subtypes 1 to 3 in one table, so the suffix after
        // the three digits decides which icon set applies.
        iconMap3.put("101-1", voltage_fault_fix); //测试桩		   最后的数字是带缺陷标识点0或1   3-1
        iconMap3.put("100-1", voltage_fault);      //测试桩	  没有点线
        iconMap3.put("110-1", voltage_fault);      //测试桩	    点
        iconMap3.put("111-1", voltage_fault);      //测试桩	    点线
        iconMap3.put("001-1", voltage_fix); //测试桩		   最后的数字是带缺陷标识点0或1   3-1
        iconMap3.put("000-1", voltage);      //测试桩	  没有点线
        iconMap3.put("010-1", voltage);      //测试桩	    点
        iconMap3.put("011-1", voltage);      //测试桩	    点线
        // Subtype 1 keys have four characters: "101" + "1" = "1011" selects
        // overground_voltage_fault_fix, and "010" + "1" = "0101" selects overground_voltage.
        iconMap3.put("1011", overground_voltage_fault_fix); //测试桩(管沟)		   最后的数字是带缺陷标识点0或1   3
        iconMap3.put("1001", overground_voltage_fault);      //测试桩(管沟)	  没有点线
        iconMap3.put("1101", overground_voltage_fault);      //测试桩(管沟)	    点
        iconMap3.put("1111", overground_voltage_fault);      //测试桩(管沟)	    点线
        iconMap3.put("0011", overground_voltage_fix); //测试桩(管沟)		   最后的数字是带缺陷标识点0或1   3
        iconMap3.put("0001", overground_voltage);      //测试桩(管沟)	  没有点线
        iconMap3.put("0101", overground_voltage);      //测试桩(管沟)	    点
        iconMap3.put("0111", overground_voltage);      //测试桩(管沟)	    点线
        // Subtype 2 selects the tank set. For example, "000" + "2" = "0002" gives tank_voltage.
        iconMap3.put("1012", tank_voltage_fault_fix); //测试桩(罐体)		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap3.put("1002", tank_voltage_fault);      //测试桩(罐体)	  没有点线
        iconMap3.put("1102", tank_voltage_fault);      //测试桩(罐体)	    点
        iconMap3.put("1112", tank_voltage_fault);      //测试桩(罐体)	    点线
        iconMap3.put("0012", tank_voltage_fix); //测试桩(罐体)		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap3.put("0002", tank_voltage);      //测试桩(罐体)	  没有点线
        iconMap3.put("0102", tank_voltage);      //测试桩(罐体)	    点
        iconMap3.put("0112", tank_voltage);      //测试桩(罐体)	    点线
        // Subtype 3 selects the hanging set. For example, "111" + "3" = "1113" gives
        // hanging_voltage_fault.
        iconMap3.put("1013", hanging_voltage_fault_fix); //测试桩(挂壁)		   最后的数字是带缺陷标识点0或1  用最后后二 个确定
        iconMap3.put("1003", hanging_voltage_fault);      //测试桩(挂壁)	  没有点线
        iconMap3.put("1103", hanging_voltage_fault);      //测试桩(挂壁)	    点
        iconMap3.put("1113", hanging_voltage_fault);      //测试桩(挂壁)	    点线
        iconMap3.put("0013", hanging_voltage_fix); //测试桩(挂壁)		   最后的数字是带缺陷标识点0或1  用最后后二 个确定
        iconMap3.put("0003", hanging_voltage);      //测试桩(挂壁)	  没有点线
        iconMap3.put("0103", hanging_voltage);      //测试桩(挂壁)	    点
        iconMap3.put("0113", hanging_voltage);      //测试桩(挂壁)	    点线

        // Types 5 to 14 and 17 each use this same eight-key layout with subtype -1 and their own
        // icon set. iconMap15 reuses the valve descriptors instead.
        iconMap5.put("101-1", protection_fault_fix); //阴极保护		   最后的数字是带缺陷标识点0或1  5-1
        iconMap5.put("100-1", protection_fault);      //阴极保护	  没有点线
        iconMap5.put("110-1", protection_fault);      //阴极保护	    点
        iconMap5.put("111-1", protection_fault);      //阴极保护	    点线
        iconMap5.put("001-1", protection_fix); //阴极保护		   最后的数字是带缺陷标识点0或1  5-1
        iconMap5.put("000-1", protection);      //阴极保护	  没有点线
        iconMap5.put("010-1", protection);      //阴极保护	    点
        iconMap5.put("011-1", protection);      //阴极保护	    点线

        iconMap6.put("101-1", storage_fault_fix); // 数据存储站		   最后的数字是带缺陷标识点0或1  6-1
        iconMap6.put("100-1", storage_fault);      // 数据存储站 	  没有点线
        iconMap6.put("110-1", storage_fault);      // 数据存储站 	    点
        iconMap6.put("111-1", storage_fault);      // 数据存储站 	    点线
        iconMap6.put("001-1", storage_fix); // 数据存储站		   最后的数字是带缺陷标识点0或1  6-1
        iconMap6.put("000-1", storage);      // 数据存储站 	  没有点线
        iconMap6.put("010-1", storage);      // 数据存储站 	    点
        iconMap6.put("011-1", storage);      // 数据存储站 	    点线

        iconMap7.put("101-1", gate_fault_fix); // 闸刀井		   最后的数字是带缺陷标识点0或1  7-1
        iconMap7.put("100-1", gate_fault);      // 闸刀井 	  没有点线
        iconMap7.put("110-1", gate_fault);      // 闸刀井 	    点
        iconMap7.put("111-1", gate_fault);      // 闸刀井 	    点线
        iconMap7.put("001-1", gate_fix); // 闸刀井		   最后的数字是带缺陷标识点0或1  7-1
        iconMap7.put("000-1", gate);      // 闸刀井 	  没有点线
        iconMap7.put("010-1", gate);      // 闸刀井 	    点
        iconMap7.put("011-1", gate);      // 闸刀井 	    点线

        iconMap8.put("101-1", flowmeter_fault_fix); // 流量井		   最后的数字是带缺陷标识点0或1   8-1
        iconMap8.put("100-1", flowmeter_fault);      // 流量井 	  没有点线
        iconMap8.put("110-1", flowmeter_fault);      // 流量井 	    点
        iconMap8.put("111-1", flowmeter_fault);      // 流量井 	    点线
        iconMap8.put("001-1", flowmeter_fix); // 流量井		   最后的数字是带缺陷标识点0或1   8-1
        iconMap8.put("000-1", flowmeter);      // 流量井 	  没有点线
        iconMap8.put("010-1", flowmeter);      // 流量井 	    点
        iconMap8.put("011-1", flowmeter);      // 流量井 	    点线

        // iconMap9 uses the valve_well descriptors, not the valvle/vavle ones that types 1 and 15
        // share.
        iconMap9.put("101-1", valve_well_fault_fix); // 阀门井		   最后的数字是带缺陷标识点0或1    9-1
        iconMap9.put("100-1", valve_well_fault);      // 阀门井 	  没有点线
        iconMap9.put("110-1", valve_well_fault);      // 阀门井 	    点
        iconMap9.put("111-1", valve_well_fault);      // 阀门井 	    点线
        iconMap9.put("001-1", valve_well_fix); // 阀门井		   最后的数字是带缺陷标识点0或1    9-1
        iconMap9.put("000-1", valve_well);      // 阀门井 	  没有点线
        iconMap9.put("010-1", valve_well);      // 阀门井 	    点
        iconMap9.put("011-1", valve_well);      // 阀门井 	    点线

        // For type 10, "001-1" resolves to waterworks_fix and "011-1" to waterworks, following the
        // d2 d3 = "01" rule.
        iconMap10.put("101-1", waterworks_fault_fix); // 水厂		   最后的数字是带缺陷标识点0或1    10-1
        iconMap10.put("100-1", waterworks_fault);      // 水厂 	  没有点线
        iconMap10.put("110-1", waterworks_fault);      // 水厂 	    点
        iconMap10.put("111-1", waterworks_fault);      // 水厂 	    点线
        iconMap10.put("001-1", waterworks_fix); // 水厂		   最后的数字是带缺陷标识点0或1    10-1
        iconMap10.put("000-1", waterworks);      // 水厂 	  没有点线
        iconMap10.put("010-1", waterworks);      // 水厂 	    点
        iconMap10.put("011-1", waterworks);      // 水厂 	    点线

        iconMap11.put("101-1", pumpingstation_fault_fix); // 泵站		   最后的数字是带缺陷标识点0或1    11-1
        iconMap11.put("100-1", pumpingstation_fault);      // 泵站	  没有点线
        iconMap11.put("110-1", pumpingstation_fault);      // 泵站	    点
        iconMap11.put("111-1", pumpingstation_fault);      // 泵站	    点线
        iconMap11.put("001-1", pumpingstation_fix); // 泵站		   最后的数字是带缺陷标识点0或1    11-1
        iconMap11.put("000-1", pumpingstation);      // 泵站	  没有点线
        iconMap11.put("010-1", pumpingstation);      // 泵站	    点
        iconMap11.put("011-1", pumpingstation);      // 泵站	    点线

        iconMap12.put("101-1", waterstation_fault_fix); // 配水站		   最后的数字是带缺陷标识点0或1    12-1
        iconMap12.put("100-1", waterstation_fault);      // 配水站	  没有点线
        iconMap12.put("110-1", waterstation_fault);      // 配水站	    点
        iconMap12.put("111-1", waterstation_fault);      // 配水站	    点线
        iconMap12.put("001-1", waterstation_fix); // 配水站		   最后的数字是带缺陷标识点0或1    12-1
        iconMap12.put("000-1", waterstation);      // 配水站	  没有点线
        iconMap12.put("010-1", waterstation);      // 配水站	    点
        iconMap12.put("011-1", waterstation);      // 配水站	    点线

        iconMap13.put("101-1", watermeter_fault_fix); // 水表		   最后的数字是带缺陷标识点0或1    13-1
        iconMap13.put("100-1", watermeter_fault);      // 水表	  没有点线
        iconMap13.put("110-1", watermeter_fault);      // 水表	    点
        iconMap13.put("111-1", watermeter_fault);      // 水表	    点线
        iconMap13.put("001-1", watermeter_fix); // 水表		   最后的数字是带缺陷标识点0或1    13-1
        iconMap13.put("000-1", watermeter);      // 水表	  没有点线
        iconMap13.put("010-1", watermeter);      // 水表	    点
        iconMap13.put("011-1", watermeter);      // 水表	    点线

        iconMap14.put("101-1", firehydrant_fault_fix); // 消防栓		   最后的数字是带缺陷标识点0或1    14-1
        iconMap14.put("100-1", firehydrant_fault);      // 消防栓	  没有点线
        iconMap14.put("110-1", firehydrant_fault);      // 消防栓	    点
        iconMap14.put("111-1", firehydrant_fault);      // 消防栓	    点线
        iconMap14.put("001-1", firehydrant_fix); // 消防栓		   最后的数字是带缺陷标识点0或1    14-1
        iconMap14.put("000-1", firehydrant);      // 消防栓	  没有点线
        iconMap14.put("010-1", firehydrant);      // 消防栓	    点
        iconMap14.put("011-1", firehydrant);      // 消防栓	    点线

        // Type 15 points at the same descriptor objects as type 1, so markers of the two types
        // look identical.
        iconMap15.put("101-1", valvle_fault_fix); // 阀门		   最后的数字是带缺陷标识点0或1    15-1
        iconMap15.put("100-1", valvle_fault);      // 阀门	  没有点线
        iconMap15.put("110-1", valvle_fault);      // 阀门	    点
        iconMap15.put("111-1", valvle_fault);      // 阀门	    点线
        iconMap15.put("001-1", vavle_fix); // 阀门		   最后的数字是带缺陷标识点0或1    15-1
        iconMap15.put("000-1", vavle);      // 阀门	  没有点线
        iconMap15.put("010-1", vavle);      // 阀门	    点
        iconMap15.put("011-1", vavle);      // 阀门	    点线

        // Type 17 directly follows type 15; no table for type 16 is built.
        iconMap17.put("101-1", water_source_area_fault_fix); // 水源地		   最后的数字是带缺陷标识点0或1    17-1
        iconMap17.put("100-1", water_source_area_fault);      // 水源地	  没有点线
        iconMap17.put("110-1", water_source_area_fault);      // 水源地 	    点
        iconMap17.put("111-1", water_source_area_fault);      // 水源地 	    点线
        iconMap17.put("001-1", water_source_area_fix); // 水源地 		   最后的数字是带缺陷标识点0或1    17-1
        iconMap17.put("000-1", water_source_area);      // 水源地 	  没有点线
        iconMap17.put("010-1", water_source_area);      // 水源地 	    点
        iconMap17.put("011-1", water_source_area);      // 水源地 	    点线

        // Only the four d1 = 0 keys are put here, matching iconMap4's subtype -1 entries.
        iconMap_1.put("001-1", node_fix); // 占位	   管点线点标识
        iconMap_1.put("000-1", node);      // 占位	 管点线点标识
        iconMap_1.put("010-1", node);      // 占位	   管点线点标识
        iconMap_1.put("011-1", node);      // 占位	   管点线点标识

        // In iconMap4 the subtype follows the three digits: "101" + "1" = "1011" is
        // three_fault_fix, and "010" + "1" = "0101" is three.
        iconMap4.put("1011", three_fault_fix); // 三通				   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("1001", three_fault);      // 三通	        没有点线
        iconMap4.put("1101", three_fault);      // 三通	         点
        iconMap4.put("1111", three_fault);      // 三通	         点线
        iconMap4.put("0011", three_fix); // 三通 	       带缺陷标识点
        iconMap4.put("0001", three);      // 三通	        没有点线
        iconMap4.put("0101", three);      // 三通	         点
        iconMap4.put("0111", three);      // 三通	         点线

        // Subtype 2 follows the same pattern: "1012" is plate_fault_fix, and "0112" is plate
        // because the middle digits "11" are not "01".
        iconMap4.put("1012", plate_fault_fix); // 盲板 			   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("1002", plate_fault);      //盲板	         没有点线
        iconMap4.put("1102", plate_fault);      // 盲板	       点
        iconMap4.put("1112", plate_fault);      // 盲板	         点线
        iconMap4.put("0012", plate_fix); //盲板  		   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("0002", plate);      // 盲板	        没有点线
        iconMap4.put("0102", plate);      // 盲板	         点
        iconMap4.put("0112", plate);      // 盲板	         点线

        // Subtypes 3 and 4 (flange, elbow) keep the same eight-key pattern with their own suffix
        // digit.
        iconMap4.put("1013", flange_fault_fix); //法兰  			   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("1003", flange_fault);      //法兰	         没有点线
        iconMap4.put("1103", flange_fault);      // 法兰	       点
        iconMap4.put("1113", flange_fault);      // 法兰		   点线
        iconMap4.put("0013", flange_fix); //法兰  				   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("0003", flange);      //法兰	         没有点线
        iconMap4.put("0103", flange);      // 法兰	       点
        iconMap4.put("0113", flange);      // 法兰		   点线

        iconMap4.put("1014", elbow_fault_fix); //弯头  				   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("1004", elbow_fault);      //弯头	         没有点线
        iconMap4.put("1104", elbow_fault);      // 弯头			 点
        iconMap4.put("1114", elbow_fault);      // 弯头	         点线
        iconMap4.put("0014", elbow_fix); //弯头  				   最后的数字是带缺陷标识点0或1    用最后后二 个确定
        iconMap4.put("0004", elbow);      //弯头	         没有点线
        iconMap4.put("0104", elbow);      // 弯头	         点
        iconMap4.put("0114", elbow);      // 弯头  	     点线

        iconMap4.put("1015", variable_diameter_fault_fix); // 变径 				   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("1005", variable_diameter_fault);      //变径	         没有点线
        iconMap4.put("1105", variable_diameter_fault);      // 变径	         点
        iconMap4.put("1115", variable_diameter_fault);      // 变径	         点线
        iconMap4.put("0015", variable_diameter_fix); //变径  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("0005", variable_diameter);      //变径	         没有点线
        iconMap4.put("0105", variable_diameter);      // 变径	         点
        iconMap4.put("0115", variable_diameter);      // 变径  	     点线

        iconMap4.put("1016", through_erro_fix); // 穿越 				   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("1006", through_erro);      //穿越	         没有点线
        iconMap4.put("1106", through_erro);      // 穿越	         点
        iconMap4.put("1116", through_erro);      // 穿越	         点线
        iconMap4.put("0016", through_fix); //穿越  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("0006", through);      //穿越	         没有点线
        iconMap4.put("0106", through);      // 穿越	         点
        iconMap4.put("0116", through);      // 穿越  	     点线

        // Subtype 10 makes five-character keys, for example "101" + "10" = "10110" for
        // pressure_fault_fix. Subtypes 1 to 9 give four characters and 10 to 14 give five, so the
        // key length shows whether the subtype has one digit or two.
        iconMap4.put("10110", pressure_fault_fix); //压力检测点 	   		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("10010", pressure_fault);      //压力检测点	         没有点线
        iconMap4.put("11010", pressure_fault);      // 压力检测点	         点
        iconMap4.put("11110", pressure_fault);      // 压力检测点	         点线
        iconMap4.put("00110", pressure_fix); //压力检测点  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("00010", pressure);      //压力检测点	         没有点线
        iconMap4.put("01010", pressure);      // 压力检测点	         点
        iconMap4.put("01110", pressure);      // 压力检测点  	     点线

        // Subtype 9 is waterquality. It is inserted after subtype 10, but insertion order has no
        // effect on HashMap lookups.
        iconMap4.put("1019", waterquality_fault_fix); //水质监测点 	   		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("1009", waterquality_fault);      //水质监测点	         没有点线
        iconMap4.put("1109", waterquality_fault);      //水质监测点		         点
        iconMap4.put("1119", waterquality_fault);      //水质监测点		         点线
        iconMap4.put("0019", waterquality_fix); //水质监测点  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("0009", waterquality);      //水质监测点	         没有点线
        iconMap4.put("0109", waterquality);      //水质监测点		         点
        iconMap4.put("0119", waterquality);      //水质监测点  	     点线

        // Subtype 7 is transition_joint, and subtype 8 just below is directional_drilling.
        iconMap4.put("1017", transition_joint_fault_fix); //过渡接头 	   		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("1007", transition_joint_fault);      //过渡接头	         没有点线
        iconMap4.put("1107", transition_joint_fault);      //过渡接头		         点
        iconMap4.put("1117", transition_joint_fault);      //过渡接头		         点线
        iconMap4.put("0017", transition_joint_fix); //过渡接头  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("0007", transition_joint);      //过渡接头	         没有点线
        iconMap4.put("0107", transition_joint);      //过渡接头		         点
        iconMap4.put("0117", transition_joint);      //过渡接头  	     点线

        iconMap4.put("1018", directional_drilling_fault_fix); //定向钻 	   		   最后的数字是带缺陷标识点0或1   用最后后二 个确定
        iconMap4.put("1008", directional_drilling_fault);      //定向钻	         没有点线
        iconMap4.put("1108", directional_drilling_fault);      //定向钻		         点
        iconMap4.put("1118", directional_drilling_fault);      //定向钻		         点线
        iconMap4.put("0018", directional_drilling_fix); //定向钻  				   最后的数字是带缺陷标识点0或1     用最后后二 个确定
        iconMap4.put("0008", directional_drilling);      //定向钻	         没有点线
        iconMap4.put("0108", directional_drilling);      //定向钻		         点
        iconMap4.put("0118", directional_drilling);      //定向钻  	     点线


        // Subtype -1 in iconMap4 resolves to node. Because no d1 = 1 keys exist for it, a
        // fault-flagged prefix such as "100-1" gets null from this map.
        iconMap4.put("001-1", node_fix); //无点占位		   最后的数字是带缺陷标识点0或1
        iconMap4.put("000-1", node);      // 无点无线
        iconMap4.put("010-1", node);      //有点不显示线
        iconMap4.put("011-1", node);      //有点显示线

        // Subtypes 11 to 14 follow, all with five-character keys: "001" + "11" = "00111" gives
        // sleeve_fix, and "100" + "11" = "10011" gives sleeve_fault.
        iconMap4.put("10111", sleeve_fault_fix); // 牺牲阳极套筒	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("10011", sleeve_fault);      //牺牲阳极套筒                                  没有点线
        iconMap4.put("11011", sleeve_fault);      // 牺牲阳极套筒	                 点
        iconMap4.put("11111", sleeve_fault);	 // 牺牲阳极套筒                                  点线
        iconMap4.put("00111", sleeve_fix); // 牺牲阳极套筒	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("00011", sleeve);      //牺牲阳极套筒                                  没有点线
        iconMap4.put("01011", sleeve);      // 牺牲阳极套筒	                 点
        iconMap4.put("01111", sleeve);	 // 牺牲阳极套筒                                  点线

        // Subtype 12 uses the pe_endcap set, including its falut-named fault descriptors.
        iconMap4.put("10112", pe_endcap_falut_fix); // PE封头短管	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("10012", pe_endcap_falut);      // PE封头短管                             没有点线
        iconMap4.put("11012", pe_endcap_falut);      // PE封头短管	                 点
        iconMap4.put("11112", pe_endcap_falut);	   // PE封头短管                                 点线
        iconMap4.put("00112", pe_endcap_fix); // PE封头短管	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("00012", pe_endcap);      // PE封头短管                             没有点线
        iconMap4.put("01012", pe_endcap);      // PE封头短管	                 点
        iconMap4.put("01112", pe_endcap);	   // PE封头短管                                 点线

        // Subtype 13 uses the compensatory set: "11113" gives compensatory_fault and "00113" gives
        // compensatory_fix.
        iconMap4.put("10113", compensatory_fault_fix); // 补偿器	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("10013", compensatory_fault);      // 补偿器                             没有点线
        iconMap4.put("11013", compensatory_fault);      // 补偿器                             点
        iconMap4.put("11113", compensatory_fault);	   // 补偿器                                 点线
        iconMap4.put("00113", compensatory_fix); // 补偿器     	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("00013", compensatory);      // 补偿器                             没有点线
        iconMap4.put("01013", compensatory);      // 补偿器                             点
        iconMap4.put("01113", compensatory);	   // 补偿器                                 点线

        // Subtype 14 is the highest subtype in iconMap4, using the fire_control_three_links set.
        iconMap4.put("10114", fire_control_three_links_fault_fix); // 消防防控三联站	   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("10014", fire_control_three_links_fault);      // 消防防控三联站                             没有点线
        iconMap4.put("11014", fire_control_three_links_fault);      // 消防防控三联站                             点
        iconMap4.put("11114", fire_control_three_links_fault);	   // 消防防控三联站                                 点线
        iconMap4.put("00114", fire_control_three_links_fix); // 消防防控三联站   	                 1=最后一位   5个数字        带缺陷标识点0或1
        iconMap4.put("00014", fire_control_three_links);      // 消防防控三联站                             没有点线
        iconMap4.put("01014", fire_control_three_links);      // 消防防控三联站                             点
        iconMap4.put("01114", fire_control_three_links);	   // 消防防控三联站                                 点线


        // Outer keys are the bare type numbers, so a lookup takes two steps: get the inner map by
        // type, then get the icon by digits plus subtype. For example, type 3 with 0,0,0 and
        // subtype 2 is get("3"), then get("0002"), which gives tank_voltage.
        iconMap.put("1", iconMap1);
        iconMap.put("2", iconMap2);
        iconMap.put("3", iconMap3);
        iconMap.put("4", iconMap4);
        iconMap.put("5", iconMap5);
        iconMap.put("6", iconMap6);
        iconMap.put("7", iconMap7);
        iconMap.put("8", iconMap8);
        iconMap.put("9", iconMap9);
        iconMap.put("10", iconMap10);
        iconMap.put("11", iconMap11);
        iconMap.put("12", iconMap12);
        iconMap.put("13", iconMap13);
        iconMap.put("14", iconMap14);
        iconMap.put("15", iconMap15);
        // Type 17 is the last entry, and type 16 has no inner map.
        iconMap.put("17", iconMap17);
        // The field itself is returned, so any change a caller makes to it also shows up in this
        // instance's map.
        return iconMap;
    }

    /**
     * Returns a new map from type, subtype and one fault digit, joined without separators, to a
     * drawable id rather than a decoded descriptor. Only plain and fault drawables appear; no key
     * leads to a fix variant. Worked example: type 4, subtype 10, fault 1 gives "4" + "10" + "1" =
     * "4101", which is pressure_fault. Since ids are returned, callers decode the bitmaps
     * themselves.
     */
    public static Map<String, Integer> getMarkerInfoIcon() {
        Map<String, Integer> config = new HashMap<>();
        //键: 类型 + 子类型 + 是否有缺陷(0或1), 例 1-11 为类型1、子类型-1、有缺陷
        //阀门
        config.put("1-11", R.mipmap.valvle_fault);
        // With no fault the trailing digit is 0, so "1" + "-1" + "0" = "1-10" gives vavle.
        config.put("1-10", R.mipmap.vavle);
        //凝水缸
        config.put("2-11", R.mipmap.condensate_fault);
        config.put("2-10", R.mipmap.condensate);
        //电压测试桩
        config.put("3-11", R.mipmap.voltage_fault);
        config.put("3-10", R.mipmap.voltage);
        //电压测试桩
        config.put("311", R.mipmap.overground_voltage_fault);
        // Type 3 subtypes 1, 2 and 3 map to the overground, tank and hanging drawables, the same
        // assignment iconMap3 uses.
        config.put("310", R.mipmap.overground_voltage);
        //电压测试桩
        config.put("321", R.mipmap.tank_voltage_fault);
        config.put("320", R.mipmap.tank_voltage);
        //电压测试桩
        config.put("331", R.mipmap.hanging_voltage_fault);
        config.put("330", R.mipmap.hanging_voltage);

        //管件外观   显示类型为管件
        //管件
        config.put("4-10", R.mipmap.node);
        // Type 4 subtype -1 gives node whether the fault digit is 0 or 1, since node has no fault
        // drawable.
        config.put("4-11", R.mipmap.node);
        // Subtypes 1 to 8 follow the same order as in iconMap4, three through
        // directional_drilling.
        config.put("411", R.mipmap.three_fault);
        config.put("410", R.mipmap.three);
        config.put("421", R.mipmap.plate_fault);
        config.put("420", R.mipmap.plate);
        config.put("431", R.mipmap.flange_fault);
        config.put("430", R.mipmap.flange);
        config.put("441", R.mipmap.elbow_fault);
        config.put("440", R.mipmap.elbow);
        config.put("451", R.mipmap.variable_diameter_fault);
        config.put("450", R.mipmap.variable_diameter);
        config.put("461", R.mipmap.through_erro);
        config.put("460", R.mipmap.through);
        config.put("471", R.mipmap.transition_joint_fault);
        config.put("470", R.mipmap.transition_joint);
        config.put("481", R.mipmap.directional_drilling_fault);
        config.put("480", R.mipmap.directional_drilling);
        // The key "4-1", which has no fault digit, is also present and likewise yields node.
        config.put("4-1", R.mipmap.node);
        // Subtype 9 gives "491" and "490"; subtype 10 below gives the four-character "4101" and
        // "4100".
        config.put("491", R.mipmap.waterquality_fault);
        config.put("490", R.mipmap.waterquality);
        config.put("4101", R.mipmap.pressure_fault);
        config.put("4100", R.mipmap.pressure);
        // Subtypes 11 to 14 also give four-character keys, such as "4111" for sleeve_fault and
        // "4140" for fire_control_three_links.
        config.put("4111", R.mipmap.sleeve_fault);
        config.put("4110", R.mipmap.sleeve);
        config.put("4121", R.mipmap.pe_endcap_falut);
        config.put("4120", R.mipmap.pe_endcap);
        config.put("4131", R.mipmap.compensatory_fault);
        config.put("4130", R.mipmap.compensatory);
        config.put("4141", R.mipmap.fire_control_three_links_fault);
        config.put("4140", R.mipmap.fire_control_three_links);
        //阴极保护
        config.put("5-11", R.mipmap.protection_fault);
        // Types 5 to 17 have only subtype -1, so each has just a "-11" fault key and a "-10" plain
        // key.
        config.put("5-10", R.mipmap.protection);
        //数据存储站
        config.put("6-11", R.mipmap.storage_fault);
        config.put("6-10", R.mipmap.storage);
        //闸刀井
        config.put("7-11", R.mipmap.gate_fault);
        config.put("7-10", R.mipmap.gate);
        //流量井
        config.put("8-11", R.mipmap.flowmeter_fault);
        config.put("8-10", R.mipmap.flowmeter);
        //阀门井
        config.put("9-11", R.mipmap.valve_well_fault);
        config.put("9-10", R.mipmap.valve_well);
        //水厂
        config.put("10-11", R.mipmap.waterworks_fault);
        config.put("10-10", R.mipmap.waterworks);
        //泵站
        config.put("11-11", R.mipmap.pumpingstation_fault);
        config.put("11-10", R.mipmap.pumpingstation);
        //配水站
        config.put("12-11", R.mipmap.waterstation_fault);
        config.put("12-10", R.mipmap.waterstation);
        //水表
        config.put("13-11", R.mipmap.watermeter_fault);
        config.put("13-10", R.mipmap.watermeter);
        //消防栓
        config.put("14-11", R.mipmap.firehydrant_fault);
        config.put("14-10", R.mipmap.firehydrant);
        //阀门
        config.put("15-11", R.mipmap.valvle_fault);
        // Type 15 reuses the same drawable ids as type 1.
        config.put("15-10", R.mipmap.vavle);
        //水源地
        config.put("17-11", R.mipmap.water_source_area_fault);
        // No type 16 keys exist here either, so get returns null for them.
        config.put("17-10", R.mipmap.water_source_area);
        // Each call builds a new map, which the caller owns.
        return config;
    }

    /**
     * Decodes the drawable with the given id using the resources field, so iconMap must have
     * assigned resources before this is called. Every descriptor built in iconMap before the
     * direct decodeResource calls is decoded through here.
     */
    public Bitmap samplingRateCompress(int drawable) { //drawable:图片id
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 800;
        // options 未传入解码, 图片按原尺寸解码
        return BitmapFactory.decodeResource(resources, drawable);
    }
}
