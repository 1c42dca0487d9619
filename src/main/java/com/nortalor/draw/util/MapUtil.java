/*
 * Builds the attribute-field definitions for water and gas network devices and pipelines, plus a
 * table that turns option labels into codes. Each builder makes GasDotDetailPojo entries from a
 * label, a numeric kind, a key, a second key and a boolean. It gives them option lists either from
 * fixed comma-joined label strings or from HttpDataUtil team lists, staff lists and dictionaries.
 * Device builders start from one base list, add type-specific entries, and group the lists under
 * string type keys in a map, while the pipeline builders return flat lists. getGasValve caches its
 * map in a static field; the water and pipeline builders rebuild and re-fetch on every call.
 */
package com.nortalor.draw.util;

import com.nortalor.draw.pojos.GasDotDetailPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the maps held here are shared by every caller in the process, and any
 * change one caller makes to a returned map or list is seen by the others.
 */
public class MapUtil {
    //转换map,描述--编码
    private static Map<String, String> labelCodes = new HashMap<>();

    //阀门--存放在map
    public static Map<String, List<GasDotDetailPojo>> gasValveMap;

    //水阀门--存放在map
    public static Map<String, List<GasDotDetailPojo>> waterValveMap;
    /**
     * The code that an option label of the field param is sent as: the entry under label + param
     * first, which a dictionary option ("城东district") or a label that two fields code differently
     * ("直埋installType") has, else the label's own entry, else "".
     */
    public static String code(String label, String param) {
        String code = HttpDataUtil.stringStringMap.get(label + param);
        if (code == null) code = HttpDataUtil.stringStringMap.get(label);
        return code == null ? "" : code;
    }

    //描述转编码
    public static Map<String,String> submissionMap(){
        // 直埋 is the laying form's 0 here; the valve install type's 直埋 is 1, under
        // "直埋installType" further down.
        labelCodes.put("直埋","0");
        labelCodes.put("架空","1");
        labelCodes.put("涵洞","2");
        labelCodes.put("穿越","3");
        labelCodes.put("跨河","4");
        labelCodes.put("跨桥","5");
        labelCodes.put("托管","6");
        // Codes start again at 1 for each group of options, so the same code, for example 1,
        // belongs to 架空, 钢阀, 球状阀门 and others; a code names a label only when you also know which
        // field it came from.
        labelCodes.put("钢阀","1");
        labelCodes.put("PE阀","2");
        labelCodes.put("球状阀门","1");
        labelCodes.put("双闸板阀","2");
        labelCodes.put("单闸板阀","3");
        labelCodes.put("旋塞阀","4");
        labelCodes.put("油密封阀","5");
        labelCodes.put("蝶阀","6");
        labelCodes.put("截止阀","7");
        labelCodes.put("盲板阀","8");
        labelCodes.put("支线供气阀","9");
        labelCodes.put("截断阀","10");
        labelCodes.put("PE球阀","11");
        labelCodes.put("法兰球阀","12");
        labelCodes.put("AVK","13");
        // PE is the valve type's 14 here; the junction material's PE is 2, under "PEmaterial" two
        // lines down.
        labelCodes.put("PE","14");
        labelCodes.put("球阀","15");
        labelCodes.put("钢制","1");
        // The valve-type options and the junction-material options both contain PE; code() finds
        // this entry for the junction material's field and the one above for the valve type.
        labelCodes.put("PEmaterial","2");
        labelCodes.put("常开","1");
        labelCodes.put("常关","0");
        labelCodes.put("低压储存","0");
        labelCodes.put("高压储存","1");
        labelCodes.put("阴极保护","1");
        labelCodes.put("阳极保护","2");
        // Diameter and grade labels map to themselves, so passing them through this table returns
        // the same text.
        labelCodes.put("DN20","DN20");
        labelCodes.put("DN80","DN80");
        labelCodes.put("DN100","DN100");
        labelCodes.put("DN150","DN150");
        labelCodes.put("DN200","DN200");
        labelCodes.put("DN250","DN250");
        labelCodes.put("DN300","DN300");
        labelCodes.put("DN350","DN350");
        labelCodes.put("DN400）","DN400）");
        labelCodes.put("PE63","PE63");
        labelCodes.put("PE90","PE90");
        labelCodes.put("PE110","PE110");
        labelCodes.put("PE160","PE160");
        labelCodes.put("PE200","PE200");
        labelCodes.put("PE250","PE250");
        labelCodes.put("PE315","PE315");
        labelCodes.put("PE400","PE400");
        // The gas laying-form options and the valve install-type options both contain 直埋; code()
        // finds this 1 for the install type's field and the 0 at the top for the laying form.
        labelCodes.put("直埋installType","1");
        labelCodes.put("方井","2");
        labelCodes.put("直接","3");
        labelCodes.put("圆井","4");
        labelCodes.put("焊接","1");
        labelCodes.put("丝接","2");
        labelCodes.put("法兰连接","3");
        labelCodes.put("电熔连接","4");
        labelCodes.put("热熔连接","5");
        labelCodes.put("环氧煤沥青","1");
        labelCodes.put("3PE","2");
        labelCodes.put("PE管道","3");
        // Release-valve labels map to themselves, matching the fixed option string given to the
        // release entry in getGasValve.
        labelCodes.put("F24","F24");
        labelCodes.put("F50","F50");
        labelCodes.put("S15","S15");
        labelCodes.put("20","20");
        labelCodes.put("40","40");
        // 有 and 无 map to 1 and 2, while 是 and 否 just below map to 1 and 0. Yes/no style fields
        // therefore do not share one code scheme, and 无 and 否 come out differently.
        labelCodes.put("有","1");
        labelCodes.put("无","2");
        labelCodes.put("是","1");
        labelCodes.put("否","0");
        // 正常 and 故障 are the two options given to every isFault entry in the builders, and they
        // resolve to 0 and 1.
        labelCodes.put("正常","0");
        labelCodes.put("故障","1");

        // Regulator type, user type, facility type, flow-meter type and pressure-level labels each
        // restart at 1, matching their position in the option strings of getGasValve and
        // getGasPipelineUi.
        labelCodes.put("地上调压站","1");
        labelCodes.put("调压柜","2");
        labelCodes.put("壁挂调压箱","3");
        labelCodes.put("民用","1");
        labelCodes.put("商用","2");

        labelCodes.put("箱","1");
        labelCodes.put("柜","2");
        labelCodes.put("起点","1");
        labelCodes.put("终点","2");
        labelCodes.put("涡轮","1");
        labelCodes.put("腰轮","2");
        labelCodes.put("热式","3");
        labelCodes.put("超声波","4");
        labelCodes.put("膜式","5");
        // The gas pipeline list offers all five pressure levels, including 超高压 with code 5. The
        // gas valve, fire-hydrant and pipe lists offer only the first four.
        labelCodes.put("高压","1");
        labelCodes.put("次高压","2");
        labelCodes.put("中压","3");
        labelCodes.put("低压","4");
        labelCodes.put("超高压","5");
        // 有保护 and 无保护 are the options of the gas pipeline cathodic-status entry and resolve to 1
        // and 0.
        labelCodes.put("有保护","1");
        labelCodes.put("无保护","0");
        labelCodes.put("钢管","1");
        labelCodes.put("铁铸管","2");
        labelCodes.put("PE管","3");
        return labelCodes;

    }


    /**
     * Same text as the key passed to waterDictionary for the interface-type entry of
     * getWaterPipelineUi. The builders pass string literals rather than these constants, so
     * editing a constant alone does not change what the builders request.
     */
    public static final String INTERFACETYPE="interfaceType";

