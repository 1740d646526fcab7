/*
 * Runs the drawing map screen: onCreate reads the account from the launch intent, wires the map,
 * the H5 page with its JavaScript bridge and the panel buttons, then starts the first presenter
 * loads. The presenter answers through the IModeuleMainView methods, which store pipelines and
 * isolated devices and call marksRefresh to redraw everything from scratch. A tapped point or a
 * result row opens a detail frame, whose buttons add or delete nodes; the deleting flag ties a
 * delete request to its error reply. Pipeline and device queries share one paged result list, with
 * pipelineQuery or deviceQuery telling the next-page button which query to continue.
 */
package com.nortalor.draw.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.help.Tip;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.GoogleMapInteractiveBean;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;
import com.nortalor.draw.pojos.Subsection;
import com.nortalor.draw.presenter.ModuleMainPresenter;
import com.nortalor.draw.util.AMapLocationUtils;
import com.nortalor.draw.util.AppPermissionUtil;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.DevicDisplaySwitchUitl;
import com.nortalor.draw.util.DialogUitl;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.ModuleMainJsInterface;
import com.nortalor.draw.util.ModuleMapUtil;
import com.nortalor.draw.view.IModeuleMainView;
import com.nortalor.draw.weight.MyTouchLinstener;
import com.nortalor.draw.x5.X5WebView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The drawing map: the account's pipelines and devices on the map, with layer switches, pipeline
 * and device queries, place search, node editing and the H5 map page's bridge.
 */
public class ModuleMain extends Activity implements IModeuleMainView, View.OnClickListener {
    /**
     * Request codes that tell the scanner's result and the location permission reply apart.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_LOCATION = 2;
    /**
     * A string because the presenter's query calls take their paging values as text.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * Each id is one layer switch; onCreate makes the whole row holding it clickable.
     */
    private static final int[] LAYER_SWITCHES = {R.id.nodeControl, R.id.flowmeterControl, R.id.fixControl,
            R.id.gas_vavleControl, R.id.gas_reserveBoxControl, R.id.gas_condensateTankControl, R.id.gas_protectionControl,
            R.id.gas_storageControl, R.id.gas_gateControl, R.id.unknowNodeControl, R.id.waterVavleWellControl,
            R.id.waterworksControl, R.id.pumpingStationControl, R.id.watePointControl, R.id.waterMeterControl,
            R.id.fireHydrantControl, R.id.waterValveControl, R.id.waterSourceArea};

    private MapView mapView;
    private AMap aMap;
    private X5WebView webView;
    private ModuleMainPresenter presenter;
    private ModuleMainJsInterface jsInterface;
    private DevicDisplaySwitchUitl switchUitl;
    private DialogUitl dialogUitl;
    /**
     * Keyed by device type followed by subtype; a value of "1" hides that layer in marksRefresh.
     */
    private final Map<String, String> switchMap = ModuleMapUtil.switchMap();
    /**
     * Per device type, the icons keyed by fault flag, fix-control count, fix flag and subtype, as
     * marksRefresh builds the key.
     */
    private Map<String, Map> icons;
    private List<LineInfoResp> lines = new ArrayList<>();
    private List<NodeInfoResp> isolated = new ArrayList<>();
    /**
     * Toggled between "1" and "2" by the map-type button and passed to the page.
     */
    private String mapType = "1";
    /** A node's removal waits for its answer; a refusal offers the forced removal. */
    private boolean deleting;
    /** What the frame's 详情 opens: the chosen device's or pipeline's detail dialog. */
    private Intent detail;

