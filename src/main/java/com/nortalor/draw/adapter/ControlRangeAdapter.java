/*
 * Lists the devices bound to a valve or regulator in a RecyclerView, one text row per device, and
 * gives the same list back as JSON for saving.
 */
package com.nortalor.draw.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nortalor.draw.pojos.ControlDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices bound to a valve or regulator, one row each: name, code and address.
 */
public class ControlRangeAdapter extends RecyclerView.Adapter<ControlRangeAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so clear, addAll and the count work before any list is set.
     */
    private List<ControlDevices.ResultBean> dataList = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public ControlRangeAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<ControlDevices.ResultBean> list) {
        // Keeps the given list itself, so later clear and addAll change the caller's list too.
        dataList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<ControlDevices.ResultBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /** The bound devices as the server takes them: a JSON list. */
    public String getVoltageList() {
        // Serialises the current list with fastjson, an empty list becoming "[]".
        return JSON.toJSONString(dataList);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a full-width TextView built in code, padded in pixels.
        TextView text = new TextView(context);
        text.setPadding(16, 12, 16, 12);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ControlDevices.ResultBean device = dataList.get(position);
        // The text joins name, code and address with single spaces.
        holder.text.setText(device.getDeviceName() + " " + device.getDeviceCode() + " " + device.getAddress());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
