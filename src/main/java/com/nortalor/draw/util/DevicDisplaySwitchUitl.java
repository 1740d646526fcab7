/*
 * Toggles the visibility of device layers on the ModuleMain map screen when a switch icon is
 * tapped. Each layer keeps a 0/1 counter here. A tap flips the counter, swaps the icon, and pushes
 * the new value into the shared GoogleMapInteractiveBean and into one or more string keys of the
 * switch map taken from ModuleMain, then calls marksRefresh. State lives only in this object, so a
 * new instance starts every layer at 0.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.widget.ImageView;

import com.eslink.NewOutworkCloud.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.GoogleMapInteractiveBean;

import java.util.Map;

public class DevicDisplaySwitchUitl {
    /**
     * The screen this class works against; every view lookup, the switch map and the marker
     * refresh come from it.
     */
    private ModuleMain mContext;
    /**
     * Each counter is only ever 0 or 1 and starts at 0, whatever the icons or the switch map show
     * when this object is created.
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
    /**
     * Counter for the water source area layer; like its view id, it is named without the Control
     * suffix.
     */
    private int waterSourceAreaNum = 0;

    /**
     * Receives each new counter value through the setter for that layer, before the refresh.
     */
    private GoogleMapInteractiveBean googleMapInteractiveBean;

    /**
     * Maps layer codes to "0" or "1" text; one tap of the node switch writes fifteen keys and the
     * reserve box switch writes four, while the fix switch writes none.
     */
    private Map<String, String> switchMap;

    /**
     * The only counter exposed by a getter; the fix layer is also the only one whose state is kept
     * in the bean alone.
     */
    public int getFixControlNum() {
        return fixControlNum;
    }

    /**
     * The context must be a ModuleMain or the cast throws ClassCastException; the switch map is
     * fetched once here and reused on every tap.
     */
    public DevicDisplaySwitchUitl(Context context, GoogleMapInteractiveBean googleMapInteractiveBean) {
        this.mContext = (ModuleMain) context;
        this.googleMapInteractiveBean = googleMapInteractiveBean;
        this.switchMap = mContext.getSwitchMap();
    }

    /**
     * 切换对应设备图层的显示开关
     */
    public void onClick(int id) {
        // Every branch follows the same order: choose the icon from the old value, flip the value,
        // store it, then refresh. Swapping the first two steps would show the opposite icon. An id
        // that matches no branch does nothing.
        if (id == R.id.nodeControl) {
            // The view is looked up on every tap; if ModuleMain's layout lacks this id,
            // findViewById returns null and setImageResource throws.
            ImageView nodeControl = mContext.findViewById(R.id.nodeControl);
            // An old value of 0 shows the close icon and gives a new value of 1; an old value of 1
            // shows open and gives 0.
            nodeControl.setImageResource(nodeControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            nodeControlNum = nodeControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setNodeControlNum(nodeControlNum);
            // The node switch writes the same value to all fifteen keys listed here, so those
            // entries always match after a tap.
            switchMap.put("41", "" + nodeControlNum);
            switchMap.put("42", "" + nodeControlNum);
            switchMap.put("43", "" + nodeControlNum);
            switchMap.put("44", "" + nodeControlNum);
            switchMap.put("45", "" + nodeControlNum);

            switchMap.put("46", "" + nodeControlNum);
            switchMap.put("47", "" + nodeControlNum);
            switchMap.put("48", "" + nodeControlNum);

            switchMap.put("49", "" + nodeControlNum);
            switchMap.put("410", "" + nodeControlNum);
            switchMap.put("411", "" + nodeControlNum);

            switchMap.put("412", "" + nodeControlNum);
            switchMap.put("413", "" + nodeControlNum);
            switchMap.put("414", "" + nodeControlNum);

            switchMap.put("415", "" + nodeControlNum);

            // Runs only after the bean and the map already hold the new value.
            mContext.marksRefresh();
        }else if (id == R.id.gas_vavleControl) {
            ImageView vavleControl = mContext.findViewById(R.id.gas_vavleControl);
            // The gas valve branch follows the same pattern with one key, as do the condensate
            // tank, protection, storage, gate and flowmeter branches below.
            vavleControl.setImageResource(vavleControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            vavleControlNum = vavleControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setVavleControlNum(vavleControlNum);
            switchMap.put("1-1", "" + vavleControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.gas_reserveBoxControl) {
            ImageView reserveBoxControl = mContext.findViewById(R.id.gas_reserveBoxControl);
            reserveBoxControl.setImageResource(reserveBoxControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            reserveBoxControlNum = reserveBoxControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setReserveBoxControlNum(reserveBoxControlNum);
            // The reserve box switch writes one value to four keys, 3-1 plus 31 to 33, so this
            // switch never sets them to different values.
            switchMap.put("3-1", "" + reserveBoxControlNum);
            switchMap.put("31", "" + reserveBoxControlNum);
            switchMap.put("32", "" + reserveBoxControlNum);
            switchMap.put("33", "" + reserveBoxControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.gas_condensateTankControl) {
            ImageView condensateTankControl = mContext.findViewById(R.id.gas_condensateTankControl);
            condensateTankControl.setImageResource(condensateTankControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            condensateTankControlNum = condensateTankControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setCondensateTankControlNum(condensateTankControlNum);
            switchMap.put("2-1", "" + condensateTankControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.gas_protectionControl) {
            ImageView protectionControl = mContext.findViewById(R.id.gas_protectionControl);
            protectionControl.setImageResource(protectionControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            protectionControlNum = protectionControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setProtectionControlNum(protectionControlNum);
            switchMap.put("5-1", "" + protectionControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.gas_storageControl) {
            ImageView storageControl = mContext.findViewById(R.id.gas_storageControl);
            storageControl.setImageResource(storageControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            storageControlNum = storageControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setStorageControlNum(storageControlNum);
            switchMap.put("6-1", "" + storageControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.gas_gateControl) {
            ImageView gateControl = mContext.findViewById(R.id.gas_gateControl);
            // For example, with gateControlNum at 0 a tap shows the close icon and stores 1 in the
            // bean and as "1" under 7-1; the next tap shows open and stores 0.
            gateControl.setImageResource(gateControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            gateControlNum = gateControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setGateControlNum(gateControlNum);
            switchMap.put("7-1", "" + gateControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.flowmeterControl) {
            ImageView flowmeterControl = mContext.findViewById(R.id.flowmeterControl);
            flowmeterControl.setImageResource(flowmeterControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            flowmeterControlNum = flowmeterControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setFlowmeterControlNum(flowmeterControlNum);
            switchMap.put("8-1", "" + flowmeterControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.unknowNodeControl) {
            ImageView unknowNodeControl = mContext.findViewById(R.id.unknowNodeControl);
            unknowNodeControl.setImageResource(unknowNodeControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            unknowNodeControlNum = unknowNodeControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setUnknowNodeControlNum(unknowNodeControlNum);
            // The unknown-node layer uses key 4-1, which is separate from the fifteen keys the
            // node switch sets.
            switchMap.put("4-1", "" + unknowNodeControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.fixControl) {
            ImageView fixControl = mContext.findViewById(R.id.fixControl);
            fixControl.setImageResource(fixControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            fixControlNum = fixControlNum == 0 ? 1 : 0;
            // No switch-map key is written here, so only the bean carries this layer's state
            // before the refresh.
            googleMapInteractiveBean.setFixControlNum(fixControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterVavleWellControl) {
            ImageView waterVavleWellControl = mContext.findViewById(R.id.waterVavleWellControl);
            waterVavleWellControl.setImageResource(waterVavleWellControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            waterVavleWellControlNum = waterVavleWellControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setWaterVavleWellControlNum(waterVavleWellControlNum);
            switchMap.put("9-1", "" + waterVavleWellControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterworksControl) {
            ImageView waterworksControl = mContext.findViewById(R.id.waterworksControl);
            waterworksControl.setImageResource(waterworksControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            waterworksControlNum = waterworksControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setWaterworksControlNum(waterworksControlNum);
            switchMap.put("10-1", "" + waterworksControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.pumpingStationControl) {
            ImageView pumpingStationControl = mContext.findViewById(R.id.pumpingStationControl);
            pumpingStationControl.setImageResource(pumpingStationControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            pumpingStationControlNum = pumpingStationControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setPumpingStationControlNum(pumpingStationControlNum);
            switchMap.put("11-1", "" + pumpingStationControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.watePointControl) {
            ImageView watePointControl = mContext.findViewById(R.id.watePointControl);
            watePointControl.setImageResource(watePointControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            watePointControlNum = watePointControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setWatePointControlNum(watePointControlNum);
            switchMap.put("12-1", "" + watePointControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterMeterControl) {
            ImageView waterMeterControl = mContext.findViewById(R.id.waterMeterControl);
            waterMeterControl.setImageResource(waterMeterControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            waterMeterControlNum = waterMeterControlNum == 0 ? 1 : 0;
            // Unlike most branches, this one writes the map before the bean; both writes still
            // come before marksRefresh.
            switchMap.put("13-1", "" + waterMeterControlNum);
            googleMapInteractiveBean.setWaterMeterControlNum(waterMeterControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.fireHydrantControl) {
            ImageView fireHydrantControl = mContext.findViewById(R.id.fireHydrantControl);
            fireHydrantControl.setImageResource(fireHydrantControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            fireHydrantControlNum = fireHydrantControlNum == 0 ? 1 : 0;
            // Uses the same map-before-bean order as the water meter branch.
            switchMap.put("14-1", "" + fireHydrantControlNum);
            googleMapInteractiveBean.setFireHydrantControlNum(fireHydrantControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterValveControl) {
            ImageView waterValveControl = mContext.findViewById(R.id.waterValveControl);
            waterValveControl.setImageResource(waterValveControlNum == 0 ? R.mipmap.close : R.mipmap.open);
            waterValveControlNum = waterValveControlNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setWaterValveControlNum(waterValveControlNum);
            switchMap.put("15-1", "" + waterValveControlNum);
            mContext.marksRefresh();
        } else if (id == R.id.waterSourceArea) {
            ImageView waterSourceArea = mContext.findViewById(R.id.waterSourceArea);
            waterSourceArea.setImageResource(waterSourceAreaNum == 0 ? R.mipmap.close : R.mipmap.open);
            waterSourceAreaNum = waterSourceAreaNum == 0 ? 1 : 0;
            googleMapInteractiveBean.setWaterSourceAreaNum(waterSourceAreaNum);
            // The int is turned into "0" or "1" text, the same form every other key uses.
            switchMap.put("17-1", "" + waterSourceAreaNum);
            mContext.marksRefresh();
        }
    }
}
