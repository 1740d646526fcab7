/*
 * Builds the lookup tables used to group and draw point items on an AMap map: empty point lists
 * per category, a table of string flags, decoded marker icons keyed by module and status digits,
 * and drawable resource ids for a pop-up. The static factories nodeListMap, switchMap and
 * getMarkerInfoIcon build a fresh map on every call and share no state with each other or with an
 * instance. The instance method iconMap is the only place that fills the resources field, and
 * samplingRateCompress decodes against that field. Every table here uses module ids "1" to "15"
 * and "17" as its module part, and none has a "16" entry.
 */
package com.nortalor.draw.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MultiPointItem;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.base.BaseApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one BitmapDescriptor field per icon variant plus one inner map per module; iconMap() fills
 * both and links the inner maps under their module keys, so one instance hands back the same outer
 * map object on every call.
 */
public class ModuleMapUtil {
    /**
     * Assigned from the application singleton at the start of iconMap(); samplingRateCompress and
     * the direct decodes in iconMap() both read it, and on a new instance it stays null until
     * iconMap() has run.
     */
    Resources resources;

    /**
     * Outer table returned by iconMap(): key is the module id as a string, value is that module's
     * inner map from flag-and-subtype keys to icons. Because the value type is a raw Map, values
     * read from an inner map come back as Object and must be cast to BitmapDescriptor. The field
     * is created once per instance, so calling iconMap() again refills this same map, replacing
     * entries under identical keys rather than adding new ones.
     */
    private Map<String, Map> iconMap = new HashMap<>();
    //透明父图标
    BitmapDescriptor bitParent;
    //阀门
    BitmapDescriptor valvle_fault_fix;
    /**
     * Fields come in groups named plain, _fix, _fault and _fault_fix (the node group has only
     * plain and _fix, and through uses _erro in place of _fault); iconMap() assigns every one of
     * them, so until it has run they all hold null.
     */
    BitmapDescriptor valvle_fault;
    BitmapDescriptor vavle_fix;
    BitmapDescriptor vavle;
    //冷凝器
    BitmapDescriptor condensate_fault_fix;
    BitmapDescriptor condensate_fault;
    BitmapDescriptor condensate_fix;
    BitmapDescriptor condensate;
    //电力
    BitmapDescriptor voltage_fix;
    BitmapDescriptor voltage_fault;
    BitmapDescriptor voltage_fault_fix;
    BitmapDescriptor voltage;
    //地面
    BitmapDescriptor overground_voltage_fault_fix;
    BitmapDescriptor overground_voltage_fault;
    BitmapDescriptor overground_voltage_fix;
    BitmapDescriptor overground_voltage;
    //悬架
    BitmapDescriptor hanging_voltage_fault_fix;
    BitmapDescriptor hanging_voltage_fault;
    BitmapDescriptor hanging_voltage_fix;
    BitmapDescriptor hanging_voltage;
    //坦克
    BitmapDescriptor tank_voltage_fault_fix;
    BitmapDescriptor tank_voltage_fault;
    BitmapDescriptor tank_voltage_fix;
    BitmapDescriptor tank_voltage;
    //三通
    BitmapDescriptor three;
    BitmapDescriptor three_fault;
    BitmapDescriptor three_fix;
    BitmapDescriptor three_fault_fix;
    //钢板网
    BitmapDescriptor plate;
    BitmapDescriptor plate_fault;
    BitmapDescriptor plate_fix;
    BitmapDescriptor plate_fault_fix;
    //法兰
    BitmapDescriptor flange;
    BitmapDescriptor flange_fault;
    BitmapDescriptor flange_fix;
    BitmapDescriptor flange_fault_fix;
    //弯头
    BitmapDescriptor elbow;
    BitmapDescriptor elbow_fault;
    BitmapDescriptor elbow_fix;
    BitmapDescriptor elbow_fault_fix;
    //变径
    BitmapDescriptor variable_diameter;
    BitmapDescriptor variable_diameter_fault;
    BitmapDescriptor variable_diameter_fix;
    BitmapDescriptor variable_diameter_fault_fix;
    //节点
    BitmapDescriptor node;
    BitmapDescriptor node_fix;
    //检修井
    BitmapDescriptor protection;
    BitmapDescriptor protection_fault;
    BitmapDescriptor protection_fix;
    BitmapDescriptor protection_fault_fix;
    //调蓄池
    BitmapDescriptor storage;
    BitmapDescriptor storage_fault;
    BitmapDescriptor storage_fix;
    BitmapDescriptor storage_fault_fix;
    //闸门井
    BitmapDescriptor gate;
    BitmapDescriptor gate_fault;
    BitmapDescriptor gate_fix;
    BitmapDescriptor gate_fault_fix;
    //流量计
    BitmapDescriptor flowmeter;
    BitmapDescriptor flowmeter_fault;
    BitmapDescriptor flowmeter_fix;
    BitmapDescriptor flowmeter_fault_fix;
    //穿孔
    BitmapDescriptor through;
    BitmapDescriptor through_erro;
    BitmapDescriptor through_fix;
    BitmapDescriptor through_erro_fix;
    //定向钻
    BitmapDescriptor directional_drilling_fault;
    BitmapDescriptor directional_drilling_fault_fix;
    BitmapDescriptor directional_drilling_fix;
    BitmapDescriptor directional_drilling;
    //变接头
    BitmapDescriptor transition_joint_fault;
    BitmapDescriptor transition_joint_fault_fix;
    BitmapDescriptor transition_joint_fix;
    BitmapDescriptor transition_joint;
    //阀门井
    BitmapDescriptor valve_well;
    BitmapDescriptor valve_well_fault_fix;
    BitmapDescriptor valve_well_fix;
    BitmapDescriptor valve_well_fault;
    //水厂
    BitmapDescriptor waterworks_fault;
    BitmapDescriptor waterworks_fix;
    BitmapDescriptor waterworks_fault_fix;
    BitmapDescriptor waterworks;
    //泵站
    BitmapDescriptor pumpingstation_fix;
    BitmapDescriptor pumpingstation_fault;
    BitmapDescriptor pumpingstation_fault_fix;
    BitmapDescriptor pumpingstation;
    //水站
    BitmapDescriptor waterstation_fix;
    BitmapDescriptor waterstation_fault;
    BitmapDescriptor waterstation_fault_fix;
    BitmapDescriptor waterstation;
    //水表
    BitmapDescriptor watermeter;
    BitmapDescriptor watermeter_fault;
    BitmapDescriptor watermeter_fault_fix;
    BitmapDescriptor watermeter_fix;
    //消防栓
    BitmapDescriptor firehydrant_fix;
    BitmapDescriptor firehydrant_fault;
    BitmapDescriptor firehydrant_fault_fix;
    BitmapDescriptor firehydrant;
    //压力表
    BitmapDescriptor pressure;
    BitmapDescriptor pressure_fault;
    BitmapDescriptor pressure_fault_fix;
    BitmapDescriptor pressure_fix;
    //水质监测
    BitmapDescriptor waterquality;
    BitmapDescriptor waterquality_fault;
    BitmapDescriptor waterquality_fault_fix;
    BitmapDescriptor waterquality_fix;
    //套筒
    BitmapDescriptor sleeve_fault_fix;
    BitmapDescriptor sleeve_fault;
    BitmapDescriptor sleeve_fix;
    BitmapDescriptor sleeve;
    //PE端帽
    BitmapDescriptor pe_endcap;
    BitmapDescriptor pe_endcap_falut;
    BitmapDescriptor pe_endcap_falut_fix;
    BitmapDescriptor pe_endcap_fix;
    //补偿器
    BitmapDescriptor compensatory;
    BitmapDescriptor compensatory_fault;
    BitmapDescriptor compensatory_fix;
    BitmapDescriptor compensatory_fault_fix;
    //消防三通
    BitmapDescriptor fire_control_three_links;
    BitmapDescriptor fire_control_three_links_fault;
    BitmapDescriptor fire_control_three_links_fix;
    BitmapDescriptor fire_control_three_links_fault_fix;
    //水源地
    BitmapDescriptor water_source_area;
    BitmapDescriptor water_source_area_fault;
    BitmapDescriptor water_source_area_fix;
    BitmapDescriptor water_source_area_fault_fix;

