/*
 * Backs a list view with map search tips. Each row shows one Tip's name above its address, and the
 * row count comes straight from the supplied list.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.seltaza.NewOutworkCloudZyGas.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Tip> tipList;

    public AddressAdapter(Context context, List<Tip> tipList) {
        this.context = context;
        this.tipList = tipList;
    }

    @Override
    public int getCount() {
        return tipList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no view state
        // carries over between positions.
        View v = View.inflate(context, R.layout.item_for_address, null);
        TextView addressItem = v.findViewById(R.id.addressItem);
        TextView address = v.findViewById(R.id.address);
        addressItem.setText(tipList.get(position).getName());
        address.setText(tipList.get(position).getAddress());
        return v;
    }
}
