/*
 * Holds one pipeline record as a flat bean of mostly string fields. These cover codes alongside
 * their separately stored description or formatted forms, install, manufacture and entry details,
 * ownership data, coordinates and a reference length. Only lineId, pipeDiameter, isUpgroundDesc
 * and pipelineReferenceLength are non-transient. A field-based serializer that skips transient
 * fields therefore emits just those four, while every field stays reachable through its getter and
 * setter. Nothing is computed or validated, and each value is read back exactly as it was set.
 */
package com.nortalor.draw.pojos;

/**
 * 管道数据
 */
public class PipelineInfoList {
    /**
     * Transient, so serializers that skip transient fields drop id while keeping lineId.
     */
    private transient String id;
    private String lineId;
    // 设备代码
    private transient String deviceCode;
    // 设备种类代码
    private transient String deviceType;
    private transient String deviceTypeDesc;

    // 设备名称
    private transient String deviceName;
    private transient String specification;
    private transient String companyCode;
    /**
     * Held as plain text. Nothing here parses it, checks its unit or ensures it is numeric.
     */
    private String pipeDiameter;
    // 安装位置
    private transient String installString;
    /**
     * Each Fmt field is an independent copy supplied by callers, so changing installString does
     * not update installStringFmt.
     */
    private transient String installStringFmt;
    private transient String manufactureTime;
    private transient String manufactureTimeFmt;
    private transient String nodeType;
    private transient String nodeTypeDesc;
    // 管道类型
    private transient String pipelineType;
    private transient String pipelineTypeDesc;
    /**
     * Free string code. materialDesc is stored separately and is never derived from it here.
     */
    private transient String material;
    private transient String materialDesc;
    // 是否地上
    private String isUpgroundDesc;
    private transient String upStringTime;
    private transient String upStringTimeFmt;
    private transient String pid;
    private transient String showLevel;
    private transient String entryTime;
    private transient String entrierName;
    private transient String entrierCode;
    private transient String factoryString;
    private transient String factoryStringFmt;
    private transient String factoryCode;
    private transient String devicePic;
    /**
     * Flag-like fields such as this one and isFault are strings, so any value, including null, can
     * be stored.
     */
    private transient String isContinued;
    private transient String isFault;
    private transient String isFaultDesc;
    private transient String deviceModel;
    private transient String isMend;
    private transient String address;
    private transient String addressCode;
    private transient String addressRemark;
    private transient String teamId;
    private transient String teamName;
    private transient String devNodesort;
    private transient String department;
    private transient String ambitusPic;
    private transient String agency;
    /**
     * coordinateSet, lat, lon and coordinateSetListStr are stored independently, and nothing here
     * keeps them consistent with one another.
     */
    private transient String coordinateSet;
    /**
     * Boxed Double with no default, so it stays null until set. Unboxing a null value into a
     * double throws NullPointerException.
     */
    private transient Double lat;
    private transient Double lon;
    private transient String fix;
    /**
     * Primitive boolean, so it reads false until setDraw(true) is called.
     */
    private transient boolean isDraw;
    private transient String coordinateSetListStr;
    /**
     * Stored as text. Nothing here parses it or checks that it is a valid length.
     */
    private String pipelineReferenceLength;//管道参考长度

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

    /**
     * The getter keeps the Is prefix, so bean introspection sees the property as isUpgroundDesc.
     */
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

    /**
     * May return null, because lon is a boxed Double that nothing initializes.
     */
    public Double getLon() {
        return lon;
    }

    /**
     * May return null for the same reason as getLon.
     */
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
     * The boolean is/set pair exposes the bean property as draw, not isDraw.
     */
    public boolean isDraw() {
        return isDraw;
    }

    public String getPid() {
        return pid;
    }

    /**
     * lineId is non-transient, so this value survives serializers that skip transient fields.
     */
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * id is transient, so this value is lost by serializers that skip transient fields.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * Stores the code only and leaves deviceTypeDesc unchanged.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stores the raw flag string. isFaultDesc is not updated.
     */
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

    /**
     * Accepts null, which clears any stored longitude.
     */
    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }

    /**
     * Does not update upStringTimeFmt, which must be set on its own.
     */
    public void setUpStringTime(String upStringTime) {
        this.upStringTime = upStringTime;
    }

    public void setDevNodesort(String devNodesort) {
        this.devNodesort = devNodesort;
    }

    /**
     * Stores the code only and leaves pipelineTypeDesc unchanged.
     */
    public void setPipelineType(String pipelineType) {
        this.pipelineType = pipelineType;
    }

    /**
     * Does not update nodeTypeDesc.
     */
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

    /**
     * Does not update manufactureTimeFmt.
     */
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

    /**
     * Independent of materialDesc, so setting one leaves the other as it was.
     */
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
     * Named setDraw rather than setIsDraw so that it pairs with isDraw() as the property draw.
     */
    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Sets only the description. pipelineType keeps whatever code it already had.
     */
    public void setPipelineTypeDesc(String pipelineTypeDesc) {
        this.pipelineTypeDesc = pipelineTypeDesc;
    }

    public String getPipelineTypeDesc() {
        return pipelineTypeDesc;
    }
}
