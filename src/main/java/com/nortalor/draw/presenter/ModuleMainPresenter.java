/*
 * Drives a map screen for pipelines and devices: the public request methods read the visible map
 * corners or stored query settings and pass string arguments to ModuleMainModel, and the model
 * answers through the callback methods, which parse fastjson replies and push typed objects to
 * IModeuleMainView. Map taps are matched against lineInfoList, the pipeline set loaded by
 * devInfoByCoordCallback. The tapped node is kept in nodeInfoClick, which addNode, delNode,
 * isContinue and the delete and detail callbacks all read. Device statistics run as a chain:
 * devStatistics stores the query, devStatisticsCallback picks a device type and asks for column
 * titles, queryDevInfoTitleCallback keeps the titles and calls queryDevInfoList, and
 * queryDevInfoListCallback uses those titles to map row fields. Most JSON callbacks catch and
 * print their own exceptions, so a bad reply usually leaves the view as it was.
 */
package com.nortalor.draw.presenter;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.model.ModuleMainModel;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeDevs;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;
import com.nortalor.draw.pojos.Subsection;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.view.IModeuleMainView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the model's callback interface; each callback receives the raw reply string, reads
 * its payload from the result key and hands parsed objects to the view.
 */
public class ModuleMainPresenter implements ModuleMainPresenterCallback{
    /**
     * Full class name including the package, used as the log tag for the parse timing in
     * devInfoByCoordCallback.
     */
    private String TAG = this.getClass().getName();
    private ModuleMainModel mainModel;
    private IModeuleMainView iModeuleMainView;
    /**
     * Same object as iModeuleMainView, cast to ModuleMain for window metrics and screen-to-map
     * conversion; the constructor throws ClassCastException for any other view implementation.
     */
    private ModuleMain context;
    /**
     * Pipelines last delivered by devInfoByCoordCallback; null until then, and multiPointClick
     * reads it without a null check, so taps must wait for the first load.
     */
    private List<LineInfoResp> lineInfoList;
    /**
     * Never reassigned in this class, so searchKeyword always sends the initial value as the city
     * code.
     */
    private String cityCode = "";
    /**
     * Current selection: set by multiPointClick and dotDetail, cleared by
     * scanCodeQueryDeviceDetails, filled in by dotDetailCallback. addNode, delNode and
     * delNodeCallback dereference it, so a node must be selected before they run.
     */
    private NodeInfoResp nodeInfoClick;  //返回级包含点
    /**
     * Lines that contain the tapped node, rebuilt on each multiPointClick; isContinue tests the
     * selection only against these.
     */
    private List<LineInfoResp> lineInfoClick;  //返回及包含点的
    /**
     * Set by addNode before its request; addNodeCallback treats "0" as an insert before the
     * selection and every other value as an insert after it.
     */
    private String addNodePosition = "";
    /**
     * Column titles from queryDevInfoTitleCallback; queryDevInfoListCallback scans them to learn
     * which JSON keys hold the device name and the team.
     */
    private List<QueryDevInfoTitlePojo> statisticsPojoList = new ArrayList<>();

    /**
     * Query settings saved by devStatistics so the callback chain can reissue the list query on
     * its own; devStatisticsCallback may replace queryDeviceType.
     */
    private String queryDeviceType;
    private String queryDeviceName;
    private String queryAddress;
    private String queryDeviceCode;
    private String queryPageSize;
    private String queryPageNo;
    private String queryScope;
    /**
     * Last visible bounds computed by devStatistics or queryDevInfoList; both blank them when the
     * scope is empty or "0". getPipelineInfoList and getGooglePipelineInfoList use locals of the
     * same names and leave these untouched.
     */
    private String minLon;
    private String maxLon;
    private String minLat;
    private String maxLat;
    /**
     * The model is built with this presenter as its callback target, so its replies arrive through
     * the callback methods of this class.
     */
    public ModuleMainPresenter(IModeuleMainView iModeuleMainView) {
        lineInfoClick = new ArrayList<>();
        this.iModeuleMainView = iModeuleMainView;
        context = (ModuleMain) iModeuleMainView;
        mainModel = new ModuleMainModel(context,this);
    }

