/*
 * Shows one map device's details from the server as a form and can send the form back to register
 * or update that device. onCreate finds the views, chooses the gas or water field lists from
 * HttpDataUtil.locationInfo, builds one row per field in init, and then calls dotDetail.
 * dotDetail's response fills each row by its tag's response key, and also fills the address, the
 * coordinates, the three photo grids, the control-area tags and the bound-device list. Each row is
 * a LinearLayout: child 1 is the label, child 2 is the EditText value, child 3 is a scan icon, and
 * its tag is its GasDotDetailPojo. Control-area tags are range_item views inside flexboxlayout,
 * and in edit mode the input view is kept as the last child.
 */
package com.nortalor.draw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.recyclerview.ProgressStyle;
import com.google.android.flexbox.FlexboxLayout;
import com.nortalor.draw.adapter.ControlRangeAdapter;
import com.nortalor.draw.adapter.ImageViewAdapter;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.ControlDevices;
import com.nortalor.draw.pojos.DeviceTypeEnum;
import com.nortalor.draw.pojos.GasDotDetailPojo;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备详情
 */
public class GasDotDetailActivity extends Activity implements View.OnClickListener {


    /**
     * Set in onCreate after the views are built. It is the context for every Toast and is passed
     * to each OnSuccessAndFaultSub, so showToast and network calls need onCreate to have run
     * first.
     */
    private Activity activity;
    private LinearLayout list;
    /**
     * Starts as the "deviceType" intent extra and selects the endpoint in dotDetail, addloadLatlng
     * and updateloadLatlng. dotDetail and a successful registration replace it with the server's
     * value.
     */
    private String deviceType;
    private String nodeType;
    /**
     * Copies of deviceType and nodeType as they were at the last completed detail load.
     */
    private String oldDeviceType;
    private String oldNodeType;
    private TextView tvDeviceType;
    private ImageView wancheng;//点击布控区域的完成按钮
    private RelativeLayout topMenuLeftTv;
    private TextView topMenuMainTv;
    private RelativeLayout nodeTypeLL;
    private TextView tvNodeType;
    private TextView tvAddress;
    private TextView tvLng;
    private TextView tvLat;
    private ImageView refresh;
    private ImageView iv_camera;
    private MyGridView appearance_grid_view;
    private ImageViewAdapter appearanceAdapter;
    private ImageView iv_camera1;
    private MyGridView inside_grid_view;
    private ImageViewAdapter insideAdapter;
    private ImageView iv_camera2;
    private MyGridView around_grid_view;
    private ImageViewAdapter aroundAdapter;
    private TextView add_range;
    private LRecyclerView mRecyclerView;
    private RelativeLayout deviceTypeLL;
    private String oldLat;
    private String oldLng;
    /**
     * The down-arrow icon used on picker rows. Its bounds are set in onCreate before init runs,
     * because setCompoundDrawables draws a drawable only within its bounds.
     */
    private Drawable drawable;
    /**
     * Decides whether the control-area and bound-device sections are shown. It is set in init and
     * set again from the server's type in dotDetail.
     */
    private DeviceTypeEnum deviceEnum;
    private ControlRangeAdapter mDataAdapter;

