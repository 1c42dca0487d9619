/*
 * Shows pipeline records as rows of device name and team name, and opens the pipeline detail
 * screen for a record when its details label is tapped. The hosting context must be a ModuleMain,
 * because the constructor casts it.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.DialogNewPipelineDetailsActivity;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.PipelineInfoList;

/**
 * 设备资料
 */
public class DataAdapter extends ListBaseAdapter<PipelineInfoList> {
    private ModuleMain homeActivity;

    public DataAdapter(Context context) {
        super(context);
        // A context of any other type fails here with a ClassCastException.
        homeActivity = (ModuleMain) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.devices_data_adapter_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final PipelineInfoList model = mDataList.get(position);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_team = holder.getView(R.id.tv_team);
        TextView tv_details = holder.getView(R.id.tv_details);
        // Null device names and team names fall back to an empty string before being set on the
        // views.
        String deviceName = model.getDeviceName() == null ? "" : model.getDeviceName();
        tv_name.setText(deviceName);
        String teamName = model.getTeamName() != null ? model.getTeamName() : "";
        tv_team.setText(teamName);
        tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(homeActivity, DialogNewPipelineDetailsActivity.class);
                // Only the record id is passed, and the detail screen receives it under the key
                // "id".
                intent.putExtra("id", model.getId());
                homeActivity.startActivity(intent);
            }
        });
    }
}