    /**
     * Same text as the field key and gas dictionary key of the district entry in the regulator
     * list of getGasValve.
     */
    public static final String DISTRICT="district";

    /**
     * Same text as the volategMode field key and gas dictionary key in the regulator list, spelled
     * as it stands there.
     */
    private static final String VOLATEG_MODE="volategMode";

    private static final String LAYOUT="layout";

    private static final String LINE="line";

    private static final String VOLTAGE_PROTECTION_MODE="voltageProtectionMode";

    private static final String FLOWMETER_PROTECTION_MODE="flowmeterProtectionMode";

    private static final String INTAKE_DIRECTION="intakeDirection";

    /**
     * Same text as the field key and gas dictionary key of the release-position entry in the valve
     * list under key 1.
     */
    public static final String RELEASE_POSITION="releasePosition";

    public static final String SINGLE_DOUBLE_RELEASE="singleDoubleRelease";

    private static final String TRACERLINE="tracerLine";

    /**
     * Same text as the field key and water dictionary key of the network-type entry in
     * getWaterPipelineUi; the next constant matches the pipe-level entry there in the same way.
     */
    public static final String NET_TYPE="netType";

    public static final String PIPELEVEL="pipeLevel";

    /**
     * The WATER_ constants carry the same text as the keys passed to waterDictionary in
     * getWaterValve, which are also the field keys of those entries; for example, the valve-well
     * list requests wellCoverMaterial for its cover-material entry.
     */
    public static final String WATER_WELL_COVER_MATERIAL="wellCoverMaterial";

    public static final String WATER_WELL_MATERIAL="wellMaterial";

    public static final String WATER_FACTORY_TYPE="waterFactoryType";

    public static final String WATER_FLOWMETER_TYPE="flowmeterType";

    public static final String WATER_PUMP_STATION_TYPE="pumpStationType";

    public static final String WATER_VALVEWELL_TYPE="valveWellType";

    public static final String WATER_VALVE_TYPE="valveType";

    public static final String WATER_CALIBER="caliber";

    public static final String WATER_PRESSURELEVEL="pressurelevel";

    /**
     * Key of the laying-form dictionary. getWaterValve applies it at the very end of the method,
     * after every list holding the shared laying-form entry has been built, and getWaterPipelineUi
     * applies it to its own separate entry.
     */
    public static final String WATER_IS_UPGROUND="isUpground";//铺设形式


