/*
 * One row of the device statistics: a device type, its name and how many devices it has.
 */
package com.nortalor.draw.pojos;

public class DevStatisticsPojo {
    private String deviceType;
    private String deviceTypeDesc;
    private int count;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeDesc() {
        return deviceTypeDesc;
    }

    public void setDeviceTypeDesc(String deviceTypeDesc) {
        this.deviceTypeDesc = deviceTypeDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
