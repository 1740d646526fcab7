/*
 * Builds the field descriptor lists used for gas and water network points and pipelines, and turns
 * chosen option labels into the codes that are submitted. getGasValve() and getWaterValve() return
 * maps from string keys to ordered GasDotDetailPojo lists. Most of these lists start with a shared
 * block of common field objects and then add their own fields. Options come either from fixed
 * comma-separated labels passed to setArray or from dictionaries obtained through HttpDataUtil.
 * Three pieces of static state exist: nodeListMap, which only submissionMap() fills and which
 * submissionCode() reads; gasValveMap, built once and then reused; and waterValveMap, which is
 * replaced on every call.
 */
package com.nortalor.draw.util;

import com.nortalor.draw.pojos.GasDotDetailPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 提交数据遍历Map键值对
 */
public class MapUtil {

    /**
     * 进气方向
     */
    private static final String INTAKE_DIRECTION = "intakeDirection";
    /**
     * NET_TYPE and PIPELEVEL are dictionary names passed to HttpDataUtil's waterDictionary in
     * getWaterPipelineUi(). Each value is the same string as the request param of the field it
     * fills, for example "netType" for 管网类型.
     */
    public static final String NET_TYPE = "netType";
    public static final String PIPELEVEL = "pipeLevel";

    /**
     * Water dictionary name for the well cover material field of key "9" in getWaterValve(). It
     * matches that field's request param, "wellCoverMaterial".
     */
    public static final String WATER_WELL_COVER_MATERIAL = "wellCoverMaterial";

    /**
     * The WATER_ constants from here on are water dictionary names. WATER_IS_UPGROUND fills the
     * shared 铺设形式 field at the very end of getWaterValve(). getWaterPipelineUi() passes the
     * literal "isUpground", which is the same string.
     */
    public static final String WATER_IS_UPGROUND = "isUpground";
    public static final String WATER_WELL_MATERIAL = "wellMaterial";
    public static final String WATER_FACTORY_TYPE = "waterFactoryType";
    public static final String WATER_VALVEWELL_TYPE = "valveWellType";
    public static final String WATER_VALVE_TYPE = "valveType";
    public static final String WATER_PUMP_STATION_TYPE = "pumpStationType";
    public static final String WATER_PRESSURELEVEL = "pressurelevel";
    public static final String WATER_CALIBER = "caliber";
    public static final String WATER_FLOWMETER_TYPE = "flowmeterType";

    /**
     * Dictionary name for the 接口形式 field in getWaterPipelineUi(). Like the other constants, it
     * equals the field's request param.
     */
    public static final String INTERFACETYPE = "interfaceType";


    /**
     * 调压器线路
     */
    private static final String LINE = "line";
    /**
     * 调压器布局
     */
    private static final String LAYOUT = "layout";
    /**
     * 调压方式
     */
    private static final String VOLATEG_MODE = "volategMode";

    /**
     * 示踪线
     */
    private static final String TRACERLINE = "tracerLine";

    /**
     * 流量计防护方式
     */
    private static final String FLOWMETER_PROTECTION_MODE = "flowmeterProtectionMode";
    /**
     * 调压器防护方式
     */
    private static final String VOLTAGE_PROTECTION_MODE = "voltageProtectionMode";

    /**
     * 单双放散
     */
    public static final String SINGLE_DOUBLE_RELEASE = "singleDoubleRelease";

    /**
     * 所属区域
     */
    public static final String DISTRICT = "district";
    /**
     * 放散阀门位置
     */
    public static final String RELEASE_POSITION = "releasePosition";




    /**
     * Label-to-code table read by submissionCode() and filled by submissionMap(). It starts empty
     * and nothing else puts into it, so any lookup made before the first submissionMap() call
     * finds nothing. Keys are either a bare label or a request param joined directly to a label. A
     * later put with an equal key replaces the earlier one, so each bare label holds exactly one
     * code.
     */
    private static Map<String, String> nodeListMap = new HashMap<>();

    /**
     * Fills the shared map each time it is called and returns it. Keys are the option labels
     * passed to setArray in this class, and values are the codes those labels stand for. For
     * example 正常 maps to "0" and 故障 to "1". Keys are global across all option lists; a label
     * that means another code in another list is also put under its field's request param before
     * it (e.g. installType直埋), which submissionCode() looks up first. Repeat calls put the same
     * pairs again and do not clear the map.
     */
    /**
     * The code submitted for the option label shown in a field: the field's own code where the
     * label means another in another list, else the shared one, else "".
     */
    public static String submissionCode(String requestParam, String label) {
        // Tries the field-specific key first, which is the request param with the label appended.
        // For example, ("installType", "直埋") builds "installType直埋" and finds "1". ("material",
        // "PE") builds "materialPE" and finds "2". A null label is joined as the text "null",
        // which is never put as a key here.
        String code = nodeListMap.get(requestParam + label);
        // No field-specific entry exists, so the bare label is looked up instead. ("isUpground",
        // "直埋") misses "isUpground直埋" and falls back to "直埋", giving "0". ("valveType", "PE")
        // falls back to "PE", giving "14".
        if (code == null) {
            code = nodeListMap.get(label);
        }
        // A label found by neither lookup gives "" rather than null, so the result is never null.
        // This includes every label before submissionMap() has run, and labels such as 起点 used
        // under a param with no prefixed entry still resolve through the bare key.
        return code == null ? "" : code;
    }