    /**
     * Both coordinate queries use the same model method and differ only in the two fixed strings
     * they pass.
     */
    public void devInfoByCoord() {
        mainModel.devInfoByCoord("0","0");
    }

    public void devInfoByCoordSingle() {
        mainModel.devInfoByCoord("1","1 2 3 4 5 6 7 8");
    }

    public void pipelineSumLength() {
        mainModel.pipelineSumLength();
    }

    public void locationInfo() {
        mainModel.locationInfo();
    }

    private String selPipeLineId;
    public void pipelineDetail(String id) {
        this.selPipeLineId = id;
        mainModel.pipelineDetail(id);
    }

    /**
     * Nodes flagged with setDraw(true), as devInfoByCoordSingleCallback and dotDetailCallback do
     * for isolated devices, get only the toast. Otherwise the position is stored before the
     * request because addNodeCallback reads it to word its toast; the coordinates are turned into
     * strings by concatenation.
     */
    public void addNode(String position) {
        if (nodeInfoClick.isDraw()) {//孤立设备
            iModeuleMainView.showToast("孤立设备不能前加点或后加点");
        }else {
            addNodePosition = position;
            mainModel.addNode(nodeInfoClick.getId(),nodeInfoClick.getTeamId(),nodeInfoClick.getLon() +"",nodeInfoClick.getLat()+"",addNodePosition);
        }
    }

    public void getPipelineInfoList(String material, String deviceNames, String pipelineType, String deviceAddresss, String deviceCodes, String diameter, String pipeLevel, String netType, String s, String s1) {
        // Builds a lon/lat box from the whole display: the top-left pixel (0,0) and the
        // bottom-right pixel (widthPixels, heightPixels) are converted by the activity, e.g. (0,0)
        // and (1080,1920) on a 1080x1920 display. The top-left corner supplies the smallest
        // longitude and largest latitude, the bottom-right the opposite. The box uses the display
        // size, not the map view's size.
        Point p1 = new Point();
        p1.x = 0;
        // 获取屏幕上边角度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 考虑了当前工作区间的高度是用户设定的高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Rect frame2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame2);

        p1.y = 0 ;
        
        Point p2 = new Point();
        p2.x = dm.widthPixels;
        p2.y = dm.heightPixels;
        LatLng leftTopLatLng = context.fromScreenLocation(p1);
        LatLng rightBottomLatLng = context.fromScreenLocation(p2);
        String minLon = leftTopLatLng.longitude + ""; //屏幕最左边 经度 最小
        String maxLon = rightBottomLatLng.longitude + ""; //屏幕最右边 经度 最大 
        String minLat = rightBottomLatLng.latitude + "";  //屏幕最下边的 纬度 最小  
        String maxLat = leftTopLatLng.latitude + "";//屏幕最上边 的纬度 最大
        mainModel.getPipelineInfoList(minLon,maxLon,minLat,maxLat, material, deviceNames, pipelineType, deviceAddresss, deviceCodes, diameter, pipeLevel, netType, s, s1);
    }

