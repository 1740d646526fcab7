/*
 * Sends the map screen's data requests and keyword searches, and hands each result back to a
 * ModuleMainPresenterCallback. Each request method builds its parameters and passes an HttpApi
 * call to RetrofitFactory.toSubscribe, wrapped in an OnSuccessAndFaultSub listener. Success text
 * goes to one dedicated callback method, and fault text always goes to errorCallback. Keyword
 * search goes through AMap's Inputtips instead, with this class as its listener, and returns tips
 * through searchKeywordCallback. Results reach the presenter as raw strings or tip lists and are
 * not parsed here, and the context and callback set in the constructor are shared by every
 * request.
 */
package com.nortalor.draw.model;

import android.content.Context;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.presenter.ModuleMainPresenterCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleMainModel implements Inputtips.InputtipsListener {
    private String TAG = this.getClass().getName();
    /**
     * Used in two places: as the argument to OnSuccessAndFaultSub in three of the request methods,
     * and as the context for each Inputtips request.
     */
    private Context context;
    private ModuleMainPresenterCallback callback;
    protected RetrofitFactory retrofitFactory;
    protected HttpApi httpApi;
    // 输入提示查询条件
    private InputtipsQuery inputquery;
    // 输入提示请求
    private Inputtips inputTips;

    /**
     * Every request method reads retrofitFactory and httpApi, so both are filled in here, before
     * any request can be made. httpApi is the factory's getHttpApi result, cast to HttpApi, from
     * the factory obtained for HttpApi.class.
     */
    public ModuleMainModel(Context _context, ModuleMainPresenterCallback _callback) {
        this.context = _context;
        this.callback = _callback;
        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();
    }

    /**
     * isSingle 为 "1" 时结果交给单项回调，否则交给普通回调
     */
    public void devInfoByCoord(final String isSingle, String deviceType) {
        // Only isSingle and deviceType vary between calls; every other argument is a fixed literal
        // sent each time. This call and getPipelineInfoList pass context and true to
        // OnSuccessAndFaultSub, scanCodeQueryDeviceDetails passes false, and the other requests
        // pass only the listener.
        retrofitFactory.toSubscribe(httpApi.devInfoByCoord("", "", "", "", "", "15", "0", isSingle, deviceType, "true"), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {

            @Override
            public void onSuccess(String result) {
                // isSingle is the captured parameter, so a null isSingle throws when the response
                // arrives, not when the request is sent. Any other value, such as "0", is routed
                // to devInfoByCoordCallback.
                if (isSingle.equals("1")) {
                    callback.devInfoByCoordSingleCallback(result);
                } else {
                    callback.devInfoByCoordCallback(result);
                }
            }

            @Override
            public void onFault(String result)  {
                callback.errorCallback(result);
            }
        }, context,true));
    }

    /**
     * 获取地图上 管线总长度
     */
    public void pipelineSumLength() {
        retrofitFactory.toSubscribe(httpApi.getPipelineSumLength(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineSumLengthCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 获取当前定位
     */
    public void locationInfo() {
        retrofitFactory.toSubscribe(httpApi.locationInfo(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.locationInfoCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 设备详情
     * 根据设备类型选择对应的详情接口
     */
    public void dotDetail(NodeInfoResp nodeInfoResp) {
        // url starts empty so that the check after the switch can tell whether any case matched.
        String url = "";
        // A null device type throws NullPointerException here, because a Java switch on a null
        // String throws. Any unlisted type, including "16", leaves url empty and is answered
        // without a request.
        switch (nodeInfoResp.getDeviceType()) {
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
            default:
                break;
        }
        // Returning here keeps a request with an empty path from going out. The presenter gets a
        // fixed message through the same errorCallback used for server faults.
        if (url.isEmpty()) {
            callback.errorCallback("未知设备类型");
            return;
        }
        // Every device type goes through the same httpApi.dotDetail call with its relative path
        // and the node id, so all of them arrive at dotDetailCallback as raw text.
        retrofitFactory.toSubscribe(httpApi.dotDetail(url, nodeInfoResp.getId()), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.dotDetailCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }


    /**
     * 管线详情
     */
    public void pipelineDetail(String pipelineId) {
        // The pipeline id is sent as a one-entry map keyed "id", not as a separate argument.
        Map<String, String> param = new HashMap<>();
        param.put("id", pipelineId);
        retrofitFactory.toSubscribe(httpApi.pipelineDetail(param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineDetailCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 添加节点
     */
    public void addNode(String id, String teamId, String lon, String lat, String position) {
        // All five values are passed on unchanged as strings; coordinates and position are not
        // checked here.
        retrofitFactory.toSubscribe(httpApi.addNode(id, teamId, lon, lat, position), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.addNodeCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 设备统计
     */
    public void devStatistics(String minLon, String maxLon,
                              String minLat, String maxLat, String devicesType, String deviceName, String address, String deviceCode) {
        //lat纬度, lon经度
        try {
            // Sorts the bounding box so the min value is never above the max. For example, minLon
            // "121.5" and maxLon "120.1" are swapped, so 120.1 is sent as minLon. Both checks
            // share one try block, so if a longitude fails to parse (null or non-numeric text),
            // the latitude check is skipped as well and all values are sent as given.
            if (Double.parseDouble(minLon) > Double.parseDouble(maxLon)) {
                String t = minLon;
                minLon = maxLon;
                maxLon = t;
            }

            if (Double.parseDouble(minLat) > Double.parseDouble(maxLat)) {
                String t = minLat;
                minLat = maxLat;
                maxLat = t;
            }
        } catch (Exception e) {
        }

        // Values are put in as received, so null or unparsed strings still reach the request. The
        // devicesType parameter is sent under the key "deviceType".
        Map<String, String> param = new HashMap<>();
        param.put("deviceType", devicesType);
        param.put("minLon", minLon);
        param.put("maxLon", maxLon);
        param.put("minLat", minLat);
        param.put("maxLat", maxLat);
        param.put("deviceName", deviceName);
        param.put("address", address);
        param.put("deviceCode", deviceCode);
        retrofitFactory.toSubscribe(httpApi.devStatistics(param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.devStatisticsCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 查询各类设备信息标题
     */
    public void queryDevInfoTitle(String devicesType) {
        Map<String, String> param = new HashMap<>();
        param.put("deviceType", devicesType);
        retrofitFactory.toSubscribe(httpApi.queryDevInfoTitle(param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.queryDevInfoTitleCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }

    /**
     * 查看设备列表信息
     */
    public void queryDevInfoList(String minLon, String maxLon, String minLat, String maxLat, String deviceName,
                                 String address, String deviceCode, String deviceType, String pageSize, String pageNo) {
        //lat纬度, lon经度
        try {
            // Uses the same min/max reordering as devStatistics. A parse failure here also leaves
            // the remaining coordinates in their original order.
            if (Double.parseDouble(minLon) > Double.parseDouble(maxLon)) {
                String t = minLon;
                minLon = maxLon;
                maxLon = t;
            }

            if (Double.parseDouble(minLat) > Double.parseDouble(maxLat)) {
                String t = minLat;
                minLat = maxLat;
                maxLat = t;
            }
        } catch (Exception e) {
        }

        // pageSize and pageNo are forwarded as strings with no range check, so paging limits are
        // left to the server.
        Map<String, String> param = new HashMap<>();
        param.put("minLon", minLon);
        param.put("maxLon", maxLon);
        param.put("minLat", minLat);
        param.put("maxLat", maxLat);
        param.put("deviceName", deviceName);
        param.put("address", address);
        param.put("deviceCode", deviceCode);
        param.put("deviceType", deviceType);
        param.put("pageSize", pageSize);
        param.put("pageNo", pageNo);
        retrofitFactory.toSubscribe(httpApi.queryDevInfoList(param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.queryDevInfoListCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }


    /**
     * 删除（移除）节点
     */
    public void delNode(NodeInfoResp nodeinfo, boolean force) {
        // nodeinfo must be non-null, because its id is read while the request is being built.
        // force is passed straight through to the server call.
        retrofitFactory.toSubscribe(httpApi.delNode(nodeinfo.getId(), force), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.delNodeCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }));
    }


    /**
     * 查询管线信息列表
     */
    public void getPipelineInfoList(String minLon, String maxLon, String minLat, String maxLat,
                                    String material, String deviceName, String pipelineType, String address,
                                    String deviceCode, String pipeDiameter, String pipeLevel, String netType,
                                    String pageSize, String pageNo) {
        // The coordinates are sent as given, without the min/max swap that devStatistics and
        // queryDevInfoList apply.
        retrofitFactory.toSubscribe(httpApi.getPipelineInfoList(minLon,
                maxLon,
                minLat,
                maxLat,
                material,
                deviceName,
                pipelineType,
                address,
                deviceCode,
                pipeDiameter,
                pipeLevel,
                netType,
                pageSize,
                pageNo), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineInfoListCallback(result);
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }, context, true));
    }

    /**
     * 查询关键字接口
     */
    public void initPOI(String text, String cityCode) {
        // Each call builds a new query and a new request object and overwrites both fields. The
        // request is asynchronous, so this method returns at once and the results arrive later in
        // onGetInputtips.
        inputquery = new InputtipsQuery(text, cityCode);
        inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Inputtips calls this with the tip list and a result code. Only code 1000 reaches
     * searchKeywordCallback; any other code ends here without calling the presenter at all, not
     * even errorCallback.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // 返回关键字提示回调
        if (code == 1000) {
            callback.searchKeywordCallback(list);
        }
    }

    /**
     * 扫码后根据id查询设备信息
     */
    public void scanCodeQueryDeviceDetails(String id) {
        // The scanned id is sent as a one-entry map to the deviceDetail endpoint, which needs no
        // device type, unlike dotDetail.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        retrofitFactory.toSubscribe(httpApi.deviceDetail(param), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // The result goes to the same dotDetailCallback that dotDetail uses, so a scan and
                // a map tap end in the same presenter handler. Any exception thrown by that
                // handler is caught and printed here, whereas in the other success paths it would
                // propagate.
                try {
                    callback.dotDetailCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String result) {
                callback.errorCallback(result);
            }
        }, context,false));
    }

}
