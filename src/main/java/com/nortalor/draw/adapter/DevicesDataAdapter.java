/*
 * Lists device records by device name and team name. Tapping a row's details label first centres
 * the ModuleMain map on the device's coordinates at zoomLevel, then opens the dot detail screen
 * with the device type and id. The constructor casts the context to ModuleMain, so the adapter
 * only works inside that activity.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.DialogDotDetailActivity;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;

public class DevicesDataAdapter extends ListBaseAdapter<QueryDevInfoListPojo> {
    /**
     * A fixed zoom passed to moveCameraLocation on every details tap.
     */
    private int zoomLevel = 19;
    private ModuleMain homeActivity;

    public DevicesDataAdapter(Context context) {
        super(context);
        homeActivity = (ModuleMain) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.devices_data_adapter_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final QueryDevInfoListPojo model = mDataList.get(position);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_team = holder.getView(R.id.tv_team);
        TextView tv_details = holder.getView(R.id.tv_details);
        String devicesName = model.getDevicesName() == null ? "" : model.getDevicesName();
        tv_name.setText(devicesName);
        String teamName = model.getTeamName() != null ? model.getTeamName() : "";
        tv_team.setText(teamName);
        tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude are stored as strings and parsed on each tap. A null or
                // non-numeric value throws here, before the camera moves or the detail screen
                // starts. LatLng takes latitude first.
                LatLng devicePosition = new LatLng(Double.parseDouble(model.getLat()), Double.parseDouble(model.getLon()));
                homeActivity.moveCameraLocation(devicePosition, zoomLevel);
                Intent intent = new Intent(homeActivity, DialogDotDetailActivity.class);
                intent.putExtra("deviceType", model.getDeviceType());
                intent.putExtra("id", model.getId());
                homeActivity.startActivity(intent);
            }
        });
    }
}
