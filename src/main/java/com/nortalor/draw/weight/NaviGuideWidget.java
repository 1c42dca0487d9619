/*
 * An ExpandableListView that shows a route guide: setGuideData frames the given groups with a
 * start row and an end row and installs a NaviGuideAdapter over the result.
 */
package com.nortalor.draw.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.nortalor.draw.adapter.NaviGuideAdapter;

import java.util.List;

public class NaviGuideWidget extends ExpandableListView {
    public NaviGuideWidget(Context context) {
        super(context);
    }

    public NaviGuideWidget(Context context, AttributeSet attrs) {
       super(context, attrs);

    }

    public NaviGuideWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Clears the divider and the group expand arrow; runs on every setGuideData call, before any
     * data check.
     */
    private void setParams(){
        // 设置隐藏向下的箭头

        setDivider(null);
        setGroupIndicator(null);
    }

    /**
     * 传入导航数据
     */
    public void setGuideData(String startName,String endName,List<LBSGuideGroup> guideGroup){
        setParams();
        // A null or empty list changes no data, so whatever adapter was set earlier stays in
        // place.
        if (guideGroup != null&&guideGroup.size()>0) {
            LBSGuideGroup endpointGroup = new LBSGuideGroup();
            // Types -1 and -2 are set only on the two inserted rows, which separates them from the
            // passed route groups.
            endpointGroup.setGroupIconType(-1);
            endpointGroup.setGroupName(startName);
            // Mutates the caller's list, which must allow adds: three groups become five, with the
            // start at index 0 and the end at index 4, and reusing the same list adds another
            // pair.
            guideGroup.add(0, endpointGroup);
            endpointGroup = new LBSGuideGroup();
            endpointGroup.setGroupIconType(-2);
            endpointGroup.setGroupName(endName);
            guideGroup.add(guideGroup.size(), endpointGroup);
            setAdapter(new NaviGuideAdapter(getContext(), guideGroup));
        }
    }
}
