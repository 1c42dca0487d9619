/*
 * The detail of one pipe line (fastjson bean, passed between screens as a Serializable extra);
 * parentId is "" for a main line.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;

/**
 * Being Serializable with no serialVersionUID declared, the class gets one computed from its
 * shape. Adding or changing fields therefore makes an instance written under the old shape
 * unreadable.
 */
public class PipelineDetail implements Serializable {
    private String id;
    /**
     * Starts as "" rather than null, so a detail built without a parent id already reads as a main
     * line. Calling setParentId(null) would lose that, since null is not "".
     */
    private String parentId = "";
    private String deviceName;
    private String address;
    private String pipelineType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public String getPipelineType() {
        return pipelineType;
    }

    public void setPipelineType(String pipelineType) {
        this.pipelineType = pipelineType;
    }
}
