/*
 * Adapter of NaviGuideWidget: one group row per LBSGuideGroup (the start row, icon type -1, and
 * the end row, -2, show just their name) and one child row per step of the group.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortalor.draw.weight.LBSGuideGroup;
import com.seltaza.NewOutworkCloudZyGas.R;

import java.util.List;

public class NaviGuideAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LBSGuideGroup> groups;

    public NaviGuideAdapter(Context context, List<LBSGuideGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getSteps().size();
    }

    @Override
    public LBSGuideGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public LBSGuideGroup.LBSGuidStep getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getSteps().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_navi_guide_group, parent, false);
        }
        LBSGuideGroup group = getGroup(groupPosition);
        TextView mark = convertView.findViewById(R.id.guide_group_mark);
        TextView name = convertView.findViewById(R.id.guide_group_name);
        TextView info = convertView.findViewById(R.id.guide_group_info);
        name.setText(group.getGroupName());
        if (group.getGroupIconType() == -1 || group.getGroupIconType() == -2) {
            mark.setText(group.getGroupIconType() == -1 ? "起" : "终");
            info.setVisibility(View.GONE);
        } else {
            mark.setText(isExpanded ? "-" : "+");
            info.setVisibility(View.VISIBLE);
            String text = "行驶" + group.getGroupLen() + "米";
            if (group.getGroupTrafficLights() > 0) {
                text += " 红绿灯" + group.getGroupTrafficLights() + "个";
            }
            if (group.getGroupToll() > 0) {
                text += " 收费" + group.getGroupToll() + "元";
            }
            info.setText(text);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_navi_guide_step, parent, false);
        }
        LBSGuideGroup.LBSGuidStep step = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.guide_step_road)).setText(step.getRoadName());
        ((TextView) convertView.findViewById(R.id.guide_step_length)).setText(step.getLength() + "米");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