    /** The query the result panel shows: a pipeline query or a device one, and its page. */
    private DialogUitl.Query pipelineQuery;
    /**
     * At most one of pipelineQuery and deviceQuery is set once a query starts, so the next-page
     * button knows which to continue.
     */
    private DialogUitl.Query deviceQuery;
    /**
     * One-based page of the current query; each new query starts it again at 1.
     */
    private int page;
    /**
     * Kept in the same order as rowAdapter's texts, so a list position indexes both.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> rowAdapter;
    /**
     * Replaced together with tipAdapter's names, so a tapped position finds its tip.
     */
    private List<Tip> tips = new ArrayList<>();
    private ArrayAdapter<String> tipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_main);
        // These are static fields, so each launch of this screen overwrites them for every reader
        // in the process.
        HttpUtilSetting.accountNo = getIntent().getStringExtra("accountNo");
        HttpUtilSetting.accountType = getIntent().getStringExtra("accountType");
        HttpUtilSetting.channelType = getIntent().getStringExtra("channelType");

        mapView = findViewById(R.id.map);
        // The map view needs the activity's lifecycle forwarded, and onCreate must reach it before
        // getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        presenter = new ModuleMainPresenter(this);
        webView = findViewById(R.id.webView);
        jsInterface = new ModuleMainJsInterface(this, aMap, webView, presenter);
        // Registered before loadUrl so the page's scripts can see the "android" object as soon as
        // it loads.
        webView.addJavascriptInterface(jsInterface, "android");
        webView.loadUrl(HttpUtilSetting.server(Config.WEB_BASE_URL));

        switchUitl = new DevicDisplaySwitchUitl(this, new GoogleMapInteractiveBean());
        // The captured id is the switch's own, so tapping the label or any other child of its row
        // toggles the same layer.
        for (final int id : LAYER_SWITCHES) {
            LinearLayout row = (LinearLayout) findViewById(id).getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).setOnClickListener(v -> switchUitl.onClick(id));
            }
        }
        dialogUitl = new DialogUitl(this);
        icons = new ModuleMapUtil().iconMap();

        for (int id : new int[]{R.id.back, R.id.queryPipeline, R.id.queryDevices, R.id.scan, R.id.layers, R.id.zoomIn,
                R.id.zoomOut, R.id.mapType, R.id.addBefore, R.id.addAfter, R.id.deleteNode, R.id.detail, R.id.nextPage, R.id.closeResult}) {
            findViewById(id).setOnClickListener(this);
        }
        rowAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView resultList = findViewById(R.id.resultList);
        resultList.setAdapter(rowAdapter);
        // Opens the stored object, not the shown text, at the tapped position.
        resultList.setOnItemClickListener((parent, view, position, id) -> openRow(rows.get(position)));
        resultList.setOnTouchListener(new MyTouchLinstener(this));
        tipAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView addressList = findViewById(R.id.addressList);
        addressList.setAdapter(tipAdapter);
        addressList.setOnItemClickListener((parent, view, position, id) -> {
            Tip tip = tips.get(position);
            // Moves to the chosen place at zoom 17, then hides the suggestion list and takes focus
            // off the page's search box.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), 17));
            jsInterface.listViewGone();
            jsInterface.searchBnputBlur();
        });
        ((EditText) findViewById(R.id.searcheEdit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides the suggestions; any other change starts a new keyword
                // search, one per edit.
                if (s.toString().trim().isEmpty()) {
                    jsInterface.listViewGone();
                } else {
                    presenter.searchKeyword(s.toString().trim());
                }
            }
        });

        aMap.setOnMultiPointClickListener(item -> {
            // The object is the NodeInfoResp that addPoint attached to the item.
            NodeInfoResp node = (NodeInfoResp) item.getObject();
            // A drawn node gets its detail; otherwise only the tapped position is handed on.
            if (node.isDraw()) {
                presenter.dotDetail(node);
            } else {
                presenter.multiPointClick(item.getLatLng());
            }
            // Returning true consumes the tap so the map does not treat it further.
            return true;
        });
        // A tap on empty map closes the detail frame.
        aMap.setOnMapClickListener(latLng -> elasticFrameHide());
        aMap.setMyLocationStyle(AMapLocationUtils.getInstance(this).getMyLocationStyle());
        aMap.setMyLocationEnabled(true);
        // locationPermission is a field initialiser, so it is already set when onCreate passes it
        // here.
        AppPermissionUtil.getPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION, locationPermission);

        // After the setup, the first loads run: location info, devices by coordinate (list and
        // single) and the summed pipeline length.
        HttpDataUtil.getInstance().add();
        presenter.locationInfo();
        presenter.devInfoByCoord();
        presenter.devInfoByCoordSingle();
        presenter.pipelineSumLength();
    }

    /** With the location permission, the map goes to where the phone is. */
    private final AppPermissionUtil.PermissionCallback locationPermission = new AppPermissionUtil.PermissionCallback() {
        @Override
        public void onGetPermissionSuccess() {
            AMapLocationUtils.getInstance(ModuleMain.this).startLocation(fix -> {
                // An error code of 0 is a good fix, and the map moves there at zoom 16; any other
                // code shows the fix's error text.
                if (fix.getErrorCode() == 0) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fix.getLatitude(), fix.getLongitude()), 16));
                } else {
                    showToast(fix.getErrorInfo());
                }
            });
        }

        @Override
        public void onGetPermissionFailed() {
            showToast("没有定位权限");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the reply to the same helper and callback, matched on REQUEST_LOCATION.
        AppPermissionUtil.doNext(REQUEST_LOCATION, requestCode, grantResults, locationPermission);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.queryPipeline) {
            dialogUitl.showQuery(query -> {
                // Choosing a pipeline query drops any device query, so next-page continues
                // pipelines from page 1.
                pipelineQuery = query;
                deviceQuery = null;
                page = 1;
                queryPipelines();
            });
        } else if (id == R.id.queryDevices) {
            dialogUitl.showQueryDevices(query -> {
                deviceQuery = query;
                pipelineQuery = null;
                queryDevices(query.getDeviceType());
            });
        } else if (id == R.id.scan) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        } else if (id == R.id.layers) {
            View panel = findViewById(R.id.layerPanel);
            // Each press flips the layer panel and tells the page "1" when it is now shown, "0"
            // when hidden.
            boolean show = panel.getVisibility() != View.VISIBLE;
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
            jsInterface.settingShowOrHide(show ? "1" : "0");
        } else if (id == R.id.zoomIn) {
            jsInterface.addMapZoom();
        } else if (id == R.id.zoomOut) {
            jsInterface.minusMapZoom();
        } else if (id == R.id.mapType) {
            mapType = mapType.equals("1") ? "2" : "1";
            jsInterface.setMapType(mapType);
        } else if (id == R.id.addBefore) {
            // "0" adds before the chosen node and "1" after it, matching the two buttons.
            presenter.addNode("0");
        } else if (id == R.id.addAfter) {
            presenter.addNode("1");
        } else if (id == R.id.deleteNode) {
            dialogUitl.deleteDevices((dialog, which) -> {
                // Set before the request so that a refusal reaches showErrorCallback as a delete
                // error and offers the forced removal.
                deleting = true;
                presenter.delNode();
            });
        } else if (id == R.id.detail) {
            // Uses the intent that showDotDetailUi or pipelineDetailsUi last built for the frame.
            startActivity(detail);
        } else if (id == R.id.nextPage) {
            // Raised before the request, so showRows sees a page above 1 and appends rather than
            // replaces.
            page++;
            if (pipelineQuery != null) {
                queryPipelines();
            } else if (deviceQuery != null) {
                // Later device pages go straight to the device list with the current page, without
                // the per-kind counts.
                presenter.queryDevInfoList(deviceQuery.getDeviceNames(), deviceQuery.getDeviceAddresss(),
                        deviceQuery.getDeviceCodes(), deviceQuery.getDeviceType(), PAGE_SIZE, page + "");
            }
        } else if (id == R.id.closeResult) {
            findViewById(R.id.resultPanel).setVisibility(View.GONE);
        }
    }

    /** The device query's first page, for this kind: every kind's count, then the kind's devices. */
    private void queryDevices(String deviceType) {
        page = 1;
        // The page sent is "1" as text, matching the reset field.
        presenter.devStatistics(deviceType, deviceQuery.getDeviceNames(), deviceQuery.getDeviceAddresss(),
                deviceQuery.getDeviceCodes(), PAGE_SIZE, "1", deviceQuery.getQueryScope(), true);
    }

    private void queryPipelines() {
        DialogUitl.Query q = pipelineQuery;
        presenter.getPipelineInfoList(q.getMaterial(), q.getDeviceNames(), q.getPipelineType(), q.getDeviceAddresss(),
                q.getDeviceCodes(), q.getDiameter(), q.getPipeLevel(), q.getNetType(), PAGE_SIZE, page + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished scan with data is used; its "result_string" extra is the code looked up.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            presenter.scanCodeQueryDeviceDetails(data.getStringExtra("result_string"));
        }
    }

    public LatLng fromScreenLocation(Point point) {
        // Converts a screen pixel point to a map position with the map's current projection.
        return aMap.getProjection().fromScreenLocation(point);
    }

    public void elasticFrameHide() {
        findViewById(R.id.elasticFrame).setVisibility(View.GONE);
    }

    public Map<String, String> getSwitchMap() {
        return switchMap;
    }

    /** Draws the pipelines and every shown layer's points again. */
    public void marksRefresh() {
        // Clearing removes every line and overlay, so the whole picture is built again from lines
        // and isolated.
        aMap.clear();
        // Buckets keyed "deviceType|fault|fix|subtype"; addPoint fills only keys already present,
        // so a node whose key is not listed is not drawn.
        Map<String, List<MultiPointItem>> points = ModuleMapUtil.nodeListMap();
        for (LineInfoResp line : lines) {
            List<NodeInfoResp> nodes = nodesOf(line);
            // Each line is drawn 8 wide in its own colour, and every node on it is also added as a
            // point.
            PolylineOptions polyline = new PolylineOptions().width(8).color(color(line.getColor()));
            for (NodeInfoResp node : nodes) {
                polyline.add(new LatLng(node.getLat(), node.getLon()));
                addPoint(points, node);
            }
            aMap.addPolyline(polyline);
        }
        for (NodeInfoResp node : isolated) {
            addPoint(points, node);
        }
        // The fix switch's count becomes part of each icon key.
        String fixShown = "" + switchUitl.getFixControlNum();
        for (Map.Entry<String, List<MultiPointItem>> entry : points.entrySet()) {
            String[] key = entry.getKey().split("\\|");
            // Empty buckets and layers switched off are skipped; e.g. bucket "3|1|0|5" is hidden
            // when switchMap maps "35" to "1".
            if (entry.getValue().isEmpty() || "1".equals(switchMap.get(key[0] + key[3]))) {
                continue;
            }
            Map<String, BitmapDescriptor> moduleIcons = icons.get(key[0]);
            // For "3|1|0|5" with fix count 2 the icon key is "1" + "2" + "0" + "5", i.e. "1205"; a
            // type with no icons gives a null icon.
            BitmapDescriptor icon = moduleIcons == null ? null : moduleIcons.get(key[1] + fixShown + key[2] + key[3]);
            // One overlay per remaining bucket, holding all its points.
            aMap.addMultiPointOverlay(new MultiPointOverlayOptions().icon(icon)).setItems(entry.getValue());
        }
    }

    private static List<NodeInfoResp> nodesOf(LineInfoResp line) {
        List<NodeInfoResp> nodes = new ArrayList<>();
        // A line with its own node list uses that; otherwise its subsections' nodes are joined in
        // order; with neither it has no nodes.
        if (line.getNodeDevs() != null) {
            nodes.addAll(line.getNodeDevs());
        } else if (line.getSubsection() != null) {
            for (Subsection subsection : line.getSubsection()) {
                nodes.addAll(subsection.getNodeDevs());
            }
        }
        return nodes;
    }

    private static void addPoint(Map<String, List<MultiPointItem>> points, NodeInfoResp node) {
        // Only device types "3" and "4" with a non-empty node type keep that type as subtype; all
        // others use "-1".
        String subtype = ("3".equals(node.getDeviceType()) || "4".equals(node.getDeviceType()))
                && node.getNodeType() != null && !node.getNodeType().isEmpty() ? node.getNodeType() : "-1";
        List<MultiPointItem> list = points.get(node.getDeviceType() + "|" + flag(node.getIsFault()) + "|" + flag(node.getFix()) + "|" + subtype);
        if (list != null) {
            MultiPointItem item = new MultiPointItem(new LatLng(node.getLat(), node.getLon()));
            item.setTitle(node.getDeviceName());
            item.setObject(node);
            list.add(item);
        }
    }

    private static String flag(String value) {
        // Maps "1" to "1" and anything else, null included, to "0", so the bucket key holds only
        // those two flags.
        return "1".equals(value) ? "1" : "0";
    }

    private static int color(String color) {
        try {
            // Any colour text that parseColor rejects with a runtime exception falls back to blue.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLUE;
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorCallback(String errMsg) {
        // Outside a delete, an error is only shown as a toast.
        if (!deleting) {
            showToast(errMsg);
            return;
        }
        // Cleared first; the forced removal does not set it again, so its own refusal ends up as a
        // toast.
        deleting = false;
        new AlertDialog.Builder(this).setTitle("删除失败").setMessage(errMsg)
                .setPositiveButton("强制删除", (dialog, which) -> presenter.delNode(true))
                .setNegativeButton("取消", null).show();
    }

    /** Shows the gas or the water layer switches, as the account's trade is. */
    @Override
    public void switchSidePullMenu() {
        // When locationInfo equals GAS the gas switches show and the water ones hide; any other
        // value shows the water switches.
        boolean gas = HttpDataUtil.getInstance().locationInfo == HttpDataUtil.getInstance().GAS;
        findViewById(R.id.gasLayers).setVisibility(gas ? View.VISIBLE : View.GONE);
        findViewById(R.id.waterLayers).setVisibility(gas ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMarks(List<LineInfoResp> data) {
        // The list replaces the drawn lines, and the map is redrawn with them.
        lines = data;
        marksRefresh();
    }

    /** The chosen device: its kind, name, code and address; isolated devices take no added points. */
    @Override
    public void showDotDetailUi(JSONObject json, boolean fegeRef, boolean gwRef) {
        JSONObject device = json.getJSONObject(Config.RESULT);
        ((TextView) findViewById(R.id.frameTitle)).setText(device.getString("deviceTypeDesc") + " " + device.getString("deviceName"));
        ((TextView) findViewById(R.id.frameInfo)).setText("编号：" + device.getString("deviceCode") + "\n地址：" + device.getString("address"));
        // When fegeRef is true the add-before and add-after buttons hide, while delete always
        // shows for a device.
        findViewById(R.id.addBefore).setVisibility(fegeRef ? View.GONE : View.VISIBLE);
        findViewById(R.id.addAfter).setVisibility(fegeRef ? View.GONE : View.VISIBLE);
        findViewById(R.id.deleteNode).setVisibility(View.VISIBLE);
        detail = new Intent(this, DialogDotDetailActivity.class).putExtra("id", device.getString("id"))
                .putExtra("deviceType", device.getString("deviceType"));
        findViewById(R.id.elasticFrame).setVisibility(View.VISIBLE);
        // Only with gwRef does the map move to the device, at zoom 18.
        if (gwRef) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getDouble("lat"), device.getDouble("lon")), 18));
        }
    }

    @Override
    public void setNodeDevs(List<NodeInfoResp> data, String nodeCode) {
        // Every line whose id equals nodeCode takes the new nodes; nothing is redrawn here, so
        // they appear at the next marksRefresh.
        for (LineInfoResp line : lines) {
            if (line.getId().equals(nodeCode)) {
                line.setNodeDevs(data);
            }
        }
    }

    @Override
    public void pipelineinfolist(List<PipelineInfoList> list, Integer isOff) {
        List<String> texts = new ArrayList<>();
        for (PipelineInfoList pipe : list) {
            texts.add(pipe.getDeviceName() + " " + pipe.getDeviceCode() + " " + pipe.getPipeDiameter() + " " + pipe.getAddress());
        }
        ((LinearLayout) findViewById(R.id.statistics)).removeAllViews();
        ((TextView) findViewById(R.id.resultTitle)).setText("管线名称 编号 管径 地址");
        // isOff is the total count; a null total is taken as 0, which hides the next-page button.
        showRows(new ArrayList<Object>(list), texts, isOff == null ? 0 : isOff);
    }

    @Override
    public void queryDevInfoTitle(List<QueryDevInfoTitlePojo> list) {
        StringBuilder title = new StringBuilder();
        for (QueryDevInfoTitlePojo column : list) {
            // Column names are joined by single spaces, with none before the first.
            title.append(title.length() == 0 ? "" : " ").append(column.getFieldNameCn());
        }
        ((TextView) findViewById(R.id.resultTitle)).setText(title);
    }

    @Override
    public void queryDevInfoList(List<QueryDevInfoListPojo> list, int isOff) {
        List<String> texts = new ArrayList<>();
        for (QueryDevInfoListPojo device : list) {
            texts.add(device.getDevicesName() + " " + device.getTeamName());
        }
        showRows(new ArrayList<Object>(list), texts, isOff);
    }

    private void showRows(List<Object> list, List<String> texts, int total) {
        // Page 1 replaces the rows and later pages append them, e.g. a total of 25 at ten per page
        // shows 10, then 20, then 25.
        if (page <= 1) {
            rows.clear();
            rowAdapter.clear();
        }
        rows.addAll(list);
        rowAdapter.addAll(texts);
        ((TextView) findViewById(R.id.resultPage)).setText("共" + total + "条，已显示" + rows.size() + "条");
        // The next-page button stays while fewer rows than the total are shown, so it hides after
        // the third page in that example.
        findViewById(R.id.nextPage).setVisibility(rows.size() < total ? View.VISIBLE : View.GONE);
        findViewById(R.id.resultPanel).setVisibility(View.VISIBLE);
    }

    /** A result row opens its detail screen; a device's place is shown on the map below it. */
    private void openRow(Object row) {
        // Rows hold only pipeline items or device items, so anything not a pipeline is read as a
        // device.
        if (row instanceof PipelineInfoList) {
            startActivity(new Intent(this, NewPipelineDetailsActivity.class).putExtra("id", ((PipelineInfoList) row).getId()));
        } else {
            QueryDevInfoListPojo device = (QueryDevInfoListPojo) row;
            // The device's position comes as text and is parsed to numbers for the zoom-18 move.
            LatLng place = new LatLng(Double.parseDouble(device.getLat()), Double.parseDouble(device.getLon()));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 18));
            startActivity(new Intent(this, GasDotDetailActivity.class).putExtra("id", device.getId())
                    .putExtra("deviceType", device.getDeviceType()));
        }
    }

    @Override
    public void pipelineDetailsUi(PipelineDetail data) {
        ((TextView) findViewById(R.id.frameTitle)).setText("管线 " + data.getDeviceName());
        ((TextView) findViewById(R.id.frameInfo)).setText("编号：" + data.getDeviceCode() + "\n地址：" + data.getAddress());
        // The node buttons act on devices, so a pipeline frame hides all three.
        findViewById(R.id.addBefore).setVisibility(View.GONE);
        findViewById(R.id.addAfter).setVisibility(View.GONE);
        findViewById(R.id.deleteNode).setVisibility(View.GONE);
        detail = new Intent(this, DialogNewPipelineDetailsActivity.class).putExtra("id", data.getId());
        findViewById(R.id.elasticFrame).setVisibility(View.VISIBLE);
    }

    @Override
    public void isolatedDevices(List<NodeInfoResp> nodeInfoResps) {
        // The list replaces the isolated devices and the map is redrawn.
        isolated = nodeInfoResps;
        marksRefresh();
    }

    @Override
    public void deleteSingleMarker(String pipeCode) {
        // A successful delete ends the pending delete state.
        deleting = false;
        // Walks backwards so removing a match does not skip the next entry; every node with that
        // id goes.
        for (int i = isolated.size() - 1; i >= 0; i--) {
            if (isolated.get(i).getId().equals(pipeCode)) {
                isolated.remove(i);
            }
        }
        elasticFrameHide();
        marksRefresh();
        showToast("删除成功");
    }

    /** The reply of an added or removed node: its line, drawn again. */
    @Override
    public void reloadPipeLine(String pipeCode) {
        deleting = false;
        // The argument is JSON text whose result array holds the changed lines.
        JSONArray result = JSONObject.parseObject(pipeCode).getJSONArray(Config.RESULT);
        for (int i = 0; i < result.size(); i++) {
            LineInfoResp changed = result.getJSONObject(i).toJavaObject(LineInfoResp.class);
            for (int j = 0; j < lines.size(); j++) {
                // Each changed line replaces the one with the same id in place; a line not already
                // in the list is not added.
                if (lines.get(j).getId().equals(changed.getId())) {
                    lines.set(j, changed);
                }
            }
        }
        // The frame closes because its node may have changed or gone, and the map is redrawn.
        elasticFrameHide();
        marksRefresh();
    }

    @Override
    public void searchLocation(List<Tip> list) {
        // The tips and the adapter's names are replaced together so positions match.
        tips = list;
        tipAdapter.clear();
        for (Tip tip : list) {
            tipAdapter.add(tip.getName());
        }
        // The suggestion list shows only when there is at least one tip.
        findViewById(R.id.addressList).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Every kind's count; a kind, pressed, lists its devices. */
    @Override
    public void devStatistics(List<DevStatisticsPojo> data) {
        LinearLayout chips = findViewById(R.id.statistics);
        chips.removeAllViews();
        for (final DevStatisticsPojo kind : data) {
            TextView chip = new TextView(this);
            // Padding is in pixels, as setPadding takes it.
            chip.setPadding(12, 8, 12, 8);
            chip.setText(kind.getDeviceTypeDesc() + " " + kind.getCount());
            // Pressing a kind runs the device query again for that kind from page 1.
            chip.setOnClickListener(v -> queryDevices(kind.getDeviceType()));
            chips.addView(chip);
        }
    }

    @Override
    public void pipelineSumLength(String value) {
        ((TextView) findViewById(R.id.sumLength)).setText(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the map view gets its own destroy.
        presenter.onDestroy();
        mapView.onDestroy();
    }
}