    /**
     * All settings are stored first because the callback chain later reissues queryDevInfoList
     * from these fields, not from the caller.
     */
    public void devStatistics(String deviceType, String deviceName, String address, String deviceCode, String pageSize, String pageNo, String queryScope,boolean isAll) {
        queryDeviceType = deviceType;
        queryDeviceName = deviceName;
        queryAddress = address;
        queryDeviceCode = deviceCode;
        queryPageSize = pageSize;
        queryPageNo = pageNo;
        this.queryScope = queryScope;
        Point p1 = new Point();
        p1.x = 0;
        // 获取屏幕上边角度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        p1.y = 0 ;

        Point p2 = new Point();
        p2.x = dm.widthPixels;
        p2.y = dm.heightPixels;
        LatLng leftTopLatLng = context.fromScreenLocation(p1);
        LatLng rightBottomLatLng = context.fromScreenLocation(p2);
        Log.e("MapScreen","屏幕高:"+p2.x + "==="+ p2.y);
        minLon = leftTopLatLng.longitude + ""; //屏幕最左边 经度 最小
        maxLon = rightBottomLatLng.longitude + ""; //屏幕最右边 经度 最大
        minLat = rightBottomLatLng.latitude + "";  //屏幕最下边的 纬度 最小
        maxLat = leftTopLatLng.latitude + "";//屏幕最上边 的纬度 最大
        // isAll blanks only the copy sent now; queryDeviceType already holds the caller's type, so
        // devStatisticsCallback can still try to keep it selected.
        if (isAll) {
            deviceType = "";
        }
        // A scope of "" or "0" clears the four bounds before sending; any other scope sends the
        // screen box. Both branches make the same model call. A null scope throws here.
        if (queryScope.equals("") || queryScope.equals("0")) {
            minLon = "";
            maxLon = "";
            minLat = "";
            maxLat = "";
            mainModel.devStatistics(minLon,maxLon,minLat,maxLat,deviceType, deviceName, address, deviceCode);
        }else {
            mainModel.devStatistics(minLon,maxLon,minLat,maxLat,deviceType, deviceName, address, deviceCode);
        }
    }

    /**
     * Recomputes the screen box like devStatistics but tests the queryScope field rather than an
     * argument, so devStatistics must have run first or that test throws. The model receives the
     * stored queryDeviceType, which devStatisticsCallback may have replaced.
     */
    public void queryDevInfoList(String deviceName, String address, String deviceCode, String deviceType, String pageSize, String pageNo) {
        Point p1 = new Point();
        p1.x = 0;
        // 获取屏幕上边角度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("MapScreen","屏幕高:"+dm.heightPixels);
        // 考虑了当前工作区间的高度是用户设定的高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Rect frame2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame2);

        p1.y = 0 ;

        Point p2 = new Point();
        p2.x = dm.widthPixels;
        p2.y = dm.heightPixels;
        LatLng leftTopLatLng = context.fromScreenLocation(p1);
        LatLng rightBottomLatLng = context.fromScreenLocation(p2);
        minLon = leftTopLatLng.longitude + ""; //屏幕最左边 经度 最小
        maxLon = rightBottomLatLng.longitude + ""; //屏幕最右边 经度 最大
        minLat = rightBottomLatLng.latitude + "";  //屏幕最下边的 纬度 最小
        maxLat = leftTopLatLng.latitude + "";//屏幕最上边 的纬度 最大
        // Same scope rule as devStatistics: "" or "0" sends blank bounds.
        if (queryScope.equals("") || queryScope.equals("0")) {
            minLon = "";
            maxLon = "";
            minLat = "";
            maxLat = "";
            mainModel.queryDevInfoList(minLon,maxLon,minLat,maxLat,deviceName, address, deviceCode, queryDeviceType, pageSize, pageNo);
        }else {
            mainModel.queryDevInfoList(minLon,maxLon,minLat,maxLat,deviceName, address, deviceCode, queryDeviceType, pageSize, pageNo);
        }
    }

    /**
     * Takes the bounds from the caller instead of converting screen corners, then sends the same
     * model request as getPipelineInfoList.
     */
    public void getGooglePipelineInfoList(String LonsLats, String material, String deviceNames, String pipelineType, String deviceAddresss, String deviceCodes, String diameter, String pipeLevel, String netType, String s, String s1) {
        final Point p1 = new Point();
        p1.x = 0;
        // 获取屏幕上边角度
        final DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("MapScreen","屏幕高:"+dm.heightPixels);
        // 考虑了当前工作区间的高度是用户设定的高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Rect frame2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame2);

        p1.y = 0 ;

        Point p2 = new Point();
        p2.x = dm.widthPixels;
        p2.y = dm.heightPixels;
        
        // LonsLats must list minLon,maxLon,minLat,maxLat in that order, e.g.
        // "116.1,116.5,39.8,40.0" gives minLon 116.1 and maxLat 40.0; fewer than four parts throws
        // ArrayIndexOutOfBoundsException, extra parts are ignored, and values pass through
        // unparsed.
        String boundsStr[] = LonsLats.split(",");
        
        String minLon =boundsStr[0]; //屏幕最左边 经度 最小
        String maxLon = boundsStr[1]; //屏幕最右边 经度 最大
        String minLat = boundsStr[2];  //屏幕最下边的 纬度 最小
        String maxLat = boundsStr[3];//屏幕最上边 的纬度 最大
        mainModel.getPipelineInfoList(minLon,maxLon,minLat,maxLat, material, deviceNames, pipelineType, deviceAddresss, deviceCodes, diameter, pipeLevel, netType, s, s1);
    }

