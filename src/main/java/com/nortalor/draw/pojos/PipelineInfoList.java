/*
 * Carries one record of pipeline and device attributes, mostly Strings plus boxed Double
 * coordinates and a primitive boolean drawing flag. Each setter overwrites its field without
 * checks and each getter returns it as stored, so related fields stay consistent only when the
 * caller sets them together. Every field except lineId, pipelineReferenceLength, pipeDiameter and
 * isUpgroundDesc is transient, which splits the object into a small persistent part and a larger
 * working part. Unlike PipelineDetail, it does not implement Serializable.
 */
package com.nortalor.draw.pojos;

/**
 * equals and hashCode are inherited from Object, so two entries with the same id or lineId are
 * distinct elements in sets and maps.
 */
public class PipelineInfoList {


    /**
     * transient marks a field as outside the object's persistent state. A field-based serializer
     * that honours the modifier writes only the four unmarked fields, so any value a consumer
     * needs from such output must be one of those four, or the modifier must be removed from its
     * field.
     */
    private transient String id;
    private transient String deviceCode;
    private transient String deviceType;

    private transient String address;
    private transient String isFault;
    private transient String companyCode;
    private transient String entrierName;
    private transient String entrierCode;
    private transient String entryTime;
    /**
     * One of the four persistent fields and the only identifier among them. Output built from
     * persistent fields alone can be matched back to a record only through this value, not through
     * id, deviceCode or pid.
     */
    private  String lineId;
    private transient String pid;

    private transient String coordinateSet;

    /**
     * Boxed Double, so null means unset. Unboxing a null, as in double x = getLon(), throws
     * NullPointerException.
     */
    private transient Double lon;
    private transient Double lat;
    private transient String showLevel;
    /**
     * upStringTime, installString and factoryString each have a separate Fmt field. Setting the
     * raw value does not refresh its Fmt partner, so both must be set together.
     */
    private transient String upStringTime;
    private transient String devNodesort;
    /***
     * 是否绘图
     */
    private transient boolean isDraw;

    private transient String pipelineType;
    private transient String nodeType;
    private transient String deviceTypeDesc;
    private transient String isFaultDesc;
    private transient String upStringTimeFmt;
    private transient String nodeTypeDesc;

    /**
     * A second text form of coordinates beside coordinateSet and lon/lat. Nothing keeps the three
     * in step, so updating one leaves the others stale.
     */
    private transient String coordinateSetListStr;

    /**
     * isMend, isContinued and isFault are Strings, so they accept any text the producer uses;
     * isDraw is the only real boolean.
     */
    private transient String isMend;


    private transient String manufactureTime;
    private transient String manufactureTimeFmt;

    private transient String isContinued;

    private transient String deviceName;
    private transient String specification;
    private transient String installString;
    private transient String deviceModel;
    private transient String material;
    private transient String materialDesc;
    private transient String teamId;
    private transient String installStringFmt;
    private transient String factoryString;
    private transient String factoryStringFmt;
    private transient String factoryCode;
    private transient String department;
    private transient String agency;
    private transient String addressRemark;
    private transient String teamName;
    private transient String ambitusPic;
    private transient String devicePic;
    private transient String fix;

    /**
     * Not transient, like pipeDiameter and isUpgroundDesc below. Being text, a value such as
     * "12.50" keeps its exact formatting through any copy.
     */
    private String pipelineReferenceLength;
    private String pipeDiameter;
    private String isUpgroundDesc;


    /**
     * Transient, unlike the three fields above, so the pipeline type description is left out of
     * the persistent state while isUpgroundDesc is kept.
     */
    private transient String pipelineTypeDesc;



    public String getPipelineReferenceLength() {
        return pipelineReferenceLength;
    }

    public void setPipelineReferenceLength(String pipelineReferenceLength) {
        this.pipelineReferenceLength = pipelineReferenceLength;
    }

    public void setIsUpgroundDesc(String isUpgroundDesc) {
        this.isUpgroundDesc = isUpgroundDesc;
    }

    public void setPipeDiameter(String pipeDiameter) {
        this.pipeDiameter = pipeDiameter;
    }

    public String getIsUpgroundDesc() {
        return isUpgroundDesc;
    }
    public String getPipeDiameter() {
        return pipeDiameter;
    }
    public String getLineId() {
        return lineId;
    }

    public String getId() {
        return id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }


    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Reads addressCode, which is declared near the end of the class. Java allows a field
     * declaration anywhere in the class body, so its position has no effect here.
     */
    public String getAddressCode() {
        return addressCode;
    }

    public String getAddress() {
        return address;
    }

