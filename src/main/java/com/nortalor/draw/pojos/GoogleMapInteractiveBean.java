/*
 * Holds one integer counter per device category, each starting at 0, with a getter and setter per
 * counter and no other behaviour. The field comments reuse display names from the device enums:
 * the flowmeter counter carries FLOWMETER's name, reserveBoxControlNum carries
 * DeviceTypeEnum.VOLTAGE's and waterSourceAreaNum carries DeviceClassEnum.WATER_SOURCE_AREA's.
 * Nothing in the class links a counter to an enum constant, so keeping them aligned rests with
 * whatever fills it.
 */
package com.nortalor.draw.pojos;

/**
 * All counters are primitive ints, so an unset category reads 0 exactly like a category counted as
 * zero, and the two cannot be told apart.
 */
public class GoogleMapInteractiveBean {




    /**
     * 阴极保护桩
     */
    private  int  protectionControlNum=0;

    /**
     * 水源地
     */
    private int  waterSourceAreaNum = 0;


    /**
     * 不明节点
     */
    private int unknowNodeControlNum = 0;
    /**
     * 储配站
     */
    private int storageControlNum = 0;

    /**
     * 流量计
     */
    private int flowmeterControlNum = 0;

    /**
     * 门站
     */
    private int gateControlNum = 0;
    /**
     * 调压箱
     */
    private int fixControlNum = 0;

    /**
     * 阀门
     */
    private int vavleControlNum = 0;
    /**
     * 凝水缸
     */
    private int condensateTankControlNum = 0;
    /**
     * 调压器
     */
    private int reserveBoxControlNum = 0;

    /**
     * 节点
     */
    private int nodeControlNum = 0;
    /**
     * 阀井
     */
    private int waterVavleWellControlNum = 0;
    /**
     * 水厂
     */
    private int waterworksControlNum = 0;
    /**
     * 泵站
     */
    private int pumpingStationControlNum = 0;
    /**
     * 供水站
     */
    private int watePointControlNum = 0;
    /**
     * 水表
     */
    private int waterMeterControlNum = 0;
    /**
     * 消防栓
     */
    private int fireHydrantControlNum = 0;

    /**
     * 水阀门
     */
    private int waterValveControlNum = 0;



    /**
     * The water-source counter breaks the ControlNum naming used by the others, so its bean
     * property is waterSourceAreaNum.
     */
    public int getWaterSourceAreaNum() {
        return waterSourceAreaNum;
    }

    public void setWaterSourceAreaNum(int waterSourceAreaNum) {
        this.waterSourceAreaNum = waterSourceAreaNum;
    }

    /**
     * The property name keeps the spelling unknowNodeControlNum; renaming the accessor would
     * change the property name seen by anything that maps beans by accessor.
     */
    public void  setUnknowNodeControlNum(int unknowNodeControlNum){
        this.unknowNodeControlNum = unknowNodeControlNum;
    }
    public int getUnknowNodeControlNum(){
        return unknowNodeControlNum;
    }
    public int getProtectionControlNum() {
        return protectionControlNum;
    }
    public int getStorageControlNum() {
        return storageControlNum;
    }

    public int getFlowmeterControlNum() {
        return flowmeterControlNum;
    }

    public int getGateControlNum() {
        return gateControlNum;
    }


    public int getFixControlNum() {
        return fixControlNum;
    }

    /**
     * vavleControlNum carries the same valve label as DeviceTypeEnum.VALVE and
     * DeviceClassEnum.WATERVALVE, while waterValveControlNum has its own water-valve label.
     */
    public int getVavleControlNum() {
        return vavleControlNum;
    }

    public int getCondensateTankControlNum() {
        return condensateTankControlNum;
    }

    public int getReserveBoxControlNum() {
        return reserveBoxControlNum;
    }

    public int getNodeControlNum() {
        return nodeControlNum;
    }

    /**
     * waterVavleWellControlNum carries the label of DeviceClassEnum.VAVLEWELL.
     */
    public int getWaterVavleWellControlNum() {
        return waterVavleWellControlNum;
    }

    public int getWaterworksControlNum() {
        return waterworksControlNum;
    }

    public int getPumpingStationControlNum() {
        return pumpingStationControlNum;
    }

    /**
     * watePointControlNum keeps this spelling in both accessors and carries the label of
     * DeviceClassEnum.WATERSTATION.
     */
    public int getWatePointControlNum() {
        return watePointControlNum;
    }

    public int getWaterMeterControlNum() {
        return waterMeterControlNum;
    }

    public int getFireHydrantControlNum() {
        return fireHydrantControlNum;
    }

    public int getWaterValveControlNum() {
        return waterValveControlNum;
    }

    /**
     * Setters store the value as given with no range check, so a negative count is kept and read
     * back unchanged.
     */
    public void setStorageControlNum(int storageControlNum) {
        this.storageControlNum = storageControlNum;
    }

    public void setFlowmeterControlNum(int flowmeterControlNum) {
        this.flowmeterControlNum = flowmeterControlNum;
    }

    public void setGateControlNum(int gateControlNum) {
        this.gateControlNum = gateControlNum;
    }

    public void setFixControlNum(int fixControlNum) {
        this.fixControlNum = fixControlNum;
    }

    public void setVavleControlNum(int vavleControlNum) {
        this.vavleControlNum = vavleControlNum;
    }

    public void setCondensateTankControlNum(int condensateTankControlNum) {
        this.condensateTankControlNum = condensateTankControlNum;
    }

    public void setReserveBoxControlNum(int reserveBoxControlNum) {
        this.reserveBoxControlNum = reserveBoxControlNum;
    }

    public void setNodeControlNum(int nodeControlNum) {
        this.nodeControlNum = nodeControlNum;
    }

    public void setWaterVavleWellControlNum(int waterVavleWellControlNum) {
        this.waterVavleWellControlNum = waterVavleWellControlNum;
    }

    public void setWaterworksControlNum(int waterworksControlNum) {
        this.waterworksControlNum = waterworksControlNum;
    }

    public void setPumpingStationControlNum(int pumpingStationControlNum) {
        this.pumpingStationControlNum = pumpingStationControlNum;
    }

    public void setWatePointControlNum(int watePointControlNum) {
        this.watePointControlNum = watePointControlNum;
    }

    public void setWaterMeterControlNum(int waterMeterControlNum) {
        this.waterMeterControlNum = waterMeterControlNum;
    }

    public void setFireHydrantControlNum(int fireHydrantControlNum) {
        this.fireHydrantControlNum = fireHydrantControlNum;
    }

    public void setWaterValveControlNum(int waterValveControlNum) {
        this.waterValveControlNum = waterValveControlNum;
    }

    /**
     * The protection counter's setter sits after all the others, apart from its getter, but
     * behaves like every other setter.
     */
    public void setProtectionControlNum(int protectionControlNum) {
        this.protectionControlNum = protectionControlNum;
    }
}