    /**
     * Parsing runs on the io scheduler and results arrive on the main thread, where onNext stores
     * the list and onComplete draws it, so lineInfoList is set before setMarks reads it.
     */
    @Override
    public void devInfoByCoordCallback(final String result) {//全部点获取存在直线集合里面
         Observable.create(new ObservableOnSubscribe<List<LineInfoResp>>() {
             @Override
             public void subscribe(ObservableEmitter<List<LineInfoResp>> emitter) throws Exception {
                 try {
                     Log.e(TAG,"开始时间----startTime");
                     long startTime = System.currentTimeMillis();
                     JSONObject jsonObject = JSONObject.parseObject(result);
                     JSONArray jsonArray = jsonObject.getJSONArray("result");
                     int size = jsonArray.size();
                     // The list is built locally and published only on success, so a parse error
                     // midway never leaves lineInfoList half filled.
                     List<LineInfoResp> lineInfoList = new ArrayList<>();
                     for (int i=0;i<size;i++) {
                         LineInfoResp nodeInfoResp = new LineInfoResp();
                         JSONObject object = jsonArray.getJSONObject(i);
                         nodeInfoResp.setAddress(object.getString("address"));
                         nodeInfoResp.setMaterial(object.getString("material"));
                         nodeInfoResp.setIsFault(object.getString("isFault"));
                         nodeInfoResp.setFix(object.getString("fix"));
                         nodeInfoResp.setDeviceName(object.getString("deviceName"));
                         nodeInfoResp.setPipelineType(object.getString("pipelineType"));
                         nodeInfoResp.setDeviceCode(object.getString("deviceCode"));
                         nodeInfoResp.setId(object.getString("id"));
                         nodeInfoResp.setColor(object.getString("color"));
                         // nodeDevs and subsection are set only when present and non-empty; a null
                         // nodeDevs is what sends multiPointClick and isContinue down their
                         // subsection paths.
                         String str = object.getString("nodeDevs");
                         if (str != null && !str.equals("")) {
                             List<NodeInfoResp> nodeDevs = JSONArray.parseArray(str, NodeInfoResp.class);
                             nodeInfoResp.setNodeDevs(nodeDevs);
                         }
                         String str2 = object.getString("subsection");
                         if (str2 != null && !str2.equals("")) {
                             List<Subsection> subsection = JSONArray.parseArray(str2, Subsection.class);
                             nodeInfoResp.setSubsection(subsection);
                         }
                         lineInfoList.add(nodeInfoResp);
                     }
                     long endTime = System.currentTimeMillis();
                     Log.e(TAG,"使用时间----" + (endTime - startTime));
                     emitter.onNext(lineInfoList);
                     emitter.onComplete();
                 }catch (Exception e) {
                     // tryOnError routes the failure to onError, which has no body, so
                     // lineInfoList and the markers keep their previous state.
                     emitter.tryOnError(e);
                     e.printStackTrace();
                 }
             }
         }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new DisposableObserver<List<LineInfoResp>>() {
                     @Override
                     public void onNext(List<LineInfoResp> o) {
                            lineInfoList = o;
                     }

                     @Override
                     public void onError(Throwable e) {

                     }

                     @Override
                     public void onComplete() {
                         iModeuleMainView.setMarks(lineInfoList);
                     }
                 });
    }