    public String getIsFault() {
        return isFault;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getEntrierName() {
        return entrierName;
    }

    public String getEntrierCode() {
        return entrierCode;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getCoordinateSet() {
        return coordinateSet;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }

    public String getShowLevel() {
        return showLevel;
    }

    public String getUpStringTime() {
        return upStringTime;
    }

    public String getDevNodesort() {
        return devNodesort;
    }

    public String getPipelineType() {
        return pipelineType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getDeviceTypeDesc() {
        return deviceTypeDesc;
    }

    public String getIsFaultDesc() {
        return isFaultDesc;
    }

    public String getUpStringTimeFmt() {
        return upStringTimeFmt;
    }

    public String getNodeTypeDesc() {
        return nodeTypeDesc;
    }
    public String getCoordinateSetListStr() {
        return coordinateSetListStr;
    }

    public String getIsMend() {
        return isMend;
    }

    public String getManufactureTime() {
        return manufactureTime;
    }

    public String getManufactureTimeFmt() {
        return manufactureTimeFmt;
    }

    public String getIsContinued() {
        return isContinued;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSpecification() {
        return specification;
    }

    public String getInstallString() {
        return installString;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMaterial() {
        return material;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getInstallStringFmt() {
        return installStringFmt;
    }

    public String getFactoryString() {
        return factoryString;
    }

    public String getFactoryStringFmt() {
        return factoryStringFmt;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public String getDepartment() {
        return department;
    }

    public String getAgency() {
        return agency;
    }

    public String getAddressRemark() {
        return addressRemark;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getAmbitusPic() {
        return ambitusPic;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public String getFix() {
        return fix;
    }


    /**
     * Returns false until setDraw(true) is called, because a primitive boolean field defaults to
     * false. With this isDraw/setDraw pair, JavaBeans introspection names the property draw, while
     * the field is named isDraw, so property-based and field-based tools see different names.
     */
    public boolean isDraw() {
        return isDraw;
    }

    public String getPid() {
        return pid;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }


    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsFault(String isFault) {
        this.isFault = isFault;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setEntrierName(String entrierName) {
        this.entrierName = entrierName;
    }

    public void setEntrierCode(String entrierCode) {
        this.entrierCode = entrierCode;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setCoordinateSet(String coordinateSet) {
        this.coordinateSet = coordinateSet;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }

    public void setUpStringTime(String upStringTime) {
        this.upStringTime = upStringTime;
    }

    public void setDevNodesort(String devNodesort) {
        this.devNodesort = devNodesort;
    }

    public void setPipelineType(String pipelineType) {
        this.pipelineType = pipelineType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setDeviceTypeDesc(String deviceTypeDesc) {
        this.deviceTypeDesc = deviceTypeDesc;
    }

    public void setIsFaultDesc(String isFaultDesc) {
        this.isFaultDesc = isFaultDesc;
    }

    public void setUpStringTimeFmt(String upStringTimeFmt) {
        this.upStringTimeFmt = upStringTimeFmt;
    }

    public void setNodeTypeDesc(String nodeTypeDesc) {
        this.nodeTypeDesc = nodeTypeDesc;
    }
    public void setCoordinateSetListStr(String coordinateSetListStr) {
        this.coordinateSetListStr = coordinateSetListStr;
    }

    public void setIsMend(String isMend) {
        this.isMend = isMend;
    }

    public void setManufactureTime(String manufactureTime) {
        this.manufactureTime = manufactureTime;
    }

    public void setManufactureTimeFmt(String manufactureTimeFmt) {
        this.manufactureTimeFmt = manufactureTimeFmt;
    }

    public void setIsContinued(String isContinued) {
        this.isContinued = isContinued;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setInstallString(String installString) {
        this.installString = installString;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setInstallStringFmt(String installStringFmt) {
        this.installStringFmt = installStringFmt;
    }

    public void setFactoryString(String factoryString) {
        this.factoryString = factoryString;
    }

    public void setFactoryStringFmt(String factoryStringFmt) {
        this.factoryStringFmt = factoryStringFmt;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setAddressRemark(String addressRemark) {
        this.addressRemark = addressRemark;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setAmbitusPic(String ambitusPic) {
        this.ambitusPic = ambitusPic;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    /**
     * The parameter is named draw, so it does not shadow the isDraw field and the assignment needs
     * no this qualifier.
     */
    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Transient like address itself, so the address code is outside the persistent state.
     */
    private transient String addressCode;



    public void setPipelineTypeDesc(String pipelineTypeDesc) {
        this.pipelineTypeDesc = pipelineTypeDesc;
    }
    /**
     * Returns the transient description as stored, or null if it was never set.
     */
    public String getPipelineTypeDesc() {
         return pipelineTypeDesc;
    }

}
