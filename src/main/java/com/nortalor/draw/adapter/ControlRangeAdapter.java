/*
 * Lists control-range devices from the inherited mDataList, showing each row's name and address
 * and letting the user remove a row after confirming in a dialog. getVoltageList turns the
 * remaining rows into a comma-separated id string, so deletions made through the row buttons
 * change what it returns.
 */
package com.nortalor.draw.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.pojos.ControlDevices;

public class ControlRangeAdapter extends ListBaseAdapter<ControlDevices.ResultBean> {
    public ControlRangeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.control_range_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ControlDevices.ResultBean model = mDataList.get(position);
        Log.e("onBindItemHolder", model.getId() + "------------");
        TextView devices_name = holder.getView(R.id.devices_name);
        devices_name.setText("设备名称  " + model.getDeviceName());
        TextView address = holder.getView(R.id.address);
        address.setText("设备地址  " + model.getAddress());
        LinearLayout delete = holder.getView(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal happens only on the positive button. notifyDataSetChanged then
                        // rebinds the rows, so later indices shift down by one.
                        mDataList.remove(position);
                        notifyDataSetChanged();

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }
        });
    }

    /**
     * Joins the ids of all current rows in list order, with a comma only between entries. Ids 3
     * and 7 give "3,7", a single row gives just its id, and an empty list gives an empty string.
     */
    public String getVoltageList() {

        int size = mDataList.size();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {

            stringBuffer.append(mDataList.get(i).getId());
            if (i + 1 != mDataList.size()) {
                stringBuffer.append(",");
            }

        }
        return stringBuffer.toString();
    }
}
