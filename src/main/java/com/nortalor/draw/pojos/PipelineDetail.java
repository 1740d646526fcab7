/*
 * Carries one record of pipeline and device attributes, every one a String, through matching
 * getter and setter pairs that store and return values unchanged. Nothing here validates, parses,
 * formats or derives a value, so related fields stay consistent only if whoever fills the record
 * sets them together. The class declares no constructor, so a new instance starts with every field
 * null. It implements Serializable, so the whole object can pass through Java serialization.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and bytes written before the change then fail
 * to deserialize with an InvalidClassException.
 */
public class PipelineDetail implements Serializable {

    /**
     * Kept apart from pid, and no method copies one into the other. Code that reads the parent
     * link must agree with the code that writes it on which of the two fields is filled.
     */
    private String parentId;
    /**
     * Start and end laying types, depths and descriptions are unrelated fields. Nothing checks
     * that both ends are present or agree, so a record may carry only one end.
     */
    private String startLayingType;
    private String endLayingType;
    /**
     * Distinct from protectionStatus below, and each is set and read through its own accessors.
     * pipelineProtectionStatusDesc sits beside this field, but neither setter updates the other.
     */
    private String pipelineProtectionStatus;
    /**
     * Like deviceType, isFault, nodeType, material, pipelineType, isUpground, protectLevel and
     * useState, this code field has a separate Desc counterpart, here antisepsisTypeDesc. No
     * setter updates the other half, so after changing a code the caller must also set its
     * description or the two will disagree.
     */
    private String antisepsisType;

    /**
     * Picture fields such as insidePic, ambitusPic and devicePic hold only a String. No image is
     * loaded or checked here, so whatever reference format the producer uses passes through
     * unchanged.
     */
    private String insidePic;

    private String startDesc;

    private String endDesc;
    private String protectionStatus ;
    private String pipelineProtectionStatusDesc ;

    private String controllerName ;
    private String potentialTest ;
    private String detectionCycle;
    private String sectionLevel;
    /**
     * Stored separately from deviceCode and id, and the class enforces no uniqueness. Several
     * instances may therefore carry the same code unless the code that fills them prevents it.
     */
    private String uniqueDeviceCode;
    private String runTime;
    private String antisepsisTypeDesc;
    /**
     * Held as text, so formatting such as trailing zeros is kept exactly as set. Any arithmetic
     * needs an explicit parse by the caller, and Double.parseDouble throws NumberFormatException
     * on empty or non-numeric text.
     */
    private String pipelineReferenceLength;

    /**
     * equals and hashCode come from Object, so two instances with the same id are different keys
     * in a HashMap or HashSet. Deduplicate by comparing getId() values.
     */
    private String id;
    private String deviceCode;
    private String pid;

    private String deviceType;
    private String address;
    /**
     * Fault, upground and sameness flags are Strings rather than booleans, so any text, including
     * null, is accepted. With the getIsFault/setIsFault naming, JavaBeans introspection exposes
     * the property as isFault.
     */
    private String isFault;
    /**
     * coordinateSet, lon and lat are independent, and setting one never recomputes the others. A
     * caller that moves a point must update all three.
     */
    private String coordinateSet;
    /**
     * Longitude and latitude are Strings here but Double in PipelineInfoList. Copying between the
     * two classes needs an explicit parse or format step in one direction or the other.
     */
    private String lon;
    private String lat;
    private String pipelineType;
    private String nodeType;
    private String deviceTypeDesc;
    private String isFaultDesc;
    private String nodeTypeDesc;
    /**
     * Only a formatted manufacture time is held here, whereas PipelineInfoList keeps both
     * manufactureTime and manufactureTimeFmt.
     */
    private String manufactureTimeFmt;
    private String referCount;
    private String deviceName;
    private String specification;
    /**
     * installDate and installDateFmt, like factoryDate and factoryDateFmt, are set independently
     * and no formatting runs on set. The Fmt value is whatever the producer supplied and can lag
     * behind a later change to the raw date.
     */
    private String installDate;
    private String deviceModel;
    private String material;
    private String materialDesc;
    private String teamId;
    private String installDateFmt;
    /**
     * PipelineInfoList names the matching values factoryString and installString. A copy that
     * matches properties by name will not carry these dates across.
     */
    private String factoryDate;
    private String factoryDateFmt;
    private String factoryCode;
    private String department;
    private String agency;
    private String addressRemark;
    private String teamName;
    private String ambitusPic;
    private String devicePic;
    private String fix;
    private String special;
    /**
     * Diameter, thickness, length, height, depths, gradient and roughness are all text, so
     * comparing them directly is lexical. For example, "100" sorts before "20" unless both are
     * parsed first.
     */
    private String pipeDiameter;
    private String netType;
    private String pipeLevel;
    private String flowmeterType;
    private String isUpground;
    private String pipelineThick;
    private String protectLevel;
    private String pipeLong;
    private String pipeHigh;
    private String startDeep;
    private String endDeep;
    private String useState;
    private String pipelineTypeDesc;
    private String isUpgroundDesc;
    private String protectLevelDesc;
    private String useStateDesc;
    private String isSame;
    private String gradient;
    private String rough;