    /**
     * The EditText of the row named 阀门材质, which the 阀门尺寸 picker reads to choose its size list. It
     * stays null if the current field list has no such row.
     */
    private EditText valveMaterial;
    /**
     * The device id sent as "id" in every request. After a registration it is replaced by the id
     * the server returns.
     */
    private String markerId;
    private HttpApi httpApi;
    private CompositeDisposable mCd = new CompositeDisposable();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * True when HttpDataUtil.locationInfo is 1. It selects the gas or water field map in init and
     * the fill rules in dotDetail.
     */
    private boolean whetherGAS = true;//是否是燃气
    private RelativeLayout rl_record;
    /**
     * The comma-separated control area from the last detail load. edit passes it to showRange or
     * updataRange to rebuild the tags.
     */
    private String controlArea = "";//布控区域
    private RetrofitFactory retrofitFactory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws an exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_gas_dot_detail);

        // The views must be found before initClick and initListView use them.
        findView();
        initClick();
        initListView();

        activity = this;

        // Computed before init(deviceType), because init reads it to choose the gas or water field
        // map.
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;
        Bundle extras = getIntent().getExtras();
        // Requires the launching Intent to carry extras. getExtras() returns null when there are
        // none, and this call would then throw.
        markerId = extras.getString("id");
        deviceType = extras.getString("deviceType");
        drawable = ContextCompat.getDrawable(this, R.mipmap.down);
        // Gives the arrow a 24×24 box (1 to 25 on each axis) so it shows when attached as a
        // compound drawable.
        drawable.setBounds(1, 1, 25, 25);
        topMenuMainTv.setText("设备详情");
        appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(this, around_grid_view);
        appearance_grid_view.setAdapter(appearanceAdapter);
        inside_grid_view.setAdapter(insideAdapter);
        around_grid_view.setAdapter(aroundAdapter);
        // Builds the rows before the request goes out, so dotDetail has rows to fill when the
        // response arrives.
        init(deviceType);

        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        // dotDetail needs both retrofitFactory and httpApi, so they are created just before it.
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
        // The request is asynchronous. edit(false) below runs first, and the response fills rows
        // that are already locked.
        dotDetail();

        edit(false);
    }

    private void initClick() {
        // Only the back button is wired here. onClick acts on no other id.
        topMenuLeftTv.setOnClickListener(this);
    }

    private void findView() {
        list = (LinearLayout) findViewById(R.id.list);
        deviceTypeLL = (RelativeLayout) findViewById(R.id.deviceTypeLL);
        tvDeviceType = (TextView) findViewById(R.id.deviceType);
        topMenuLeftTv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        topMenuMainTv = (TextView) findViewById(R.id.topMenuMainTv);
        nodeTypeLL = (RelativeLayout) findViewById(R.id.nodeTypeLL);
        tvNodeType = (TextView) findViewById(R.id.nodeType);
        tvAddress = (TextView) findViewById(R.id.address);
        tvLng = (TextView) findViewById(R.id.lng);
        tvLat = (TextView) findViewById(R.id.lat);
        refresh = (ImageView) findViewById(R.id.refresh);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        appearance_grid_view = (MyGridView) findViewById(R.id.appearance_grid_view);
        iv_camera1 = (ImageView) findViewById(R.id.iv_camera1);
        inside_grid_view = (MyGridView) findViewById(R.id.inside_grid_view);
        iv_camera2 = (ImageView) findViewById(R.id.iv_camera2);
        around_grid_view = (MyGridView) findViewById(R.id.around_grid_view);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        add_range = (TextView) findViewById(R.id.add_range);
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // range_ll and flexboxlayout are declared further down the class but are found here with
        // the other views.
        range_ll = (LinearLayout) findViewById(R.id.range_ll);
        flexboxlayout = (FlexboxLayout) findViewById(R.id.flexboxlayout);
    }

    /**
     * Sets up the bound-device list with an empty data list. dotDetail fills it from the
     * response's "gdVoltages".
     */
    private void initListView() {
        List<ControlDevices.ResultBean> dataList = new ArrayList<>();
        mDataAdapter = new ControlRangeAdapter(this);
        mDataAdapter.setDataList(dataList);
        // The RecyclerView gets the LRecyclerViewAdapter wrapper, not mDataAdapter itself. Data
        // changes still go through mDataAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.refresh();
    }

    /**
     * Rebuilds the field rows for a device-type code such as "1" and sets which sections are
     * visible for that type.
     */
    private void init(String type) {
        deviceEnum = DeviceTypeEnum.getDeviceTypeCode(type);

        int recyclerViewIsVisibility;
        // The record header, the bound-device list and the control-area block share one
        // visibility. All three show only for VALVE and VOLTAGE.
        if (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) {
            //仅 VALVE 和 VOLTAGE 类型显示
            recyclerViewIsVisibility = View.VISIBLE;
        } else {
            recyclerViewIsVisibility = View.GONE;
        }
        rl_record.setVisibility(recyclerViewIsVisibility);
        mRecyclerView.setVisibility(recyclerViewIsVisibility);
        range_ll.setVisibility(recyclerViewIsVisibility);
        // Clearing first means calling init again replaces the rows instead of adding a second
        // set.
        list.removeAllViews();

        Map<String, List<GasDotDetailPojo>> listMap;
        if (whetherGAS) {
            listMap = MapUtil.getGasValve();
        } else {
            listMap = MapUtil.getWaterValve();
        }
        // The map is keyed by the type code. If there is no entry, the list stays empty and the
        // method returns, so dotDetail, edit and the submit methods then loop over zero rows.
        List<GasDotDetailPojo> dotDetailPojos = listMap.get(type);
        if (dotDetailPojos == null) {
            return;
        }
        int size = dotDetailPojos.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater layoutInflater = getLayoutInflater();
            // Inflating with list as parent but attachToRoot false gives the row list's layout
            // params. The row is attached by addView at the end of the loop.
            final LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_dot_detail, list, false);
            final GasDotDetailPojo dotDetailPojo = dotDetailPojos.get(i);
            // Child 0 is the required-field marker and is made visible only for fields where
            // isMust() is true.
            if (dotDetailPojo.isMust()) {
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            // The tag must be set before the click listener below can run, because the listener
            // reads its GasDotDetailPojo from the row.
            linearLayout.setTag(dotDetailPojo);
            final TextView textView = (TextView) linearLayout.getChildAt(1);
            textView.setText(dotDetailPojo.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(dotDetailPojo.getName());
            final ImageView iv_scanning = (ImageView) linearLayout.getChildAt(3);
            // The material row is found by its display name, so the size picker depends on both
            // rows being in the same list.
            if (dotDetailPojo.getName().equals("阀门材质")) {
                valveMaterial = editText;
            }
            // Type 2 gets a numeric keyboard. Type 3 becomes a tap-to-pick field with an arrow.
            // Types 4 and 5 are made non-focusable, with click handlers that do nothing. Other
            // types stay plain text fields.
            switch (dotDetailPojo.getType()) {
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    // With focus disabled, a tap fires the click listener instead of opening the
                    // keyboard.
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {
                            GasDotDetailPojo tag = (GasDotDetailPojo) linearLayout.getTag();
                            // The size options depend on the chosen material. If the material text
                            // is exactly "PE阀", the lowercase dn list is offered. Any other
                            // non-empty material gets the uppercase DN list. An empty material
                            // shows a toast and no picker.
                            if (tag.getName().equals("阀门尺寸")) {
                                if (TextUtils.isEmpty(valveMaterial.getText())) {
                                    showToast("请选择阀门材质");
                                } else {
                                    if (valveMaterial.getText().toString().equals("PE阀")) {
                                        String[] strings = {"dn63", "dn90", "dn110", "dn160", "dn200", "dn250", "dn315", "dn400"};
                                        showAlertDialog(strings, tag, editText);
                                    } else {
                                        String[] strings = {"DN20", "DN80", "DN100", "DN150", "DN200", "DN250", "DN300", "DN300", "DN350", "DN400"};
                                        showAlertDialog(strings, tag, editText);
                                    }
                                }
                            } else {
                                // Any other picker row takes its options from the tag's
                                // comma-separated array. For example, "A,B,C" gives three options.
                                String[] split = tag.getArray().split(",");
                                showAlertDialog(split, tag, editText);
                            }
                        }
                    });
                    break;
                case 4:
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 5:
                    editText.setFocusable(false);
                    iv_scanning.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
            }
            linearLayout.setTag(dotDetailPojo);
            list.addView(linearLayout);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    private void showAlertDialog(String[] strings, final GasDotDetailPojo tag, final EditText editText) {

    }


    /**
     * 查询详情信息
     */
    public void dotDetail() {
        // Maps the type code to its detail endpoint. Codes with no case, such as "16", leave url
        // empty. deviceType must not be null, or the switch throws.
        String url = "";
        switch (deviceType) {
            case "1":
                url = "app/valveDetail";
                break;
            case "2":
                url = "app/condenserDetail";
                break;
            case "3":
                url = "app/voltageDetail";
                break;
            case "4":
                url = "app/nodeDetail";
                break;
            case "5":
                url = "app/polarityProtectDetail";
                break;
            case "6":
                url = "app/storageStationDetail";
                break;
            case "7":
                url = "app/gateStationDetail";
                break;
            case "8":
                url = "app/flowmeterDetail";
                break;
            case "9":
                url = "app/water/search/valveWellDetail";
                break;
            case "10":
                url = "app/water/search/waterFactoryDetail";
                break;
            case "11":
                url = "app/water/search/pumpStationDetail";
                break;
            case "12":
                url = "app/water/search/waterStationDetail";
                break;
            case "13":
                url = "app/water/search/watermetterDetail";
                break;
            case "14":
                url = "app/water/search/fireHydrantDetail";
                break;
            case "15":
                url = "app/water/search/valveDetail";
                break;
            case "17":
                url = "app/water/waterSourceDetail";
                break;
        }
        retrofitFactory.toSubscribe(httpApi.dotDetail(url, markerId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The device fields sit under the Config.RESULT object of the response.
                    JSONObject object = (JSONObject) JSONObject.parse(result);
                    JSONObject jsonObject = object.getJSONObject(Config.RESULT);
                    // Each row is filled from the response key named by its tag's
                    // getResponseDesc().
                    int count = list.getChildCount();
                    for (int i = 0; i < count; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) linearLayout.getChildAt(2);
                        GasDotDetailPojo tag = (GasDotDetailPojo) linearLayout.getTag();
                        if (whetherGAS) {
                            editText.setText(jsonObject.getString(tag.getResponseDesc()));
                        } else {
                            editText.setText(jsonObject.getString(tag.getResponseDesc()));
                            // For water rows that are type 3 and whose request param equals their
                            // response key, the server's value is turned back into display text.
                            // The value plus the param forms the submissionMap key: value "1" with
                            // param "state" looks up "1state". A missing entry shows "".
                            if (tag.getRequestParam().equals(tag.getResponseDesc()) && tag.getType() == 3) {

                                String codeKey = jsonObject.getString(tag.getResponseDesc()) + tag.getRequestParam();
                                editText.setText(HttpDataUtil.submissionMap.get(codeKey) == null ? ""
                                        : HttpDataUtil.submissionMap.get(codeKey));

                                // The row named 状态 is looked up again with the "fireHydrantState"
                                // suffix, and the tag's getCompany() is appended. With no entry,
                                // only the company text shows.
                                if (tag.getName().equals("状态")) {
                                    String stateKey = jsonObject.getString(tag.getResponseDesc()) + "fireHydrantState";
                                    editText.setText((HttpDataUtil.submissionMap.get(stateKey) == null ? ""
                                            : HttpDataUtil.submissionMap.get(stateKey)) + tag.getCompany());
                                }

                            }
                        }
                    }
                    oldLat = jsonObject.getString("lon");
                    oldLng = jsonObject.getString("lat");
                    tvAddress.setText(jsonObject.getString("address"));
                    tvLng.setText(jsonObject.getString("lon"));
                    tvLat.setText(jsonObject.getString("lat"));
                    tvDeviceType.setText(jsonObject.getString("deviceTypeDesc"));
                    tvNodeType.setText(jsonObject.getString("nodeTypeDesc"));
                    // The server's type replaces the one from the intent, so later register and
                    // update calls use the endpoint for the type the server reports.
                    deviceType = jsonObject.getString("deviceType");
                    nodeType = jsonObject.getString("nodeType");
                    // The node-type row is shown only for type "4", the node device.
                    nodeTypeLL.setVisibility(deviceType.equals("4") ? View.VISIBLE : View.GONE);
                    oldDeviceType = deviceType;
                    oldNodeType = nodeType;
                    // deviceEnum is refreshed before showRange below, so the control-area section
                    // follows the server's type.
                    deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);

                    //显示 图片
                    String ambitusPic = jsonObject.getString("ambitusPic");
                    String insidePic = jsonObject.getString("insidePic");
                    String devicePic = jsonObject.getString("devicePic");
                    // Stored so that edit can rebuild the tags later. Read-only tags are drawn
                    // now.
                    controlArea = jsonObject.getString("controlArea");
                    showRange(controlArea);
                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);
                    // The list is cleared and then filled again, so reloading after a save does
                    // not duplicate devices.
                    mDataAdapter.clear();
                    List<ControlDevices.ResultBean> mDatas = new ArrayList<>();

                    //设置所绑定的设备信息
                    JSONArray gdVoltages = jsonObject.getJSONArray("gdVoltages");
                    for (int i = 0; i < gdVoltages.size(); i++) {
                        JSONObject voltageObject = gdVoltages.getJSONObject(i);

                        ControlDevices.ResultBean entity = new ControlDevices.ResultBean();
                        entity.setDeviceName(voltageObject.getString("deviceName"));
                        entity.setAddress(voltageObject.getString("address"));
                        entity.setId(voltageObject.getString("id"));
                        entity.setDeviceType(voltageObject.getString("deviceType"));
                        entity.setDeviceCode(voltageObject.getString("deviceCode"));
                        mDatas.add(entity);
                    }
                    mDataAdapter.addAll(mDatas);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));
    }


    /**
     * 添加设备
     */
    private void addloadLatlng() {
        // Registers the device. The endpoint is chosen by deviceType, and the request body is
        // built from the fixed fields, the photos, the control area, the bound devices and every
        // row.
        Map<String, String> params = new HashMap<>();
        String url = null;
        switch (deviceType) {
            case "1":
                url = "app/regist/valve";
                break;
            case "2":
                url = "app/regist/condenser";
                break;
            case "3":
                url = "app/regist/voltage";
                break;
            case "4":
                url = "app/regist/node";
                // A node whose type is still "-1" shows a toast and returns before any request is
                // sent.
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                params.put("nodeType", nodeType);
                break;
            case "5":
                url = "app/regist/polarityProtect";
                break;
            case "6":
                url = "app/regist/storageStation";
                break;
            case "7":
                url = "app/regist/gateStation";
                break;
            case "8":
                url = "app/regist/flowmeter";
                break;
            case "9":
                url = "app/water/regist/valveWell";
                break;
            case "10":
                url = "app/water/regist/waterFactory";
                break;
            case "11":
                url = "app/water/regist/pumpStation";
                break;
            case "12":
                url = "app/water/regist/waterStation";
                break;
            case "13":
                url = "app/water/regist/watermetter";
                break;
            case "14":
                url = "app/water/regist/fireHydrant";
                break;
            case "15":
                url = "/app/water/add/valve";
                break;
        }
        // These fixed fields are added after the switch, so the node check above can return before
        // any of them are built.
        params.put("id", markerId);
        params.put("lon", tvLng.getText().toString());
        params.put("lat", tvLat.getText().toString());
        params.put("isMend", "true");
        params.put("address", tvAddress.getText().toString());
        params.put("ambitusPic", aroundAdapter.getPic());
        params.put("insidePic", insideAdapter.getPic());
        params.put("devicePic", appearanceAdapter.getPic());
        params.put("controlArea", getControlArea());
        // The bound devices in the list are sent in the form mDataAdapter.getVoltageList()
        // returns.
        params.put("voltageList", mDataAdapter.getVoltageList());
        int count = list.getChildCount();
        // Rows are checked in order. The first required row that is empty shows "请输入" plus its
        // hint (the field name) and aborts the whole request.
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) child.getChildAt(2);
            GasDotDetailPojo tag = (GasDotDetailPojo) child.getTag();
            if (tag.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            } else {
                params.put(tag.getRequestParam(), editText.getText().toString());
                // A type-3 row shows display text, so the text (under the row's request param
                // first) is used as the map key to send the stored code. Text with no entry is
                // sent as "". This replaces the raw text put just above.
                if (tag.getType() == 3) {
                    params.put(tag.getRequestParam(), MapUtil.submissionCode(tag.getRequestParam(), editText.getText().toString()));
                }
            }
        }

        // On success, the returned type and id replace the current ones and the details are
        // reloaded, so the screen shows the saved record.
        retrofitFactory.toSubscribe(httpApi.registDevice(url, params), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSONObject.parseObject(result);
                    deviceType = object.getJSONObject(Config.RESULT).getString("deviceType");
                    markerId = object.getJSONObject(Config.RESULT).getString("id");
                    dotDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A failed request shows the error message as a toast. The form keeps its
                // contents.
                showToast(errorMsg);
            }
        }, activity, true));
    }

    /**
     * 修改装置
     */
    private void updateloadLatlng() {
        // Updates the device. It sends the same fields as registration, except "isMend", and uses
        // the update endpoint for deviceType.
        Map<String, String> params = new HashMap<>();
        params.put("id", markerId);
        params.put("lon", tvLng.getText().toString());
        params.put("lat", tvLat.getText().toString());
        params.put("address", tvAddress.getText().toString());
        params.put("ambitusPic", aroundAdapter.getPic());
        params.put("insidePic", insideAdapter.getPic());
        params.put("devicePic", appearanceAdapter.getPic());
        params.put("controlArea", getControlArea());
        params.put("voltageList", mDataAdapter.getVoltageList());
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) child.getChildAt(2);
            GasDotDetailPojo tag = (GasDotDetailPojo) child.getTag();
            // As in registration, the first empty required row stops the request with a toast.
            if (tag.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            } else {
                params.put(tag.getRequestParam(), editText.getText().toString());
                // A type-3 row sends the code from MapUtil.submissionCode in place of its display
                // text.
                if (tag.getType() == 3) {
                    params.put(tag.getRequestParam(), MapUtil.submissionCode(tag.getRequestParam(), editText.getText().toString()));
                }
            }
        }
        String url = null;
        switch (deviceType) {
            case "1":
                url = "app/update/valveInfo";
                break;
            case "2":
                url = "app/update/condenserInfo";
                break;
            case "3":
                url = "app/update/voltageInfo";
                break;
            case "4":
                url = "app/update/nodeInfo";
                // This node check runs after the params are built, but still returns before any
                // request is sent.
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                params.put("nodeType", nodeType);
                break;
            case "5":
                url = "app/update/polarityProtectInfo";
                break;
            case "6":
                url = "app/update/storageStationInfo";
                break;
            case "7":
                url = "app/update/gateStationInfo";
                break;
            case "8":
                url = "app/update/flowmeterInfo";
                break;
            case "9":
                url = "app/water/update/valveWell";
                break;
            case "10":
                url = "app/water/update/waterFactory";
                break;
            case "11":
                url = "app/water/update/pumpStation";
                break;
            case "12":
                url = "app/water/update/waterStation";
                break;
            case "13":
                url = "app/water/update/watermetter";
                break;
            case "14":
                url = "app/water/update/fireHydrant";
                break;
            case "15":
                url = "app/water/update/valveInfo";
                break;
        }
        retrofitFactory.toSubscribe(httpApi.updateDevice(url, params), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Reloads the record after a successful update so the screen shows what the
                    // server stored.
                    dotDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                showToast(errorMsg);
            }
        }, activity, true));
    }

    /**
     * Switches the form between view mode (false) and edit mode (true). It affects photo delete
     * buttons, camera icons, row fields and the control-area tags.
     */
    private void edit(boolean editState) {
        aroundAdapter.isShowDel(editState);
        insideAdapter.isShowDel(editState);
        appearanceAdapter.isShowDel(editState);
        // Only the focusable state of the camera icons is changed here. No click listener is set
        // on them in this class.
        iv_camera.setFocusable(editState);
        iv_camera1.setFocusable(editState);
        iv_camera2.setFocusable(editState);
        int count = list.getChildCount();
        // The arrow icon appears on picker rows only in edit mode.
        Drawable edit = editState ? drawable : null;
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) child.getChildAt(2);
            editText.setEnabled(editState);
            editText.setFocusable(editState);
            editText.setFocusableInTouchMode(editState);
            GasDotDetailPojo tag = (GasDotDetailPojo) child.getTag();
            // Types 3 and 4 stay non-focusable even when editing, so a tap reaches their click
            // handler instead of the keyboard.
            if (tag.getType() == 3 || tag.getType() == 4) {
                editText.setCompoundDrawables(null, null, edit, null);
                editText.setFocusable(false);
            }
        }
        // isClick is fixed at false, so the device-type row is always disabled and neither type
        // label shows an arrow.
        boolean isClick = false;
        Drawable editIcon = isClick ? drawable : null;
        deviceTypeLL.setEnabled(isClick);
        deviceTypeLL.setFocusable(isClick);
        deviceTypeLL.setFocusableInTouchMode(isClick);
        tvDeviceType.setCompoundDrawables(null, null, editIcon, null);
        tvNodeType.setCompoundDrawables(null, null, editIcon, null);
        // The add-range control is shown only while editing.
        add_range.setVisibility(!editState ? View.GONE : View.VISIBLE);
        // Edit mode rebuilds the tags with the input view and edit handlers. View mode draws plain
        // tags.
        if (editState) {
            updataRange(controlArea);
        } else {
            showRange(controlArea);
        }
    }


    /**
     * Only the back button is handled, and it closes the screen. Taps on other views that use this
     * listener do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topMenuLeftTv) {
            finish();
        }
    }

    private FlexboxLayout flexboxlayout;
    private LinearLayout ll_ex;
    private LinearLayout ll_add;
    private EditText ex;
    private LinearLayout range_ll;
    private final int INSIDE = 10001;
    private final int AROUND = 10002;
    private final int APPEARANCE = 10000;
    private final int PHOTO_NUM = 3;
    /**
     * Stops showRange() from adding a second input view. updataRange resets it before rebuilding.
     */
    private boolean is_range_input = false;//布控区域正在输入

    /**
     * 布控区域
     */
    private void showRange() {
        // Builds the control-area input view. It empties flexboxlayout first, so it must run
        // before any tags are inserted ahead of it.
        if (is_range_input) {
            return;
        }
        range_ll.setVisibility(View.VISIBLE);
        View range_input_inflate = View.inflate(this, R.layout.range_input, null);

        ex = range_input_inflate.findViewById(R.id.ex);
        wancheng = range_input_inflate.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(this);
        ex.setVisibility(View.VISIBLE);
        ll_ex = range_input_inflate.findViewById(R.id.ll_ex);
        ll_add = range_input_inflate.findViewById(R.id.ll_add);

        // Tapping the add button opens and focuses the input. rem() then takes every tag out of
        // edit mode without saving its text.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ex.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                ex.setFocusable(true);
                ex.setFocusableInTouchMode(true);
                ex.requestFocus();
                rem();
            }
        });
        ex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The done icon shows only when the trimmed text is not empty. For example, "  "
                // hides it.
                if (ex.getText().toString().trim().length() > 0) {
                    wancheng.setVisibility(View.VISIBLE);
                } else {
                    wancheng.setVisibility(View.GONE);
                }
            }
        });
        // After clearing, the input view is the only child, and therefore the last one. Tags are
        // later inserted at getChildCount() - 1 so it stays last.
        flexboxlayout.removeAllViews();
        flexboxlayout.addView(range_input_inflate);
        setListener();
        is_range_input = true;
    }

    /**
     * Draws the tags read-only from a comma-separated string. Types other than VALVE and VOLTAGE
     * return without changing anything.
     */
    private void showRange(String ranges) {
        if (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // A null or empty string leaves the tags already in flexboxlayout untouched.
        if (ranges == null || ranges.equals("")) {
            return;
        }
        // For example, "A,B" becomes two tags, "A" and "B".
        String[] split = ranges.split(",");

        flexboxlayout.removeAllViews();
        for (int i = 0; i < split.length; i++) {
            View range_item_inflate = View.inflate(this, R.layout.range_item, null);
            TextView button = range_item_inflate.findViewById(R.id.bt);
            EditText range_item_ex = range_item_inflate.findViewById(R.id.ex);
            ImageButton complete = range_item_inflate.findViewById(R.id.complete);
            ImageButton del = range_item_inflate.findViewById(R.id.del);
            // The editor, done button and delete button are hidden, so only the label shows.
            range_item_ex.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            button.setText(split[i]);
            flexboxlayout.addView(range_item_inflate);
        }
    }

    /**
     * Rebuilds the tags in edit mode. The input view goes in first, and each tag from ranges is
     * inserted in front of it. ranges must not be null, because trim() is called on it.
     */
    private void updataRange(String ranges) {
        if (deviceEnum == DeviceTypeEnum.VALVE || deviceEnum == DeviceTypeEnum.VOLTAGE) {
            range_ll.setVisibility(View.VISIBLE);

        } else {
            return;
        }

        ranges = ranges.trim();

        String[] split = ranges.split(",");

        flexboxlayout.removeAllViews();
        // The flag is cleared so that showRange() adds a new input view to the emptied container.
        is_range_input = false;
        showRange();
        // Strings shorter than two characters after trimming, such as "" or a one-letter area,
        // leave only the input view.
        if (ranges.length() < 2) {
            return;
        }
        for (int i = 0; i < split.length; i++) {
            final View range_item_inflate = View.inflate(this, R.layout.range_item, null);
            final TextView button = range_item_inflate.findViewById(R.id.bt);
            final EditText range_item_ex = range_item_inflate.findViewById(R.id.ex);
            final ImageButton complete = range_item_inflate.findViewById(R.id.complete);
            button.setText(split[i]);
            button.setOnClickListener(this);
            final ImageButton del = range_item_inflate.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTag(button.getText().toString(), range_item_inflate);
                }
            });
            // Inserting at getChildCount() - 1 places each tag just before the input view, in the
            // order the tags were split.
            flexboxlayout.addView(range_item_inflate, flexboxlayout.getChildCount() - 1);

            // This listener replaces the one set just above. A tap hides the label and opens an
            // editor holding the tag's text, with the keyboard shown.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    range_item_ex.setVisibility(View.VISIBLE);

                    range_item_ex.setFocusable(true);
                    range_item_ex.setFocusableInTouchMode(true);
                    range_item_ex.requestFocus();
                    range_item_ex.setText(button.getText());
                    button.setVisibility(View.GONE);

                    del.setVisibility(View.GONE);

                    complete.setVisibility(View.VISIBLE);

                    // Puts the cursor at the trimmed length of the text, which is the end unless
                    // the text has trailing spaces.
                    range_item_ex.setSelection(range_item_ex.getText().toString().trim().length());
                    InputMethodManager input_method = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    input_method.showSoftInput(range_item_ex, InputMethodManager.SHOW_FORCED);
                }
            });

            // Done copies the edited text back to the label and restores the delete button.
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    complete.setVisibility(View.GONE);

                    del.setVisibility(View.VISIBLE);

                    range_item_ex.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    button.setText(range_item_ex.getText());
                }
            });
            // After the tags are added, the input row is collapsed and the add button shows.
            ll_add.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks before deleting a tag. Only the positive button removes the view, so closing the dialog
     * any other way keeps the tag.
     */
    private void delTag(String bText, final View view) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("确定删除");

        build.setMessage(bText);

        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                flexboxlayout.removeView(view);
            }
        });
        build.show();
    }

    /**
     * Adds the text in the input as a new tag. It needs showRange() to have created ex, and empty
     * input only shows a toast.
     */
    private void addRangeItem() {
        if (TextUtils.isEmpty(ex.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        final View range_item_inflate = View.inflate(this, R.layout.range_item, null);
        final TextView button = range_item_inflate.findViewById(R.id.bt);
        final EditText range_item_ex = range_item_inflate.findViewById(R.id.ex);
        final ImageButton complete = range_item_inflate.findViewById(R.id.complete);
        button.setText(ex.getText().toString());
        final ImageButton del = range_item_inflate.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTag(button.getText().toString(), range_item_inflate);
            }
        });
        // Inserted before the input view, so getControlArea still skips only the input.
        flexboxlayout.addView(range_item_inflate, flexboxlayout.getChildCount() - 1);

        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                button.setVisibility(View.GONE);

                del.setVisibility(View.GONE);

                complete.setVisibility(View.VISIBLE);

                range_item_ex.setVisibility(View.VISIBLE);
                range_item_ex.setFocusable(true);
                range_item_ex.setFocusableInTouchMode(true);
                range_item_ex.requestFocus();
                range_item_ex.setText(button.getText());
                // Places the cursor after the full text so typing continues at the end.
                range_item_ex.setSelection(range_item_ex.length());
                InputMethodManager input_method = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                input_method.showSoftInput(range_item_ex, InputMethodManager.SHOW_FORCED);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete.setVisibility(View.GONE);

                del.setVisibility(View.VISIBLE);

                range_item_ex.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText(range_item_ex.getText());
            }
        });
        ll_add.setVisibility(View.VISIBLE);
        ll_ex.setVisibility(View.INVISIBLE);


        // Clears the input and drops its focus, so the input row is ready for the next entry.
        ex.setText("");
        ex.setFocusable(false);
        ex.setFocusableInTouchMode(false);
        ex.requestFocus();
    }

    /**
     * Puts every tag back in display mode. The last child, the input view, is skipped. Text typed
     * in an open editor is not copied to the label.
     */
    private void rem() {
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            View item_view = flexboxlayout.getChildAt(i);
            TextView button = item_view.findViewById(R.id.bt);
            EditText range_item_ex = item_view.findViewById(R.id.ex);
            ImageButton complete = item_view.findViewById(R.id.complete);
            ImageButton del = item_view.findViewById(R.id.del);
            complete.setVisibility(View.GONE);

            del.setVisibility(View.VISIBLE);

            range_item_ex.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        ex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only hardware Enter key events. IME actions arrive with a null event,
                // return false and get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Losing focus collapses the input back to the add button. Gaining focus forces the soft
        // keyboard open.
        ex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ll_ex.setVisibility(View.INVISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager input_method = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    input_method.showSoftInput(ex, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * Joins the label text of every child except the last, which is the input view, with commas
     * and no trailing comma. With tags "A" and "B" plus the input, the count is 3: i=0 adds "A,"
     * and i=1 (equal to 3 - 2) adds "B", giving "A,B". With no tags it returns "".
     */
    private String getControlArea() {
        String controlArea = "";
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; ++i) {
            View item_view = flexboxlayout.getChildAt(i);
            TextView button = item_view.findViewById(R.id.bt);
            if (i == flexboxlayout.getChildCount() - 2) {
                controlArea = controlArea + button.getText().toString();
            } else {
                controlArea = controlArea + button.getText().toString() + ",";
            }
        }
        controlArea.trim();
        return controlArea;
    }

    /**
     * Toasts must be created on a thread with a Looper. Calls from the main thread show the toast
     * directly, and calls from other threads post it with runOnUiThread.
     */
    public void showToast(final String showString) {
        Thread thread = Looper.getMainLooper().getThread();
        if (thread == Thread.currentThread()) {
            Toast.makeText(activity, showString, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
