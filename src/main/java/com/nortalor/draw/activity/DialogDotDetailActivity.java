/*
 * Shows one map point in a dialog-style window and lets its detail be edited and saved. The point
 * is identified by the "id" and "deviceType" intent extras. onCreate builds a form with one row
 * per field, taken from MapUtil's gas or water table according to HttpDataUtil.locationInfo.
 * dotDetail then fetches the record from the endpoint for that type and fills the rows, address,
 * coordinates, three photo grids, the control-range tags and the sub-device list. Each row keeps
 * its GasDotDetailPojo as its tag, and init, dotDetail, both save methods and edit read the row's
 * children by position: 0 is the required marker, 1 the label, 2 the input and 3 the scan icon.
 * addloadLatlng and updateloadLatlng gather the same fields into a string map, post it, and on
 * success reload through dotDetail.
 */
package com.nortalor.draw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class DialogDotDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Input of the row whose name equals the valve-material label, captured in init; the
     * valve-size picker reads its text to choose between two size lists.
     */
    private EditText valveMaterial;
    /**
     * Same object as this, assigned in onCreate; used by showToast and passed to each request
     * subscriber, so it must be set before any request or toast.
     */
    private Activity activity;

    private TextView tvAddress;

    private TextView tvNodeType;
    /**
     * Both start from the intent extras and choose the endpoint; dotDetail replaces deviceType
     * with the server's value, and a successful registration replaces both.
     */
    private String deviceType, markerId;
    /**
     * Down-arrow icon shown on the right of picker rows; edit(false) removes it from those rows.
     */
    private Drawable drawable;
    /**
     * Input of the trailing range_input view; it stays null until showRange() inflates that view,
     * and addRangeItem and setListener dereference it.
     */
    private EditText ex;
    private LinearLayout range_ll,ll_ex,ll_add;
    private RetrofitFactory retrofitFactory;
    private HttpApi httpApi;
    private CompositeDisposable mCd = new CompositeDisposable();
    /**
     * One adapter per photo grid; showPic fills a grid from the server's picture string and getPic
     * reads it back for saving.
     */
    private ImageViewAdapter aroundAdapter, insideAdapter, appearanceAdapter;
    /**
     * Derived from deviceType; only VALVE and VOLTAGE show the control-range section.
     */
    private DeviceTypeEnum deviceEnum;
    private MyGridView around_grid_view, inside_grid_view, appearance_grid_view;
    private LinearLayout list;
    private ImageView iv_camera2, wancheng, iv_camera, iv_camera1;

    private RelativeLayout nodeTypeLL;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ControlRangeAdapter mDataAdapter;

    private LRecyclerView mRecyclerView;

    private RelativeLayout deviceTypeLL, rl_record;

    private TextView tvLng, tvLat, add_range, tvDeviceType;
    private FlexboxLayout flexboxlayout;
    private String nodeType;

    /**
     * True when HttpDataUtil.locationInfo is 1; it chooses the gas or water field table and
     * changes how dotDetail fills picker rows.
     */
    private boolean whetherGAS = true;

    /**
     * Comma-separated control range last read from the server; starting as "" lets edit() run
     * before any data has arrived.
     */
    private String controlArea = "";

    // 是否手动输入了范围
    private boolean is_range_input = false;
    /**
     * Setup order matters: views first, then the adapters and form that use them, then the HTTP
     * client, and last the request and the read-only state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 设置为没有标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** 设置显示布局 */
        setContentView(R.layout.activity_dialog_gas_dot_detail);
        // 设置点击外部无法取消
        setFinishOnTouchOutside(false);


        // findView must come before initListView and init, which use mRecyclerView and list.
        findView();
        initClick();
        initListView();
        activity = this;

        // Must be set before init so the right field table is picked.
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;

        // getExtras is assumed non-null and to carry "id" and "deviceType"; without extras,
        // getString would throw here.
        Bundle extras = getIntent().getExtras();
        markerId = extras.getString("id");
        deviceType = extras.getString("deviceType");


        drawable = ContextCompat.getDrawable(DialogDotDetailActivity.this, R.mipmap.down);
        // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set or the
        // arrow has no size; (1,1,25,25) gives a 24 by 24 pixel box.
        drawable.setBounds(1, 1, 25, 25);
        // Created before dotDetail and edit, which call showPic and isShowDel on them.
        appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(this, around_grid_view);


        // Runs after whetherGAS and drawable are set, because it picks the table from one and
        // attaches the other to picker rows.
        init(deviceType);

        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();


        // dotDetail only starts an asynchronous request, so edit(false) runs first on the empty
        // rows. At that point controlArea is still "" and deviceEnum holds whatever init set.
        dotDetail();
        edit(false);
    }

    private void initClick() {

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void findView() {

        list = (LinearLayout) findViewById(R.id.list);

        deviceTypeLL = (RelativeLayout) findViewById(R.id.deviceTypeLL);
        tvDeviceType = (TextView) findViewById(R.id.deviceType);

        nodeTypeLL = (RelativeLayout) findViewById(R.id.nodeTypeLL);
        tvNodeType = (TextView) findViewById(R.id.nodeType);

        tvAddress = (TextView) findViewById(R.id.address);
        tvLng = (TextView) findViewById(R.id.lng);
        tvLat = (TextView) findViewById(R.id.lat);

        around_grid_view = (MyGridView) findViewById(R.id.around_grid_view);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        appearance_grid_view = (MyGridView) findViewById(R.id.appearance_grid_view);
        iv_camera1 = (ImageView) findViewById(R.id.iv_camera1);
        inside_grid_view = (MyGridView) findViewById(R.id.inside_grid_view);
        iv_camera2 = (ImageView) findViewById(R.id.iv_camera2);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        add_range = (TextView) findViewById(R.id.add_range);

        // 可控范围
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        range_ll = (LinearLayout) findViewById(R.id.range_ll);
        flexboxlayout = (FlexboxLayout) findViewById(R.id.flexboxlayout);


    }

    /**
     * Binds the sub-device list to an empty data list; dotDetail later clears it and adds the
     * server's devices.
     */
    private void initListView() {
        List<ControlDevices.ResultBean> dataList = new ArrayList<>();

        mDataAdapter = new ControlRangeAdapter(this);
        mDataAdapter.setDataList(dataList);

        //  这里必须使用recyclerView适配器 LRecyclerViewAdapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mRecyclerView.setArrowImageView(com.github.jdsjlzx.R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.refresh();
    }

    /**
     * Rebuilds the form, one row per GasDotDetailPojo listed for deviceType. If the type has no
     * entry, the method returns with the list empty and deviceEnum left unset.
     */
    private void init(String deviceType) {

        // Clears earlier rows so a repeat call does not duplicate them.
        list.removeAllViews();

        Map<String, List<GasDotDetailPojo>> array;

        if (whetherGAS) {
            array = MapUtil.getGasValve();
        } else {
            array = MapUtil.getWaterValve();
        }

        // Looked up by the raw deviceType string, for example "1", in whichever map whetherGAS
        // selected.
        List<GasDotDetailPojo> gasDotDetailPojos = array.get(deviceType);
        if (gasDotDetailPojos == null) {
            return;
        }
        for (int i = 0, j = gasDotDetailPojos.size(); i < j; i++) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with list as parent so its layout params apply, but not attached; it is
            // added explicitly at the end of the loop.
            final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_dot_detail, list, false);
            final GasDotDetailPojo dotDetailPojo = gasDotDetailPojos.get(i);
            // The required marker at child 0 is only made visible here; addloadLatlng and
            // updateloadLatlng also use isMust to block saving when the input is empty.
            if (dotDetailPojo.isMust()) {
                //必填字段
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }

            // The tag lets later loops recover a row's field definition from the view alone.
            linearLayout.setTag(dotDetailPojo);
            TextView tv_content = (TextView) linearLayout.getChildAt(1);
            tv_content.setText(dotDetailPojo.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(dotDetailPojo.getName());
            ImageView iv_scanning = (ImageView) linearLayout.getChildAt(3);

            // If several rows share this name, the last one wins; if none matches, valveMaterial
            // stays null.
            if (dotDetailPojo.getName().equals("阀门材质")) {
                valveMaterial = editText;
            }


            // Type 2 gives a numeric keyboard, 3 a picker row with an arrow, 4 an arrow row, and 5
            // a scan row with its hint cleared; any other type stays a plain text input.
            switch (dotDetailPojo.getType()) {
                case 2:
                    //纯数字
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    //弹框
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            GasDotDetailPojo dotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                            // The size list depends on the chosen material. With no material a
                            // toast asks for it first; the PE option gives the lower-case dn list,
                            // and any other material gives the upper-case DN list.
                            if (dotDetailPojo.getName().equals("阀门尺寸")) {
                                if (TextUtils.isEmpty(valveMaterial.getText())) {
                                    showToast("请选择阀门材质");
                                } else {
                                    if (valveMaterial.getText().toString().equals("PE阀")) {
                                        String[] strings = {"dn63", "dn90", "dn110", "dn160", "dn200", "dn250", "dn315", "dn400"};
                                        showAlertDialog(strings, dotDetailPojo, editText);
                                    } else {
                                        String[] strings = {"DN20", "DN80", "DN100", "DN150", "DN200", "DN250", "DN300", "DN300", "DN350", "DN400"};
                                        showAlertDialog(strings, dotDetailPojo, editText);
                                    }
                                }
                            } else {
                                // Other pickers take their options from the comma-separated array
                                // string; for example "A,B,C" gives three options.
                                String[] strings = dotDetailPojo.getArray().split(",");
                                showAlertDialog(strings, dotDetailPojo, editText);

                            }
                        }
                    });
                    break;

                case 4:
                    //弹框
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
                    //扫描
                    editText.setHint("");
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

        // Both branches are empty, so this call only sets deviceEnum for the range methods.
        deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);
        if (deviceEnum == DeviceTypeEnum.VALVE) {
            // 阀门
        } else if (deviceEnum == DeviceTypeEnum.VOLTAGE) {
            // 电压测试桩
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void showAlertDialog(final String[] strings, final GasDotDetailPojo dotDetailPojo, final EditText editText) {
    }


    /**
     * 绑定数据
     */
    public void dotDetail() {
        // Codes 1 to 15 and 17 each map to an endpoint; any other code leaves interfaceName as ""
        // and the request is still made.
        String interfaceName = "";
        switch (deviceType) {
            case "1":
                interfaceName = "app/valveDetail";// 阀门点位详情
                break;
            case "2":
                interfaceName = "app/condenserDetail";
                break;
            case "3":
                interfaceName = "app/voltageDetail";// 电压测试桩点位详情
                break;
            case "4":
                interfaceName = "app/nodeDetail";// 标识桩点位详情
                break;
            case "5":
                interfaceName = "app/polarityProtectDetail";// 极性保护器点位详情
                break;
            case "6":
                interfaceName = "app/storageStationDetail";// 储气站点位详情
                break;
            case "7":
                interfaceName = "app/gateStationDetail";// 门站点位详情
                break;
            case "8":
                interfaceName = "app/flowmeterDetail";// 流量计点位详情
                break;
            case "9":
                interfaceName = "app/water/search/valveWellDetail";// 阀门井 点位详情
                break;
            case "10":
                interfaceName = "app/water/search/waterFactoryDetail";// 水厂 点位详情
                break;
            case "11":
                interfaceName = "app/water/search/pumpStationDetail";// 水泵站 点位详情
                break;
            case "12":
                interfaceName = "app/water/search/waterStationDetail";// 水站 点位详情
                break;
            case "13":
                interfaceName = "app/water/search/watermetterDetail";// 水表 点位详情
                break;
            case "14":
                interfaceName = "app/water/search/fireHydrantDetail";// 消火栓 点位详情
                break;
            case "15":
                interfaceName = "app/water/search/valveDetail";// 阀门 点位详情
                break;
            case "17":
                interfaceName = "app/water/waterSourceDetail";// 水源 点位详情
                break;

        }
        retrofitFactory.toSubscribe(httpApi.dotDetail(interfaceName, markerId), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The record sits under the Config.RESULT key of the response.
                    JSONObject jsObject = (JSONObject) JSONObject.parse(result);
                    JSONObject object = jsObject.getJSONObject(Config.RESULT);

                    // Each row shows the record's value under its responseDesc key; a missing key
                    // gives null, and setText(null) shows an empty field.
                    int j = list.getChildCount();
                    for (int i = 0; i < j; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText editText = (EditText) linearLayout.getChildAt(2);
                        GasDotDetailPojo dotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                        if (whetherGAS) {
                            editText.setText(object.getString(dotDetailPojo.getResponseDesc()));
                        } else {
                            editText.setText(object.getString(dotDetailPojo.getResponseDesc()));
                            // dn阀门尺寸 特殊处理
                            if (dotDetailPojo.getRequestParam().equals(dotDetailPojo.getResponseDesc()) && dotDetailPojo.getType() == 3) {
                                editText.setText(HttpDataUtil.submissionMap.get(object.getString(dotDetailPojo.getResponseDesc()) + dotDetailPojo.getRequestParam()) == null ? "" : HttpDataUtil.submissionMap.get(object.getString(dotDetailPojo.getResponseDesc()) + dotDetailPojo.getRequestParam()));
                            }

                        }


                    }
                    tvAddress.setText(object.getString("address"));
                    tvLng.setText(object.getString("lon"));
                    tvLat.setText(object.getString("lat"));
                    tvDeviceType.setText(object.getString("deviceTypeDesc"));
                    tvNodeType.setText(object.getString("nodeTypeDesc"));

                    // deviceType is replaced by the server's value; the node-type row only shows
                    // when that value is "4".
                    deviceType = object.getString("deviceType");
                    nodeTypeLL.setVisibility(deviceType.equals("4") ? View.VISIBLE : View.GONE);
                    nodeType = object.getString("nodeType");
                    // Recomputed here so showRange below and later edit calls use the server's
                    // type.
                    deviceEnum = DeviceTypeEnum.getDeviceTypeCode(deviceType);

                    String ambitusPic = object.getString("ambitusPic");
                    String insidePic = object.getString("insidePic");
                    String devicePic = object.getString("devicePic");

                    // Stored so edit(true) can rebuild editable tags from it; here it is drawn
                    // read-only.
                    controlArea = object.getString("controlArea");
                    showRange(controlArea);

                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);

                    // Clearing first keeps repeated loads, such as the reload after saving, from
                    // stacking the same devices.
                    mDataAdapter.clear();

                    List<ControlDevices.ResultBean> controlDevicesList = new ArrayList<>();

                    JSONArray resultArray = object.getJSONArray("gdVoltages");
                    for (int i = 0; i < resultArray.size(); i++) {
                        JSONObject voltageObject = resultArray.getJSONObject(i);
                        // Null entries in gdVoltages are skipped, not turned into empty beans.
                        if (voltageObject == null) {
                            continue;
                        }
                        ControlDevices.ResultBean bean1 = new ControlDevices.ResultBean();
                        bean1.setDeviceName(voltageObject.getString("deviceName"));
                        bean1.setAddress(voltageObject.getString("address"));
                        bean1.setId(voltageObject.getString("id"));
                        bean1.setDeviceType(voltageObject.getString("deviceType"));
                        bean1.setDeviceCode(voltageObject.getString("deviceCode"));
                        controlDevicesList.add(bean1);
                    }

                    mDataAdapter.addAll(controlDevicesList);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFault(String errorMsg) {
            }
        }, activity, true));
    }

    //新增绑定位置信息
    private void addloadLatlng() {

        // Builds the registration request. The endpoint is chosen first, then the node type is
        // checked, the common fields are added, and each row is checked and added. Any failed
        // check shows a toast and returns before a request is made.
        Map<String, String> mParam = new HashMap<String, String>();

        String interfaceName = null;

        switch (deviceType) {
            case "1":
                interfaceName = "app/regist/valve";// 燃气阀门
                break;
            case "2":
                interfaceName = "app/regist/condenser";
                break;
            case "3":
                interfaceName = "app/regist/voltage";// 电压测试桩
                break;
            case "4":
                interfaceName = "app/regist/node";// 标识桩
                // "-1" is the node type meaning none chosen, so registering a node post needs a
                // real choice first.
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                mParam.put("nodeType", nodeType);
                break;
            case "5":
                interfaceName = "app/regist/polarityProtect";// 极性保护器
                break;
            case "6":
                interfaceName = "app/regist/storageStation";// 储气站
                break;
            case "7":
                interfaceName = "app/regist/gateStation";// 门站
                break;
            case "8":
                //流量计
                interfaceName = "app/regist/flowmeter";
                break;
            case "9":
                //阀门井
                interfaceName = "app/water/regist/valveWell";
                break;
            case "10":
                //水厂
                interfaceName = "app/water/regist/waterFactory";
                break;
            case "11":
                //水泵站
                interfaceName = "app/water/regist/pumpStation";
                break;
            case "12":
                //水站
                interfaceName = "app/water/regist/waterStation";
                break;
            case "13":
                //水表
                interfaceName = "app/water/regist/watermetter";
                break;
            case "14":
                //消火栓
                interfaceName = "app/water/regist/fireHydrant";
                break;
            case "15":
                //阀门
                interfaceName = "/app/water/add/valve";
                break;
        }


        mParam.put("id", markerId);
        mParam.put("lon", tvLng.getText().toString());
        mParam.put("lat", tvLat.getText().toString());
        // Sent only on registration; the update request does not include it.
        mParam.put("isMend", "true");
        mParam.put("address", tvAddress.getText().toString());
        mParam.put("ambitusPic", aroundAdapter.getPic());
        mParam.put("insidePic", insideAdapter.getPic());
        mParam.put("devicePic", appearanceAdapter.getPic());
        mParam.put("controlArea", getControlArea());

        // 子设备列表
        mParam.put("voltageList", mDataAdapter.getVoltageList());

        int j = list.getChildCount();
        for (int i = 0; i < j; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo dotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            // Stops at the first required row with an empty input; the hint named in the toast is
            // the field name set in init, or "" for scan rows.
            if (dotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            mParam.put(dotDetailPojo.getRequestParam(), editText.getText().toString());
            // Picker rows are sent as the value mapped from their displayed text in
            // submissionMap. This overwrites the raw text put just above, and sends "" when the
            // text has no mapping.
            if (dotDetailPojo.getType() == 3) {
                mParam.put(dotDetailPojo.getRequestParam(), MapUtil.submissionCode(dotDetailPojo.getRequestParam(), editText.getText().toString()));
            }
        }


        // The response's result holds the stored deviceType and id; adopting them makes the
        // following dotDetail reload the new record.
        retrofitFactory.toSubscribe(httpApi.registDevice(interfaceName, mParam), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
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
                // Failures only show the server message; the form keeps what the user entered.
                showToast(errorMsg);
            }
        }, activity, true));
    }


    /**
     * Builds the update request. Unlike registration, the row checks run before the endpoint
     * switch, so an empty required field is reported before a missing node type.
     */
    private void updateloadLatlng() {

        Map<String, String> param = new HashMap<String, String>();

        param.put("id", markerId);
        param.put("lon", tvLng.getText().toString());
        param.put("lat", tvLat.getText().toString());
        param.put("address", tvAddress.getText().toString());
        param.put("ambitusPic", aroundAdapter.getPic());
        param.put("insidePic", insideAdapter.getPic());
        param.put("devicePic", appearanceAdapter.getPic());
        param.put("controlArea", getControlArea());

        // 子设备列表
        param.put("voltageList", mDataAdapter.getVoltageList());


        int j = list.getChildCount();
        for (int i = 0; i < j; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            GasDotDetailPojo dotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (dotDetailPojo.isMust() && TextUtils.isEmpty(editText.getText())) {
                showToast("请输入" + editText.getHint().toString());
                return;
            }
            param.put(dotDetailPojo.getRequestParam(), editText.getText().toString());
            if (dotDetailPojo.getType() == 3) {
                // Picker rows send the submissionMap entry keyed by the displayed text alone, or
                // "" when there is none; registration uses MapUtil.submissionCode instead.
                param.put(dotDetailPojo.getRequestParam(), HttpDataUtil.submissionMap.get(editText.getText().toString()) == null ? "" : HttpDataUtil.submissionMap.get(editText.getText().toString()));
            }
        }

        String interfaceName = null;
        switch (deviceType) {
            case "1":
                interfaceName = "app/update/valveInfo";// 燃气阀门
                break;
            case "2":
                interfaceName = "app/update/condenserInfo";
                break;
            case "3":
                interfaceName = "app/update/voltageInfo";// 电压测试桩
                break;
            case "4":
                interfaceName = "app/update/nodeInfo";// 标识桩
                if ("-1".equals(nodeType)) {
                    showToast("请先选择节点型号");
                    return;
                }
                param.put("nodeType", nodeType);
                break;
            case "5":
                interfaceName = "app/update/polarityProtectInfo";// 极性保护器
                break;
            case "6":
                interfaceName = "app/update/storageStationInfo";// 储气站
                break;
            case "7":
                interfaceName = "app/update/gateStationInfo";// 门站
                break;
            case "8":
                //流量计
                interfaceName = "app/update/flowmeterInfo";
                break;
            case "9":
                //阀门井
                interfaceName = "app/water/update/valveWell";
                break;
            case "10":
                //水厂
                interfaceName = "app/water/update/waterFactory";
                break;
            case "11":
                //水泵站
                interfaceName = "app/water/update/pumpStation";
                break;
            case "12":
                //水站
                interfaceName = "app/water/update/waterStation";
                break;
            case "13":
                //水表
                interfaceName = "app/water/update/watermetter";
                break;
            case "14":
                //消火栓
                interfaceName = "app/water/update/fireHydrant";
                break;
            case "15":
                //阀门
                interfaceName = "app/water/update/valveInfo";
                break;
        }


        // On success the record is reloaded with the same id and type.
        retrofitFactory.toSubscribe(httpApi.updateDevice(interfaceName, param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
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
     * @param flag 是否可以编辑
     */
    private void edit(boolean flag) {
        // Switches the whole form between read-only and editable: photo delete buttons, camera
        // icons, row inputs and the control-range tags.
        aroundAdapter.isShowDel(flag);
        insideAdapter.isShowDel(flag);
        appearanceAdapter.isShowDel(flag);

        iv_camera.setFocusable(flag);
        iv_camera1.setFocusable(flag);
        iv_camera2.setFocusable(flag);

        // The local variable hides the field, so a null icon clears the arrow on picker rows in
        // read-only mode.
        Drawable drawable = flag ? this.drawable : null;
        for (int i = 0, j = list.getChildCount(); i < j; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setEnabled(flag);
            editText.setFocusable(flag);
            editText.setFocusableInTouchMode(flag);
            final GasDotDetailPojo dotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();

            // Picker and type-4 rows stay non-focusable even when editable, so a tap runs their
            // click listener instead of the keyboard; setEnabled above still follows flag.
            if (dotDetailPojo.getType() == 3) {
                editText.setCompoundDrawables(null, null, drawable, null);
                editText.setFocusable(false);
            } else if (dotDetailPojo.getType() == 4) {
                editText.setCompoundDrawables(null, null, drawable, null);
                editText.setFocusable(false);
            }
        }

        // 设备类型与节点类型不可修改
        boolean b = false;
        // b is always false, so the device-type and node-type rows stay locked and show no arrow
        // in either mode.
        Drawable editIcon = b ? this.drawable : null;
        deviceTypeLL.setEnabled(b);
        deviceTypeLL.setFocusable(b);
        deviceTypeLL.setFocusableInTouchMode(b);
        tvDeviceType.setCompoundDrawables(null, null, editIcon, null);

        tvNodeType.setCompoundDrawables(null, null, editIcon, null);

        // Editable mode rebuilds the range as deletable tags plus the add input; read-only mode
        // draws plain tags.
        add_range.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag) {
            updataRange(controlArea);
        } else {
            showRange(controlArea);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; clicks from other views registered with this
        // listener do nothing.
        if (v.getId() == R.id.topMenuLeftTv) { // 返回
            finish();
        }
    }

    /**
     * Adds the trailing add/input view to flexboxlayout once. It clears the layout first, so
     * updataRange calls it before inserting tags in front of it.
     */
    private void showRange() {
        if (is_range_input){
            return;
        }
        range_ll.setVisibility(View.VISIBLE);
        final View child = View.inflate(this, R.layout.range_input, null);
        ex = (EditText) child.findViewById(R.id.ex);
        wancheng = (ImageView) child.findViewById(R.id.wancheng);
        wancheng.setOnClickListener(DialogDotDetailActivity.this);

        ex.setVisibility(View.VISIBLE);
        ll_ex = (LinearLayout) child.findViewById(R.id.ll_ex);
        ll_add = (LinearLayout) child.findViewById(R.id.ll_add);
        // Tapping add swaps the add button for the input, focuses it, and puts any tag left in
        // edit state back to display state.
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
                // The done icon only shows for non-blank text; "  " trims to length 0 and hides
                // it.
                if (ex.getText().toString().trim().length() > 0) {
                    wancheng.setVisibility(View.VISIBLE);
                } else {
                    wancheng.setVisibility(View.GONE);
                }
            }
        });

        flexboxlayout.removeAllViews();
        flexboxlayout.addView(child);
        setListener();

        is_range_input =true;
    }


    /**
     * Draws the range read-only. Types other than valve and voltage post return before the section
     * is shown. A null or "" range shows the section but returns before clearing, so earlier
     * children stay.
     */
    private void showRange(String controlArea) {


        if (deviceEnum != DeviceTypeEnum.VALVE && deviceEnum != DeviceTypeEnum.VOLTAGE) {
            return;
        }

        range_ll.setVisibility(View.VISIBLE);
        if (controlArea == null || controlArea.equals(""))
            return;
        // "A,B" gives two tags and "A,,B" gives three with an empty middle one; String.split drops
        // trailing empty parts, so "A,B," gives two.
        String[] split = controlArea.split(",");
        flexboxlayout.removeAllViews();
        for (int i = 0; i < split.length; i++) {
            final View child = View.inflate(this, R.layout.range_item, null);
            final TextView button = (TextView) child.findViewById(R.id.bt);
            final EditText ex = (EditText) child.findViewById(R.id.ex);
            final ImageButton complete = (ImageButton) child.findViewById(R.id.complete);
            final ImageButton del = (ImageButton) child.findViewById(R.id.del);

            // With its editor, done and delete controls hidden, each tag only displays text.
            ex.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.GONE);

            button.setText(split[i]);
            flexboxlayout.addView(child);

        }

    }

    /**
     * Rebuilds the range for editing: it clears the layout, adds the input view, then inserts one
     * editable tag per comma-separated part in front of it. controlArea must not be null, because
     * trim is called on it.
     */
    private void updataRange(String controlArea) {

        if (deviceEnum != DeviceTypeEnum.VALVE && deviceEnum != DeviceTypeEnum.VOLTAGE) {
            return;
        }

        controlArea = controlArea.trim();
        range_ll.setVisibility(View.VISIBLE);

        String[] split = controlArea.split(",");
        flexboxlayout.removeAllViews();

        // 重置标记，重新添加输入框（加号按钮）
        is_range_input = false;
        showRange();


        // A trimmed range shorter than 2 characters, such as "" or "A", adds no tags and leaves
        // only the input view.
        if (controlArea.length() < 2) {
            return;
        }

        for (int i = 0; i < split.length; i++) {
            final View child = View.inflate(this, R.layout.range_item, null);
            final TextView button = (TextView) child.findViewById(R.id.bt);
            final EditText ex = (EditText) child.findViewById(R.id.ex);
            final ImageButton complete = (ImageButton) child.findViewById(R.id.complete);
            button.setText(split[i]);
            button.setOnClickListener(this);

            final ImageButton del = (ImageButton) child.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTag(button.getText().toString(), child);
                }
            });

            // Inserting at childCount - 1 keeps the input view last, which rem and getControlArea
            // rely on.
            flexboxlayout.addView(child, flexboxlayout.getChildCount() - 1);
            // Tapping a tag turns it into an inline editor holding its text, with the cursor at
            // the end and the soft keyboard shown.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);

                    //  显示输入框
                    ex.setVisibility(View.VISIBLE);

                    ex.setFocusable(true);
                    ex.setFocusableInTouchMode(true);
                    ex.requestFocus();
                    ex.setText(button.getText());

                    EditText editText = ex;
                    int length = editText.getText().toString().trim().length();
                    // The cursor goes to the trimmed length, so with trailing spaces it lands
                    // before them.
                    editText.setSelection(length);

                    complete.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 2 is InputMethodManager.SHOW_FORCED.
                    imm.showSoftInput(ex, 2);

                }
            });
            // Done copies the edited text back to the tag, even when empty, and restores its
            // delete button.
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击完成  先隐藏EditText  显示原来的按钮
                    complete.setVisibility(View.GONE);
                    del.setVisibility(View.VISIBLE);

                    ex.setVisibility(View.GONE);//隐藏
                    button.setVisibility(View.VISIBLE);//显示
                    button.setText(ex.getText());
                }
            });

            // Runs on every pass, so after the loop the input is collapsed to the add button;
            // INVISIBLE keeps the input's space in the layout.
            ll_add.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks for confirmation, showing the tag's text; only the positive button removes the view,
     * and dismissing the dialog keeps it.
     */
    private void delTag(String content, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定删除");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                flexboxlayout.removeView(view);
            }
        });
        builder.show();
    }

    /**
     * Turns the text in the trailing input into a new tag placed before that input. Empty text
     * only shows a toast.
     */
    private void addRangeItem() {
        if (TextUtils.isEmpty(ex.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            final View child = View.inflate(this, R.layout.range_item, null);
            final TextView button = (TextView) child.findViewById(R.id.bt);
            final EditText itemEx = (EditText) child.findViewById(R.id.ex);
            final ImageButton complete = (ImageButton) child.findViewById(R.id.complete);

            button.setText(ex.getText().toString());

            final ImageButton del = (ImageButton) child.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delTag(button.getText().toString(), child);
                }
            });

            // Same insertion rule as updataRange: the new tag goes just before the trailing input
            // view.
            flexboxlayout.addView(child, flexboxlayout.getChildCount() - 1);
            button.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    button.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    complete.setVisibility(View.VISIBLE);
                    itemEx.setVisibility(View.VISIBLE);
