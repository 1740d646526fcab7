/*
 * Builds the modal search-filter dialogs and a delete confirmation for a ModuleMain host screen.
 * Choices picked in drop-down popups are held in instance fields (or, for the device dialog, in a
 * Query built up front). When the query button is pressed they are copied into a Query, handed to
 * the caller's QueryListener, and the dialog closes. showQuery picks the gas or water layout from
 * HttpDataUtil's locationInfo. Water choices come from abc, which reads server dictionary entries
 * and records each label's id in stringMap, so the stored criteria are ids rather than labels. One
 * PopupWindowUtils serves every drop-down: each click swaps in a new list and a new selection
 * listener before the popup is shown.
 */
package com.nortalor.draw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.pojos.DeviceClassEnum;
import com.nortalor.draw.pojos.DeviceTypeEnum;
import com.nortalor.draw.pojos.MaterialEnum;
import com.nortalor.draw.pojos.PressureEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One instance owns the filter state for whichever dialog it last opened, so its criteria fields
 * are shared between showGas and showWater.
 */
public class DialogUitl {
    private String TAG = this.getClass().getName();
    /**
     * Kept as a field because the diameter click handler replaces it with a new list, and the
     * selection callback must read that same list by position.
     */
    List<String> nice_spinner_diameterList = new LinkedList<>();
    /**
     * Together with the seven fields below, this holds the current criteria. Each field is reset
     * to the empty string when showGas or showWater opens, and the empty string is also what a 全部
     * (all) choice stores.
     */
    private String deviceNames = "";
    private String deviceCodes = "";
    private String deviceAddresss = "";
    private String pipelineType = "";
    private String material = "";
    private String diameter = "";
    private String pipeLevel = "";
    private String netType = "";
    /**
     * Maps dictionary labels (dicValue) to their ids. abc fills it and nothing clears it, so
     * entries from every key pile up, and a label that appears under two keys keeps the id written
     * last.
     */
    private Map<String, String> stringMap = new HashMap<>();
    private    ModuleMain mContext;
    private PopupWindowUtils popupWindowUtils;

    public DialogUitl(Context context) {
        // The cast requires the context to be a ModuleMain, because showToast is called on it
        // later. Any other Context throws ClassCastException here.
        mContext = (ModuleMain) context;
        // The popup starts with an empty list. Every drop-down handler calls setStringList before
        // showPopupWindow, so the list shown always belongs to the field that was tapped.
        popupWindowUtils = new PopupWindowUtils(mContext, new ArrayList<String>());
    }