    /**
     * 功能描述: 获取水的阀门的参数
     */
    public static Map<String, List<GasDotDetailPojo>> getWaterValve() {
        waterValveMap = new HashMap<>();
        // Base list for most water device types. Other lists take its entries through addAll,
        // which copies references, so each GasDotDetailPojo here is one object that sits in
        // several lists. Setting a value or option list on it shows up in all of them.
        List<GasDotDetailPojo> baseFields = new ArrayList<>();
        // The fourth argument repeats the key for plain fields but differs for option fields, for
        // example teamName and isFaultDesc, and for date fields, for example manufactureTimeFmt.
        // The two keys are therefore not interchangeable when a field is changed.
        GasDotDetailPojo deviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo deviceCode = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        GasDotDetailPojo isUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpground", true);
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo deep = new GasDotDetailPojo("直埋", 2, "deep", "deep", false);
        // The water base list uses controllerCode as both keys, whereas the gas builders and
        // getWaterPipelineUi pair controllerCode with controllerName.
        GasDotDetailPojo controllerCode = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerCode", false);
        GasDotDetailPojo manufactureTime = new GasDotDetailPojo("设备生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        GasDotDetailPojo specification = new GasDotDetailPojo("规格", 1, "specification", "specification", false);
        GasDotDetailPojo installDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo factoryDate = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        GasDotDetailPojo factoryCode = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        GasDotDetailPojo groundElevation = new GasDotDetailPojo("大地高", 1, "groundElevation", "groundElevation", false);
        GasDotDetailPojo uniqueDeviceCode = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);
        // Team and staff options come from the toString results of HttpDataUtil data taken at
        // build time, and these entries keep them until getWaterValve runs again.
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        controllerCode.setArray(HttpDataUtil.getInstance().getStaffList().toString());
        // Comma-joined option labels. Both labels are keys in the submissionMap table, with codes
        // 0 and 1.
        isFault.setArray("正常,故障");
        baseFields.add(deviceName);
        baseFields.add(deviceCode);
        baseFields.add(teamId);
        baseFields.add(isUpground);
        baseFields.add(isFault);
        baseFields.add(deep);
        baseFields.add(controllerCode);
        baseFields.add(manufactureTime);
        baseFields.add(specification);
        baseFields.add(installDate);
        baseFields.add(factoryDate);
        baseFields.add(factoryCode);
        baseFields.add(groundElevation);
        baseFields.add(uniqueDeviceCode);

        //消防栓
        List<GasDotDetailPojo> fireHydrant = new ArrayList<>();
        // Key 4 holds exactly the base fields and adds none of its own. It is a new ArrayList, so
        // adding to it would not grow the base list, but its elements are still the shared base
        // objects.
        fireHydrant.addAll(baseFields);
        waterValveMap.put("4", fireHydrant);

        //阀门阀门井
        List<GasDotDetailPojo> valveWell = new ArrayList<>();
        // Valve-well fields are built first but added after the base, so key 9 lists the base
        // fields followed by depth, length, width, type, cover and material fields.
        GasDotDetailPojo wellDeep = new GasDotDetailPojo("井深", 2, "wellDeep", "wellDeep", false);
        GasDotDetailPojo wellLength = new GasDotDetailPojo("井室长度", 2, "wellLength", "wellLength", false);
        GasDotDetailPojo wellWidth = new GasDotDetailPojo("井室宽度", 2, "wellWidth", "wellWidth", false);
        GasDotDetailPojo valveWellType = new GasDotDetailPojo("阀井类型", 3, "valveWellType", "valveWellType", false);
        // Each water dictionary is requested with a key equal to the field key. This list makes
        // three such requests, one each for well type, cover material and well material.
        valveWellType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("valveWellType"));
        GasDotDetailPojo wellCoverSize = new GasDotDetailPojo("井盖尺寸", 1, "wellCoverSize", "wellCoverSize", false);
        GasDotDetailPojo wellCoverShape = new GasDotDetailPojo("井盖形状", 1, "wellCoverShape", "wellCoverShape", false);
        GasDotDetailPojo wellCoverMaterial = new GasDotDetailPojo("井盖材质", 3, "wellCoverMaterial", "wellCoverMaterial", false);
        wellCoverMaterial.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("wellCoverMaterial"));
        GasDotDetailPojo wellMaterial = new GasDotDetailPojo("井室材质", 3, "wellMaterial", "wellMaterial", false);
        wellMaterial.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("wellMaterial"));

        // addAll runs before the well entries are appended, which places every base field ahead of
        // them in key 9.
        valveWell.addAll(baseFields);
        valveWell.add(wellDeep);
        valveWell.add(wellLength);
        valveWell.add(wellWidth);
        valveWell.add(valveWellType);
        valveWell.add(wellCoverSize);
        valveWell.add(wellCoverShape);
        valveWell.add(wellCoverMaterial);
        valveWell.add(wellMaterial);
        waterValveMap.put("9", valveWell);

        //水厂
        List<GasDotDetailPojo> waterFactory = new ArrayList<>();
        // Water-plant fields for key 10. Only the plant type takes options, from the
        // waterFactoryType dictionary; the counts, capacities and pump figures are created with
        // kind 2 and the texts with kind 1.
        GasDotDetailPojo waterFactoryType = new GasDotDetailPojo("水厂类型", 3, "waterFactoryType", "waterFactoryType", false);
        waterFactoryType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("waterFactoryType"));
        GasDotDetailPojo inventory = new GasDotDetailPojo("清水库存量", 2, "inventory", "inventory", false);
        GasDotDetailPojo dailyCapacity = new GasDotDetailPojo("日生产能力", 2, "dailyCapacity", "dailyCapacity", false);
        GasDotDetailPojo drainagePumpNum1 = new GasDotDetailPojo("一泵房出水泵数", 2, "drainagePumpNum1", "drainagePumpNum1", false);
        GasDotDetailPojo drainagePumpNum2 = new GasDotDetailPojo("二泵房出水泵数", 2, "drainagePumpNum2", "drainagePumpNum2", false);
        GasDotDetailPojo dischargePumpHead2 = new GasDotDetailPojo("二泵房出水泵扬程", 2, "dischargePumpHead2", "dischargePumpHead2", false);
        GasDotDetailPojo dischargePumpFlow2 = new GasDotDetailPojo("二泵房出水泵流量", 2, "dischargePumpFlow2", "dischargePumpFlow2", false);
        GasDotDetailPojo licenseCode = new GasDotDetailPojo("取水许可证代码", 2, "licenseCode", "licenseCode", false);
        GasDotDetailPojo measureSituation = new GasDotDetailPojo("取水计量情况", 1, "measureSituation", "measureSituation", false);
        GasDotDetailPojo waterSupplyObject = new GasDotDetailPojo("供水对象", 1, "waterSupplyObject", "waterSupplyObject", false);
        GasDotDetailPojo waterSupplyPopulation = new GasDotDetailPojo("供水人口数", 1, "waterSupplyPopulation", "waterSupplyPopulation", false);
        GasDotDetailPojo contactWay = new GasDotDetailPojo("联系方式", 1, "contactWay", "contactWay", false);
        waterFactory.addAll(baseFields);
        waterFactory.add(waterFactoryType);
        waterFactory.add(inventory);
        waterFactory.add(dailyCapacity);
        waterFactory.add(drainagePumpNum1);
        waterFactory.add(drainagePumpNum2);
        waterFactory.add(dischargePumpHead2);
        waterFactory.add(dischargePumpFlow2);
        waterFactory.add(licenseCode);
        waterFactory.add(measureSituation);
        waterFactory.add(waterSupplyObject);
        waterFactory.add(waterSupplyPopulation);
        waterFactory.add(contactWay);
        waterValveMap.put("10", waterFactory);

        //小区泵站
        List<GasDotDetailPojo> pumpStation = new ArrayList<>();
        GasDotDetailPojo pumpStationType = new GasDotDetailPojo("泵站类型", 3, "pumpStationType", "pumpStationType", false);
        pumpStationType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("pumpStationType"));
        // inventory2 reuses the key inventory with a label different from the plant's 清水库存量. The
        // two lists are separate, so the same key with different labels does not clash.
        GasDotDetailPojo inventory2 = new GasDotDetailPojo("库存量", 2, "inventory", "inventory", false);
        GasDotDetailPojo pumpNum = new GasDotDetailPojo("水泵数量", 2, "pumpNum", "pumpNum", false);
        GasDotDetailPojo linkman = new GasDotDetailPojo("联系人", 1, "linkman", "linkman", false);
        GasDotDetailPojo buildArea = new GasDotDetailPojo("建筑面积", 2, "buildArea", "buildArea", false);
        GasDotDetailPojo waterSupplyArea = new GasDotDetailPojo("供水区域", 2, "waterSupplyArea", "waterSupplyArea", false);
        GasDotDetailPojo buildDate = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);
        pumpStation.addAll(baseFields);
        pumpStation.add(pumpStationType);
        pumpStation.add(inventory2);
        pumpStation.add(pumpNum);
        pumpStation.add(linkman);
        pumpStation.add(buildArea);
        pumpStation.add(waterSupplyArea);
        pumpStation.add(buildDate);
        waterValveMap.put("11", pumpStation);

        //高楼泵房
        List<GasDotDetailPojo> HBP = new ArrayList<>();
        // The high-rise pump room under key 12 builds its own contact, area and date objects
        // instead of reusing those of other lists, so each list can carry its own kind and label.
        // For example, waterSupplyArea is kind 1 here and kind 2 in the pump-station list under
        // key 11.
        GasDotDetailPojo supplyCapacity = new GasDotDetailPojo("供水能力", 1, "supplyCapacity", "supplyCapacity", false);
        GasDotDetailPojo contactWay2 = new GasDotDetailPojo("联系方式", 1, "contactWay", "contactWay", false);
        GasDotDetailPojo num = new GasDotDetailPojo("数值", 2, "num", "num", false);
        GasDotDetailPojo waterSupplyArea2 = new GasDotDetailPojo("供水区域", 1, "waterSupplyArea", "waterSupplyArea", false);
        GasDotDetailPojo buildDate2 = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);
        HBP.addAll(baseFields);
        HBP.add(supplyCapacity);
        HBP.add(contactWay2);
        HBP.add(num);
        HBP.add(waterSupplyArea2);
        HBP.add(buildDate2);
        waterValveMap.put("12", HBP);

        //抄表点
        List<GasDotDetailPojo> meterPoint = new ArrayList<>();
        // Meter-point fields for key 13 are all kind 1 texts without option lists, appended after
        // the base fields.
        GasDotDetailPojo userCode = new GasDotDetailPojo("用户编码", 1, "userCode", "userCode", false);
        GasDotDetailPojo username = new GasDotDetailPojo("用户名", 1, "username", "username", false);
        GasDotDetailPojo containerType = new GasDotDetailPojo("计量器具类型", 1, "containerType", "containerType", false);
        GasDotDetailPojo waterSupplyBranch = new GasDotDetailPojo("供水支路数", 1, "waterSupplyBranch", "waterSupplyBranch", false);
        GasDotDetailPojo contactWay3 = new GasDotDetailPojo("联系方式", 1, "contactWay", "contactWay", false);
        GasDotDetailPojo waterConsumption = new GasDotDetailPojo("用户水量", 1, "waterConsumption", "waterConsumption", false);
        GasDotDetailPojo diameter = new GasDotDetailPojo("水表口径", 1, "diameter", "diameter", false);
        meterPoint.addAll(baseFields);
        meterPoint.add(userCode);
        meterPoint.add(username);
        meterPoint.add(containerType);
        meterPoint.add(waterSupplyBranch);
        meterPoint.add(contactWay3);
        meterPoint.add(waterConsumption);
        meterPoint.add(diameter);
        waterValveMap.put("13", meterPoint);

        //消防栓支持
        List<GasDotDetailPojo> fireHydrantBracket = new ArrayList<>();
        GasDotDetailPojo description = new GasDotDetailPojo("消防栓描述", 1, "description", "description", false);
        // Like the base name, team, laying-form and fault entries, the state entry is built with
        // true as its last argument. Its options come from the fireHydrantState dictionary, while
        // the description and build date entries have none.
        GasDotDetailPojo state = new GasDotDetailPojo("状态", 3, "state", "state", true);
        state.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("fireHydrantState"));
        GasDotDetailPojo buildDate3 = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);
        fireHydrantBracket.addAll(baseFields);
        fireHydrantBracket.add(description);
        fireHydrantBracket.add(state);
        fireHydrantBracket.add(buildDate3);
        waterValveMap.put("14", fireHydrantBracket);

        //水阀门
        List<GasDotDetailPojo> waterValve = new ArrayList<>();
        // Valve type and second-level type are filled from two separate dictionary requests.
        // Nothing in this method links the sub-type options to the chosen type.
        GasDotDetailPojo valveType = new GasDotDetailPojo("阀门类型", 3, "valveType", "valveType", false);
        valveType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("valveType"));
        GasDotDetailPojo valveSubType = new GasDotDetailPojo("二级类型", 3, "valveSubType", "valveSubType", false);
        valveSubType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("valveSubType"));
        GasDotDetailPojo agency = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        GasDotDetailPojo department = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        GasDotDetailPojo addressRemark = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        GasDotDetailPojo valveFactory = new GasDotDetailPojo("生产厂家", 1, "valveFactory", "valveFactory", false);
        GasDotDetailPojo pressureLevel = new GasDotDetailPojo("压力级别", 3, "pressureLevel", "pressureLevel", false);
        pressureLevel.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("pressureLevel"));
        GasDotDetailPojo caliber = new GasDotDetailPojo("口径", 3, "caliber", "caliber", false);
        caliber.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("caliber"));
        waterValve.addAll(baseFields);
        waterValve.add(valveType);
        waterValve.add(valveSubType);
        waterValve.add(agency);
        waterValve.add(department);
        waterValve.add(addressRemark);
        waterValve.add(valveFactory);
        waterValve.add(pressureLevel);
        waterValve.add(caliber);
        waterValveMap.put("15", waterValve);

        //水流量计
        List<GasDotDetailPojo> waterFlowMeter = new ArrayList<>();
        // The flow-meter fields go under key 8 of the water map. That is a separate map from the
        // gas map, whose key 8 has its own flow-meter list.
        GasDotDetailPojo flowmeterType = new GasDotDetailPojo("流量计类型", 3, "flowmeterType", "flowmeterType", false);
        flowmeterType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("flowmeterType"));
        GasDotDetailPojo agency2 = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        GasDotDetailPojo department2 = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        GasDotDetailPojo addressRemark2 = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        GasDotDetailPojo instantFlow = new GasDotDetailPojo("瞬时流量", 1, "instantFlow", "instantFlow", false);
        GasDotDetailPojo cumulant = new GasDotDetailPojo("累积量", 1, "cumulant", "cumulant", false);
        GasDotDetailPojo pressure = new GasDotDetailPojo("压力", 1, "pressure", "pressure", false);
        GasDotDetailPojo temperature = new GasDotDetailPojo("温度", 1, "temperature", "temperature", false);
        waterFlowMeter.addAll(baseFields);
        waterFlowMeter.add(flowmeterType);
        waterFlowMeter.add(agency2);
        waterFlowMeter.add(department2);
        waterFlowMeter.add(addressRemark2);
        waterFlowMeter.add(instantFlow);
        waterFlowMeter.add(cumulant);
        waterFlowMeter.add(pressure);
        waterFlowMeter.add(temperature);
        waterValveMap.put("8", waterFlowMeter);

        //水厂检测站(取水点)
        List<GasDotDetailPojo> fetchingWaterPoint = new ArrayList<>();
        // Key 16 does not reuse the base list. It builds its own name, code, team, fault, date,
        // factory-code and unique-code objects and has no laying form, depth, person in charge,
        // specification or ground elevation. Because these are new objects, the final laying-form
        // dictionary call does not touch this list.
        GasDotDetailPojo deviceNameOrDescription = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo deviceCode2 = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo teamId2 = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        GasDotDetailPojo isFault2 = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo manufactureTime2 = new GasDotDetailPojo("设备生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        GasDotDetailPojo installDate2 = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo factoryDate2 = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        GasDotDetailPojo factoryCode2 = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        GasDotDetailPojo uniqueDeviceCode2 = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);
        teamId2.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        isFault2.setArray("正常,故障");
        fetchingWaterPoint.add(deviceNameOrDescription);
        fetchingWaterPoint.add(deviceCode2);
        fetchingWaterPoint.add(teamId2);
        fetchingWaterPoint.add(isFault2);
        fetchingWaterPoint.add(manufactureTime2);
        fetchingWaterPoint.add(installDate2);
        fetchingWaterPoint.add(factoryDate2);
        fetchingWaterPoint.add(factoryCode2);
        fetchingWaterPoint.add(uniqueDeviceCode2);
        waterValveMap.put("16", fetchingWaterPoint);

        //水厂检测站
        List<GasDotDetailPojo> reclaimedWater = new ArrayList<>();
        // Key 17 also builds its own objects, keeping only name, code, team and fault from the
        // base fields and then adding water-source fields. It has no date entries and no unique
        // code.
        GasDotDetailPojo deviceNameOrDescription3 = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo deviceCode3 = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo teamId3 = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        teamId3.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo isFault3 = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        isFault3.setArray("正常,故障");
        GasDotDetailPojo waterQuality = new GasDotDetailPojo("水质目标", 3, "waterQuality", "waterQuality", false);
        waterQuality.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("waterQuality"));
        GasDotDetailPojo waterUse = new GasDotDetailPojo("供水用途", 3, "waterUse", "waterUse", false);
        waterUse.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("waterUse"));
        // Yes/no questions use the options 是,否, which resolve to 1 and 0 in the submissionMap
        // table, and read a Desc second key the same way the fault entry does.
        GasDotDetailPojo qualityStandard = new GasDotDetailPojo("水质是否达标", 3, "qualityStandard", "qualityStandardDesc", false);
        qualityStandard.setArray("是,否");
        GasDotDetailPojo qualityCheck = new GasDotDetailPojo("水质是否检测", 3, "qualityCheck", "qualityCheckDesc", false);
        qualityCheck.setArray("是,否");
        GasDotDetailPojo dividedProtection = new GasDotDetailPojo("是否划分水源保护区", 3, "dividedProtection", "dividedProtectionDesc", false);
        dividedProtection.setArray("是,否");
        GasDotDetailPojo prospectiveReserve = new GasDotDetailPojo("准保护区", 1, "prospectiveReserve", "prospectiveReserve", false);
        GasDotDetailPojo managementUnitName = new GasDotDetailPojo("管理单位名称", 1, "managementUnitName", "managementUnitName", false);
        GasDotDetailPojo administrativeCode = new GasDotDetailPojo("行政区划代码", 1, "administrativeCode", "administrativeCode", false);
        GasDotDetailPojo secondaryProtectionArea = new GasDotDetailPojo("二级保护区", 1, "secondaryProtectionArea", "secondaryProtectionArea", true);
        GasDotDetailPojo intakeNum = new GasDotDetailPojo("取水口个数", 1, "intakeNum", "intakeNum", false);
        GasDotDetailPojo qualityCategory = new GasDotDetailPojo("现状水质类别", 3, "qualityCategory", "qualityCategory", false);
        qualityCategory.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("qualityCategory"));
        GasDotDetailPojo primaryProtectionArea = new GasDotDetailPojo("一级保护区", 1, "primaryProtectionArea", "primaryProtectionArea", true);
        GasDotDetailPojo industry = new GasDotDetailPojo("所属行业", 3, "industry", "industry", false);
        industry.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("industry"));
        reclaimedWater.add(deviceNameOrDescription3);
        reclaimedWater.add(deviceCode3);
        reclaimedWater.add(teamId3);
        reclaimedWater.add(isFault3);
        reclaimedWater.add(waterQuality);
        reclaimedWater.add(waterUse);
        reclaimedWater.add(qualityStandard);
        reclaimedWater.add(qualityCheck);
        reclaimedWater.add(dividedProtection);
        reclaimedWater.add(prospectiveReserve);
        reclaimedWater.add(managementUnitName);
        reclaimedWater.add(administrativeCode);
        reclaimedWater.add(secondaryProtectionArea);
        reclaimedWater.add(intakeNum);
        reclaimedWater.add(qualityCategory);
        reclaimedWater.add(primaryProtectionArea);
        reclaimedWater.add(industry);
        waterValveMap.put("17", reclaimedWater);
        // Runs last, after every list is in the map, yet still reaches keys 4, 8 and 9 through 15,
        // because they all hold this same isUpground object from the base list. Moving this call
        // earlier would give the same result; creating a new laying-form object per list would
        // leave the other lists without these options.
        isUpground.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("isUpground"));

        // Returns the same instance just stored in waterValveMap.
        return waterValveMap;
    }

    /**
     * 功能描述: 获取燃气的阀门的参数,只描述差异化的参数，其他参数使用默认的
     */
    public static Map<String, List<GasDotDetailPojo>> getGasValve() {
        // The only guard on the cache is this null check. gasValveMap is assigned before building
        // starts, so if an HttpDataUtil call throws during the first build, the field stays
        // non-null and partly filled, and later calls return that partial map as it is.
        if (gasValveMap != null) {
            return gasValveMap;
        }

        gasValveMap = new HashMap<>();
        // Gas base list. Its objects are shared by reference across every type list below, so keys
        // 1 through 8 and 18 all hold the same deviceName, teamId, isFault and other base objects,
        // and a change to one of them shows up under every key.
        List<GasDotDetailPojo> baseFields = new ArrayList<>();
        GasDotDetailPojo deviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo deviceCode = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        // Unlike the water base, laying form here gets a fixed list of seven labels and reads the
        // isUpgroundDesc second key. Through the submissionMap table those labels give 0 to 6.
        GasDotDetailPojo isUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpgroundDesc", true);
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo deep = new GasDotDetailPojo("直埋", 2, "deep", "deep", false);
        // The second key here is controllerName, while the water base list uses controllerCode for
        // both keys.
        GasDotDetailPojo controllerCode = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerName", false);
        GasDotDetailPojo uniqueDeviceCode = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);
        controllerCode.setArray(HttpDataUtil.getInstance().getStaffList().toString());
        isFault.setArray("正常,故障");
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        isUpground.setArray("直埋,架空,涵洞,穿越,跨河,跨桥,托管");
        // The person in charge comes before laying form and fault here, which is a different order
        // from the water base list; each type list keeps this order for its leading fields.
        baseFields.add(deviceName);
        baseFields.add(deviceCode);
        baseFields.add(teamId);
        baseFields.add(controllerCode);
        baseFields.add(isUpground);
        baseFields.add(isFault);
        baseFields.add(deep);
        baseFields.add(uniqueDeviceCode);
        // Entries added inline have no local variable, so nothing later in the method can give
        // them options. They are still single objects shared across every type list.
        baseFields.add(new GasDotDetailPojo("规格", 1, "specification", "specification", false));
        baseFields.add(new GasDotDetailPojo("运行时长", 2, "runTime", "runTime", false));
        baseFields.add(new GasDotDetailPojo("所属单位", 1, "department", "department", false));
        baseFields.add(new GasDotDetailPojo("生产日期", 4, "manufactureTime", "manufactureTimeFmt", false));
        baseFields.add(new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false));
        baseFields.add(new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false));
        baseFields.add(new GasDotDetailPojo("设备型号", 1, "deviceModel", "deviceModel", false));
        baseFields.add(new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false));
        baseFields.add(new GasDotDetailPojo("经销商", 1, "agency", "agency", false));
        baseFields.add(new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false));

        //阀门
        List<GasDotDetailPojo> valveDetails = new ArrayList<>();
        // Key 1 copies the base references and then appends the valve-only fields in the order
        // they are added below.
        valveDetails.addAll(baseFields);
        GasDotDetailPojo leak = new GasDotDetailPojo("是否漏气", 3, "leak", "leakDesc", true);
        // In the submissionMap table 否 maps to 0 and 是 to 1, whatever their order in this option
        // string.
        leak.setArray("否,是");
        valveDetails.add(leak);
        GasDotDetailPojo valveMaterial = new GasDotDetailPojo("阀门材质", 3, "valveMaterial", "valveMaterialDesc", false);
        valveMaterial.setArray("钢阀,PE阀");
        valveDetails.add(valveMaterial);
        valveDetails.add(new GasDotDetailPojo("阀门尺寸", 3, "valveSize", "valveSize", false));
        GasDotDetailPojo installType = new GasDotDetailPojo("安装方式", 3, "installType", "installTypeDesc", false);
        installType.setArray("直埋,方井,直接,圆井");
        valveDetails.add(installType);
        valveDetails.add(new GasDotDetailPojo("检查周期", 1, "detectionCycle", "detectionCycle", false));
        GasDotDetailPojo connectType = new GasDotDetailPojo("连接方式", 3, "connectType", "connectTypeDesc", false);
        connectType.setArray("焊接,丝接,法兰连接,电熔连接,热熔连接");
        valveDetails.add(connectType);
        GasDotDetailPojo valveType = new GasDotDetailPojo("阀门类型", 3, "valveType", "valveTypeDesc", false);
        // Fifteen valve-type labels. In the label table they resolve to 1 through 15 in this
        // order.
        valveType.setArray("球状阀门,双闸板阀,单闸板阀,旋塞阀,油密封阀,蝶阀,截止阀,盲板阀,支线供气阀,截断阀,PE球阀,法兰球阀,AVK,PE,球阀");
        valveDetails.add(valveType);
        GasDotDetailPojo antisepsisType = new GasDotDetailPojo("防腐类别", 3, "antisepsisType", "antisepsisTypeDesc", false);
        antisepsisType.setArray("环氧煤沥青,3PE,PE管道");
        valveDetails.add(antisepsisType);

        GasDotDetailPojo release = new GasDotDetailPojo("放散阀门", 3, "release", "release", false);
        // These release labels map to themselves in the label table, so the text chosen is also
        // the value the table returns.
        release.setArray("F24,F50,S15,20,40");
        valveDetails.add(release);

        GasDotDetailPojo isExisRipple = new GasDotDetailPojo("波纹管件", 3, "isExisRipple", "isExisRippleDesc", false);
        isExisRipple.setArray("有,无");
        valveDetails.add(isExisRipple);
        GasDotDetailPojo isExisInsulatedFlange = new GasDotDetailPojo("绝缘法兰", 3, "isExisInsulatedFlange", "isExisInsulatedFlangeDesc", false);
        isExisInsulatedFlange.setArray("有,无");
        valveDetails.add(isExisInsulatedFlange);
        GasDotDetailPojo isExisHandwheel = new GasDotDetailPojo("启闭手轮", 3, "isExisHandwheel", "isExisHandwheelDesc", false);
        isExisHandwheel.setArray("有,无");
        valveDetails.add(isExisHandwheel);

        valveDetails.add(new GasDotDetailPojo("更换日期", 4, "replaceDate", "replaceDateFmt", false));
        valveDetails.add(new GasDotDetailPojo("波纹管生产厂家", 1, "corpipeFactory", "corpipeFactory", false));
        GasDotDetailPojo pressureLevel = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        pressureLevel.setArray("高压,次高压,中压,低压");
        valveDetails.add(pressureLevel);
        GasDotDetailPojo valveState = new GasDotDetailPojo("开关状态", 3, "valveState", "valveStateDesc", false);
        valveState.setArray("常开,常关");
        valveDetails.add(valveState);
        valveDetails.add(new GasDotDetailPojo("阀门厂家", 1, "valveFactory", "valveFactory", false));

        GasDotDetailPojo releasePosition = new GasDotDetailPojo("放散阀门位置", 3, "releasePosition", "releasePositionDesc", false);
        // Every dictionary-backed entry in this method gets its options through setDicByKeys and
        // is then flagged with setDictionary(true). A new dictionary field added here should make
        // both calls to match the others.
        releasePosition.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("releasePosition"));
        releasePosition.setDictionary(true);
        valveDetails.add(releasePosition);
        GasDotDetailPojo singleDoubleRelease = new GasDotDetailPojo("单双放散", 3, "singleDoubleRelease", "singleDoubleReleaseDesc", false);
        singleDoubleRelease.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("singleDoubleRelease"));
        singleDoubleRelease.setDictionary(true);
        valveDetails.add(singleDoubleRelease);

        valveDetails.add(new GasDotDetailPojo("井盖规格", 1, "manholeCoverSpecification", "manholeCoverSpecification", false));
        // Key 1 is complete at this point. Entries added to valveDetails later would not appear in
        // any other key, since only the base list is shared.
        gasValveMap.put("1", valveDetails);

        //消防栓
        List<GasDotDetailPojo> fireHydrant = new ArrayList<>();
        fireHydrant.addAll(baseFields);
        // Each list that needs a pressure level creates a new object rather than reusing the
        // valve's, so the fire-hydrant, valve and pipe lists each hold their own pressure entry.
        GasDotDetailPojo pressureLevel2 = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        pressureLevel2.setArray("高压,次高压,中压,低压");
        fireHydrant.add(pressureLevel2);
        gasValveMap.put("2", fireHydrant);

        //调压器
        List<GasDotDetailPojo> pressureRegulator = new ArrayList<>();
        pressureRegulator.addAll(baseFields);
        // District options come from the gas dictionary under the same key as the field, following
        // the setDicByKeys and setDictionary pair used for every dictionary field here.
        GasDotDetailPojo district = new GasDotDetailPojo("所属区域", 3, "district", "districtDesc", false);
        district.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("district"));
        district.setDictionary(true);
        pressureRegulator.add(district);

        // The label 安装方式 is the same as in the valve list, but this entry uses the key installWay
        // and takes plain text, while the valve list uses installType with fixed options. The same
        // holds for 检查周期, which is checkCycle here and detectionCycle there.
        pressureRegulator.add(new GasDotDetailPojo("安装方式", 1, "installWay", "installWay", false));
        pressureRegulator.add(new GasDotDetailPojo("检查周期", 1, "checkCycle", "checkCycle", false));
        pressureRegulator.add(new GasDotDetailPojo("箱体材料", 1, "voltageMaterial", "voltageMaterial", false));
        pressureRegulator.add(new GasDotDetailPojo("生产厂家", 1, "voltageFactory", "voltageFactory", false));
        GasDotDetailPojo userType = new GasDotDetailPojo("用户类型", 3, "userType", "userTypeDesc", false);
        userType.setArray("民用,商用");
        pressureRegulator.add(userType);
        GasDotDetailPojo voltageType = new GasDotDetailPojo("调压器类型", 3, "voltageType", "voltageTypeDesc", false);
        voltageType.setArray("地上调压站,调压柜,壁挂调压箱");
        pressureRegulator.add(voltageType);

        pressureRegulator.add(new GasDotDetailPojo("额定流量", 1, "ratedFlow", "ratedFlow", false));
        pressureRegulator.add(new GasDotDetailPojo("进口压力", 1, "inletPressure", "inletPressure", false));
        GasDotDetailPojo facilityType = new GasDotDetailPojo("设施类型", 3, "facilityType", "facilityTypeDesc", false);
        facilityType.setArray("箱,柜");
        pressureRegulator.add(facilityType);

        pressureRegulator.add(new GasDotDetailPojo("权属", 1, "ownership", "ownership", false));
        pressureRegulator.add(new GasDotDetailPojo("占地面积", 1, "area", "area", false));
        pressureRegulator.add(new GasDotDetailPojo("供应户数", 2, "supplyNum", "supplyNum", false));
        pressureRegulator.add(new GasDotDetailPojo("调压器编号", 1, "voltageCode", "voltageCode", false));
        pressureRegulator.add(new GasDotDetailPojo("出口压力", 1, "outletPressure", "outletPressure", false));
        pressureRegulator.add(new GasDotDetailPojo("站名", 1, "siteName", "siteName", false));

        // The key volategMode is spelled as it stands in the VOLATEG_MODE constant, and it is used
        // for the field, its dictionary request and the Desc second key alike.
        GasDotDetailPojo volategMode = new GasDotDetailPojo("调压方式", 3, "volategMode", "volategModeDesc", false);
        volategMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("volategMode"));
        volategMode.setDictionary(true);
        pressureRegulator.add(volategMode);
        GasDotDetailPojo layout = new GasDotDetailPojo("调压器布局", 3, "layout", "layoutDesc", false);
        layout.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("layout"));
        layout.setDictionary(true);
        pressureRegulator.add(layout);
        GasDotDetailPojo line = new GasDotDetailPojo("调压器线路", 3, "line", "lineDesc", false);
        line.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("line"));
        line.setDictionary(true);
        pressureRegulator.add(line);
        pressureRegulator.add(new GasDotDetailPojo("进/出口管径", 1, "inOutDiameter", "inOutDiameter", false));
        GasDotDetailPojo voltageProtectionMode = new GasDotDetailPojo("防护方式", 3, "voltageProtectionMode", "voltageProtectionModeDesc", false);
        voltageProtectionMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("voltageProtectionMode"));
        voltageProtectionMode.setDictionary(true);
        pressureRegulator.add(voltageProtectionMode);

        pressureRegulator.add(new GasDotDetailPojo("过滤器型号", 1, "filterType", "filterType", false));
        // Key 3 ends with the filter-model entry. The label 防护方式 is also used under key 8, but
        // there it reads the flowmeterProtectionMode dictionary instead of voltageProtectionMode.
        gasValveMap.put("3", pressureRegulator);

        //节点
        List<GasDotDetailPojo> junction = new ArrayList<>();
        junction.addAll(baseFields);
        GasDotDetailPojo material = new GasDotDetailPojo("节点材质", 3, "material", "materialDesc", false);
        // In the label table 钢制 maps to 1 and PE, for this material field, to 2.
        material.setArray("钢制,PE");
        junction.add(material);
        junction.add(new GasDotDetailPojo("生产厂家", 1, "productFactory", "productFactory", false));
        gasValveMap.put("4", junction);

        //阴极阳极
        List<GasDotDetailPojo> cathodeAnode = new ArrayList<>();
        cathodeAnode.addAll(baseFields);
        cathodeAnode.add(new GasDotDetailPojo("生产厂家", 1, "productFactory", "productFactory", false));
        GasDotDetailPojo polarityType = new GasDotDetailPojo("设备类别", 3, "polarityType", "polarityTypeDesc", false);
        // 阴极保护 and 阳极保护 resolve to 1 and 2 in the label table and read the polarityTypeDesc second
        // key.
        polarityType.setArray("阴极保护,阳极保护");
        cathodeAnode.add(polarityType);
        gasValveMap.put("5", cathodeAnode);

        //储罐
        List<GasDotDetailPojo> oilTank = new ArrayList<>();
        oilTank.addAll(baseFields);
        oilTank.add(new GasDotDetailPojo("工程名称", 1, "projectName", "projectName", false));
        oilTank.add(new GasDotDetailPojo("工程编号", 1, "projectCode", "projectCode", false));
        oilTank.add(new GasDotDetailPojo("储配量", 1, "storageVolume", "storageVolume", false));
        GasDotDetailPojo storageType = new GasDotDetailPojo("储配形式", 3, "storageType", "storageTypeDesc", false);
        // 低压储存 and 高压储存 resolve to 0 and 1 in the label table, so this group starts at 0 rather
        // than 1.
        storageType.setArray("低压储存,高压储存");
        oilTank.add(storageType);
        gasValveMap.put("6", oilTank);

        //管段
        List<GasDotDetailPojo> pipe = new ArrayList<>();
        pipe.addAll(baseFields);
        pipe.add(new GasDotDetailPojo("管道通径", 1, "pipeDiameter", "pipeDiameter", false));
        pipe.add(new GasDotDetailPojo("工程编号", 1, "projectCode", "projectCode", false));
        pipe.add(new GasDotDetailPojo("工程名称", 1, "projectName", "projectName", false));
        // The pipe list under key 7 offers only four pressure levels, unlike the five in
        // getGasPipelineUi.
        GasDotDetailPojo pressureLevel3 = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        pressureLevel3.setArray("高压,次高压,中压,低压");
        pipe.add(pressureLevel3);
        gasValveMap.put("7", pipe);

        //流量计
        List<GasDotDetailPojo> flowmeter = new ArrayList<>();
        flowmeter.addAll(baseFields);
        flowmeter.add(new GasDotDetailPojo("温度", 1, "temperature", "temperature", false));
        flowmeter.add(new GasDotDetailPojo("压力", 1, "pressure", "pressure", false));
        flowmeter.add(new GasDotDetailPojo("瞬时流量", 1, "instantFlow", "instantFlow", false));
        flowmeter.add(new GasDotDetailPojo("累积量", 1, "cumulant", "cumulant", false));
        // The seal code is created with kind 5, the same kind as the base unique-device-code
        // entry.
        flowmeter.add(new GasDotDetailPojo("铅封码", 5, "leadSealCode", "leadSealCode", false));
        GasDotDetailPojo gasFlowmeterType = new GasDotDetailPojo("流量计类型", 3, "gasFlowmeterType", "gasFlowmeterTypeDesc", false);
        gasFlowmeterType.setArray("涡轮,腰轮,热式,超声波,膜式");
        flowmeter.add(gasFlowmeterType);
        flowmeter.add(new GasDotDetailPojo("生产厂商", 1, "flowmeterManufacturer", "flowmeterManufacturer", false));
        flowmeter.add(new GasDotDetailPojo("量程", 1, "rangeDistance", "rangeDistance", false));
        flowmeter.add(new GasDotDetailPojo("过滤器型号", 1, "filterModel", "filterModel", false));

        // Both flow-meter dictionary entries follow the setDicByKeys and setDictionary(true) pair
        // used in the valve and regulator lists.
        GasDotDetailPojo intakeDirection = new GasDotDetailPojo("进气方向", 3, "intakeDirection", "intakeDirectionDesc", false);
        intakeDirection.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("intakeDirection"));
        intakeDirection.setDictionary(true);
        flowmeter.add(intakeDirection);

        GasDotDetailPojo flowmeterProtectionMode = new GasDotDetailPojo("防护方式", 3, "flowmeterProtectionMode", "flowmeterProtectionModeDesc", false);
        flowmeterProtectionMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("flowmeterProtectionMode"));
        flowmeterProtectionMode.setDictionary(true);
        flowmeter.add(flowmeterProtectionMode);
        gasValveMap.put("8", flowmeter);

        //小区气源点
        List<GasDotDetailPojo> sourceHeadInArea = new ArrayList<>();
        // Key 18 entries are built before addAll but added after it, so the base fields still come
        // first. The gas map has no entries for keys 9 through 17.
        GasDotDetailPojo ventilationHouseholdsCount = new GasDotDetailPojo("通气户数", 1, "ventilationHouseholdsCount", "ventilationHouseholdsCount", false);
        GasDotDetailPojo storiedBuildingCount = new GasDotDetailPojo("楼栋数量", 1, "storiedBuildingCount", "storiedBuildingCount", false);
        GasDotDetailPojo buriedLowPressure = new GasDotDetailPojo("埋地低压（公里数）", 1, "buriedLowPressure", "buriedLowPressure", false);
        GasDotDetailPojo overheadPipe = new GasDotDetailPojo("架空管（公里数）", 1, "overheadPipe", "overheadPipe", false);
        GasDotDetailPojo threeDitchesWellsCount = new GasDotDetailPojo("三沟三井数量", 1, "threeDitchesWellsCount", "threeDitchesWellsCount", false);
        GasDotDetailPojo riserCount = new GasDotDetailPojo("立管数量", 1, "riserCount", "riserCount", false);
        sourceHeadInArea.addAll(baseFields);
        sourceHeadInArea.add(ventilationHouseholdsCount);
        sourceHeadInArea.add(storiedBuildingCount);
        sourceHeadInArea.add(buriedLowPressure);
        sourceHeadInArea.add(overheadPipe);
        sourceHeadInArea.add(threeDitchesWellsCount);
        sourceHeadInArea.add(riserCount);

        gasValveMap.put("18", sourceHeadInArea);

        // Returns the map now cached in gasValveMap; every later call hands back this same
        // instance.
        return gasValveMap;
    }


    /**
     * 管段-给排水
     */
    public static List<GasDotDetailPojo> getWaterPipelineUi() {
        List<GasDotDetailPojo> listPojo = new ArrayList<>();
        GasDotDetailPojo deviceName = new GasDotDetailPojo("管段名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        isFault.setArray("正常,故障");
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo netType = new GasDotDetailPojo("管网类型", 3, "netType", "netType", false);
        netType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("netType"));
        GasDotDetailPojo pipeLevel = new GasDotDetailPojo("管段类型", 3, "pipeLevel", "pipeLevel", false);
        pipeLevel.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("pipeLevel"));
        GasDotDetailPojo rough = new GasDotDetailPojo("管段粗糙系数", 1, "rough", "rough", false);
        GasDotDetailPojo pipeLong = new GasDotDetailPojo("管道长度", 1, "pipeLong", "pipeLong", false);
        // setCompany attaches a unit text. Lengths, heights, depths and reference length get m,
        // slope gets °, wall thickness gets mm and pressure gets MPa.
        pipeLong.setCompany("m");
        GasDotDetailPojo gradient = new GasDotDetailPojo("管段敷设坡度", 1, "gradient", "gradient", false);
        gradient.setCompany("°");
        GasDotDetailPojo pipelineThick = new GasDotDetailPojo("管壁厚度", 1, "pipelineThick", "pipelineThick", false);
        pipelineThick.setCompany("mm");
        GasDotDetailPojo pipeHigh = new GasDotDetailPojo("管段架空高度", 1, "pipeHigh", "pipeHigh", false);
        pipeHigh.setCompany("m");
        GasDotDetailPojo deviceModel = new GasDotDetailPojo("设备型号", 1, "deviceModel", "deviceModel", false);
        GasDotDetailPojo deviceCode = new GasDotDetailPojo("管段编码", 1, "deviceCode", "deviceCode", false);
        //起点埋深
        GasDotDetailPojo startDeep = new GasDotDetailPojo("起点埋深", 1, "startDeep", "startDeep", false);
        startDeep.setCompany("m");
        //终点埋深
        GasDotDetailPojo endDeep = new GasDotDetailPojo("终点埋深", 1, "endDeep", "endDeep", false);
        endDeep.setCompany("m");
        //接口填料
        GasDotDetailPojo interfacePacking = new GasDotDetailPojo("接口填料", 1, "interfacePacking", "interfacePacking", false);

        GasDotDetailPojo material = new GasDotDetailPojo("管段材质", 3, "material", "material", false);
        material.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("material"));
        GasDotDetailPojo pipeDiameter = new GasDotDetailPojo("管段管径", 3, "pipeDiameter", "pipeDiameter", false);
        pipeDiameter.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("pipeDiameter"));
        GasDotDetailPojo factoryCode = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        GasDotDetailPojo manufactureTime = new GasDotDetailPojo("生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        GasDotDetailPojo factoryDate = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        GasDotDetailPojo installDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo agency = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        GasDotDetailPojo department = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        GasDotDetailPojo addressRemark = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        GasDotDetailPojo pressure = new GasDotDetailPojo("压力（MAP）", 1, "pressure", "pressure", false);
        pressure.setCompany("MPa");
        GasDotDetailPojo interfaceType = new GasDotDetailPojo("接口形式", 3, "interfaceType", "interfaceType", false);
        interfaceType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("interfaceType"));
        GasDotDetailPojo internalAnticorrosion = new GasDotDetailPojo("内防腐", 1, "internalAnticorrosion", "internalAnticorrosion", false);
        GasDotDetailPojo externalAnticorrosion = new GasDotDetailPojo("外防腐", 1, "externalAnticorrosion", "externalAnticorrosion", false);
        GasDotDetailPojo finalCoatingTime = new GasDotDetailPojo("最后涂料时间", 4, "finalCoatingTime", "finalCoatingTimeFmt", false);
        GasDotDetailPojo pipelineUse = new GasDotDetailPojo("管线用途", 1, "pipelineUse", "pipelineUse", false);
        GasDotDetailPojo controllerCode = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerName", false);
        controllerCode.setArray(HttpDataUtil.getInstance().getStaffList().toString());
        GasDotDetailPojo pipelineReferenceLength = new GasDotDetailPojo("参考长度", 1, "pipelineReferenceLength", "pipelineReferenceLength", false);
        pipelineReferenceLength.setCompany("m");
        GasDotDetailPojo isUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpground", false);
        // This laying-form entry is built with false as its last argument, unlike the base device
        // entries, and gets its options from the same isUpground dictionary.
        isUpground.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("isUpground"));
        // The order of the add calls, not the order of construction, sets the returned order. For
        // example, rough and pipeLong are built early but come after material and pipeDiameter in
        // the list.
        listPojo.add(deviceName);
        listPojo.add(isFault);
        listPojo.add(teamId);
        listPojo.add(netType);
        listPojo.add(pipeLevel);
        listPojo.add(deviceCode);
        listPojo.add(startDeep);
        listPojo.add(endDeep);
        listPojo.add(interfacePacking);
        listPojo.add(material);
        listPojo.add(pipeDiameter);
        listPojo.add(rough);
        listPojo.add(pipeLong);
        listPojo.add(gradient);
        listPojo.add(pipelineThick);
        listPojo.add(pipeHigh);
        listPojo.add(deviceModel);
        listPojo.add(factoryCode);
        listPojo.add(manufactureTime);
        listPojo.add(factoryDate);
        listPojo.add(installDate);
        listPojo.add(agency);
        listPojo.add(department);
        listPojo.add(addressRemark);
        listPojo.add(pressure);
        listPojo.add(interfaceType);
        listPojo.add(internalAnticorrosion);
        listPojo.add(externalAnticorrosion);
        listPojo.add(finalCoatingTime);
        listPojo.add(pipelineUse);
        listPojo.add(controllerCode);
        listPojo.add(pipelineReferenceLength);
        listPojo.add(isUpground);

        return listPojo;

    }


    /**
     * 管段-燃气
     */
    public static List<GasDotDetailPojo> getGasPipelineUi() {
        List<GasDotDetailPojo> listPojo = new ArrayList<>();
        GasDotDetailPojo deviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        isFault.setArray("正常,故障");
        GasDotDetailPojo pipelineType = new GasDotDetailPojo("压力级别", 3, "pipelineType", "pipelineTypeDesc", true);
        // All five pressure levels, including 超高压, which resolves to 5 in the label table; the gas
        // device lists offer only the first four.
        pipelineType.setArray("高压,次高压,中压,低压,超高压");
        GasDotDetailPojo sectionLevel = new GasDotDetailPojo("分级等级", 1, "sectionLevel", "sectionLevel", false);
        GasDotDetailPojo potentialTest = new GasDotDetailPojo("阴保电位", 1, "potentialTest", "potentialTest", false);
        GasDotDetailPojo detectionCycle = new GasDotDetailPojo("检查周期", 1, "detectionCycle", "detectionCycle", false);
        GasDotDetailPojo startDesc = new GasDotDetailPojo("管线起", 1, "startDesc", "startDesc", false);
        GasDotDetailPojo endDesc = new GasDotDetailPojo("管道止", 1, "endDesc", "endDesc", false);
        GasDotDetailPojo installDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo pipelineProtectionStatus = new GasDotDetailPojo("阴保状态", 3, "pipelineProtectionStatus", "pipelineProtectionStatusDesc", false);
        // 有保护 and 无保护 resolve to 1 and 0 in the label table.
        pipelineProtectionStatus.setArray("有保护,无保护");
        GasDotDetailPojo material = new GasDotDetailPojo("管道材质", 3, "material", "materialDesc", false);
        material.setArray("钢管,铁铸管,PE管");
        GasDotDetailPojo pipeDiameter = new GasDotDetailPojo("公称管径", 3, "pipeDiameter", "pipeDiameter", false);
        pipeDiameter.setArray("DN700,DN700,DN700,DN700,DN700");
        GasDotDetailPojo pipeLong = new GasDotDetailPojo("长度", 2, "pipeLong", "pipeLong", false);
        GasDotDetailPojo antisepsisType = new GasDotDetailPojo("防腐类别", 3, "antisepsisType", "antisepsisTypeDesc", false);
        antisepsisType.setArray("环氧煤沥青,3PE,PE管道");
        GasDotDetailPojo tracerLine = new GasDotDetailPojo("示踪线", 3, "tracerLine", "tracerLineDesc", false);
        // The tracer-line options come from the gas dictionary under the key tracerLine, the same
        // text as the private TRACERLINE constant.
        tracerLine.setDicByKeys(HttpDataUtil.getInstance().gasDictionary("tracerLine"));


        // The add order sets the returned order. Name, team, fault and pressure level, the four
        // entries built with true, come first.
        listPojo.add(deviceName);
        listPojo.add(teamId);
        listPojo.add(isFault);
        listPojo.add(pipelineType);
        listPojo.add(sectionLevel);
        listPojo.add(potentialTest);
        listPojo.add(detectionCycle);
        listPojo.add(startDesc);
        listPojo.add(endDesc);
        listPojo.add(installDate);
        listPojo.add(pipelineProtectionStatus);
        listPojo.add(material);
        listPojo.add(pipeDiameter);
        listPojo.add(pipeLong);
        listPojo.add(antisepsisType);
        listPojo.add(tracerLine);

        return listPojo;
    }


}
