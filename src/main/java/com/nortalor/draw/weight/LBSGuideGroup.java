/*
 * One group of a route guide: a guide section (turn icon, name, length, toll, traffic lights) and
 * the steps it covers. Icon type -1 marks the start row and -2 the end row that NaviGuideWidget
 * adds around the route's groups.
 */
package com.nortalor.draw.weight;

import java.util.ArrayList;
import java.util.List;

public class LBSGuideGroup {
    private int groupIconType;
    private int groupLen;
    private String groupName;
    private int groupToll;
    private int groupTrafficLights;
    private List<LBSGuidStep> steps = new ArrayList<>();

    public int getGroupIconType() {
        return groupIconType;
    }

    public void setGroupIconType(int groupIconType) {
        this.groupIconType = groupIconType;
    }

    public int getGroupLen() {
        return groupLen;
    }

    public void setGroupLen(int groupLen) {
        this.groupLen = groupLen;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupToll() {
        return groupToll;
    }

    public void setGroupToll(int groupToll) {
        this.groupToll = groupToll;
    }

    public int getGroupTrafficLights() {
        return groupTrafficLights;
    }

    public void setGroupTrafficLights(int groupTrafficLights) {
        this.groupTrafficLights = groupTrafficLights;
    }

    public List<LBSGuidStep> getSteps() {
        return steps;
    }

    /** One step of a group: its turn icon, the road it runs on and its length in metres. */
    public static class LBSGuidStep {
        private final int iconType;
        private final String roadName;
        private final int length;

        public LBSGuidStep(int iconType, String roadName, int length) {
            this.iconType = iconType;
            this.roadName = roadName;
            this.length = length;
        }

        public int getIconType() {
            return iconType;
        }

        public String getRoadName() {
            return roadName;
        }

        public int getLength() {
            return length;
        }
    }
}
