/*
 * Handles taps on the map's layer toggles. Each control id maps to a 0/1 field. A tap flips that
 * field, swaps the control's image and copies the new value into the GoogleMapInteractiveBean. It
 * then writes the value as a string under one or more device-type keys in the host's switch map
 * and asks the host to redraw its markers. The host must be a ModuleMain, which supplies the
 * views, the switch map and marksRefresh. Every field starts at 0, so a new instance starts all
 * toggles at 0 whatever the bean or map still hold.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.widget.ImageView;

import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.GoogleMapInteractiveBean;

import java.util.Map;

public class DevicDisplaySwitchUitl {
    /**
     * Each ...Num field is a toggle that only ever holds 0 or 1; onClick derives both the image
     * shown and the value written from it.
     */
    private int unknowNodeControlNum = 0;
    private int protectionControlNum = 0;
    private int storageControlNum = 0;
    private int flowmeterControlNum = 0;
    private int gateControlNum = 0;
    private int fixControlNum = 0;
    private int vavleControlNum = 0;
    private int condensateTankControlNum = 0;
    private int reserveBoxControlNum = 0;
    private int nodeControlNum = 0;
    private int waterVavleWellControlNum = 0;
    private int waterworksControlNum = 0;
    private int pumpingStationControlNum = 0;
    private int watePointControlNum = 0;
    private int waterMeterControlNum = 0;
    private int fireHydrantControlNum = 0;
    private int waterValveControlNum = 0;
    private int waterSourceAreaNum = 0;
    /**
     * Receives every new toggle value through its setter; for the fix toggle it is the only place
     * the value goes besides the field itself.
     */
    private GoogleMapInteractiveBean googleMapInteractiveBean;
    private ModuleMain mContext;
    /**
     * Obtained once in the constructor; onClick writes "0" or "1" strings into it, keyed by
     * device-type code.
     */
    private Map<String, String> switchMap;

    /**
     * Only the fix toggle has a getter here, and it is also the only toggle with no switch map
     * key.
     */
    public int getFixControlNum() {
        return fixControlNum;
    }

    /**
     * The cast throws ClassCastException unless the Context is a ModuleMain.
     */
    public DevicDisplaySwitchUitl(Context context,GoogleMapInteractiveBean googleMapInteractiveBean) {
        this.mContext = (ModuleMain) context;
        this.googleMapInteractiveBean=googleMapInteractiveBean;
        switchMap = mContext.getSwitchMap();
    }

    /**
     * Unknown ids fall through every branch and change nothing. Each branch reads the old value
     * before flipping it. Starting at 0, a first tap shows the close image and stores 1, and a
     * second tap shows open and stores 0.
     */
    public void onClick(int id) {
        if (id == R.id.nodeControl) {
            ImageView image = mContext.findViewById(R.id.nodeControl);
            // The image is chosen from the value before the flip, which is why open pairs with a
            // new value of 0.
            image.setImageResource(nodeControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            nodeControlNum = nodeControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setNodeControlNum(nodeControlNum);
            // The node toggle fans out to fifteen keys, "41" to "49" then "410" to "415", all set
            // to the same value; a key missing from this list is not touched by this toggle.
            switchMap.put("41",nodeControlNum+"");
            switchMap.put("42",nodeControlNum+"");
            switchMap.put("43",nodeControlNum+"");
            switchMap.put("44",nodeControlNum+"");
            switchMap.put("45",nodeControlNum+"");
            switchMap.put("46",nodeControlNum+"");
            switchMap.put("47",nodeControlNum+"");
            switchMap.put("48",nodeControlNum+"");
            switchMap.put("49",nodeControlNum+"");
            switchMap.put("410",nodeControlNum+"");
            switchMap.put("411",nodeControlNum+"");
            switchMap.put("412",nodeControlNum+"");
            switchMap.put("413",nodeControlNum+"");
            switchMap.put("414",nodeControlNum+"");
            switchMap.put("415",nodeControlNum+"");
            // The refresh comes last, so the bean and the map both hold the new value before
            // markers are redrawn.
            mContext.marksRefresh();
        } else if (id == R.id.gas_vavleControl) {
            ImageView image = mContext.findViewById(R.id.gas_vavleControl);
            image.setImageResource(vavleControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            vavleControlNum = vavleControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setVavleControlNum(vavleControlNum);
            // Single-key branches use a type code with the suffix "-1"; the valve value goes under
            // "1-1".
            switchMap.put("1-1", vavleControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.gas_reserveBoxControl) {
            ImageView image = mContext.findViewById(R.id.gas_reserveBoxControl);
            image.setImageResource(reserveBoxControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            reserveBoxControlNum = reserveBoxControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setReserveBoxControlNum(reserveBoxControlNum);
            // The reserve box toggle sets "3-1" and also "31", "32" and "33", so all four keys
            // carry the same value after a tap.
            switchMap.put("3-1", reserveBoxControlNum + "");
            switchMap.put("31", reserveBoxControlNum + "");
            switchMap.put("32", reserveBoxControlNum + "");
            switchMap.put("33", reserveBoxControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.gas_condensateTankControl) {
            ImageView image = mContext.findViewById(R.id.gas_condensateTankControl);
            image.setImageResource(condensateTankControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            condensateTankControlNum = condensateTankControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setCondensateTankControlNum(condensateTankControlNum);
            switchMap.put("2-1", condensateTankControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.gas_protectionControl) {
            ImageView image = mContext.findViewById(R.id.gas_protectionControl);
            image.setImageResource(protectionControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            protectionControlNum = protectionControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setProtectionControlNum(protectionControlNum);
            switchMap.put("5-1", protectionControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.gas_storageControl) {
            ImageView image = mContext.findViewById(R.id.gas_storageControl);
            image.setImageResource(storageControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            storageControlNum = storageControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setStorageControlNum(storageControlNum);
            switchMap.put("6-1", storageControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.gas_gateControl) {
            ImageView image = mContext.findViewById(R.id.gas_gateControl);
            image.setImageResource(gateControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            gateControlNum = gateControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setGateControlNum(gateControlNum);
            switchMap.put("7-1", gateControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.flowmeterControl) {
            ImageView image = mContext.findViewById(R.id.flowmeterControl);
            image.setImageResource(flowmeterControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            flowmeterControlNum = flowmeterControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setFlowmeterControlNum(flowmeterControlNum);
            switchMap.put("8-1", flowmeterControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.unknowNodeControl) {
            ImageView image = mContext.findViewById(R.id.unknowNodeControl);
            image.setImageResource(unknowNodeControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            unknowNodeControlNum = unknowNodeControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setUnknowNodeControlNum(unknowNodeControlNum);
            // The unknown-node toggle uses "4-1", separate from the fifteen keys set by
            // nodeControl.
            switchMap.put("4-1", unknowNodeControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.fixControl) {
            ImageView image = mContext.findViewById(R.id.fixControl);
            image.setImageResource(fixControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            fixControlNum = fixControlNum != 0 ? 0 : 1;
            // Unlike the other branches, no switch map key is written here; the new value goes
            // only into the bean.
            googleMapInteractiveBean.setFixControlNum(fixControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterVavleWellControl) {
            ImageView image = mContext.findViewById(R.id.waterVavleWellControl);
            image.setImageResource(waterVavleWellControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            waterVavleWellControlNum = waterVavleWellControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setWaterVavleWellControlNum(waterVavleWellControlNum);
            switchMap.put("9-1", waterVavleWellControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.waterworksControl) {
            ImageView image = mContext.findViewById(R.id.waterworksControl);
            image.setImageResource(waterworksControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            waterworksControlNum = waterworksControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setWaterworksControlNum(waterworksControlNum);
            switchMap.put("10-1", waterworksControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.pumpingStationControl) {
            ImageView image = mContext.findViewById(R.id.pumpingStationControl);
            image.setImageResource(pumpingStationControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            pumpingStationControlNum = pumpingStationControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setPumpingStationControlNum(pumpingStationControlNum);
            switchMap.put("11-1", pumpingStationControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.watePointControl) {
            ImageView image = mContext.findViewById(R.id.watePointControl);
            image.setImageResource(watePointControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            watePointControlNum = watePointControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setWatePointControlNum(watePointControlNum);
            switchMap.put("12-1", watePointControlNum + "");
            mContext.marksRefresh();
        } else if (id == R.id.waterMeterControl) {
            ImageView image = mContext.findViewById(R.id.waterMeterControl);
            image.setImageResource(waterMeterControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            waterMeterControlNum = waterMeterControlNum != 0 ? 0 : 1;
            // Here the map is written before the bean, the reverse of most branches; either order
            // leaves both updated before marksRefresh.
            switchMap.put("13-1", waterMeterControlNum + "");
            googleMapInteractiveBean.setWaterMeterControlNum(waterMeterControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.fireHydrantControl) {
            ImageView image = mContext.findViewById(R.id.fireHydrantControl);
            image.setImageResource(fireHydrantControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            fireHydrantControlNum = fireHydrantControlNum != 0 ? 0 : 1;
            switchMap.put("14-1", fireHydrantControlNum + "");
            googleMapInteractiveBean.setFireHydrantControlNum(fireHydrantControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterValveControl) {
            ImageView image = mContext.findViewById(R.id.waterValveControl);
            image.setImageResource(waterValveControlNum != 0 ? R.mipmap.open : R.mipmap.close);
            waterValveControlNum = waterValveControlNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setWaterValveControlNum(waterValveControlNum);
            switchMap.put("15-1", waterValveControlNum + "");
            mContext.marksRefresh();
        }else if (id == R.id.waterSourceArea) {
            ImageView image = mContext.findViewById(R.id.waterSourceArea);
            image.setImageResource(waterSourceAreaNum != 0 ? R.mipmap.open : R.mipmap.close);
            waterSourceAreaNum = waterSourceAreaNum != 0 ? 0 : 1;
            googleMapInteractiveBean.setWaterSourceAreaNum(waterSourceAreaNum);
            // The water source key is "17-1", following "15-1" for the water valve; no branch here
            // writes a "16-1" key.
            switchMap.put("17-1", waterSourceAreaNum + "");
            mContext.marksRefresh();
        }
    }
}