    public String getParentId() {
        return parentId;
    }

    /**
     * Passing null clears the field back to its initial state; nothing guards a value that is
     * already set.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public String getStartLayingType() {
        return startLayingType;
    }

    public void setStartLayingType(String startLayingType) {
        this.startLayingType = startLayingType;
    }

    public String getEndLayingType() {
        return endLayingType;
    }

    public void setEndLayingType(String endLayingType) {
        this.endLayingType = endLayingType;
    }

    public void setPipelineProtectionStatus(String pipelineProtectionStatus) {
        this.pipelineProtectionStatus = pipelineProtectionStatus;
    }
    public String getPipelineProtectionStatus() {
        return pipelineProtectionStatus;
    }

    public void setAntisepsisType(String antisepsisType) {
        this.antisepsisType = antisepsisType;
    }
    public String getAntisepsisType() {
        return antisepsisType;
    }

    public void setInsidePic(String insidePic) {
        this.insidePic = insidePic;
    }
    public String getInsidePic() {
        return insidePic;
    }
    public void setStartDesc(String startDesc) {
        this.startDesc = startDesc;
    }

    public void setEndDesc(String endDesc) {
        this.endDesc = endDesc;
    }
    public String getStartDesc() {
        return startDesc;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public void setPipelineProtectionStatusDesc(String pipelineProtectionStatusDesc) {
        this.pipelineProtectionStatusDesc = pipelineProtectionStatusDesc;
    }
    public String getPipelineProtectionStatusDesc() {
        return pipelineProtectionStatusDesc;
    }
    public void setProtectionStatus(String protectionStatus) {
        this.protectionStatus = protectionStatus;
    }
    public String getProtectionStatus() {
        return protectionStatus;
    }
    public String getPotentialTest() {
        return potentialTest;
    }

    public void setPotentialTest(String potentialTest) {
        this.potentialTest = potentialTest;
    }

    public String getSectionLevel() {
        return sectionLevel;
    }

    public void setSectionLevel(String sectionLevel) {
        this.sectionLevel = sectionLevel;
    }
    public void setDetectionCycle(String detectionCycle) {
        this.detectionCycle = detectionCycle;
    }
    public String getDetectionCycle() {
        return detectionCycle;
    }

    public String getUniqueDeviceCode() {
        return uniqueDeviceCode;
    }

    public void setUniqueDeviceCode(String uniqueDeviceCode) {
        this.uniqueDeviceCode = uniqueDeviceCode;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getRunTime() {
        return runTime;
    }
    public String getAntisepsisTypeDesc() {
        return antisepsisTypeDesc;
    }

    public void setAntisepsisTypeDesc(String antisepsisTypeDesc) {
        this.antisepsisTypeDesc = antisepsisTypeDesc;
    }
    public void setPipelineReferenceLength(String pipelineReferenceLength) {
        this.pipelineReferenceLength = pipelineReferenceLength;
    }
    public String getPipelineReferenceLength() {
        return pipelineReferenceLength;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsFault(String isFault) {
        this.isFault = isFault;
    }

    public void setCoordinateSet(String coordinateSet) {
        this.coordinateSet = coordinateSet;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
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

    public void setNodeTypeDesc(String nodeTypeDesc) {
        this.nodeTypeDesc = nodeTypeDesc;
    }

    public void setManufactureTimeFmt(String manufactureTimeFmt) {
        this.manufactureTimeFmt = manufactureTimeFmt;
    }

    public void setReferCount(String referCount) {
        this.referCount = referCount;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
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

    public void setInstallDateFmt(String installDateFmt) {
        this.installDateFmt = installDateFmt;
    }

    public void setFactoryDate(String factoryDate) {
        this.factoryDate = factoryDate;
    }

    public void setFactoryDateFmt(String factoryDateFmt) {
        this.factoryDateFmt = factoryDateFmt;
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

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setPipeDiameter(String pipeDiameter) {
        this.pipeDiameter = pipeDiameter;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPipeLevel(String pipeLevel) {
        this.pipeLevel = pipeLevel;
    }

    public void setFlowmeterType(String flowmeterType) {
        this.flowmeterType = flowmeterType;
    }

    public void setIsUpground(String isUpground) {
        this.isUpground = isUpground;
    }

    public void setPipelineThick(String pipelineThick) {
        this.pipelineThick = pipelineThick;
    }

    public void setProtectLevel(String protectLevel) {
        this.protectLevel = protectLevel;
    }

    public void setPipeLong(String pipeLong) {
        this.pipeLong = pipeLong;
    }

    public void setPipeHigh(String pipeHigh) {
        this.pipeHigh = pipeHigh;
    }

    public void setStartDeep(String startDeep) {
        this.startDeep = startDeep;
    }

    public void setEndDeep(String endDeep) {
        this.endDeep = endDeep;
    }

    public void setUseState(String useState) {
        this.useState = useState;
    }

    public void setPipelineTypeDesc(String pipelineTypeDesc) {
        this.pipelineTypeDesc = pipelineTypeDesc;
    }

    public void setIsUpgroundDesc(String isUpgroundDesc) {
        this.isUpgroundDesc = isUpgroundDesc;
    }

    public void setProtectLevelDesc(String protectLevelDesc) {
        this.protectLevelDesc = protectLevelDesc;
    }

    public void setUseStateDesc(String useStateDesc) {
        this.useStateDesc = useStateDesc;
    }

    public void setIsSame(String isSame) {
        this.isSame = isSame;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    public void setRough(String rough) {
        this.rough = rough;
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

    public String getAddress() {
        return address;
    }

    public String getIsFault() {
        return isFault;
    }

    public String getCoordinateSet() {
        return coordinateSet;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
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

    public String getNodeTypeDesc() {
        return nodeTypeDesc;
    }

    public String getManufactureTimeFmt() {
        return manufactureTimeFmt;
    }

    public String getReferCount() {
        return referCount;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSpecification() {
        return specification;
    }

    public String getInstallDate() {
        return installDate;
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

    public String getInstallDateFmt() {
        return installDateFmt;
    }

    public String getFactoryDate() {
        return factoryDate;
    }

    public String getFactoryDateFmt() {
        return factoryDateFmt;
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

    public String getSpecial() {
        return special;
    }

    public String getPipeDiameter() {
        return pipeDiameter;
    }

    public String getNetType() {
        return netType;
    }

    public String getPipeLevel() {
        return pipeLevel;
    }

    public String getFlowmeterType() {
        return flowmeterType;
    }

    public String getIsUpground() {
        return isUpground;
    }

    public String getPipelineThick() {
        return pipelineThick;
    }

    public String getProtectLevel() {
        return protectLevel;
    }

    public String getPipeLong() {
        return pipeLong;
    }

    public String getPipeHigh() {
        return pipeHigh;
    }

    public String getStartDeep() {
        return startDeep;
    }

    public String getEndDeep() {
        return endDeep;
    }

    public String getUseState() {
        return useState;
    }

    public String getPipelineTypeDesc() {
        return pipelineTypeDesc;
    }

    public String getIsUpgroundDesc() {
        return isUpgroundDesc;
    }

    public String getProtectLevelDesc() {
        return protectLevelDesc;
    }

    public String getUseStateDesc() {
        return useStateDesc;
    }

    public String getIsSame() {
        return isSame;
    }

    public String getGradient() {
        return gradient;
    }

    /**
     * Like every getter here it returns the stored reference directly. Since String is immutable,
     * a caller cannot change the record through the returned value.
     */
    public String getRough() {
        return rough;
    }
}