    /**
     * Returns nodeListMap itself, not a copy. A caller's put or remove on the returned map
     * therefore changes what submissionCode() finds afterwards, until the next submissionMap()
     * call puts these pairs back.
     */
    public static Map<String, String> submissionMap() {
        // Laying form codes start at "0". Most groups further down start at "1", so codes can't be
        // assumed to be list positions plus one.
        nodeListMap.put("直埋", "0");
        nodeListMap.put("架空", "1");
        nodeListMap.put("涵洞", "2");
        nodeListMap.put("穿越", "3");
        nodeListMap.put("跨河", "4");
        nodeListMap.put("跨桥", "5");
        nodeListMap.put("托管", "6");
        // Valve material labels for the 阀门材质 field. PE阀 is its own key, so it does not collide
        // with the bare "PE" valve-type key a few lines below.
        nodeListMap.put("钢阀", "1");
        nodeListMap.put("PE阀", "2");
        // Valve type labels. Two of them, "PE" ("14") and "球阀" ("15"), are short bare keys. Any
        // field whose option text is exactly PE gets "14" through the fallback lookup, unless a
        // param-prefixed key such as materialPE exists for that field.
        nodeListMap.put("球状阀门", "1");
        nodeListMap.put("双闸板阀", "2");
        nodeListMap.put("单闸板阀", "3");
        nodeListMap.put("旋塞阀", "4");
        nodeListMap.put("油密封阀", "5");
        nodeListMap.put("蝶阀", "6");
        nodeListMap.put("截止阀", "7");
        nodeListMap.put("盲板阀", "8");
        nodeListMap.put("支线供气阀", "9");
        nodeListMap.put("截断阀", "10");
        nodeListMap.put("PE球阀", "11");
        nodeListMap.put("法兰球阀", "12");
        nodeListMap.put("AVK", "13");
        nodeListMap.put("PE", "14");
        nodeListMap.put("球阀", "15");
        // Node material. 钢制 appears in no other option list, so a bare key is enough for it.
        nodeListMap.put("钢制", "1");
        // PE as a node material; as a valve type it is "14" above.
        nodeListMap.put("materialPE", "2");
        // Open state for the 开关状态 field, listed in setArray as "常开,常关". The first option submits
        // "1" and the second "0", so the codes run opposite to the list positions.
        nodeListMap.put("常开", "1");
        nodeListMap.put("常关", "0");
        // Storage form codes follow the setArray order "低压储存,高压储存" starting from "0".
        nodeListMap.put("低压储存", "0");
        nodeListMap.put("高压储存", "1");
        // Codes for the 设备类别 field of key "5": 阴极保护 is "1" and 阳极保护 is "2".
        nodeListMap.put("阴极保护", "1");
        nodeListMap.put("阳极保护", "2");
        // Pipe size labels map to themselves, so the submitted value is the label text. For
        // example, submissionCode(anyParam, "DN150") gives "DN150".
        nodeListMap.put("DN20","DN20");
        nodeListMap.put("DN80","DN80");
        nodeListMap.put("DN100","DN100");
        nodeListMap.put("DN150","DN150");
        nodeListMap.put("DN200","DN200");
        nodeListMap.put("DN250","DN250");
        nodeListMap.put("DN300","DN300");
        nodeListMap.put("DN350","DN350");
        nodeListMap.put("DN400","DN400");
        // PE sizes map to themselves as well. These keys are distinct from the bare "PE", so
        // "PE110" returns "PE110", not "14".
        nodeListMap.put("PE63","PE63");
        nodeListMap.put("PE90","PE90");
        nodeListMap.put("PE110","PE110");
        nodeListMap.put("PE160","PE160");
        nodeListMap.put("PE200","PE200");
        nodeListMap.put("PE250","PE250");
        nodeListMap.put("PE315","PE315");
        nodeListMap.put("PE400","PE400");
        // 直埋 as an install type; as a laying form it is "0" above.
        nodeListMap.put("installType直埋", "1");
        // 方井, 直接 and 圆井 occur in no other option list here, so they need no request-param prefix,
        // unlike 直埋.
        nodeListMap.put("方井", "2");
        nodeListMap.put("直接", "3");
        nodeListMap.put("圆井", "4");
        // Connection methods for the 连接方式 field, coded "1" to "5" in the order of its setArray
        // list "焊接,丝接,法兰连接,电熔连接,热熔连接".
        nodeListMap.put("焊接", "1");
        nodeListMap.put("丝接", "2");
        nodeListMap.put("法兰连接", "3");
        nodeListMap.put("电熔连接", "4");
        nodeListMap.put("热熔连接", "5");
        // Anticorrosion labels shared by the valve list and getGasPipelineUi(). "3PE" and "PE管道"
        // are separate keys from "PE" and "PE管", so each keeps its own code.
        nodeListMap.put("环氧煤沥青", "1");
        nodeListMap.put("3PE", "2");
        nodeListMap.put("PE管道", "3");
        // Release valve options map to themselves, including the bare digit labels "20" and "40".
        // submissionCode(p, "40") therefore submits "40".
        nodeListMap.put("F24","F24");
        nodeListMap.put("F50","F50");
        nodeListMap.put("S15","S15");
        nodeListMap.put("20","20");
        nodeListMap.put("40","40");
        // 有 and 无 back the three "有,无" fields of the valve list (ripple fitting, insulated flange,
        // handwheel). 无 is "2" here, not "0".
        nodeListMap.put("有", "1");
        nodeListMap.put("无", "2");
        // 是 and 否 serve every yes/no list. isLeak lists "否,是", so its first option submits "0" and
        // its second "1". The water source fields list "是,否", where the first option submits "1".
        nodeListMap.put("是", "1");
        nodeListMap.put("否", "0");
        // Every 是否故障 field in this class lists 正常 first, so its first option submits "0".
        nodeListMap.put("正常", "0");
        nodeListMap.put("故障", "1");
        // Pressure regulator types, coded "1" to "3" in the order of the voltageType setArray
        // list.
        nodeListMap.put("地上调压站", "1");
        nodeListMap.put("调压柜", "2");
        nodeListMap.put("壁挂调压箱", "3");
        // User type and facility type both follow their setArray order from "1": 民用/商用 and 箱/柜.
        nodeListMap.put("民用", "1");
        nodeListMap.put("商用", "2");
        nodeListMap.put("箱", "1");
        nodeListMap.put("柜", "2");
        nodeListMap.put("起点", "1");
        nodeListMap.put("终点", "2");
        // Flowmeter types for gasFlowmeterType, coded "1" to "5" in the order of its setArray list
        // "涡轮,腰轮,热式,超声波,膜式".
        nodeListMap.put("涡轮", "1");
        nodeListMap.put("腰轮", "2");
        nodeListMap.put("热式", "3");
        nodeListMap.put("超声波", "4");
        nodeListMap.put("膜式", "5");
        // Pressure levels. The gas point lists "高压,次高压,中压,低压" give "1" to "4". 超高压, which only the
        // pipeline 压力级别 list includes, is "5".
        nodeListMap.put("高压", "1");
        nodeListMap.put("次高压", "2");
        nodeListMap.put("中压", "3");
        nodeListMap.put("低压", "4");
        nodeListMap.put("超高压", "5");
        // Cathodic protection status. Absence is "0" here, unlike 无 in the 有/无 pair, which is "2".
        nodeListMap.put("有保护", "1");
        nodeListMap.put("无保护", "0");
        // Pipe materials for getGasPipelineUi(), coded "1" to "3" in the order of its setArray
        // list.
        nodeListMap.put("钢管", "1");
        nodeListMap.put("铁铸管", "2");
        nodeListMap.put("PE管", "3");
        return nodeListMap;
    }


    /**
     * Holds the map from the most recent getWaterValve() call. Each call assigns a newly built
     * map, so a map returned by an earlier call is no longer the one held here.
     */
    public static Map<String, List<GasDotDetailPojo>> waterValveMap;

    /**
     * Builds a new map on every call, unlike getGasValve(). Every water dictionary and the team
     * and staff lists are therefore requested from HttpDataUtil again each time. The keys are "4"
     * and "8" through "17".
     */
    public static Map<String, List<GasDotDetailPojo>> getWaterValve() {

        waterValveMap = new HashMap<>();

        // Common fields for keys "4" and "8" through "15". addAll copies references, not
        // GasDotDetailPojo objects, so every one of those lists holds these same 14 instances. A
        // setter called on one of them later shows in all those lists.
        List<GasDotDetailPojo> waterallPublic = new ArrayList<>();

        // The constructor arguments throughout are: the label, a field kind number, the request
        // param, the key read back for display, and a flag. In this class every date field (kind
        // 4) reads back from a key ending in Fmt, and every field given an option list is kind 3.
        GasDotDetailPojo waterDeviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo waterDeviceCode = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo waterTeamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        GasDotDetailPojo waterIsUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpground", true);
        GasDotDetailPojo waterIsFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo waterDeep = new GasDotDetailPojo("直埋", 2, "deep", "deep", false);
        GasDotDetailPojo waterControllerCode = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerCode", false);
        GasDotDetailPojo waterManufactureTime = new GasDotDetailPojo("设备生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        GasDotDetailPojo specification = new GasDotDetailPojo("规格", 1, "specification", "specification", false);
        GasDotDetailPojo waterInstallDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo factoryDate = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        GasDotDetailPojo waterFactoryCode = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        GasDotDetailPojo groundElevation = new GasDotDetailPojo("大地高", 1, "groundElevation", "groundElevation", false);
        GasDotDetailPojo waterqrCode = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);

        // The team options are the toString() of what HttpDataUtil's getTeamName() returns, handed
        // to setArray the same way as the fixed comma-separated lists.
        waterTeamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());

        // Responsible-person options come from the staff list the same way. Here the field reads
        // back from "controllerCode"; the gas methods use "controllerName" instead.
        waterControllerCode.setArray(HttpDataUtil.getInstance().getStaffList().toString());
        // The isFault labels are keys in submissionMap(), so the chosen option can be turned into
        // a code through submissionCode().
        waterIsFault.setArray("正常,故障");

        waterallPublic.add(waterDeviceName);
        waterallPublic.add(waterDeviceCode);
        waterallPublic.add(waterTeamId);
        waterallPublic.add(waterIsUpground);
        waterallPublic.add(waterIsFault);
        waterallPublic.add(waterDeep);
        waterallPublic.add(waterControllerCode);
        waterallPublic.add(waterManufactureTime);
        waterallPublic.add(specification);
        waterallPublic.add(waterInstallDate);
        waterallPublic.add(factoryDate);
        waterallPublic.add(waterFactoryCode);
        waterallPublic.add(groundElevation);
        waterallPublic.add(waterqrCode);


        // Key "4" holds only the common fields. Because it is a new list, adding to it later would
        // not change waterallPublic or the other lists.
        List<GasDotDetailPojo> node = new ArrayList<>();
        node.addAll(waterallPublic);
        waterValveMap.put("4", node);