    /**
     * Each device in this reply gets setDraw(true) before reaching the view; that flag is what
     * addNode and delNodeCallback test to treat a node as isolated.
     */
    @Override
    public void devInfoByCoordSingleCallback(String result) {//独立的串联设备
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            String str = jsonObject.getString("result");
            List<NodeInfoResp> nodeInfoResps = JSONArray.parseArray(str, NodeInfoResp.class);
            int size =nodeInfoResps.size();
            for (int i=0;i<size;i++) {
                NodeInfoResp nodeInfoResp = nodeInfoResps.get(i);
                nodeInfoResp.setDraw(true);
            }
            iModeuleMainView.isolatedDevices(nodeInfoResps);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to two decimals with "#.00" and reparses, which drops trailing zeros: 12.3456 formats
     * to "12.35" and shows 总长度12.35km, while 12.5 formats to "12.50" and shows 总长度12.5km. A
     * non-numeric result throws and nothing is shown.
     */
    @Override
    public void pipelineSumLengthCallback(final String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            String str = jsonObject.getString("result");
            Double dou = Double.parseDouble(str);
            DecimalFormat dFormat = new DecimalFormat("#.00");
            String yearString = dFormat.format(dou);
            iModeuleMainView.pipelineSumLength("总长度" + Double.valueOf(yearString) + "km");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores trade as an int in the shared HttpDataUtil instance before switching the side menu; a
     * missing or non-numeric trade throws, and the menu is not switched.
     */
    @Override
    public void locationInfoCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONObject resultJson = jsonObject.getJSONObject("result");
            String trade = resultJson.getString("trade");
            HttpDataUtil.getInstance().locationInfo = Integer.parseInt(trade);
            iModeuleMainView.switchSidePullMenu();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no selection, as after scanCodeQueryDeviceDetails, a new node flagged as drawn is
     * created and isMove is true. Otherwise the selected node is updated in place; if it came from
     * multiPointClick it is the object held inside lineInfoList, so that entry changes too.
     */
    @Override
    public void dotDetailCallback(final String result) {//点击了点，去获取点的详情
        try {
           boolean isMove = false;
            if (nodeInfoClick == null) {//没由选中过去搜索结果里面搜索点
                nodeInfoClick = new NodeInfoResp();
                nodeInfoClick.setDraw(true);
                isMove = true;
            }
            JSONObject jsonObject = JSONObject.parseObject(result);
            // The cast needs result to be a JSON object; anything else throws ClassCastException,
            // which is caught, and the view is not updated.
            JSONObject object = (JSONObject) jsonObject.get("result");
            nodeInfoClick.setId(object.getString("id"));
            nodeInfoClick.setDeviceType(object.getString("deviceType"));
            nodeInfoClick.setNodeType(object.getString("nodeType"));
            nodeInfoClick.setLat(object.getDouble("lat"));
            nodeInfoClick.setLon(object.getDouble("lon"));
            nodeInfoClick.setTeamId(object.getString("teamId"));
            iModeuleMainView.showDotDetailUi(jsonObject,nodeInfoClick.isDraw(),isMove);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the result object onto PipelineDetail by field name in one step.
     */
    @Override
    public void pipelineDetailCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONObject object = jsonObject.getJSONObject("result");
            PipelineDetail nodeInfo = JSONObject.toJavaObject(object,PipelineDetail.class);
            iModeuleMainView.pipelineDetailsUi(nodeInfo);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast wording comes from addNodePosition: "0" gives 前加点成功, anything else 后加点成功. Only the
     * first element of the result array is used as the updated line; its nodes and id go to the
     * view, and the whole reply goes to reloadPipeLine.
     */
    @Override
    public void addNodeCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            String status = "";
            if (addNodePosition.equals("0")) {
                status = "前加点成功";
            }else {
                status = "后加点成功";
            }
            JSONArray jsonArray = jsonObject.getJSONArray(Config.RESULT);
            JSONObject object = jsonArray.getJSONObject(0);
            LineInfoResp lineInfoResp = JSONObject.toJavaObject(object,LineInfoResp.class);
            iModeuleMainView.showToast(status);
            iModeuleMainView.setNodeDevs(lineInfoResp.getNodeDevs(),lineInfoResp.getId());
            iModeuleMainView.reloadPipeLine(jsonObject.toJSONString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing result is turned into an empty string before parsing; the total count is read from
     * args, and a missing args object throws and skips the view update.
     */
    @Override
    public void pipelineInfoListCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            Object object = jsonObject.get(Config.RESULT);
            String str = "";
            if (object == null) {
                str = "";
            }else {
                str = object.toString();
            }
            List<PipelineInfoList> list = JSONArray.parseArray(str, PipelineInfoList.class);
            JSONObject arg = jsonObject.getJSONObject("args");
            Integer total = arg.getInteger("total");
            iModeuleMainView.pipelineinfolist(list,total);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Branches on the selection's draw flag: a flagged, isolated node has only its marker removed
     * by id, while a node on a line takes the first returned line's nodes and reloads from the
     * full reply. The selection must be unchanged since delNode was called.
     */
    @Override
    public void delNodeCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (!nodeInfoClick.isDraw()) {
                JSONArray jsonArray = jsonObject.getJSONArray(Config.RESULT);
                JSONObject object = jsonArray.getJSONObject(0);
                LineInfoResp lineInfoResp = JSONObject.toJavaObject(object, LineInfoResp.class);
                iModeuleMainView.setNodeDevs(lineInfoResp.getNodeDevs(), lineInfoResp.getId());
                iModeuleMainView.reloadPipeLine(jsonObject.toJSONString());
            }else {
                iModeuleMainView.deleteSingleMarker(nodeInfoClick.getId());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the caller's list in place, dropping tips without a POI id, point or name, so the
     * view gets the same list object trimmed. Example: for [A, B without point, C], B is removed
     * at index 1, i steps back to 0, and the loop then checks C at index 1.
     */
    @Override
    public void searchKeywordCallback(List<Tip> infolist) {
        for(int i=0;i<infolist.size();i++) {
            Tip tip = infolist.get(i);
            if (TextUtils.isEmpty(tip.getPoiID()) || tip.getPoint() == null || TextUtils.isEmpty(tip.getName())){
                infolist.remove(i);
                // stay on the same index, the next tip has moved into it
                i--;
            }
        }
        iModeuleMainView.searchLocation(infolist);
    }

    @Override
    public void errorCallback(String str) {
        iModeuleMainView.showErrorCallback(str);
    }

    /**
     * Shows the statistics, then picks whose titles to load. An empty reply throws at get(0),
     * which is caught, so the title query and the rest of the chain do not run.
     */
    @Override
    public void devStatisticsCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            List<DevStatisticsPojo> pojos = JSONArray.parseArray(jsonObject.getString(Config.RESULT), DevStatisticsPojo.class);
            iModeuleMainView.devStatistics(pojos);
            boolean isSame = false;
            for (int i=0;i<pojos.size();i++) {
                if (pojos.get(i).getDeviceType().equals(queryDeviceType)) {
                    isSame = true;
                }
            }
            // The stored type survives only if it is non-empty and some entry has it; e.g. a
            // stored "" or a type absent from the reply switches to entry 0's type, which
            // queryDevInfoList later sends.
            if (!isSame ||queryDeviceType.equals("")) {
                queryDeviceType = pojos.get(0).getDeviceType();
            }
            mainModel.queryDevInfoTitle(queryDeviceType);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles must be stored before the list query is issued, since queryDevInfoListCallback reads
     * statisticsPojoList to map fields; the query reuses the settings saved by devStatistics and
     * the type chosen in devStatisticsCallback.
     */
    @Override
    public void queryDevInfoTitleCallback(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            statisticsPojoList = JSONArray.parseArray(jsonObject.getString(Config.RESULT), QueryDevInfoTitlePojo.class);
            iModeuleMainView.queryDevInfoTitle(statisticsPojoList);
            queryDevInfoList(queryDeviceName,queryAddress,queryDeviceCode,queryDeviceType,queryPageSize,queryPageNo);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up, from the Chinese titles, the English JSON keys of the name column (设备名称 or 水源地名称)
     * and the team column (班组); if several titles match, the last one wins.
     */
    @Override
    public void queryDevInfoListCallback(String result) {
        String deviesNameKey = "";
        String teamNameKey = "";
        for (int i=0;i<statisticsPojoList.size();i++) {
            QueryDevInfoTitlePojo pojo = statisticsPojoList.get(i);
            if (pojo.getFieldNameCn().equals("设备名称") || pojo.getFieldNameCn().equals("水源地名称")) {
                deviesNameKey = pojo.getFieldNameEn();
            }
            if (pojo.getFieldNameCn().equals("班组")) {
                teamNameKey = pojo.getFieldNameEn();
            }
        }
        List<QueryDevInfoListPojo> listPojos = new ArrayList<>();
        int total = 0;
        // Errors are caught inside so the view is still called: rows parsed before the error are
        // kept, and total stays 0 unless args was read.
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray(Config.RESULT);
            int size = jsonArray.size();
            for (int i=0;i<size;i++) {
                QueryDevInfoListPojo queryDevInfoListPojo = new QueryDevInfoListPojo();
                JSONObject object = jsonArray.getJSONObject(i);
                queryDevInfoListPojo.setDevicesName(object.getString(deviesNameKey));
                queryDevInfoListPojo.setTeamName(object.getString(teamNameKey));
                queryDevInfoListPojo.setId(object.getString("id"));
                queryDevInfoListPojo.setLat(object.getString("lat"));
                queryDevInfoListPojo.setLon(object.getString("lon"));
                queryDevInfoListPojo.setDeviceType(object.getString("deviceType"));
                listPojos.add(queryDevInfoListPojo);
            }
            JSONObject argJsonObject = jsonObject.getJSONObject("args");
            total = argJsonObject.getInteger("total");
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches send the list and total; an empty list also shows the 没有相关数据 toast.
        if (listPojos.size() == 0) {
            iModeuleMainView.queryDevInfoList(listPojos,total);
            iModeuleMainView.showToast("没有相关数据");
        }else {
            iModeuleMainView.queryDevInfoList(listPojos,total);
        }
    }

    public void  searchKeyword(String key) {
        mainModel.initPOI(key,cityCode);
    }

    /**
     * Returns the live selection object, so changes made by dotDetailCallback are visible through
     * it.
     */
    public NodeInfoResp getNodeInfoClick() {
        return nodeInfoClick;
    }
    /**
     * Matches the tap by exact double equality with each node's lat and lon, so latLng must carry
     * the node's own coordinates, e.g. a marker position. Each matching line is added once, and
     * each match sets the selection and requests its detail; break ends only the innermost loop,
     * so a node shared by three lines sends three detail requests and the last match stays
     * selected. With no match the click list is emptied and the old selection kept.
     */
    public void multiPointClick(LatLng latLng) {
        lineInfoClick = new ArrayList<>();
        for (int i=0;i<lineInfoList.size();i++) {
            LineInfoResp lineInfo = lineInfoList.get(i);
            if (lineInfo.getNodeDevs() != null) {
                List<NodeInfoResp> nodeInfoRespList = lineInfo.getNodeDevs();
                for (int j=0;j<nodeInfoRespList.size();j++) {
                    NodeInfoResp nodeInfo = nodeInfoRespList.get(j);
                    if (latLng.latitude == nodeInfo.getLat() && latLng.longitude == nodeInfo.getLon()) {
                        if (!lineInfoClick.contains(lineInfo)) {
                            lineInfoClick.add(lineInfo);
                        }
                        nodeInfoClick = nodeInfo;
                        mainModel.dotDetail(nodeInfo);
                        break;
                    }
                }
            } else {
                // A subsection line is added only when the node is the first node of the first
                // subsection or the last node of the last one; inner nodes are still selected and
                // detailed but do not add the line.
                List<Subsection> list = lineInfoList.get(i).getSubsection();
                int count = list == null ? 0 : list.size();
                for (int j = 0; j < count; j++) {
                    Subsection subsection = list.get(j);
                    for (int z = 0; z < subsection.getNodeDevs().size(); z++) {
                        NodeInfoResp nodeInfo = subsection.getNodeDevs().get(z);
                        if (latLng.latitude == nodeInfo.getLat() && latLng.longitude == nodeInfo.getLon()) {
                            if (!lineInfoClick.contains(lineInfo)) {
                                if ((j == 0 && z == 0) || j == count - 1 && z == subsection.getNodeDevs().size() - 1) {
                                    lineInfoClick.add(lineInfo);
                                }
                            }
                            nodeInfoClick = nodeInfo;
                            mainModel.dotDetail(nodeInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the current selection with force false; delNodeCallback then branches on the same
     * field.
     */
    public void delNode() {
        mainModel.delNode(nodeInfoClick,false);
    }

    /** The forced removal, for a node that the plain one refused. */
    public void delNode(boolean force) {
        mainModel.delNode(nodeInfoClick, force);
    }

    /**
     * True when the selection is an end of any clicked line: index 0 or the last index of
     * nodeDevs, or the first node of the first subsection or last node of the last. E.g. a line of
     * 5 nodes accepts positions 0 and 4 but not 2. Only lines gathered by the last multiPointClick
     * are checked.
     */
    public boolean isContinue() {//是否可以连续打点
        for (int i=0;i<lineInfoClick.size();i++) {
            LineInfoResp lineInfoResp = lineInfoClick.get(i);
            if (lineInfoResp.getNodeDevs() != null) {
                int position = getPosition(lineInfoResp, nodeInfoClick);
                int size = lineInfoResp.getNodeDevs().size();
                if (position == size - 1 || position == 0) {
                    return true;
                }
            } else {
                // Assumes at least one subsection; the first is checked for a match at index 0,
                // the last for a match at its final index.
                int size = lineInfoResp.getSubsection().get(0).getNodeDevs().size();
                Subsection subsection = lineInfoResp.getSubsection().get(0);
                for (int j=0;j <size;j++) {
                    NodeDevs nodeDevs = subsection.getNodeDevs().get(j);
                    if (nodeDevs.getId().equals(nodeInfoClick.getId())) {
                        if (j == 0) {
                            return true;
                        }
                    }
                }
                int size1 = lineInfoResp.getSubsection().get(lineInfoResp.getSubsection().size() - 1).getNodeDevs().size();
                Subsection subsection1 = lineInfoResp.getSubsection().get(lineInfoResp.getSubsection().size() - 1);
                for (int j=0;j <size1;j++) {
                    NodeDevs nodeDevs = subsection1.getNodeDevs().get(j);
                    if (nodeDevs.getId().equals(nodeInfoClick.getId())) {
                        if (j == size1 - 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear search by id; returns the first matching index, or -1 when absent or when nodeDevs is
     * null. The selection's id must be non-null.
     */
    private int getPosition(LineInfoResp lineInfo, NodeInfoResp nodeInfoclick) {
        int position = -1;
        int size = lineInfo.getNodeDevs() == null ? 0 : lineInfo.getNodeDevs().size();
        for (int i=0;i<size;i++) {
            NodeInfoResp nodeInfo = lineInfo.getNodeDevs().get(i);
            if (nodeInfoclick.getId().equals(nodeInfo.getId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the live list; the next multiPointClick assigns a new list rather than clearing this
     * one, so an old reference keeps its old content.
     */
    public List<LineInfoResp> getLineInfoClick() {
        return lineInfoClick;
    }


    /**
     * Selects the node before requesting its detail, so a later dotDetailCallback updates this
     * object instead of creating a new one.
     */
    public void dotDetail(NodeInfoResp nodeInfoResp) {
        this.nodeInfoClick = nodeInfoResp;
        mainModel.dotDetail(nodeInfoResp);
    }


    public void onDestroy() {

    }

    /**
     * Clears the selection first; if dotDetailCallback runs next, it builds a fresh node flagged
     * as drawn and reports isMove true.
     */
    public void scanCodeQueryDeviceDetails(String deviceCode) {
        nodeInfoClick = null;
        mainModel.scanCodeQueryDeviceDetails(deviceCode);
    }
}
