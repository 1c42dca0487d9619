/*
 * A pipe line as the map API returns it: its description and colour, and either its nodes in
 * order (nodeDevs) or, for a closed or branched line, its segments (subsection).
 */
package com.nortalor.draw.pojos;

import java.util.List;

/**
 * The two list fields are held by reference: each getter returns the same list that was set, so
 * editing the returned list changes this object too. A line whose JSON carries neither list leaves
 * both null, so check each before iterating.
 */
public class LineInfoResp {
    private String id;
    private String deviceName;
    private String deviceCode;
    private String address;
    private String material;
    private String pipelineType;
    private String isFault;
    private String fix;
    private String color;
    /**
     * Nodes of an unsegmented line, in drawing order, typed as NodeInfoResp. Segment nodes in
     * subsection are NodeDevs, a subclass, so both kinds can be handled through NodeInfoResp.
     */
    private List<NodeInfoResp> nodeDevs;
    private List<Subsection> subsection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setPipelineType(String pipelineType) {
        this.pipelineType = pipelineType;
    }

    public String getIsFault() {
        return isFault;
    }

    public void setIsFault(String isFault) {
        this.isFault = isFault;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<NodeInfoResp> getNodeDevs() {
        return nodeDevs;
    }

    public void setNodeDevs(List<NodeInfoResp> nodeDevs) {
        this.nodeDevs = nodeDevs;
    }

    public List<Subsection> getSubsection() {
        return subsection;
    }

    public void setSubsection(List<Subsection> subsection) {
        this.subsection = subsection;
    }
}
