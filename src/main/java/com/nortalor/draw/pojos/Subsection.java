/*
 * One segment of a closed or branched pipe line: its nodes in order.
 */
package com.nortalor.draw.pojos;

import java.util.List;

public class Subsection {
    private List<NodeDevs> nodeDevs;

    public List<NodeDevs> getNodeDevs() {
        return nodeDevs;
    }

    public void setNodeDevs(List<NodeDevs> nodeDevs) {
        this.nodeDevs = nodeDevs;
    }
}