//设置可以获取焦点
                    itemEx.setFocusable(true);
                    itemEx.setFocusableInTouchMode(true);
//请求获取焦点
                    itemEx.requestFocus();
                    itemEx.setText(button.getText());

                    EditText editText = itemEx;
                    editText.setSelection(editText.length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(itemEx, 2); //该方法打开输入法

                }
            });

            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击完成  先隐藏EditText  显示原来的按钮
                    complete.setVisibility(View.GONE);
                    del.setVisibility(View.VISIBLE);

                    itemEx.setVisibility(View.GONE);//隐藏
                    button.setVisibility(View.VISIBLE);//显示
                    button.setText(itemEx.getText());
                }
            });
            ll_add.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.INVISIBLE);
            // The input is cleared and made non-focusable so it collapses back to the add button
            // until ll_add is tapped again.
            ex.setText("");
            ex.setFocusable(false);
            ex.setFocusableInTouchMode(false);
//请求获取焦点
            ex.requestFocus();
        }
    }


    private void rem() {
        //每次显示多个add  记住要把所有的完成按钮隐藏  ex按钮隐藏 leble显示

        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            // The loop stops before the last child, the input view, and returns every tag to
            // display state with its delete button showing.
            View c = flexboxlayout.getChildAt(i);
            TextView button = (TextView) c.findViewById(R.id.bt);
            EditText ex = (EditText) c.findViewById(R.id.ex);
            ImageButton complete = (ImageButton) c.findViewById(R.id.complete);
            ImageButton del = (ImageButton) c.findViewById(R.id.del);
            complete.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
            ex.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        ex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed so no newline is typed; editor actions with a null
                // event, as many soft keyboards send, fall through and return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        ex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the input back to the add button, keeping its space.
                if (!hasFocus) {
                    ll_ex.setVisibility(View.INVISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(ex, 2);
//该方法打开输入法
                }
            }
        });
    }

    /**
     * Joins the tag texts with commas, skipping the last child, which is expected to be the input
     * view. For example, tags A and B followed by the input give "A,B"; with zero or one child the
     * result is "".
     */
    private String getControlArea() {
        String rangeStr = "";
        for (int i = 0; i < flexboxlayout.getChildCount() - 1; i++) {
            View c = flexboxlayout.getChildAt(i);
            TextView textView = c.findViewById(R.id.bt);
            // Index childCount - 2 is the last tag, so it gets no trailing comma.
            if (i == flexboxlayout.getChildCount() - 2) {
                rangeStr += textView.getText().toString();
            } else {
                rangeStr += textView.getText().toString() + ",";
            }


        }
        rangeStr.trim();
        return rangeStr;
    }


    /**
     * 显示弹出框
     *
     * @param showString
     */
    public void showToast(final String showString) {
        // Toasts are shown directly on the main thread; from other threads the toast is posted to
        // the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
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