    /**
     * One inner map per module; the number in each name from iconMap1 through iconMap17 matches
     * the outer key it is stored under in iconMap(), so iconMap4 goes under "4". Each inner key is
     * exactly three one-character flags followed by the subtype text, so "000-1" is flags 0, 0, 0
     * with subtype -1, and "10110" is flags 1, 0, 1 with subtype 10.
     */
    private Map<String, BitmapDescriptor> iconMap1 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap2 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap3 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap4 = new HashMap<>();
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
    private Map<String, BitmapDescriptor> iconMap17 = new HashMap<>();
    private Map<String, BitmapDescriptor> iconMap_1 = new HashMap<>();


    /**
     * @desc : 按 "模块|颜色|状态|子类型" 初始化空的点集合
     */

    public static Map<String, List<MultiPointItem>> nodeListMap() {
        // A new map is built on every call, so each caller owns its lists and can add points
        // without touching another caller's buckets. Keys have four "|"-separated fields; the
        // second and third take 0 or 1 in all four combinations, and the last is -1 for modules
        // without subtypes. There are 132 keys: 14 modules with only -1 (56 keys), module 3 with
        // -1 and 1 to 3 (16 keys), and module 4 with -1 and 1 to 14 (60 keys).
        Map<String, List<MultiPointItem>> nodeListMap = new HashMap<>();
        // Every listed key starts with an empty LinkedList rather than null, so a caller can
        // append to any listed bucket without a null check; a key not listed here has no list and
        // get returns null.
        nodeListMap.put("1|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("1|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("1|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("1|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("2|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("2|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("2|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("2|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("3|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|1|-1", new LinkedList<MultiPointItem>());

        // Module 3 is the first with real subtypes: besides the -1 buckets above it gets subtypes
        // 1, 2 and 3, giving 16 buckets, the same subtype values module 3 uses in iconMap().
        nodeListMap.put("3|0|0|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|0|1|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|0|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|1|1", new LinkedList<MultiPointItem>());

        nodeListMap.put("3|0|0|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|0|1|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|0|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|1|2", new LinkedList<MultiPointItem>());

        nodeListMap.put("3|0|0|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|0|1|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|0|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("3|1|1|3", new LinkedList<MultiPointItem>());


        // Module 4 has the widest range, -1 plus subtypes 1 through 14, four buckets each for 60
        // keys; these are the same subtypes module 4's inner map handles in iconMap().
        nodeListMap.put("4|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|1", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|1", new LinkedList<MultiPointItem>());


        nodeListMap.put("4|0|0|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|2", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|2", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|3", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|3", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|4", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|4", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|4", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|4", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|5", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|5", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|5", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|5", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|6", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|6", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|6", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|6", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|7", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|7", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|7", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|7", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|8", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|8", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|8", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|8", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|9", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|9", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|9", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|9", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|10", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|10", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|10", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|10", new LinkedList<MultiPointItem>());


        nodeListMap.put("4|0|0|11", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|11", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|11", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|11", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|12", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|12", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|12", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|12", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|13", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|13", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|13", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|13", new LinkedList<MultiPointItem>());

        nodeListMap.put("4|0|0|14", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|0|1|14", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|0|14", new LinkedList<MultiPointItem>());
        nodeListMap.put("4|1|1|14", new LinkedList<MultiPointItem>());


        // From here to the end each module gets only the four subtype -1 buckets; the ids jump
        // from 15 to 17, so no "16|..." key exists.
        nodeListMap.put("5|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("5|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("5|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("5|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("6|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("6|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("6|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("6|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("7|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("7|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("7|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("7|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("8|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("8|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("8|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("8|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("9|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("9|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("9|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("9|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("10|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("10|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("10|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("10|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("11|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("11|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("11|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("11|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("12|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("12|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("12|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("12|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("13|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("13|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("13|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("13|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("14|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("14|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("14|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("14|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("15|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("15|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("15|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("15|1|1|-1", new LinkedList<MultiPointItem>());

        nodeListMap.put("17|0|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("17|0|1|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("17|1|0|-1", new LinkedList<MultiPointItem>());
        nodeListMap.put("17|1|1|-1", new LinkedList<MultiPointItem>());
        // The returned HashMap is mutable, so callers may add keys or replace lists as well as
        // fill the ones provided.
        return nodeListMap;
    }

    /**
     * Builds a new map of 32 entries whose values are all the string "0". Keys join a module id
     * and a subtype with no separator, such as "5-1" for module 5 with subtype -1.
     */
    public static Map<String, String> switchMap() {
        Map<String, String> switchMap = new HashMap<>();
        switchMap.put("1-1", "0");
        switchMap.put("2-1", "0");
        switchMap.put("3-1", "0");
        switchMap.put("4-1", "0");
        // Module 4 alone gets per-subtype entries, "41" through "415" for subtypes 1 to 15; with
        // no separator, "411" has to be read as module 4 with subtype 11. Module 3's subtypes have
        // no entries, so a lookup such as "31" returns null rather than "0".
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

        switchMap.put("5-1", "0");
        switchMap.put("6-1", "0");
        switchMap.put("7-1", "0");
        switchMap.put("8-1", "0");
        // A bare "-1" key is what the module-plus-subtype concatenation yields when the module
        // part is an empty string; it sits alongside the per-module "-1" keys.
        switchMap.put("-1", "0");
        switchMap.put("9-1", "0");
        switchMap.put("10-1", "0");
        switchMap.put("11-1", "0");
        switchMap.put("12-1", "0");
        switchMap.put("13-1", "0");
        switchMap.put("14-1", "0");
        switchMap.put("15-1", "0");
        switchMap.put("17-1", "0");

        // A fresh map each call, so changing a value in one returned map leaves other copies and
        // later calls at "0".
        return switchMap;
    }

    /**
     * @desc : 针对图标做初始化
     */
    public Map<String, Map> iconMap() {

        // Has to come first: samplingRateCompress and the direct decodes below read this field, so
        // any decode moved above this line would run against a null Resources on a new instance.
        // Each call re-reads the resources and decodes all 127 icon bitmaps again.
        resources = BaseApplication.getInstance().getResources();
        // The transparent icon is decoded into bitParent, but bitParent is not put into any of the
        // lookup maps built below.
        bitParent = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transparent));

        //阀门
        valvle_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valvle_fault_fix));
        valvle_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valvle_fault));
        vavle_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.vavle_fix));
        vavle = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.vavle));

        condensate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fault_fix));
        condensate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fault));
        condensate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate_fix));
        condensate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.condensate));

        voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fault_fix));
        voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fault));
        voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage_fix));
        voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.voltage));
        //地面
        overground_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fault_fix));
        overground_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fault));
        overground_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage_fix));
        overground_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.overground_voltage));
        //悬架
        hanging_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fault_fix));
        hanging_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fault));
        hanging_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage_fix));
        hanging_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.hanging_voltage));

        tank_voltage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fault_fix));
        tank_voltage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fault));
        tank_voltage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage_fix));
        tank_voltage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.tank_voltage));

        // The three, plate, flange, elbow and variable_diameter groups decoded from here are
        // reached only through module 4's inner map, under subtypes 1 to 5 in that order.
        three_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fault_fix));
        three_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fault));
        three_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three_fix));
        three = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.three));

        plate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fault_fix));
        plate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fault));
        plate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate_fix));
        plate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.plate));
        //法兰
        flange_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fault_fix));
        flange_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fault));
        flange_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange_fix));
        flange = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flange));
        //弯头
        elbow_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fault_fix));
        elbow_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fault));
        elbow_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow_fix));
        elbow = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.elbow));
        //变径
        variable_diameter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fault_fix));
        variable_diameter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fault));
        variable_diameter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter_fix));
        variable_diameter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.variable_diameter));
        //节点
        node_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.node_fix));
        node = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.node));
        //检修井
        protection_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fault_fix));
        protection_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fault));
        protection_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection_fix));
        protection = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.protection));
        //调蓄池
        storage_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fault_fix));
        storage_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fault));
        storage_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage_fix));
        storage = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.storage));
        //闸门井
        gate_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fault_fix));
        gate_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fault));
        gate_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate_fix));
        gate = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.gate));
        //流量计
        flowmeter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fault_fix));
        flowmeter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fault));
        flowmeter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter_fix));
        flowmeter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.flowmeter));
        //穿孔
        through = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through));
        through_erro = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_erro));
        through_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_fix));
        through_erro_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.through_erro_fix));
        //定向钻
        directional_drilling_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fault));
        directional_drilling_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fault_fix));
        directional_drilling_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling_fix));
        directional_drilling = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.directional_drilling));
        //变接头
        transition_joint_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fault));
        transition_joint_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fault_fix));
        transition_joint_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint_fix));
        transition_joint = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.transition_joint));

        // The valve_well icons feed module 9 only; the valvle and vavle icons decoded at the top
        // serve both module 1 and module 15.
        valve_well = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well));
        valve_well_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fault_fix));
        valve_well_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fix));
        valve_well_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.valve_well_fault));
        //水厂
        waterworks_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fault));
        waterworks_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fix));
        waterworks_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks_fault_fix));
        waterworks = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterworks));
        //泵站
        pumpingstation_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fix));
        pumpingstation_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fault));
        pumpingstation_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation_fault_fix));
        pumpingstation = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pumpingstation));
        //水站
        waterstation_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fix));
        waterstation_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fault));
        waterstation_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation_fault_fix));
        waterstation = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterstation));
        //水表
        watermeter = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter));
        watermeter_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fault));
        watermeter_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fault_fix));
        watermeter_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.watermeter_fix));
        //消防栓
        firehydrant_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fix));
        firehydrant_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fault));
        firehydrant_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant_fault_fix));
        firehydrant = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.firehydrant));
        //压力表
        pressure = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure));
        pressure_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fault));
        pressure_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fault_fix));
        pressure_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pressure_fix));

        // The waterquality and pressure groups serve module 4 under subtypes 9 and 10, so their
        // keys there are four and five characters long respectively.
        waterquality = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality));
        waterquality_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fault));
        waterquality_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fault_fix));
        waterquality_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.waterquality_fix));

        sleeve_fault_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fault_fix));
        sleeve_fault = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fault));
        sleeve_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve_fix));
        sleeve = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.sleeve));

        // The pe_endcap fault variants are spelled falut in both the field and the resource names;
        // module 4 stores them under subtype 12.
        pe_endcap = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap));
        pe_endcap_falut = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_falut));
        pe_endcap_falut_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_falut_fix));
        pe_endcap_fix = BitmapDescriptorFactory.fromBitmap(samplingRateCompress(R.mipmap.pe_endcap_fix));

        // These last three groups call BitmapFactory.decodeResource on resources directly instead
        // of going through samplingRateCompress; samplingRateCompress makes that same call with
        // the same arguments, so the bitmaps come out the same either way.
        compensatory = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory));
        compensatory_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fix));
        compensatory_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fault));
        compensatory_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.compensatory_fault_fix));


        fire_control_three_links = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links));
        fire_control_three_links_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fix));
        fire_control_three_links_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fault));
        fire_control_three_links_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.fire_control_three_links_fault_fix));

        // This is the last decode; every descriptor the puts below read has been assigned by this
        // point, which is why all decoding must stay ahead of the map filling.
        water_source_area = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area));
        water_source_area_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fix));
        water_source_area_fault = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fault));
        water_source_area_fault_fix = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.water_source_area_fault_fix));

        // Inner key layout for single-subtype modules: three flag characters then "-1". A first
        // flag of 1 selects the fault art, and the fix art appears only when the second flag is 0
        // and the third is 1. Tracing: "101-1" gives valvle_fault_fix, "111-1" drops the fix and
        // gives valvle_fault, and "011-1" gives plain vavle. All eight 0/1 combinations are
        // listed, so any flag triple with subtype -1 resolves.
        iconMap1.put("101-1", valvle_fault_fix);
        iconMap1.put("100-1", valvle_fault);
        iconMap1.put("110-1", valvle_fault);
        iconMap1.put("111-1", valvle_fault);
        iconMap1.put("001-1", vavle_fix);
        iconMap1.put("000-1", vavle);
        iconMap1.put("010-1", vavle);
        iconMap1.put("011-1", vavle);

        // Same eight-key layout as module 1, filled with the condensate icons; modules 5 to 14 and
        // 17 below repeat it with their own icon groups.
        iconMap2.put("101-1", condensate_fault_fix);
        iconMap2.put("100-1", condensate_fault);
        iconMap2.put("110-1", condensate_fault);
        iconMap2.put("111-1", condensate_fault);
        iconMap2.put("001-1", condensate_fix);
        iconMap2.put("000-1", condensate);
        iconMap2.put("010-1", condensate);
        iconMap2.put("011-1", condensate);

        // Module 3 holds four icon families in one inner map, told apart by the subtype suffix: -1
        // for voltage, 1 for overground, 2 for tank and 3 for hanging. Each family repeats the
        // eight flag combinations, so this map ends with 32 entries.
        iconMap3.put("101-1", voltage_fault_fix);
        iconMap3.put("100-1", voltage_fault);
        iconMap3.put("110-1", voltage_fault);
        iconMap3.put("111-1", voltage_fault);
        iconMap3.put("001-1", voltage_fix);
        iconMap3.put("000-1", voltage);
        iconMap3.put("010-1", voltage);
        iconMap3.put("011-1", voltage);

        // Suffix-1 keys contain no dash, e.g. "1011" is flags 1, 0, 1 then subtype 1 and yields
        // overground_voltage_fault_fix; the flags always take the first three characters and the
        // subtype is whatever follows them.
        iconMap3.put("1011", overground_voltage_fault_fix);
        iconMap3.put("1001", overground_voltage_fault);
        iconMap3.put("1101", overground_voltage_fault);
        iconMap3.put("1111", overground_voltage_fault);
        iconMap3.put("0011", overground_voltage_fix);
        iconMap3.put("0001", overground_voltage);
        iconMap3.put("0101", overground_voltage);
        iconMap3.put("0111", overground_voltage);

        // In this map subtype 2 is tank and subtype 3 is hanging, the reverse of the order the
        // fields are declared and decoded; the key suffix, not field order, decides which icon is
        // drawn.
        iconMap3.put("1012", tank_voltage_fault_fix);
        iconMap3.put("1002", tank_voltage_fault);
        iconMap3.put("1102", tank_voltage_fault);
        iconMap3.put("1112", tank_voltage_fault);
        iconMap3.put("0012", tank_voltage_fix);
        iconMap3.put("0002", tank_voltage);
        iconMap3.put("0102", tank_voltage);
        iconMap3.put("0112", tank_voltage);

        iconMap3.put("1013", hanging_voltage_fault_fix);
        iconMap3.put("1003", hanging_voltage_fault);
        iconMap3.put("1103", hanging_voltage_fault);
        iconMap3.put("1113", hanging_voltage_fault);
        iconMap3.put("0013", hanging_voltage_fix);
        iconMap3.put("0003", hanging_voltage);
        iconMap3.put("0103", hanging_voltage);
        iconMap3.put("0113", hanging_voltage);

        iconMap5.put("101-1", protection_fault_fix);
        iconMap5.put("100-1", protection_fault);
        iconMap5.put("110-1", protection_fault);
        iconMap5.put("111-1", protection_fault);
        iconMap5.put("001-1", protection_fix);
        iconMap5.put("000-1", protection);
        iconMap5.put("010-1", protection);
        iconMap5.put("011-1", protection);

        iconMap6.put("101-1", storage_fault_fix);
        iconMap6.put("100-1", storage_fault);
        iconMap6.put("110-1", storage_fault);
        iconMap6.put("111-1", storage_fault);
        iconMap6.put("001-1", storage_fix);
        iconMap6.put("000-1", storage);
        iconMap6.put("010-1", storage);
        iconMap6.put("011-1", storage);

        iconMap7.put("101-1", gate_fault_fix);
        iconMap7.put("100-1", gate_fault);
        iconMap7.put("110-1", gate_fault);
        iconMap7.put("111-1", gate_fault);
        iconMap7.put("001-1", gate_fix);
        iconMap7.put("000-1", gate);
        iconMap7.put("010-1", gate);
        iconMap7.put("011-1", gate);

        iconMap8.put("101-1", flowmeter_fault_fix);
        iconMap8.put("100-1", flowmeter_fault);
        iconMap8.put("110-1", flowmeter_fault);
        iconMap8.put("111-1", flowmeter_fault);
        iconMap8.put("001-1", flowmeter_fix);
        iconMap8.put("000-1", flowmeter);
        iconMap8.put("010-1", flowmeter);
        iconMap8.put("011-1", flowmeter);

        iconMap9.put("101-1", valve_well_fault_fix);
        iconMap9.put("100-1", valve_well_fault);
        iconMap9.put("110-1", valve_well_fault);
        iconMap9.put("111-1", valve_well_fault);
        iconMap9.put("001-1", valve_well_fix);
        iconMap9.put("000-1", valve_well);
        iconMap9.put("010-1", valve_well);
        iconMap9.put("011-1", valve_well);

        iconMap10.put("101-1", waterworks_fault_fix);
        iconMap10.put("100-1", waterworks_fault);
        iconMap10.put("110-1", waterworks_fault);
        iconMap10.put("111-1", waterworks_fault);
        iconMap10.put("001-1", waterworks_fix);
        iconMap10.put("000-1", waterworks);
        iconMap10.put("010-1", waterworks);
        iconMap10.put("011-1", waterworks);

        iconMap11.put("101-1", pumpingstation_fault_fix);
        iconMap11.put("100-1", pumpingstation_fault);
        iconMap11.put("110-1", pumpingstation_fault);
        iconMap11.put("111-1", pumpingstation_fault);
        iconMap11.put("001-1", pumpingstation_fix);
        iconMap11.put("000-1", pumpingstation);
        iconMap11.put("010-1", pumpingstation);
        iconMap11.put("011-1", pumpingstation);

        iconMap12.put("101-1", waterstation_fault_fix);
        iconMap12.put("100-1", waterstation_fault);
        iconMap12.put("110-1", waterstation_fault);
        iconMap12.put("111-1", waterstation_fault);
        iconMap12.put("001-1", waterstation_fix);
        iconMap12.put("000-1", waterstation);
        iconMap12.put("010-1", waterstation);
        iconMap12.put("011-1", waterstation);


        iconMap13.put("101-1", watermeter_fault_fix);
        iconMap13.put("100-1", watermeter_fault);
        iconMap13.put("110-1", watermeter_fault);
        iconMap13.put("111-1", watermeter_fault);
        iconMap13.put("001-1", watermeter_fix);
        iconMap13.put("000-1", watermeter);
        iconMap13.put("010-1", watermeter);
        iconMap13.put("011-1", watermeter);

        iconMap14.put("101-1", firehydrant_fault_fix);
        iconMap14.put("100-1", firehydrant_fault);
        iconMap14.put("110-1", firehydrant_fault);
        iconMap14.put("111-1", firehydrant_fault);
        iconMap14.put("001-1", firehydrant_fix);
        iconMap14.put("000-1", firehydrant);
        iconMap14.put("010-1", firehydrant);
        iconMap14.put("011-1", firehydrant);

        // Module 15 reuses the module 1 valve descriptors, so both modules point at the same
        // BitmapDescriptor objects rather than separate decodes.
        iconMap15.put("101-1", valvle_fault_fix);
        iconMap15.put("100-1", valvle_fault);
        iconMap15.put("110-1", valvle_fault);
        iconMap15.put("111-1", valvle_fault);
        iconMap15.put("001-1", vavle_fix);
        iconMap15.put("000-1", vavle);
        iconMap15.put("010-1", vavle);
        iconMap15.put("011-1", vavle);

        // Module 17 takes the water_source_area icons; module 16 has neither an inner map nor an
        // outer entry, so iconMap().get("16") returns null.
        iconMap17.put("101-1", water_source_area_fault_fix);
        iconMap17.put("100-1", water_source_area_fault);
        iconMap17.put("110-1", water_source_area_fault);
        iconMap17.put("111-1", water_source_area_fault);
        iconMap17.put("001-1", water_source_area_fix);
        iconMap17.put("000-1", water_source_area);
        iconMap17.put("010-1", water_source_area);
        iconMap17.put("011-1", water_source_area);

        iconMap_1.put("001-1", node_fix);
        iconMap_1.put("000-1", node);
        iconMap_1.put("010-1", node);
        iconMap_1.put("011-1", node);

        // Module 4's inner map combines 15 families keyed by subtype: 1 three, 2 plate, 3 flange,
        // 4 elbow, 5 variable_diameter, 6 through, 7 transition_joint, 8 directional_drilling, 9
        // waterquality, 10 pressure, 11 sleeve, 12 pe_endcap, 13 compensatory, 14
        // fire_control_three_links, and -1 node. With eight keys per family the map holds 120
        // entries.
        iconMap4.put("1011", three_fault_fix);
        iconMap4.put("1001", three_fault);
        iconMap4.put("1101", three_fault);
        iconMap4.put("1111", three_fault);
        iconMap4.put("0011", three_fix);
        iconMap4.put("0001", three);
        iconMap4.put("0101", three);
        iconMap4.put("0111", three);

        iconMap4.put("1012", plate_fault_fix);
        iconMap4.put("1002", plate_fault);
        iconMap4.put("1102", plate_fault);
        iconMap4.put("1112", plate_fault);
        iconMap4.put("0012", plate_fix);
        iconMap4.put("0002", plate);
        iconMap4.put("0102", plate);
        iconMap4.put("0112", plate);

        iconMap4.put("1013", flange_fault_fix);
        iconMap4.put("1003", flange_fault);
        iconMap4.put("1103", flange_fault);
        iconMap4.put("1113", flange_fault);
        iconMap4.put("0013", flange_fix);
        iconMap4.put("0003", flange);
        iconMap4.put("0103", flange);
        iconMap4.put("0113", flange);


        iconMap4.put("1014", elbow_fault_fix);
        iconMap4.put("1004", elbow_fault);
        iconMap4.put("1104", elbow_fault);
        iconMap4.put("1114", elbow_fault);
        iconMap4.put("0014", elbow_fix);
        iconMap4.put("0004", elbow);
        iconMap4.put("0104", elbow);
        iconMap4.put("0114", elbow);


        iconMap4.put("1015", variable_diameter_fault_fix);
        iconMap4.put("1005", variable_diameter_fault);
        iconMap4.put("1105", variable_diameter_fault);
        iconMap4.put("1115", variable_diameter_fault);
        iconMap4.put("0015", variable_diameter_fix);
        iconMap4.put("0005", variable_diameter);
        iconMap4.put("0105", variable_diameter);
        iconMap4.put("0115", variable_diameter);

        // The through family uses the through_erro fields where other families use _fault; the
        // flag rules are unchanged.
        iconMap4.put("1016", through_erro_fix);
        iconMap4.put("1006", through_erro);
        iconMap4.put("1106", through_erro);
        iconMap4.put("1116", through_erro);
        iconMap4.put("0016", through_fix);
        iconMap4.put("0006", through);
        iconMap4.put("0106", through);
        iconMap4.put("0116", through);

        // Two-digit subtypes just lengthen the key: "10110" is flags 1, 0, 1 with subtype 10 and
        // gives pressure_fault_fix, while "1011" (subtype 1) gives three_fault_fix. The key must
        // therefore be built from the exact subtype text with no padding.
        iconMap4.put("10110", pressure_fault_fix);
        iconMap4.put("10010", pressure_fault);
        iconMap4.put("11010", pressure_fault);
        iconMap4.put("11110", pressure_fault);
        iconMap4.put("00110", pressure_fix);
        iconMap4.put("00010", pressure);
        iconMap4.put("01010", pressure);
        iconMap4.put("01110", pressure);

        // Subtypes 9, 7 and 8 are put after 10 here; put order has no effect because every key is
        // distinct.
        iconMap4.put("1019", waterquality_fault_fix);
        iconMap4.put("1009", waterquality_fault);
        iconMap4.put("1109", waterquality_fault);
        iconMap4.put("1119", waterquality_fault);
        iconMap4.put("0019", waterquality_fix);
        iconMap4.put("0009", waterquality);
        iconMap4.put("0109", waterquality);
        iconMap4.put("0119", waterquality);

        iconMap4.put("1017", transition_joint_fault_fix);
        iconMap4.put("1007", transition_joint_fault);
        iconMap4.put("1107", transition_joint_fault);
        iconMap4.put("1117", transition_joint_fault);
        iconMap4.put("0017", transition_joint_fix);
        iconMap4.put("0007", transition_joint);
        iconMap4.put("0107", transition_joint);
        iconMap4.put("0117", transition_joint);

        iconMap4.put("1018", directional_drilling_fault_fix);
        iconMap4.put("1008", directional_drilling_fault);
        iconMap4.put("1108", directional_drilling_fault);
        iconMap4.put("1118", directional_drilling_fault);
        iconMap4.put("0018", directional_drilling_fix);
        iconMap4.put("0008", directional_drilling);
        iconMap4.put("0108", directional_drilling);
        iconMap4.put("0118", directional_drilling);

        // A plain node has no fault art, so a faulty one shows the node icons.
        iconMap4.put("101-1", node_fix);
        // With the third flag at 1 and the second at 0 the node family gives node_fix whatever the
        // first flag is ("101-1" and "001-1" both give node_fix), so for subtype -1 in module 4
        // the first flag has no effect.
        iconMap4.put("100-1", node);
        iconMap4.put("110-1", node);
        iconMap4.put("111-1", node);
        iconMap4.put("001-1", node_fix);
        iconMap4.put("000-1", node);
        iconMap4.put("010-1", node);
        iconMap4.put("011-1", node);

        // Subtypes 11 to 14 follow the same five-character pattern as 10; "10111" is flags 1, 0, 1
        // with subtype 11 and gives sleeve_fault_fix.
        iconMap4.put("10111", sleeve_fault_fix);
        iconMap4.put("10011", sleeve_fault);
        iconMap4.put("11011", sleeve_fault);
        iconMap4.put("11111", sleeve_fault);
        iconMap4.put("00111", sleeve_fix);
        iconMap4.put("00011", sleeve);
        iconMap4.put("01011", sleeve);
        iconMap4.put("01111", sleeve);

        iconMap4.put("10112", pe_endcap_falut_fix);
        iconMap4.put("10012", pe_endcap_falut);
        iconMap4.put("11012", pe_endcap_falut);
        iconMap4.put("11112", pe_endcap_falut);
        iconMap4.put("00112", pe_endcap_fix);
        iconMap4.put("00012", pe_endcap);
        iconMap4.put("01012", pe_endcap);
        iconMap4.put("01112", pe_endcap);

        iconMap4.put("10113", compensatory_fault_fix);
        iconMap4.put("10013", compensatory_fault);
        iconMap4.put("11013", compensatory_fault);
        iconMap4.put("11113", compensatory_fault);
        iconMap4.put("00113", compensatory_fix);
        iconMap4.put("00013", compensatory);
        iconMap4.put("01013", compensatory);
        iconMap4.put("01113", compensatory);

        iconMap4.put("10114", fire_control_three_links_fault_fix);
        iconMap4.put("10014", fire_control_three_links_fault);
        iconMap4.put("11014", fire_control_three_links_fault);
        iconMap4.put("11114", fire_control_three_links_fault);
        iconMap4.put("00114", fire_control_three_links_fix);
        iconMap4.put("00014", fire_control_three_links);
        iconMap4.put("01014", fire_control_three_links);
        iconMap4.put("01114", fire_control_three_links);

        // Links each inner map under its module id string. Only these 16 outer entries exist, so
        // any other module returns null, and a caller also has to expect null from the inner
        // lookup for a flag triple or subtype not listed for that module.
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
        iconMap.put("17", iconMap17);
        // Returns the field itself, not a copy; a later iconMap() call on the same instance
        // mutates this same map object under the caller.
        return iconMap;
    }


    /**
     * @desc: 首页弹框用（此处需要注意：碰到新增模块需重新修改图片，没有替代的只能去掉。）
     */
    public static Map<String, Integer> getMarkerInfoIcon() {

        //图标资源集合
        Map<String, Integer> iconMap7 = new HashMap<>();

        // Key layout differs from iconMap(): module id, then subtype, then one flag digit, so
        // "1-11" is module 1, subtype -1, flag 1 and gives the valve fault image. Only plain and
        // fault images are offered; there is no fix variant. Values are resource ids, so nothing
        // is decoded and the resources field is not needed. The local map is separate from the
        // instance field of the same name, which this static method cannot reach.
        iconMap7.put("1-11", R.mipmap.valvle_fault);
        iconMap7.put("1-10", R.mipmap.vavle);

        iconMap7.put("2-11", R.mipmap.condensate_fault);
        iconMap7.put("2-10", R.mipmap.condensate);

        iconMap7.put("3-11", R.mipmap.voltage_fault);
        iconMap7.put("3-10", R.mipmap.voltage);
        // Module 3 subtypes use the same concatenation, so "311" is module 3, subtype 1, flag 1
        // (overground fault) and "330" is subtype 3, flag 0 (hanging plain).
        iconMap7.put("311", R.mipmap.overground_voltage_fault);
        iconMap7.put("310", R.mipmap.overground_voltage);
        iconMap7.put("321", R.mipmap.tank_voltage_fault);
        iconMap7.put("320", R.mipmap.tank_voltage);
        iconMap7.put("331", R.mipmap.hanging_voltage_fault);
        iconMap7.put("330", R.mipmap.hanging_voltage);

        // For module 4 with subtype -1 both flag values give the node image, matching the
        // node-only art used for that case in iconMap().
        iconMap7.put("4-10",  R.mipmap.node);
        iconMap7.put("4-11", R.mipmap.node);

        // Module 4 subtypes 1 to 8 have a single digit, so their keys are three characters: "411"
        // gives the three fault image and "480" plain directional drilling.
        iconMap7.put("411", R.mipmap.three_fault);
        iconMap7.put("410", R.mipmap.three);
        iconMap7.put("421", R.mipmap.plate_fault);
        iconMap7.put("420", R.mipmap.plate);
        iconMap7.put("431", R.mipmap.flange_fault);
        iconMap7.put("430", R.mipmap.flange);
        iconMap7.put("441", R.mipmap.elbow_fault);
        iconMap7.put("440", R.mipmap.elbow);
        iconMap7.put("451", R.mipmap.variable_diameter_fault);
        iconMap7.put("450", R.mipmap.variable_diameter);
        iconMap7.put("461", R.mipmap.through_erro);
        iconMap7.put("460", R.mipmap.through);
        iconMap7.put("471", R.mipmap.transition_joint_fault);
        iconMap7.put("470", R.mipmap.transition_joint);
        iconMap7.put("481", R.mipmap.directional_drilling_fault);
        iconMap7.put("480", R.mipmap.directional_drilling);
        // "4-1" carries no flag digit; it is a separate entry that also resolves to node, so a key
        // built from module and subtype alone still resolves for this case.
        iconMap7.put("4-1", R.mipmap.node);
        iconMap7.put("491", R.mipmap.waterquality_fault);
        iconMap7.put("490", R.mipmap.waterquality);
        // Subtype 10 gives four-character keys such as "4101"; these cannot collide with subtype-1
        // keys, which end after three characters ("411", "410").
        iconMap7.put("4101", R.mipmap.pressure_fault);
        iconMap7.put("4100", R.mipmap.pressure);

        iconMap7.put("4111", R.mipmap.sleeve_fault);
        iconMap7.put("4110", R.mipmap.sleeve);
        iconMap7.put("4121", R.mipmap.pe_endcap_falut);
        iconMap7.put("4120", R.mipmap.pe_endcap);
        iconMap7.put("4131", R.mipmap.compensatory_fault);
        iconMap7.put("4130", R.mipmap.compensatory);
        iconMap7.put("4141", R.mipmap.fire_control_three_links_fault);
        iconMap7.put("4140", R.mipmap.fire_control_three_links);



        iconMap7.put("5-11", R.mipmap.protection_fault);
        iconMap7.put("5-10", R.mipmap.protection);

        iconMap7.put("6-11", R.mipmap.storage_fault);
        iconMap7.put("6-10", R.mipmap.storage);

        iconMap7.put("7-11", R.mipmap.gate_fault);
        iconMap7.put("7-10", R.mipmap.gate);

        iconMap7.put("8-11", R.mipmap.flowmeter_fault);
        iconMap7.put("8-10", R.mipmap.flowmeter);

        iconMap7.put("9-11", R.mipmap.valve_well_fault);
        iconMap7.put("9-10", R.mipmap.valve_well);

        iconMap7.put("10-11", R.mipmap.waterworks_fault);
        iconMap7.put("10-10", R.mipmap.waterworks);
        iconMap7.put("11-11", R.mipmap.pumpingstation_fault);
        iconMap7.put("11-10", R.mipmap.pumpingstation);
        iconMap7.put("12-11", R.mipmap.waterstation_fault);
        iconMap7.put("12-10", R.mipmap.waterstation);
        iconMap7.put("13-11", R.mipmap.watermeter_fault);
        iconMap7.put("13-10", R.mipmap.watermeter);
        iconMap7.put("14-11", R.mipmap.firehydrant_fault);
        iconMap7.put("14-10", R.mipmap.firehydrant);

        // Module 15 reuses the module 1 valve images here too, as it does in iconMap().
        iconMap7.put("15-11", R.mipmap.valvle_fault);
        iconMap7.put("15-10", R.mipmap.vavle);

        // Module 17 is the last entry; there is nothing for module 16.
        iconMap7.put("17-11", R.mipmap.water_source_area_fault);
        iconMap7.put("17-10", R.mipmap.water_source_area);
        // A new map on each call; keys outside those listed return null from get.
        return iconMap7;
    }

    /**
     * @desc : 解码图片资源（采样参数未传入解码）
     */
    public Bitmap samplingRateCompress(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        //采样率
        options.inSampleSize = 800;
        // Returns BitmapFactory's decode of resId against the resources field, which only
        // iconMap() sets; on an instance where iconMap() has not yet run, that field is still null
        // when this call is made.
        return BitmapFactory.decodeResource(resources, resId);
    }

}