    /**
     * 燃气数据筛选
     */
    private void showGas(QueryListener queryListener) {
        // Clears every criterion so a new gas dialog never carries choices over from an earlier
        // one. pipeLevel and netType have no widgets in this layout and stay empty.
        deviceNames = "";
        deviceCodes = "";
        deviceAddresss = "";
        pipelineType = "";
        material = "";
        diameter = "";
        pipeLevel = "";
        netType = "";
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is created before its content view exists. The view is attached with setView
        // and then shown at the end of the method.
        final AlertDialog dialog = builder.create();
        final View view = View.inflate(mContext, R.layout.dialog_show_query, null);
        ImageView close = view.findViewById(R.id.close);
        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        final TextView tvmaterial = view.findViewById(R.id.material);
        final TextView tvdiameter = view.findViewById(R.id.diameter);
        final TextView pressure = view.findViewById(R.id.pressure);
        tvmaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list is built on every click, and 全部 is put at index 0, so popup position
                // n maps straight to list index n. Position 0 is the all choice.
                final List<String> nice_spinner_materialList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.amap_navi_api_hudlayout_land)));
                nice_spinner_materialList.add(0, "全部");
                popupWindowUtils.setStringList(nice_spinner_materialList);
                popupWindowUtils.showPopupWindow(view, tvmaterial.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Looks up the enum for the chosen label. The stored criterion is
                            // getValue while the label shows getDesc. If the lookup or its getters
                            // throw, the code falls back to the all choice with an empty material.
                            MaterialEnum materialEnum = MaterialEnum.getEnumByValue(nice_spinner_materialList.get(position));
                            material = materialEnum.getValue();
                            tvmaterial.setText(materialEnum.getDesc());
                        } catch (Exception e) {
                            material = "";
                            tvmaterial.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        tvdiameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Diameter options depend on the material label, so a material has to be picked
                // first. An empty label or 全部 shows a toast instead of the popup.
                if (!tvmaterial.getText().toString().equals("") && !tvmaterial.getText().toString().equals("全部")) {
                    // Compares the displayed text, not the stored material value. Only a label
                    // exactly equal to PE管 selects the first array, and any other material selects
                    // the second.
                    if (tvmaterial.getText().toString().equals("PE管")) {
                        nice_spinner_diameterList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.ae_navigation_footer_portrait)));
                    } else {
                        nice_spinner_diameterList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.ae_simnavi_port_footer)));
                    }
                    nice_spinner_diameterList.add(0, "全部");
                    popupWindowUtils.setStringList(nice_spinner_diameterList);
                    popupWindowUtils.showPopupWindow(view, tvdiameter.getWidth());
                    popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Stores the raw label as the diameter, except 全部, which stores the
                            // empty string. For example, picking position 2 stores whatever
                            // nice_spinner_diameterList.get(2) holds.
                            diameter = nice_spinner_diameterList.get(position).equals("全部") ? "" : nice_spinner_diameterList.get(position);
                            tvdiameter.setText(nice_spinner_diameterList.get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    mContext.showToast("请选择材质");

                }
            }
        });
        pressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressure choices follow the same pattern: a fresh resource list with 全部 at
                // position 0.
                final List<String> nice_spinner_pressureList = new LinkedList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.amap_navi_api_navi_fragment)));
                nice_spinner_pressureList.add(0, "全部");
                popupWindowUtils.setStringList(nice_spinner_pressureList);
                popupWindowUtils.showPopupWindow(view, pressure.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            PressureEnum pressureEnum = PressureEnum.getEnumByValue(nice_spinner_pressureList.get(position));

                            // The criterion gets the enum value, while the label keeps the list
                            // text. Any exception resets the criterion to empty and the label to
                            // 全部.
                            pipelineType = pressureEnum.getValue();
                            pressure.setText(nice_spinner_pressureList.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                            pipelineType = "";
                            pressure.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the dialog without calling the listener, so the caller receives
                // no Query.
                dialog.dismiss();
            }
        });
        View.OnClickListener queryClickListener;
        Button query = view.findViewById(R.id.query);
        query.setOnClickListener(queryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text inputs are read only when the button is pressed, while popup choices were
                // already written into the fields as they were made.
                deviceAddresss = ex_address.getText().toString();
                deviceCodes = ex_deviceCode.getText().toString();
                deviceNames = ex_deviceName.getText().toString();
                // A new Query is built on every press from the current fields, so the listener
                // gets a snapshot that later dialogs will not change.
                Query query = new Query();
                query.setDeviceAddresss(deviceAddresss);
                query.setDeviceCodes(deviceCodes);
                query.setDeviceNames(deviceNames);
                query.setPipelineType(pipelineType);
                query.setMaterial(material);
                query.setDiameter(diameter);
                query.setPipeLevel(pipeLevel);
                query.setNetType(netType);
                // The callback runs before dismiss, while the dialog and its views are still
                // alive.
                queryListener.queryCriteriaCallback(query);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    private void showWater(QueryListener queryListener) {
        // Resets the shared criteria for the water dialog. pipelineType has no widget here and
        // stays empty.
        deviceNames = "";
        deviceCodes = "";
        deviceAddresss = "";
        pipelineType = "";
        material = "";
        diameter = "";
        pipeLevel = "";
        netType = "";

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        final View view = View.inflate(mContext, R.layout.dialog_show_query_water, null);
        ImageView close = view.findViewById(R.id.close);
        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        final TextView nice_spinner_pipeLevel = view.findViewById(R.id.nice_spinner_pipeLevel);
        nice_spinner_pipeLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abc returns a new list on each call, so inserting 全部 at index 0 never changes
                // any stored data. With no server result the list holds only 全部.
                final List<String> dataset = abc("pipeLevel");
                dataset.add(0, "全部");
                popupWindowUtils.setStringList(dataset);
                popupWindowUtils.showPopupWindow(view, nice_spinner_pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Stores the dictionary id for the chosen label, taken from stringMap,
                            // while the label keeps the visible text. Any exception falls back to
                            // the all choice.
                            pipeLevel = stringMap.get(dataset.get(position));
                            nice_spinner_pipeLevel.setText(dataset.get(position));
                        } catch (Exception e) {
                            pipeLevel = "";
                            nice_spinner_pipeLevel.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        final TextView nice_spinner_netType = view.findViewById(R.id.nice_spinner_netType);
        nice_spinner_netType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Net type uses the same dictionary-driven popup, read from the netType key.
                final List<String> netTypeList = abc("netType");
                netTypeList.add(0, "全部");
                popupWindowUtils.setStringList(netTypeList);
                popupWindowUtils.showPopupWindow(view, nice_spinner_pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            netType = stringMap.get(netTypeList.get(position));
                            nice_spinner_netType.setText(netTypeList.get(position));
                        } catch (Exception e) {
                            netType = "";
                            nice_spinner_netType.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        final TextView nice_spinner_material = view.findViewById(R.id.nice_spinner_material);
        nice_spinner_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The material list comes from the material dictionary key. The local name is
                // reused from the net type handler, but the list it holds is material entries.
                final List<String> netTypeList = abc("material");
                netTypeList.add(0, "全部");
                popupWindowUtils.setStringList(netTypeList);
                popupWindowUtils.showPopupWindow(view, nice_spinner_pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Water material stores a dictionary id, unlike the gas path, which
                            // stores an enum value.
                            material = stringMap.get(netTypeList.get(position));
                            nice_spinner_material.setText(netTypeList.get(position));
                        } catch (Exception e) {
                            material = "";
                            nice_spinner_material.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        final TextView nice_spinner_diameter = view.findViewById(R.id.nice_spinner_diameter);
        nice_spinner_diameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diameter options are read from the pipeDiameter key, and the chosen label's id
                // goes into diameter.
                final List<String> diameterList = abc("pipeDiameter");
                diameterList.add(0, "全部");
                popupWindowUtils.setStringList(diameterList);
                popupWindowUtils.showPopupWindow(view, nice_spinner_pipeLevel.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            diameter = stringMap.get(diameterList.get(position));
                            nice_spinner_diameter.setText(diameterList.get(position));
                        } catch (Exception e) {
                            diameter = "";
                            nice_spinner_diameter.setText("全部");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View.OnClickListener queryClickListener;
        Button query = view.findViewById(R.id.query);
        query.setOnClickListener(queryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and delivers the Query exactly as the gas dialog does, with whatever
                // criteria this layout set.
                deviceAddresss = ex_address.getText().toString();
                deviceCodes = ex_deviceCode.getText().toString();
                deviceNames = ex_deviceName.getText().toString();
                Query query = new Query();
                query.setDeviceAddresss(deviceAddresss);
                query.setDeviceCodes(deviceCodes);
                query.setDeviceNames(deviceNames);
                query.setPipelineType(pipelineType);
                query.setMaterial(material);
                query.setDiameter(diameter);
                query.setPipeLevel(pipeLevel);
                query.setNetType(netType);
                queryListener.queryCriteriaCallback(query);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }


    /**
     * Reads the dictionary entries stored under the given key, remembering each value's id in stringMap.
     */
    private List<String> abc(String key) {
        // Walks the JSON array under the key. Each entry's dicValue goes into the returned list,
        // and its id is stored in stringMap under that dicValue. For example, an entry with
        // dicValue A and id 7 yields the list [A] and the mapping A→7.
        List<String> stringList = new LinkedList<>();
        // With no server result there is nothing to read, so an empty list comes back and
        // stringMap is left untouched.
        if (HttpDataUtil.getInstance().getRESULT() == null) {
            return new ArrayList<>();
        }
        JSONArray jsonArray = HttpDataUtil.getInstance().getRESULT().getJSONArray(key);
        // A missing key yields a size of 0, so the loop is skipped and an empty list is returned.
        int size = jsonArray == null ? 0 : jsonArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            stringList.add(object.getString("dicValue"));
            stringMap.put(object.getString("dicValue"), object.getString("id"));

        }
        return stringList;
    }


    /**
     * Public entry for the pipe filter. The chosen show method resets the shared criteria itself,
     * so every call opens a fresh dialog.
     */
    public void showQuery(QueryListener queryListener) {

        // locationInfo 1 selects the gas filter, anything else the water filter
        if (HttpDataUtil.getInstance().locationInfo == 1) {

            showGas(queryListener);
        } else {
            showWater(queryListener);
        }



    }

    /**
     * 设备数据删除
     */
    public void deleteDevices(DialogInterface.OnClickListener onClickListener) {
        // Confirmation dialog whose positive button runs the caller's listener. The negative
        // button does nothing beyond the dismissal the dialog performs when a button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("删除？");
        builder.setMessage("确定删除设备");
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * 设备 Data
     *
     * @param queryListener querycallback
     */

    public void showQueryDevices(QueryListener queryListener) {
        // One Query per call, filled directly by the popup callbacks and the button. This dialog
        // neither reads nor resets the instance criteria fields used by showGas and showWater.
        final Query query = new Query();
        String[] gas = new String[]{"阀门", "凝水缸", "调压器", "节点", "极性保护", "储配站", "门站", "流量计"};
        String[] water = new String[]{"节点", "阀井", "水厂", "泵站", "供水站", "水表", "消防栓", "阀门", "流量计", "水源地"};
        // The device-type list is fixed once when the dialog opens, using gas labels when
        // locationInfo is 1 and water labels otherwise.
        final List<String> nice_spinner_materialList = HttpDataUtil.getInstance().locationInfo == 1 ? new LinkedList<>(Arrays.asList(gas)) : new LinkedList<>(Arrays.asList(water));
        final List<String> queryScopeList = new ArrayList<>();
        //硬编码
        nice_spinner_materialList.add(0, "全部");
        // Scope positions are 0 for 全部 and 1 for 可视范围. The callback stores the position itself as
        // the scope string.
        queryScopeList.add("全部");
        queryScopeList.add("可视范围");
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        final View view = View.inflate(mContext, R.layout.dialog_show_query_devices, null);
        ImageView close = view.findViewById(R.id.close);
        final EditText ex_deviceName = view.findViewById(R.id.ex_deviceName);
        final EditText ex_deviceCode = view.findViewById(R.id.ex_deviceCode);
        final EditText ex_address = view.findViewById(R.id.ex_address);
        final TextView deviceType = view.findViewById(R.id.deviceType);
        final TextView queryScope = view.findViewById(R.id.queryScope);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list is built once per dialog, with 全部 added a single time, so reopening
                // the popup reuses it without adding a second 全部.
                popupWindowUtils.setStringList(nice_spinner_materialList);
                popupWindowUtils.showPopupWindow(view, deviceType.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // locationInfo is checked again at selection time. Gas labels resolve
                            // through DeviceTypeEnum and water labels through DeviceClassEnum, and
                            // the query receives the enum code while the label shows its name.
                            if (HttpDataUtil.getInstance().locationInfo == 1) {
                                DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceType(nice_spinner_materialList.get(position));
                                deviceType.setText(deviceTypeEnum.getName());

                                query.setDeviceType(deviceTypeEnum.getCode());
                            } else {
                                DeviceClassEnum deviceTypeEnum = DeviceClassEnum.getDeviceType(nice_spinner_materialList.get(position));
                                deviceType.setText(deviceTypeEnum.getName());

                                query.setDeviceType(deviceTypeEnum.getCode());
                            }
                        } catch (Exception e) {
                            // If the lookup throws, the device type filter is cleared and the
                            // label shows 全部.
                            deviceType.setText("全部");
                            query.setDeviceType("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        queryScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUtils.setStringList(queryScopeList);
                popupWindowUtils.showPopupWindow(view, queryScope.getWidth());
                popupWindowUtils.onItemSelected(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores "0" or "1" from the list position. If the scope popup is never
                        // used, the query keeps its default empty scope.
                        query.setQueryScope(position + "");
                        queryScope.setText(queryScopeList.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        View.OnClickListener queryClickListener;
        Button btQuery = view.findViewById(R.id.query);
        btQuery.setOnClickListener(queryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three text inputs are copied here. Device type and scope were set as
                // they were picked, and the pipe criteria keep their empty defaults.
                query.setDeviceNames(ex_deviceName.getText().toString());
                query.setDeviceCodes(ex_deviceCode.getText().toString());
                query.setDeviceAddresss(ex_address.getText().toString());
                queryListener.queryCriteriaCallback(query);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }


    /**
     * Receives the finished criteria once per query press, before the dialog is dismissed.
     */
    public interface QueryListener {
        public void queryCriteriaCallback(Query query);
    }


    /**
     * Plain holder for filter criteria. Every field starts as the empty string, so any criterion
     * the dialog never set reads as empty rather than null.
     */
    public static class Query {
        private String pipelineType = "";
        private String material = "";
        private String deviceNames = "";
        private String deviceCodes = "";
        private String deviceAddresss = "";
        private String diameter = "";
        private String pipeLevel = "";
        private String netType = "";
        /**
         * Holds the index of the chosen scope entry as text, "0" or "1", or empty when the scope
         * was never picked.
         */
        private String queryScope = "";
        /**
         * Holds the enum code chosen in the device dialog, or empty for 全部 or when the lookup
         * fails.
         */
        private String deviceType = "";


        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {

            return deviceType;
        }

        public String getQueryScope() {
            return queryScope;
        }

        public void setQueryScope(String queryScope) {
            this.queryScope = queryScope;
        }

        public void setPipelineType(String pipelineType) {
            this.pipelineType = pipelineType;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setDeviceNames(String deviceNames) {
            this.deviceNames = deviceNames;
        }

        public void setDeviceCodes(String deviceCodes) {
            this.deviceCodes = deviceCodes;
        }

        public void setDeviceAddresss(String deviceAddresss) {
            this.deviceAddresss = deviceAddresss;
        }

        public void setDiameter(String diameter) {
            this.diameter = diameter;
        }

        public void setPipeLevel(String pipeLevel) {
            this.pipeLevel = pipeLevel;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public String getPipelineType() {
            return pipelineType;
        }

        public String getMaterial() {
            return material;
        }

        public String getDeviceNames() {
            return deviceNames;
        }

        public String getDeviceCodes() {
            return deviceCodes;
        }

        public String getDeviceAddresss() {
            return deviceAddresss;
        }

        public String getDiameter() {
            return diameter;
        }

        public String getPipeLevel() {
            return pipeLevel;
        }

        public String getNetType() {
            return netType;
        }
    }

}
