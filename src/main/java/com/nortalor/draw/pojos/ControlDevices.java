/*
 * The devices a valve or regulator controls: each linked device as a ResultBean row of the
 * detail screens' control-range list.
 */
package com.nortalor.draw.pojos;

/**
 * Holds no state of its own; only the nested ResultBean is used for the rows, so code names it
 * ControlDevices.ResultBean.
 */
public class ControlDevices {

    /**
     * Static nested, so a row can be created without an outer ControlDevices instance. Every field
     * is a String that stays null until its setter runs.
     */
    public static class ResultBean {
        private String id;
        private String deviceName;
        private String address;
        private String deviceType;
        private String deviceCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }
    }
}
