/*
 * Holds one record for a device, node or pipeline as plain fields: codes and times as strings, lon
 * and lat as boxed doubles, and a primitive drawing flag. Raw values and their display forms sit
 * in separate fields, such as isFault with isFaultDesc and upStringTime with upStringTimeFmt, and
 * no method derives one from another, so each setter changes only its own field. Apart from
 * accessors, toString is the only method, and LineInfoResp and NodeDevs inherit it unchanged.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the id is computed from the class shape; adding,
 * removing or retyping a field here or in a subclass makes earlier serialized instances fail to
 * deserialize. Only toString is overridden, so equals and hashCode stay identity-based.
 */
public class NodeInfoResp implements Serializable {
    /**
     * Every String field defaults to null and setters store values as given, with no trimming or
     * validation; numeric-looking codes such as nodeType or isMend stay text.
     */
    private String id;
    /**
     * 设备编码
     */
    private String deviceCode;
    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * 设备地址编码
     */
    private String addressCode;
    /**
     * 设备地址
     */
    private String address;
    /**
     * 是否有故障
     */
    private String isFault;
    /**
     * 单位编码
     */
    private String companyCode;
    /**
     * 录入人姓名
     */
    private String entrierName;
    /**
     * 录入人编码
     */
    private String entrierCode;
    /**
     * 录入时间
     */
    private String entryTime;
    /**
     * 坐标集500投影后的经纬度
     */
    private String coordinateSet;
    /**
     * 4326坐标系的经度
     */
    private Double lon;
    /**
     * 4326坐标系的纬度
     */
    private Double lat;
    /**
     * 显示层级数据筛选标记 1：供气或供水管道 2：配气或供水管道 3：次配气管道 4:人户管道
     */
    private String showLevel;
    /**
     * 上报时间
     */
    private String upStringTime;
    /**
     * 管道排序
     */
    private String devNodesort;
    /**
     * 管道等级
     */
    private String pipelineType;
    /**
     * 节点类型,1 正常，3设备节点
     */
    private String nodeType;

    /**
     * Display text for deviceType; setting deviceType leaves this unchanged.
     */
    private String deviceTypeDesc;

    /**
     * Display text for isFault, set on its own.
     */
    private String isFaultDesc;

    /**
     * Formatted form of upStringTime, stored as given rather than computed.
     */
    private String upStringTimeFmt;

    /**
     * Display text for nodeType, stored separately from it.
     */
    private String nodeTypeDesc;

    /**
     * Coordinate text held beside coordinateSet and not derived from it.
     */
    private String coordinateSetListStr;

    /**
     * 是 否 竣  工 0 未竣工 1 已竣工
     */
    private String isMend;
    /**
     * 出厂日 期
     */
    private String manufactureTime;

    /**
     * Formatted form of manufactureTime, set independently of it.
     */
    private String manufactureTimeFmt;
    /**
     * 是 否 改线 0 不改线 1 改线
     */
    private String isContinued;
    /**
     * 标示,设备标注显示 1:标示  关阀ID组[,(逗号)分隔] 2: 设备录入 3: PNC巡检或工单上传
     */
    private String nodeMarkerId;

    /**
     * 材质阀门:材质 钢,铜  建站:管口壁厚
     */
    private String material;

    /**
     * 建站:管口壁厚
     */
    private String materialDesc;

    /**
     * 阀门公称/建站:管口材质
     */
    private String specification;
    /**
     * 建站:管口材质
     */
    private String installString;
    /**
     * 阀门型号
     */
    private String deviceModel;
    /**
     * 压设调: 调压最大流量  阀/站/压设调:工单类别: 原值
     */
    private String deviceName;

    /**
     * 阀/站/压设调: 工单编码
     */
    private String teamId;
    /**
     * 供应商编码       阀/站/压设调: 维保企业: 原值
     */
    private String factoryCode;

    /**
     * 阀/站/压设调: 维保企业
     */
    private String factoryStringFmt;

    /**
     * 新增设备经纬度 WGS84
     */
    private String addressRemark;
    /**
     * 当前用户取消巡检
     */
    private String installStringFmt;

    /**
     * Held beside factoryStringFmt and factoryCode; none of the three is computed from another.
     */
    private String factoryString;

    /**
     * department and agency have no field comments; they are only stored, returned and printed by
     * toString.
     */
    private String department;

    private String agency;

    /**
     * 班组名称
     */
    private String teamName;
    /**
     * 管道地理位置
     */
    private String ambitusPic;