        // Valve well list for key "9": the common block followed by depth, room size, cover and
        // material fields.
        List<GasDotDetailPojo> vavlewell = new ArrayList<>();
        GasDotDetailPojo wellDeep = new GasDotDetailPojo("井深", 2, "wellDeep", "wellDeep", false);
        GasDotDetailPojo wellLength = new GasDotDetailPojo("井室长度", 2, "wellLength", "wellLength", false);
        GasDotDetailPojo wellWidth = new GasDotDetailPojo("井室宽度", 2, "wellWidth", "wellWidth", false);
        GasDotDetailPojo valveWellType = new GasDotDetailPojo("阀井类型", 3, "valveWellType", "valveWellType", false);
        // Three of these well fields take their options from water dictionaries named by the
        // WATER_ constants, rather than from fixed labels.
        valveWellType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_VALVEWELL_TYPE));
        GasDotDetailPojo wellCoverSize = new GasDotDetailPojo("井盖尺寸", 1, "wellCoverSize", "wellCoverSize", false);
        GasDotDetailPojo wellCoverShape = new GasDotDetailPojo("井盖形状", 1, "wellCoverShape", "wellCoverShape", false);
        GasDotDetailPojo wellCoverMaterial = new GasDotDetailPojo("井盖材质", 3, "wellCoverMaterial", "wellCoverMaterial", false);
        wellCoverMaterial.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_WELL_COVER_MATERIAL));
        GasDotDetailPojo wellMaterial = new GasDotDetailPojo("井室材质", 3, "wellMaterial", "wellMaterial", false);
        wellMaterial.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_WELL_MATERIAL));


        // The common fields are added first in each list that uses them, so they always come
        // before the type-specific fields in list order.
        vavlewell.addAll(waterallPublic);
        vavlewell.add(wellDeep);
        vavlewell.add(wellLength);
        vavlewell.add(wellWidth);
        vavlewell.add(valveWellType);
        vavlewell.add(wellCoverSize);
        vavlewell.add(wellCoverShape);
        vavlewell.add(wellCoverMaterial);
        vavlewell.add(wellMaterial);


        waterValveMap.put("9", vavlewell);


        // Water plant list for key "10". Only the plant type field has options, from the
        // WATER_FACTORY_TYPE dictionary; the rest are kind 1 or kind 2 fields without options.
        List<GasDotDetailPojo> waterFactory = new ArrayList<>();
        GasDotDetailPojo waterFactoryType = new GasDotDetailPojo("水厂类型", 3, "waterFactoryType", "waterFactoryType", false);
        waterFactoryType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_FACTORY_TYPE));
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

        waterFactory.addAll(waterallPublic);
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

        // Pump station list for key "11". pumpstation_inventory uses the same request param
        // "inventory" as the plant list's field, but it is a separate object with a different
        // label.
        List<GasDotDetailPojo> pumpstation = new ArrayList<>();
        GasDotDetailPojo pumpStationType = new GasDotDetailPojo("泵站类型", 3, "pumpStationType", "pumpStationType", false);
        pumpStationType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_PUMP_STATION_TYPE));
        GasDotDetailPojo pumpstation_inventory = new GasDotDetailPojo("库存量", 2, "inventory", "inventory", false);
        GasDotDetailPojo pumpNum = new GasDotDetailPojo("水泵数量", 2, "pumpNum", "pumpNum", false);
        GasDotDetailPojo linkman = new GasDotDetailPojo("联系人", 1, "linkman", "linkman", false);
        GasDotDetailPojo buildArea = new GasDotDetailPojo("建筑面积", 2, "buildArea", "buildArea", false);
        GasDotDetailPojo waterSupplyArea = new GasDotDetailPojo("供水区域", 2, "waterSupplyArea", "waterSupplyArea", false);
        GasDotDetailPojo buildDate = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);

        pumpstation.addAll(waterallPublic);
        pumpstation.add(pumpStationType);
        pumpstation.add(pumpstation_inventory);
        pumpstation.add(pumpNum);
        pumpstation.add(linkman);
        pumpstation.add(buildArea);
        pumpstation.add(waterSupplyArea);
        pumpstation.add(buildDate);

        waterValveMap.put("11", pumpstation);

        // Water station list for key "12". Its waterSupplyArea1 field is kind 1, whereas the pump
        // station's field with the same param "waterSupplyArea" is kind 2. They are separate
        // objects, so neither affects the other.
        List<GasDotDetailPojo> waterstation = new ArrayList<>();
        GasDotDetailPojo supplyCapacity = new GasDotDetailPojo("供水能力", 1, "supplyCapacity", "supplyCapacity", false);
        GasDotDetailPojo waterstation_contactWay = new GasDotDetailPojo("联系方式", 1, "contactWay", "contactWay", false);
        GasDotDetailPojo num = new GasDotDetailPojo("数值", 2, "num", "num", false);
        GasDotDetailPojo waterSupplyArea1 = new GasDotDetailPojo("供水区域", 1, "waterSupplyArea", "waterSupplyArea", false);
        GasDotDetailPojo waterstation_buildDate = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);

        waterstation.addAll(waterallPublic);
        waterstation.add(supplyCapacity);
        waterstation.add(waterstation_contactWay);
        waterstation.add(num);
        waterstation.add(waterSupplyArea1);
        waterstation.add(waterstation_buildDate);

        waterValveMap.put("12", waterstation);

        // Water meter list for key "13". All seven added fields are kind 1 and have no option
        // lists.
        List<GasDotDetailPojo> watermetter = new ArrayList<>();
        GasDotDetailPojo userCode = new GasDotDetailPojo("用户编码", 1, "userCode", "userCode", false);
        GasDotDetailPojo username = new GasDotDetailPojo("用户名", 1, "username", "username", false);
        GasDotDetailPojo containerType = new GasDotDetailPojo("计量器具类型", 1, "containerType", "containerType", false);
        GasDotDetailPojo waterSupplyBranch = new GasDotDetailPojo("供水支路数", 1, "waterSupplyBranch", "waterSupplyBranch", false);
        GasDotDetailPojo contactWay2 = new GasDotDetailPojo("联系方式", 1, "contactWay", "contactWay", false);
        GasDotDetailPojo waterConsumption = new GasDotDetailPojo("用户水量", 1, "waterConsumption", "waterConsumption", false);
        GasDotDetailPojo diameter = new GasDotDetailPojo("水表口径", 1, "diameter", "diameter", false);

        watermetter.addAll(waterallPublic);
        watermetter.add(userCode);
        watermetter.add(username);
        watermetter.add(containerType);
        watermetter.add(waterSupplyBranch);
        watermetter.add(contactWay2);
        watermetter.add(waterConsumption);
        watermetter.add(diameter);

        waterValveMap.put("13", watermetter);

        // Fire hydrant list for key "14". The state field takes its options from the dictionary
        // named by the literal "fireHydrantState" and, unlike the other added fields, is built
        // with the flag set to true.
        List<GasDotDetailPojo> firehydrant = new ArrayList<>();
        GasDotDetailPojo description = new GasDotDetailPojo("消防栓描述", 1, "description", "description", false);
        GasDotDetailPojo state = new GasDotDetailPojo("状态", 3, "state", "state", true);
        state.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("fireHydrantState"));
        GasDotDetailPojo firehydrant_buildDate = new GasDotDetailPojo("建设时间", 4, "buildDate", "buildDateFmt", false);

        firehydrant.addAll(waterallPublic);
        firehydrant.add(description);
        firehydrant.add(state);
        firehydrant.add(firehydrant_buildDate);

        waterValveMap.put("14", firehydrant);

        // Water valve list for key "15". Four fields get dictionary options: two named by
        // constants (WATER_VALVE_TYPE, WATER_CALIBER) and two by literals ("valveSubType",
        // "pressureLevel").
        List<GasDotDetailPojo> watervalve = new ArrayList<>();
        GasDotDetailPojo waterValveType = new GasDotDetailPojo("阀门类型", 3, "valveType", "valveType", false);
        waterValveType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_VALVE_TYPE));
        GasDotDetailPojo valveSubType = new GasDotDetailPojo("二级类型", 3, "valveSubType", "valveSubType", false);
        valveSubType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("valveSubType"));
        GasDotDetailPojo agency = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        GasDotDetailPojo department = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        GasDotDetailPojo addressRemark = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        GasDotDetailPojo waterValveFactory = new GasDotDetailPojo("生产厂家", 1, "valveFactory", "valveFactory", false);
        GasDotDetailPojo waterPressureLevel = new GasDotDetailPojo("压力级别", 3, "pressureLevel", "pressureLevel", false);
        waterPressureLevel.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("pressureLevel"));
        GasDotDetailPojo caliber = new GasDotDetailPojo("口径", 3, "caliber", "caliber", false);
        caliber.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_CALIBER));

        watervalve.addAll(waterallPublic);
        watervalve.add(waterValveType);
        watervalve.add(valveSubType);
        watervalve.add(agency);
        watervalve.add(department);
        watervalve.add(addressRemark);
        watervalve.add(waterValveFactory);
        watervalve.add(waterPressureLevel);
        watervalve.add(caliber);

        waterValveMap.put("15", watervalve);

        // Flowmeter list for key "8". It shares the common block like keys "4" and "9" to "15",
        // and adds a dictionary-backed type plus seven kind 1 fields.
        List<GasDotDetailPojo> waterFlowmeter = new ArrayList<>();
        GasDotDetailPojo flowmeterType = new GasDotDetailPojo("流量计类型", 3, "flowmeterType", "flowmeterType", false);
        flowmeterType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_FLOWMETER_TYPE));
        GasDotDetailPojo flowmeterAgency = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        GasDotDetailPojo flowmeterDepartment = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        GasDotDetailPojo flowmeterAddressRemark = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        GasDotDetailPojo instantFlow = new GasDotDetailPojo("瞬时流量", 1, "instantFlow", "instantFlow", false);
        GasDotDetailPojo cumulant = new GasDotDetailPojo("累积量", 1, "cumulant", "cumulant", false);
        GasDotDetailPojo pressure = new GasDotDetailPojo("压力", 1, "pressure", "pressure", false);
        GasDotDetailPojo temperature = new GasDotDetailPojo("温度", 1, "temperature", "temperature", false);

        waterFlowmeter.addAll(waterallPublic);
        waterFlowmeter.add(flowmeterType);
        waterFlowmeter.add(flowmeterAgency);
        waterFlowmeter.add(flowmeterDepartment);
        waterFlowmeter.add(flowmeterAddressRemark);
        waterFlowmeter.add(instantFlow);
        waterFlowmeter.add(cumulant);
        waterFlowmeter.add(pressure);
        waterFlowmeter.add(temperature);

        waterValveMap.put("8", waterFlowmeter);

        // Key "16" does not use waterallPublic; it declares its own nine fields. As a result it
        // lacks laying form, depth, responsible person, specification and ground elevation, and
        // the dictionary set on waterIsUpground at the end never reaches it.
        List<GasDotDetailPojo> waterMeterBox = new ArrayList<>();
        GasDotDetailPojo waterMeterBoxName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo waterMeterBoxDeviceCode = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo waterMeterBoxTeamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        GasDotDetailPojo waterMeterBoxIsFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo waterMeterBoxManufactureTime = new GasDotDetailPojo("设备生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        GasDotDetailPojo waterMeterBoxInstallDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        GasDotDetailPojo waterMeterBoxfactoryDate = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        GasDotDetailPojo waterMeterBoxFactoryCode = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        GasDotDetailPojo waterMeterwaterqrCode = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);

        // These are new objects, so their team and fault options must be set here. They get
        // nothing from the setArray calls made on the common block.
        waterMeterBoxTeamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        waterMeterBoxIsFault.setArray("正常,故障");

        waterMeterBox.add(waterMeterBoxName);
        waterMeterBox.add(waterMeterBoxDeviceCode);
        waterMeterBox.add(waterMeterBoxTeamId);
        waterMeterBox.add(waterMeterBoxIsFault);
        waterMeterBox.add(waterMeterBoxManufactureTime);
        waterMeterBox.add(waterMeterBoxInstallDate);
        waterMeterBox.add(waterMeterBoxfactoryDate);
        waterMeterBox.add(waterMeterBoxFactoryCode);
        waterMeterBox.add(waterMeterwaterqrCode);

        waterValveMap.put("16", waterMeterBox);

        // Key "17" also builds its own field set. It repeats name, code, team and fault as
        // separate objects and then adds water-source fields.
        List<GasDotDetailPojo> waterSourceArea = new ArrayList<>();
        GasDotDetailPojo waterDeviceSourceArea = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo waterDeviceCodeSourceArea = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo waterTeamIdSourceArea = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        waterTeamIdSourceArea.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo waterIsFaultSourceArea = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        waterIsFaultSourceArea.setArray("正常,故障");
        GasDotDetailPojo waterQuality = new GasDotDetailPojo("水质目标", 3, "waterQuality", "waterQuality", false);
        waterQuality.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("waterQuality"));
        GasDotDetailPojo waterUse = new GasDotDetailPojo("供水用途", 3, "waterUse", "waterUse", false);
        waterUse.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("waterUse"));
        // The three yes/no fields below read back from keys ending in Desc. Their "是,否" labels
        // submit "1" and "0" through submissionMap().
        GasDotDetailPojo qualityStandard = new GasDotDetailPojo("水质是否达标", 3, "qualityStandard", "qualityStandardDesc", false);
        qualityStandard.setArray("是,否");
        GasDotDetailPojo qualityCheck = new GasDotDetailPojo("水质是否检测", 3, "qualityCheck", "qualityCheckDesc", false);
        qualityCheck.setArray("是,否");
        GasDotDetailPojo dividedProtection = new GasDotDetailPojo("是否划分水源保护区", 3, "dividedProtection", "dividedProtectionDesc", false);
        dividedProtection.setArray("是,否");
        GasDotDetailPojo prospectiveReserve = new GasDotDetailPojo("准保护区", 1, "prospectiveReserve", "prospectiveReserve", false);
        GasDotDetailPojo managementUnitName = new GasDotDetailPojo("管理单位名称", 1, "managementUnitName", "managementUnitName", false);
        GasDotDetailPojo administrativeCode = new GasDotDetailPojo("行政区划分代码", 1, "administrativeCode", "administrativeCode", false);
        GasDotDetailPojo secondaryProtectionArea = new GasDotDetailPojo("二级保护区", 1, "secondaryProtectionArea", "secondaryProtectionArea", true);
        GasDotDetailPojo intakeNum = new GasDotDetailPojo("取水口个数", 1, "intakeNum", "intakeNum", false);
        GasDotDetailPojo qualityCategory = new GasDotDetailPojo("现状水质类别", 3, "qualityCategory", "qualityCategory", false);
        qualityCategory.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("qualityCategory"));
        // Both protection-area text fields are built with the flag set to true, as are name, team
        // and fault in this list.
        GasDotDetailPojo primaryProtectionArea = new GasDotDetailPojo("一级保护区", 1, "primaryProtectionArea", "primaryProtectionArea", true);
        GasDotDetailPojo industry = new GasDotDetailPojo("所属行业", 3, "industry", "industry", false);
        industry.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("industry"));

        waterSourceArea.add(waterDeviceSourceArea);
        waterSourceArea.add(waterDeviceCodeSourceArea);
        waterSourceArea.add(waterTeamIdSourceArea);
        waterSourceArea.add(waterIsFaultSourceArea);
        waterSourceArea.add(waterQuality);
        waterSourceArea.add(waterUse);
        waterSourceArea.add(qualityStandard);
        waterSourceArea.add(qualityCheck);
        waterSourceArea.add(dividedProtection);
        waterSourceArea.add(prospectiveReserve);
        waterSourceArea.add(managementUnitName);
        waterSourceArea.add(administrativeCode);
        waterSourceArea.add(secondaryProtectionArea);
        waterSourceArea.add(intakeNum);
        waterSourceArea.add(qualityCategory);
        waterSourceArea.add(primaryProtectionArea);
        waterSourceArea.add(industry);

        waterValveMap.put("17", waterSourceArea);
        // Runs after all lists are built. Because waterIsUpground is a single shared object, this
        // one call gives its dictionary to keys "4" and "8" through "15". Keys "16" and "17" do
        // not contain it.
        waterIsUpground.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(WATER_IS_UPGROUND));

        // The returned map is the same object now held in waterValveMap.
        return waterValveMap;
    }


    /**
     * Cache for getGasValve(): null until the first call, then the built map. Being public and
     * static, it is one map for all callers. Setting it back to null makes the next call rebuild
     * it with new dictionary, team and staff data.
     */
    public static Map<String, List<GasDotDetailPojo>> gasValveMap;

    //所有管线子点
    public static Map<String, List<GasDotDetailPojo>> getGasValve() {

        // After the first build, later calls return the same map and the same list and field
        // objects. A change a caller makes to any of them is seen by every later caller, and
        // HttpDataUtil is consulted only during the first build.
        if (null != gasValveMap) {
            return gasValveMap;
        }
        gasValveMap = new HashMap<>();
        // The 18 common fields that start every gas list. Keys "1" through "8" and "18" all addAll
        // this list, so they share these same instances.
        List<GasDotDetailPojo> allPublic = new ArrayList<>();

        GasDotDetailPojo deviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo deviceCode = new GasDotDetailPojo("设备编码", 1, "deviceCode", "deviceCode", false);
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        GasDotDetailPojo isUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpgroundDesc", true);
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        GasDotDetailPojo deep = new GasDotDetailPojo("直埋", 2, "deep", "deep", false);
        // Unlike the water common block, the responsible-person field here reads back from
        // controllerName, and laying form from isUpgroundDesc.
        GasDotDetailPojo controllerCode = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerName", false);
        GasDotDetailPojo qrCode = new GasDotDetailPojo("唯一识别码", 5, "uniqueDeviceCode", "uniqueDeviceCode", false);


        controllerCode.setArray(HttpDataUtil.getInstance().getStaffList().toString());
        isFault.setArray("正常,故障");
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        // Each of these labels is a key in submissionMap(), 直埋 "0" through 托管 "6" in this order.
        isUpground.setArray("直埋,架空,涵洞,穿越,跨河,跨桥,托管");

        // This add order puts the responsible person before laying form and fault. That order
        // fixes the first eight positions of every gas list.
        allPublic.add(deviceName);
        allPublic.add(deviceCode);
        allPublic.add(teamId);
        allPublic.add(controllerCode);
        allPublic.add(isUpground);
        allPublic.add(isFault);
        allPublic.add(deep);
        allPublic.add(qrCode);

        // The remaining ten common fields are added right after they are created, completing the
        // 18-field block.
        GasDotDetailPojo gasSpecification = new GasDotDetailPojo("规格", 1, "specification", "specification", false);
        allPublic.add(gasSpecification);
        GasDotDetailPojo gasRunTime = new GasDotDetailPojo("运行时长", 2, "runTime", "runTime", false);
        allPublic.add(gasRunTime);
        GasDotDetailPojo gasDepartment = new GasDotDetailPojo("所属单位", 1, "department", "department", false);
        allPublic.add(gasDepartment);
        GasDotDetailPojo gasManufactureTime = new GasDotDetailPojo("生产日期", 4, "manufactureTime", "manufactureTimeFmt", false);
        allPublic.add(gasManufactureTime);
        GasDotDetailPojo gasFactoryDate = new GasDotDetailPojo("出厂日期", 4, "factoryDate", "factoryDateFmt", false);
        allPublic.add(gasFactoryDate);
        GasDotDetailPojo gasInstallDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        allPublic.add(gasInstallDate);
        GasDotDetailPojo gasDeviceModel = new GasDotDetailPojo("设备型号", 1, "deviceModel", "deviceModel", false);
        allPublic.add(gasDeviceModel);
        GasDotDetailPojo gasFactoryCode = new GasDotDetailPojo("出厂编号", 1, "factoryCode", "factoryCode", false);
        allPublic.add(gasFactoryCode);
        GasDotDetailPojo gasAgency = new GasDotDetailPojo("经销商", 1, "agency", "agency", false);
        allPublic.add(gasAgency);
        GasDotDetailPojo gasAddressRemark = new GasDotDetailPojo("地理位置描述", 1, "addressRemark", "addressRemark", false);
        allPublic.add(gasAddressRemark);


        /**阀门属性点*/
        List<GasDotDetailPojo> valveAttribute = new ArrayList<>();

        // Valve list for key "1": the common block followed by about two dozen valve-specific
        // fields.
        valveAttribute.addAll(allPublic);

        // The leak field lists 否 before 是. Through submissionMap() its first option submits "0"
        // and its second "1".
        GasDotDetailPojo isLeak = new GasDotDetailPojo("是否漏气", 3, "leak", "leakDesc", true);
        isLeak.setArray("否,是");
        valveAttribute.add(isLeak);

        GasDotDetailPojo valveMaterial = new GasDotDetailPojo("阀门材质", 3, "valveMaterial", "valveMaterialDesc", false);
        valveMaterial.setArray("钢阀,PE阀");
        valveAttribute.add(valveMaterial);

        // valveSize is kind 3 but gets no option list in this method.
        GasDotDetailPojo valveSize = new GasDotDetailPojo("阀门尺寸", 3, "valveSize", "valveSize", false);
        valveAttribute.add(valveSize);

        GasDotDetailPojo installType = new GasDotDetailPojo("安装方式", 3, "installType", "installTypeDesc", false);
        // In submissionMap() these map to "1" through "4"; 直埋 is put as installType直埋.
        installType.setArray("直埋,方井,直接,圆井");
        valveAttribute.add(installType);

        GasDotDetailPojo detectionCycle = new GasDotDetailPojo("检查周期", 1, "detectionCycle", "detectionCycle", false);
        valveAttribute.add(detectionCycle);

        GasDotDetailPojo connectType = new GasDotDetailPojo("连接方式", 3, "connectType", "connectTypeDesc", false);
        connectType.setArray("焊接,丝接,法兰连接,电熔连接,热熔连接");
        valveAttribute.add(connectType);

        // Valve type uses its own bare-key codes, so choosing PE in this field submits "14".
        // Choosing PE in the node material field submits "2" through materialPE.
        GasDotDetailPojo valveType = new GasDotDetailPojo("阀门类型", 3, "valveType", "valveTypeDesc", false);
        // In submissionMap() these labels map to "1" through "15" in this order.
        valveType.setArray("球状阀门,双闸板阀,单闸板阀,旋塞阀,油密封阀,蝶阀,截止阀,盲板阀,支线供气阀,截断阀,PE球阀,法兰球阀,AVK,PE,球阀");
        valveAttribute.add(valveType);

        GasDotDetailPojo antisepsisType = new GasDotDetailPojo("防腐类别", 3, "antisepsisType", "antisepsisTypeDesc", false);
        antisepsisType.setArray("环氧煤沥青,3PE,PE管道");
        valveAttribute.add(antisepsisType);

        // Release valve options submit their own text, as the keys map to themselves.
        GasDotDetailPojo release = new GasDotDetailPojo("放散阀门", 3, "release", "release", false);
        release.setArray("F24,F50,S15,20,40");
        valveAttribute.add(release);

        GasDotDetailPojo isExisRipple = new GasDotDetailPojo("波纹管件", 3, "isExisRipple", "isExisRippleDesc", false);
        isExisRipple.setArray("有,无");
        valveAttribute.add(isExisRipple);

        GasDotDetailPojo isExisInsulatedFlange = new GasDotDetailPojo("绝缘法兰", 3, "isExisInsulatedFlange", "isExisInsulatedFlangeDesc", false);
        isExisInsulatedFlange.setArray("有,无");
        valveAttribute.add(isExisInsulatedFlange);

        GasDotDetailPojo isExisHandwheel = new GasDotDetailPojo("启闭手轮", 3, "isExisHandwheel", "isExisHandwheelDesc", false);
        isExisHandwheel.setArray("有,无");
        valveAttribute.add(isExisHandwheel);
        GasDotDetailPojo replaceDate = new GasDotDetailPojo("更换日期", 4, "replaceDate", "replaceDateFmt", false);
        valveAttribute.add(replaceDate);
        GasDotDetailPojo corpipeFactory = new GasDotDetailPojo("波纹管生产厂家", 1, "corpipeFactory", "corpipeFactory", false);
        valveAttribute.add(corpipeFactory);
        // The condensate tank and pipeline point lists below build their own pressure-level fields
        // with the same four labels, as separate objects.
        GasDotDetailPojo valvePressureLevel = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        valvePressureLevel.setArray("高压,次高压,中压,低压");
        valveAttribute.add(valvePressureLevel);
        GasDotDetailPojo valveState = new GasDotDetailPojo("开关状态", 3, "valveState", "valveStateDesc", false);
        valveState.setArray("常开,常关");
        valveAttribute.add(valveState);
        GasDotDetailPojo valveFactory = new GasDotDetailPojo("阀门厂家", 1, "valveFactory", "valveFactory", false);
        valveAttribute.add(valveFactory);

        // Dictionary-backed fields in this method are each followed by setDictionary(true). Fields
        // with fixed setArray labels never get that call.
        GasDotDetailPojo releasePosition = new GasDotDetailPojo("放散阀门位置", 3, "releasePosition", "releasePositionDesc", false);
        releasePosition.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(RELEASE_POSITION));
        releasePosition.setDictionary(true);
        valveAttribute.add(releasePosition);

        GasDotDetailPojo singleDoubleRelease = new GasDotDetailPojo("单双放散", 3, "singleDoubleRelease", "singleDoubleReleaseDesc", false);
        singleDoubleRelease.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(SINGLE_DOUBLE_RELEASE));
        singleDoubleRelease.setDictionary(true);
        valveAttribute.add(singleDoubleRelease);

        GasDotDetailPojo manholeCoverSpecification = new GasDotDetailPojo("井盖规格", 1, "manholeCoverSpecification", "manholeCoverSpecification", false);
        valveAttribute.add(manholeCoverSpecification);

        gasValveMap.put("1", valveAttribute);

        /**凝水缸点*/
        List<GasDotDetailPojo> condensateTank = new ArrayList<>();
        // Key "2" adds only a pressure level field to the common block.
        condensateTank.addAll(allPublic);
        GasDotDetailPojo condensateTankPressureLevel = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        condensateTankPressureLevel.setArray("高压,次高压,中压,低压");
        condensateTank.add(condensateTankPressureLevel);

        gasValveMap.put("2", condensateTank);


        /**调压器属性点*/
        List<GasDotDetailPojo> voltage = new ArrayList<>();

        // Pressure regulator list for key "3": the common block followed by site, flow, pressure
        // and layout fields, five of them backed by gas dictionaries.
        voltage.addAll(allPublic);

        GasDotDetailPojo district = new GasDotDetailPojo("所属区域", 3, "district", "districtDesc", false);
        district.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(DISTRICT));
        district.setDictionary(true);
        voltage.add(district);
        
        // installWay is a free-text kind 1 field. It is separate from the valve list's kind 3
        // installType, whose labels submissionMap() codes.
        GasDotDetailPojo installWay = new GasDotDetailPojo("安装方式", 1, "installWay", "installWay", false);
        voltage.add(installWay);
        GasDotDetailPojo checkCycle = new GasDotDetailPojo("检查周期", 1, "checkCycle", "checkCycle", false);
        voltage.add(checkCycle);
        GasDotDetailPojo voltageMaterial = new GasDotDetailPojo("箱体材料", 1, "voltageMaterial", "voltageMaterial", false);
        voltage.add(voltageMaterial);
        GasDotDetailPojo voltageFactory = new GasDotDetailPojo("生产厂家", 1, "voltageFactory", "voltageFactory", false);
        voltage.add(voltageFactory);
        GasDotDetailPojo userType = new GasDotDetailPojo("用户类型", 3, "userType", "userTypeDesc", false);
        userType.setArray("民用,商用");
        voltage.add(userType);
        GasDotDetailPojo voltageType = new GasDotDetailPojo("调压器类型", 3, "voltageType", "voltageTypeDesc", false);
        voltageType.setArray("地上调压站,调压柜,壁挂调压箱");
        voltage.add(voltageType);
        GasDotDetailPojo ratedFlow = new GasDotDetailPojo("额定流量", 1, "ratedFlow", "ratedFlow", false);
        voltage.add(ratedFlow);
        GasDotDetailPojo inletPressure = new GasDotDetailPojo("进口压力", 1, "inletPressure", "inletPressure", false);
        voltage.add(inletPressure);
        GasDotDetailPojo facilityType = new GasDotDetailPojo("设施类型", 3, "facilityType", "facilityTypeDesc", false);
        facilityType.setArray("箱,柜");
        voltage.add(facilityType);
        GasDotDetailPojo ownership = new GasDotDetailPojo("权属", 1, "ownership", "ownership", false);
        voltage.add(ownership);
        GasDotDetailPojo area = new GasDotDetailPojo("占地面积", 1, "area", "area", false);
        voltage.add(area);
        GasDotDetailPojo supplyNum = new GasDotDetailPojo("供应户数", 2, "supplyNum", "supplyNum", false);
        voltage.add(supplyNum);
        GasDotDetailPojo voltageCode = new GasDotDetailPojo("调压器编号", 1, "voltageCode", "voltageCode", false);
        voltage.add(voltageCode);
        GasDotDetailPojo outletPressure = new GasDotDetailPojo("出口压力", 1, "outletPressure", "outletPressure", false);
        voltage.add(outletPressure);
        GasDotDetailPojo siteName = new GasDotDetailPojo("站名", 1, "siteName", "siteName", false);
        voltage.add(siteName);

        // Regulation mode, layout, line and protection mode take their options from gas
        // dictionaries named by the private constants above, each marked with setDictionary(true).
        GasDotDetailPojo volategMode = new GasDotDetailPojo("调压方式", 3, "volategMode", "volategModeDesc", false);
        volategMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(VOLATEG_MODE));
        volategMode.setDictionary(true);
        voltage.add(volategMode);

        GasDotDetailPojo volategLayout = new GasDotDetailPojo("调压器布局", 3, "layout", "layoutDesc", false);
        volategLayout.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(LAYOUT));
        volategLayout.setDictionary(true);
        voltage.add(volategLayout);

        GasDotDetailPojo volategLine = new GasDotDetailPojo("调压器线路", 3, "line", "lineDesc", false);
        volategLine.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(LINE));
        volategLine.setDictionary(true);
        voltage.add(volategLine);

        GasDotDetailPojo inOutDiameter = new GasDotDetailPojo("进/出口管径", 1, "inOutDiameter", "inOutDiameter", false);
        voltage.add(inOutDiameter);

        GasDotDetailPojo voltageProtectionMode = new GasDotDetailPojo("防护方式", 3, "voltageProtectionMode", "voltageProtectionModeDesc", false);
        voltageProtectionMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(VOLTAGE_PROTECTION_MODE));
        voltageProtectionMode.setDictionary(true);
        voltage.add(voltageProtectionMode);

        GasDotDetailPojo filterType = new GasDotDetailPojo("过滤器型号", 1, "filterType", "filterType", false);
        voltage.add(filterType);

        gasValveMap.put("3", voltage);


        /**节点属性点*/
        List<GasDotDetailPojo> node = new ArrayList<>();

        // Node list for key "4": the common block, a two-option material field and a manufacturer
        // text field.
        node.addAll(allPublic);
        GasDotDetailPojo nodeMaterial = new GasDotDetailPojo("节点材质", 3, "material", "materialDesc", false);
        // 钢制 maps to "1", and PE to "2" as materialPE in submissionMap().
        nodeMaterial.setArray("钢制,PE");
        node.add(nodeMaterial);
        GasDotDetailPojo nodeFactory = new GasDotDetailPojo("生产厂家", 1, "productFactory", "productFactory", false);
        node.add(nodeFactory);

        gasValveMap.put("4", node);


        /**阴保属性点*/

        List<GasDotDetailPojo> polarityProtection = new ArrayList<>();

        // Key "5" gets a new productFactory object with the same param as the node list's
        // nodeFactory. The two lists do not share that field.
        polarityProtection.addAll(allPublic);
        GasDotDetailPojo productFactory = new GasDotDetailPojo("生产厂家", 1, "productFactory", "productFactory", false);

        polarityProtection.add(productFactory);

        GasDotDetailPojo polarityType = new GasDotDetailPojo("设备类别", 3, "polarityType", "polarityTypeDesc", false);
        polarityType.setArray("阴极保护,阳极保护");
        polarityProtection.add(polarityType);

        gasValveMap.put("5", polarityProtection);


        /**储罐属性点*/

        List<GasDotDetailPojo> storage = new ArrayList<>();

        // Storage list for key "6": project name, code and volume as text, plus a two-option
        // storage form.
        storage.addAll(allPublic);
        GasDotDetailPojo storageProjectName = new GasDotDetailPojo("工程名称", 1, "projectName", "projectName", false);
        storage.add(storageProjectName);
        GasDotDetailPojo storageProjectCode = new GasDotDetailPojo("工程编号", 1, "projectCode", "projectCode", false);
        storage.add(storageProjectCode);
        GasDotDetailPojo storageStorageVolume = new GasDotDetailPojo("储配量", 1, "storageVolume", "storageVolume", false);
        storage.add(storageStorageVolume);
        GasDotDetailPojo storageType = new GasDotDetailPojo("储配形式", 3, "storageType", "storageTypeDesc", false);
        storageType.setArray("低压储存,高压储存");
        storage.add(storageType);
        gasValveMap.put("6", storage);


        //管道属性点

        List<GasDotDetailPojo> gate = new ArrayList<>();

        // Pipeline point list for key "7": diameter and project fields as text, plus a pressure
        // level field with four options.
        gate.addAll(allPublic);
        GasDotDetailPojo gatePipeDiameter = new GasDotDetailPojo("管道通径", 1, "pipeDiameter", "pipeDiameter", false);
        gate.add(gatePipeDiameter);

        GasDotDetailPojo gateProjectCode = new GasDotDetailPojo("工程编号", 1, "projectCode", "projectCode", false);
        gate.add(gateProjectCode);

        GasDotDetailPojo gateProjectName = new GasDotDetailPojo("工程名称", 1, "projectName", "projectName", false);
        gate.add(gateProjectName);
        GasDotDetailPojo gatePressureLevel = new GasDotDetailPojo("压力级制", 3, "pressureLevel", "pressureLevelDesc", false);
        gatePressureLevel.setArray("高压,次高压,中压,低压");
        gate.add(gatePressureLevel);
        gasValveMap.put("7", gate);


        /**流量计属性点*/
        List<GasDotDetailPojo> flowmeter = new ArrayList<>();

        // Flowmeter list for key "8". Its lead seal code is kind 5, the same kind used for the
        // unique device code.
        flowmeter.addAll(allPublic);

        GasDotDetailPojo flowmeterTemperature = new GasDotDetailPojo("温度", 1, "temperature", "temperature", false);
        flowmeter.add(flowmeterTemperature);
        GasDotDetailPojo flowmeterPressure = new GasDotDetailPojo("压力", 1, "pressure", "pressure", false);
        flowmeter.add(flowmeterPressure);
        GasDotDetailPojo flowmeterInstantFlow = new GasDotDetailPojo("瞬时流量", 1, "instantFlow", "instantFlow", false);
        flowmeter.add(flowmeterInstantFlow);
        GasDotDetailPojo flowmeterCumulant = new GasDotDetailPojo("累积量", 1, "cumulant", "cumulant", false);
        flowmeter.add(flowmeterCumulant);
        GasDotDetailPojo flowmeterLeadSealCode = new GasDotDetailPojo("铅封码", 5, "leadSealCode", "leadSealCode", false);
        flowmeter.add(flowmeterLeadSealCode);
        GasDotDetailPojo gasFlowmeterType = new GasDotDetailPojo("流量计类型", 3, "gasFlowmeterType", "gasFlowmeterTypeDesc", false);
        gasFlowmeterType.setArray("涡轮,腰轮,热式,超声波,膜式");
        flowmeter.add(gasFlowmeterType);
        GasDotDetailPojo flowmeterManufacturer = new GasDotDetailPojo("生产厂商", 1, "flowmeterManufacturer", "flowmeterManufacturer", false);
        flowmeter.add(flowmeterManufacturer);
        GasDotDetailPojo rangeDistance = new GasDotDetailPojo("量程", 1, "rangeDistance", "rangeDistance", false);
        flowmeter.add(rangeDistance);
        GasDotDetailPojo filterModel = new GasDotDetailPojo("过滤器型号", 1, "filterModel", "filterModel", false);
        flowmeter.add(filterModel);

        // Intake direction and protection mode are the flowmeter's two dictionary-backed fields,
        // both marked with setDictionary(true).
        GasDotDetailPojo intakeDirection = new GasDotDetailPojo("进气方向", 3, "intakeDirection", "intakeDirectionDesc", false);
        intakeDirection.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(INTAKE_DIRECTION));
        intakeDirection.setDictionary(true);
        flowmeter.add(intakeDirection);

        GasDotDetailPojo flowmeterProtectionMode = new GasDotDetailPojo("防护方式", 3, "flowmeterProtectionMode", "flowmeterProtectionModeDesc", false);
        flowmeterProtectionMode.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(FLOWMETER_PROTECTION_MODE));
        flowmeterProtectionMode.setDictionary(true);
        flowmeter.add(flowmeterProtectionMode);

        gasValveMap.put("8", flowmeter);

        // Key "18" follows "1" through "8" with no keys in between. Its six added count and length
        // fields are all kind 1.
        List<GasDotDetailPojo> riser = new ArrayList<>();

        GasDotDetailPojo ventilationHouseholdsCount = new GasDotDetailPojo("通气户数", 1, "ventilationHouseholdsCount", "ventilationHouseholdsCount", false);
        GasDotDetailPojo storiedBuildingCount = new GasDotDetailPojo("楼栋数量", 1, "storiedBuildingCount", "storiedBuildingCount", false);
        GasDotDetailPojo buriedLowPressure = new GasDotDetailPojo("埋地低压（公里数）", 1, "buriedLowPressure", "buriedLowPressure", false);
        GasDotDetailPojo overheadPipe = new GasDotDetailPojo("架空管（公里数）", 1, "overheadPipe", "overheadPipe", false);
        GasDotDetailPojo threeDitchesWellsCount = new GasDotDetailPojo("三沟三井数量", 1, "threeDitchesWellsCount", "threeDitchesWellsCount", false);
        GasDotDetailPojo riserCount = new GasDotDetailPojo("立管数量", 1, "riserCount", "riserCount", false);

        riser.addAll(allPublic);
        riser.add(ventilationHouseholdsCount);
        riser.add(storiedBuildingCount);
        riser.add(buriedLowPressure);
        riser.add(overheadPipe);
        riser.add(threeDitchesWellsCount);
        riser.add(riserCount);

        gasValveMap.put("18", riser);


        // The map returned here is the same object kept in gasValveMap, so the next call returns
        // it at the early exit.
        return gasValveMap;
    }


    /**
     * Builds a fresh 33-field list on every call. The team and staff lists and six water
     * dictionaries are requested from HttpDataUtil each time, since nothing is cached.
     */
    public static List<GasDotDetailPojo> getWaterPipelineUi() {
        List<GasDotDetailPojo> gasDotDetailPojos = new ArrayList<>();

        GasDotDetailPojo deviceName = new GasDotDetailPojo("管段名称", 1, "deviceName", "deviceName", true);

        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        isFault.setArray("正常,故障");
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo netType = new GasDotDetailPojo("管网类型", 3, "netType", "netType", false);
        netType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(NET_TYPE));
        GasDotDetailPojo pipeLevel = new GasDotDetailPojo("管段类型", 3, "pipeLevel", "pipeLevel", false);
        pipeLevel.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(PIPELEVEL));

        // setCompany is given unit strings in this method: "m" for lengths, depths and heights,
        // "°" for the slope, "mm" for wall thickness and "MPa" for pressure.
        GasDotDetailPojo rough = new GasDotDetailPojo("管段粗糙系数", 1, "rough", "rough", false);
        GasDotDetailPojo pipeLong = new GasDotDetailPojo("管道长度", 1, "pipeLong", "pipeLong", false);
        pipeLong.setCompany("m");
        GasDotDetailPojo gradient = new GasDotDetailPojo("管段敷设坡度", 1, "gradient", "gradient", false);
        gradient.setCompany("°");
        GasDotDetailPojo pipelineThick = new GasDotDetailPojo("管壁厚度", 1, "pipelineThick", "pipelineThick", false);
        pipelineThick.setCompany("mm");

        GasDotDetailPojo pipeHigh = new GasDotDetailPojo("管段架空高度", 1, "pipeHigh", "pipeHigh", false);
        pipeHigh.setCompany("m");

        GasDotDetailPojo deviceModel = new GasDotDetailPojo("设备型号", 1, "deviceModel", "deviceModel", false);
        GasDotDetailPojo deviceCode = new GasDotDetailPojo("管段编码", 1, "deviceCode", "deviceCode", false);

        GasDotDetailPojo startDeep = new GasDotDetailPojo("起点埋深", 1, "startDeep", "startDeep", false);
        startDeep.setCompany("m");
        GasDotDetailPojo endDeep = new GasDotDetailPojo("终点埋深", 1, "endDeep", "endDeep", false);
        endDeep.setCompany("m");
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
        interfaceType.setDicByKeys(HttpDataUtil.getInstance().waterDictionary(INTERFACETYPE));

        GasDotDetailPojo internalAnticorrosion = new GasDotDetailPojo("内防腐", 1, "internalAnticorrosion", "internalAnticorrosion", false);
        GasDotDetailPojo externalAnticorrosion = new GasDotDetailPojo("外防腐", 1, "externalAnticorrosion", "externalAnticorrosion", false);
        GasDotDetailPojo finalCoatingTime = new GasDotDetailPojo("最后涂料时间", 4, "finalCoatingTime", "finalCoatingTimeFmt", false);
        GasDotDetailPojo pipelineUse = new GasDotDetailPojo("管线用途", 1, "pipelineUse", "pipelineUse", false);
        // This field object is named controllerName but submits under the param "controllerCode"
        // and reads back from "controllerName". Its staff options are set further down.
        GasDotDetailPojo controllerName = new GasDotDetailPojo("负责人", 3, "controllerCode", "controllerName", false);
        GasDotDetailPojo pipelineReferenceLength = new GasDotDetailPojo("参考长度", 1, "pipelineReferenceLength", "pipelineReferenceLength", false);
        pipelineReferenceLength.setCompany("m");
        GasDotDetailPojo isUpground = new GasDotDetailPojo("铺设形式", 3, "isUpground", "isUpground", false);
        isUpground.setDicByKeys(HttpDataUtil.getInstance().waterDictionary("isUpground"));

        controllerName.setArray(HttpDataUtil.getInstance().getStaffList().toString());

        // Objects are created in one order and added in another, and the add order below is the
        // order of the returned list. For example, rough is created before deviceCode but ends up
        // after pipeDiameter.
        gasDotDetailPojos.add(deviceName);
        gasDotDetailPojos.add(isFault);
        gasDotDetailPojos.add(teamId);
        gasDotDetailPojos.add(netType);
        gasDotDetailPojos.add(pipeLevel);
        gasDotDetailPojos.add(deviceCode);
        gasDotDetailPojos.add(startDeep);
        gasDotDetailPojos.add(endDeep);
        gasDotDetailPojos.add(interfacePacking);
        gasDotDetailPojos.add(material);
        gasDotDetailPojos.add(pipeDiameter);
        gasDotDetailPojos.add(rough);
        gasDotDetailPojos.add(pipeLong);
        gasDotDetailPojos.add(gradient);
        gasDotDetailPojos.add(pipelineThick);
        gasDotDetailPojos.add(pipeHigh);
        gasDotDetailPojos.add(deviceModel);
        gasDotDetailPojos.add(factoryCode);
        gasDotDetailPojos.add(manufactureTime);
        gasDotDetailPojos.add(factoryDate);
        gasDotDetailPojos.add(installDate);
        gasDotDetailPojos.add(agency);
        gasDotDetailPojos.add(department);
        gasDotDetailPojos.add(addressRemark);
        gasDotDetailPojos.add(pressure);
        gasDotDetailPojos.add(interfaceType);
        gasDotDetailPojos.add(internalAnticorrosion);
        gasDotDetailPojos.add(externalAnticorrosion);
        gasDotDetailPojos.add(finalCoatingTime);
        gasDotDetailPojos.add(pipelineUse);
        gasDotDetailPojos.add(controllerName);
        gasDotDetailPojos.add(pipelineReferenceLength);
        gasDotDetailPojos.add(isUpground);

        return gasDotDetailPojos;
    }

    /**
     * Builds a fresh 16-field list on every call. It mixes fixed setArray options, which
     * submissionMap() can code, with one gas-dictionary field.
     */
    public static List<GasDotDetailPojo> getGasPipelineUi() {
        List<GasDotDetailPojo> gasDotDetailPojos = new ArrayList<>();

        GasDotDetailPojo deviceName = new GasDotDetailPojo("设备名称", 1, "deviceName", "deviceName", true);
        GasDotDetailPojo teamId = new GasDotDetailPojo("班组", 3, "teamId", "teamName", true);
        teamId.setArray(HttpDataUtil.getInstance().getTeamName().toString());
        GasDotDetailPojo isFault = new GasDotDetailPojo("是否故障", 3, "isFault", "isFaultDesc", true);
        isFault.setArray("正常,故障");
        // Pressure level lists five labels. Through submissionMap() they submit "1" to "5", with
        // 超高压 as "5".
        GasDotDetailPojo pipelineType = new GasDotDetailPojo("压力级别", 3, "pipelineType", "pipelineTypeDesc", true);
        pipelineType.setArray("高压,次高压,中压,低压,超高压");
        GasDotDetailPojo sectionLevel = new GasDotDetailPojo("分级等级", 1, "sectionLevel", "sectionLevel", false);

        GasDotDetailPojo potentialTest = new GasDotDetailPojo("阴保电位", 1, "potentialTest", "potentialTest", false);
        GasDotDetailPojo detectionCycle = new GasDotDetailPojo("检查周期", 1, "detectionCycle", "detectionCycle", false);
        GasDotDetailPojo startDesc = new GasDotDetailPojo("管线起", 1, "startDesc", "startDesc", false);
        GasDotDetailPojo endDesc = new GasDotDetailPojo("管道止", 1, "endDesc", "endDesc", false);
        GasDotDetailPojo installDate = new GasDotDetailPojo("安装日期", 4, "installDate", "installDateFmt", false);
        // Protection status options submit "1" for 有保护 and "0" for 无保护.
        GasDotDetailPojo pipelineProtectionStatus = new GasDotDetailPojo("阴保状态", 3, "pipelineProtectionStatus", "pipelineProtectionStatusDesc", false);
        pipelineProtectionStatus.setArray("有保护,无保护");
        // Material options submit "1" to "3" in list order, and anticorrosion options reuse the
        // same three labels as the valve list.
        GasDotDetailPojo material = new GasDotDetailPojo("管道材质", 3, "material", "materialDesc", false);
        material.setArray("钢管,铁铸管,PE管");
        GasDotDetailPojo pipeDiameter = new GasDotDetailPojo("公称管径", 3, "pipeDiameter", "pipeDiameter", false);
        pipeDiameter.setArray("DN700,DN700,DN700,DN700,DN700");
        GasDotDetailPojo pipeLong = new GasDotDetailPojo("长度", 2, "pipeLong", "pipeLong", false);
        GasDotDetailPojo antisepsisType = new GasDotDetailPojo("防腐类别", 3, "antisepsisType", "antisepsisTypeDesc", false);
        antisepsisType.setArray("环氧煤沥青,3PE,PE管道");

        // Tracer line options come from the gas dictionary named by TRACERLINE rather than from
        // fixed labels.
        GasDotDetailPojo tracerLine = new GasDotDetailPojo("示踪线", 3, "tracerLine", "tracerLineDesc", false);
        tracerLine.setDicByKeys(HttpDataUtil.getInstance().gasDictionary(TRACERLINE));

        gasDotDetailPojos.add(deviceName);
        gasDotDetailPojos.add(teamId);
        gasDotDetailPojos.add(isFault);
        gasDotDetailPojos.add(pipelineType);
        gasDotDetailPojos.add(sectionLevel);
        gasDotDetailPojos.add(potentialTest);
        gasDotDetailPojos.add(detectionCycle);
        gasDotDetailPojos.add(startDesc);
        gasDotDetailPojos.add(endDesc);
        gasDotDetailPojos.add(installDate);
        gasDotDetailPojos.add(pipelineProtectionStatus);
        gasDotDetailPojos.add(material);
        gasDotDetailPojos.add(pipeDiameter);
        gasDotDetailPojos.add(pipeLong);
        gasDotDetailPojos.add(antisepsisType);
        gasDotDetailPojos.add(tracerLine);

        // The list is built anew for each call, so callers may change it without affecting other
        // callers.
        return gasDotDetailPojos;
    }

}
