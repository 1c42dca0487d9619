/*
 * The layer switches of the map screen (0 shown, 1 hidden per device kind), sent as JSON to the
 * web map page's settingShowOrHide.
 */
package com.nortalor.draw.pojos;

/**
 * Nothing ties the switches together: each is an independent int with a plain getter and setter.
 * Each starts at 0, so a newly built bean asks for every layer to be shown until a caller sets a
 * field to 1.
 */
public class GoogleMapInteractiveBean {
    /**
     * A serializer that builds JSON from the getters names each key after its property. Renaming a
     * field or getter therefore changes the key settingShowOrHide receives, and spellings such as
     * vavle and unknow are part of that key set.
     */
    private int nodeControlNum;
    /**
     * Kept apart from waterValveControlNum and waterVavleWellControlNum: each of the three is its
     * own switch, and setting one leaves the others untouched.
     */
    private int vavleControlNum;
    private int reserveBoxControlNum;
    private int condensateTankControlNum;
    private int protectionControlNum;
    private int storageControlNum;
    private int gateControlNum;
    private int flowmeterControlNum;
    /**
     * Separate from nodeControlNum, so changing one leaves the other as it was.
     */
    private int unknowNodeControlNum;
    private int fixControlNum;
    private int waterVavleWellControlNum;
    private int waterworksControlNum;
    private int pumpingStationControlNum;
    private int watePointControlNum;
    private int waterMeterControlNum;
    private int fireHydrantControlNum;
    private int waterValveControlNum;
    /**
     * Named without Control, unlike the rest, yet held, defaulted to 0 and exposed exactly as the
     * other switches are.
     */
    private int waterSourceAreaNum;

    public int getNodeControlNum() {
        return nodeControlNum;
    }

    /**
     * No setter checks its argument, so any int is stored and passed on as is. Keeping values to 0
     * or 1 is up to the caller; a value such as 2 would reach the page unchanged.
     */
    public void setNodeControlNum(int nodeControlNum) {
        this.nodeControlNum = nodeControlNum;
    }

    public int getVavleControlNum() {
        return vavleControlNum;
    }

    public void setVavleControlNum(int vavleControlNum) {
        this.vavleControlNum = vavleControlNum;
    }

    public int getReserveBoxControlNum() {
        return reserveBoxControlNum;
    }

    public void setReserveBoxControlNum(int reserveBoxControlNum) {
        this.reserveBoxControlNum = reserveBoxControlNum;
    }

    public int getCondensateTankControlNum() {
        return condensateTankControlNum;
    }

    public void setCondensateTankControlNum(int condensateTankControlNum) {
        this.condensateTankControlNum = condensateTankControlNum;
    }

    public int getProtectionControlNum() {
        return protectionControlNum;
    }

    public void setProtectionControlNum(int protectionControlNum) {
        this.protectionControlNum = protectionControlNum;
    }

    public int getStorageControlNum() {
        return storageControlNum;
    }

    public void setStorageControlNum(int storageControlNum) {
        this.storageControlNum = storageControlNum;
    }

    public int getGateControlNum() {
        return gateControlNum;
    }

    public void setGateControlNum(int gateControlNum) {
        this.gateControlNum = gateControlNum;
    }

    public int getFlowmeterControlNum() {
        return flowmeterControlNum;
    }

    public void setFlowmeterControlNum(int flowmeterControlNum) {
        this.flowmeterControlNum = flowmeterControlNum;
    }

    public int getUnknowNodeControlNum() {
        return unknowNodeControlNum;
    }

    public void setUnknowNodeControlNum(int unknowNodeControlNum) {
        this.unknowNodeControlNum = unknowNodeControlNum;
    }

    public int getFixControlNum() {
        return fixControlNum;
    }

    public void setFixControlNum(int fixControlNum) {
        this.fixControlNum = fixControlNum;
    }

    public int getWaterVavleWellControlNum() {
        return waterVavleWellControlNum;
    }

    public void setWaterVavleWellControlNum(int waterVavleWellControlNum) {
        this.waterVavleWellControlNum = waterVavleWellControlNum;
    }

    public int getWaterworksControlNum() {
        return waterworksControlNum;
    }

    public void setWaterworksControlNum(int waterworksControlNum) {
        this.waterworksControlNum = waterworksControlNum;
    }

    public int getPumpingStationControlNum() {
        return pumpingStationControlNum;
    }

    public void setPumpingStationControlNum(int pumpingStationControlNum) {
        this.pumpingStationControlNum = pumpingStationControlNum;
    }

    public int getWatePointControlNum() {
        return watePointControlNum;
    }

    public void setWatePointControlNum(int watePointControlNum) {
        this.watePointControlNum = watePointControlNum;
    }

    public int getWaterMeterControlNum() {
        return waterMeterControlNum;
    }

    public void setWaterMeterControlNum(int waterMeterControlNum) {
        this.waterMeterControlNum = waterMeterControlNum;
    }

    public int getFireHydrantControlNum() {
        return fireHydrantControlNum;
    }

    public void setFireHydrantControlNum(int fireHydrantControlNum) {
        this.fireHydrantControlNum = fireHydrantControlNum;
    }

    public int getWaterValveControlNum() {
        return waterValveControlNum;
    }

    public void setWaterValveControlNum(int waterValveControlNum) {
        this.waterValveControlNum = waterValveControlNum;
    }

    public int getWaterSourceAreaNum() {
        return waterSourceAreaNum;
    }

    public void setWaterSourceAreaNum(int waterSourceAreaNum) {
        this.waterSourceAreaNum = waterSourceAreaNum;
    }
}