    private String devicePic;

    /**
     * fix is a free string with no rule applied, printed just before isDraw.
     */
    private String fix;

    /**
     * 是否是画图数据
     */
    private boolean isDraw;

    /**
     * 管线id
     */
    private  String pid;
    /**
     * toString prints lineId first, before id, while pid comes last.
     */
    private String lineId;

    /**
     * color is stored and returned but left out of toString.
     */
    private String color;
    /**
     * nodeMarkerId is also left out of toString; its field comment lists markers 1 to 3, with 1
     * carrying comma-separated ids.
     */
    public void setNodeMarkerId(String nodeMarkerId){
        this.nodeMarkerId = nodeMarkerId;
    }

    public String getNodeMarkerId(){
        return nodeMarkerId;
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * pid's field comment calls it the line id, separately from lineId; both are plain strings
     * printed by toString.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    /**
     * isDraw() and setDraw make the bean property draw, not isDraw; as a primitive boolean it
     * reads false until set.
     */
    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public String getFix() {
        return fix;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * deviceCode is the device's own code, separate from id; nothing here requires either to be
     * set.
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsFault() {
        return isFault;
    }

    public void setIsFault(String isFault) {
        this.isFault = isFault;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getEntrierName() {
        return entrierName;
    }

    public void setEntrierName(String entrierName) {
        this.entrierName = entrierName;
    }

    public String getEntrierCode() {
        return entrierCode;
    }

    public void setEntrierCode(String entrierCode) {
        this.entrierCode = entrierCode;
    }

    /**
     * entryTime is text with no parsing, so any format passes through unchanged; the same holds
     * for upStringTime and manufactureTime.
     */
    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getCoordinateSet() {
        return coordinateSet;
    }

    public void setCoordinateSet(String coordinateSet) {
        this.coordinateSet = coordinateSet;
    }

    /**
     * lon is a boxed Double, null until set; unboxing a null into a double throws
     * NullPointerException.
     */
    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * lat follows the same rule as lon, and a record can carry one without the other.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * showLevel's field comment lists 1 to 4 as pipeline tiers, but nothing here checks the value.
     */
    public String getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }

    public String getUpStringTime() {
        return upStringTime;
    }

    public void setUpStringTime(String upStringTime) {
        this.upStringTime = upStringTime;
    }

    /**
     * devNodesort is a String, so a plain string comparison orders "10" before "9"; convert it to
     * a number before ordering by it.
     */
    public String getDevNodesort() {
        return devNodesort;
    }

    public void setDevNodesort(String devNodesort) {
        this.devNodesort = devNodesort;
    }

    /**
     * pipelineType is a grade field separate from showLevel, and the two are never checked against
     * each other.
     */
    public String getPipelineType() {
        return pipelineType;
    }

    public void setPipelineType(String pipelineType) {
        this.pipelineType = pipelineType;
    }

    /**
     * nodeType's comment lists 1 for normal and 3 for device nodes; other strings are stored
     * unchanged.
     */
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getDeviceTypeDesc() {
        return deviceTypeDesc;
    }

    public void setDeviceTypeDesc(String deviceTypeDesc) {
        this.deviceTypeDesc = deviceTypeDesc;
    }

    public String getIsFaultDesc() {
        return isFaultDesc;
    }

    public void setIsFaultDesc(String isFaultDesc) {
        this.isFaultDesc = isFaultDesc;
    }

    public String getUpStringTimeFmt() {
        return upStringTimeFmt;
    }

    public void setUpStringTimeFmt(String upStringTimeFmt) {
        this.upStringTimeFmt = upStringTimeFmt;
    }

    public String getNodeTypeDesc() {
        return nodeTypeDesc;
    }

    public void setNodeTypeDesc(String nodeTypeDesc) {
        this.nodeTypeDesc = nodeTypeDesc;
    }

    public String getCoordinateSetListStr() {
        return coordinateSetListStr;
    }

    public void setCoordinateSetListStr(String coordinateSetListStr) {
        this.coordinateSetListStr = coordinateSetListStr;
    }

    public String getIsMend() {
        return isMend;
    }

    public void setIsMend(String isMend) {
        this.isMend = isMend;
    }

    public String getManufactureTime() {
        return manufactureTime;
    }

    public void setManufactureTime(String manufactureTime) {
        this.manufactureTime = manufactureTime;
    }

    public String getManufactureTimeFmt() {
        return manufactureTimeFmt;
    }

    public void setManufactureTimeFmt(String manufactureTimeFmt) {
        this.manufactureTimeFmt = manufactureTimeFmt;
    }

    /**
     * isContinued and isMend are 0/1 strings per their field comments; any other text is stored
     * just the same.
     */
    public String getIsContinued() {
        return isContinued;
    }

    public void setIsContinued(String isContinued) {
        this.isContinued = isContinued;
    }

    /**
     * Per its field comment, deviceName holds different data by record kind, such as a maximum
     * flow or a work-order category.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getInstallString() {
        return installString;
    }

    public void setInstallString(String installString) {
        this.installString = installString;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * material's field comment gives it different meanings by record kind, so the value alone does
     * not say which applies.
     */
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    /**
     * teamId's field comment calls it a work-order code, which its name does not suggest.
     */
    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getInstallStringFmt() {
        return installStringFmt;
    }

    public void setInstallStringFmt(String installStringFmt) {
        this.installStringFmt = installStringFmt;
    }

    public String getFactoryString() {
        return factoryString;
    }

    public void setFactoryString(String factoryString) {
        this.factoryString = factoryString;
    }

    public String getFactoryStringFmt() {
        return factoryStringFmt;
    }

    public void setFactoryStringFmt(String factoryStringFmt) {
        this.factoryStringFmt = factoryStringFmt;
    }

    /**
     * factoryCode's comment calls it a supplier code and the raw maintenance-company value, whose
     * display form is factoryStringFmt.
     */
    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    /**
     * addressRemark's field comment says it carries WGS84 coordinates for newly added devices, as
     * text, separate from lon and lat.
     */
    public String getAddressRemark() {
        return addressRemark;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getAmbitusPic() {
        return ambitusPic;
    }

    /**
     * ambitusPic's comment describes the pipeline location, and devicePic has none; both are plain
     * strings.
     */
    public void setAmbitusPic(String ambitusPic) {
        this.ambitusPic = ambitusPic;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    /**
     * Joins every field except color and nodeMarkerId into one line, with strings in single quotes
     * so a null prints as 'null' in quotes, while lon, lat and isDraw print bare. The label stays
     * NodeInfoResp even for a LineInfoResp, whose lists are not printed.
     */
    @Override
    public String toString() {
        return "NodeInfoResp{" +
                "lineId='" + lineId + '\'' +
                ", id='" + id + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", addressCode='" + addressCode + '\'' +
                ", address='" + address + '\'' +
                ", isFault='" + isFault + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", entrierName='" + entrierName + '\'' +
                ", entrierCode='" + entrierCode + '\'' +
                ", entryTime='" + entryTime + '\'' +
                ", coordinateSet='" + coordinateSet + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", showLevel='" + showLevel + '\'' +
                ", upStringTime='" + upStringTime + '\'' +
                ", devNodesort='" + devNodesort + '\'' +
                ", pipelineType='" + pipelineType + '\'' +
                ", nodeType='" + nodeType + '\'' +
                ", deviceTypeDesc='" + deviceTypeDesc + '\'' +
                ", isFaultDesc='" + isFaultDesc + '\'' +
                ", upStringTimeFmt='" + upStringTimeFmt + '\'' +
                ", nodeTypeDesc='" + nodeTypeDesc + '\'' +
                ", coordinateSetListStr='" + coordinateSetListStr + '\'' +
                ", isMend='" + isMend + '\'' +
                ", manufactureTime='" + manufactureTime + '\'' +
                ", manufactureTimeFmt='" + manufactureTimeFmt + '\'' +
                ", isContinued='" + isContinued + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", specification='" + specification + '\'' +
                ", installString='" + installString + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", material='" + material + '\'' +
                ", materialDesc='" + materialDesc + '\'' +
                ", teamId='" + teamId + '\'' +
                ", installStringFmt='" + installStringFmt + '\'' +
                ", factoryString='" + factoryString + '\'' +
                ", factoryStringFmt='" + factoryStringFmt + '\'' +
                ", factoryCode='" + factoryCode + '\'' +
                ", department='" + department + '\'' +
                ", agency='" + agency + '\'' +
                ", addressRemark='" + addressRemark + '\'' +
                ", teamName='" + teamName + '\'' +
                ", ambitusPic='" + ambitusPic + '\'' +
                ", devicePic='" + devicePic + '\'' +
                ", fix='" + fix + '\'' +
                ", isDraw=" + isDraw +
                ", pid='" + pid + '\'' +
                '}';
    }
}
