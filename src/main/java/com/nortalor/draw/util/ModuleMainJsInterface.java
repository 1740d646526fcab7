/*
 * Connects the page shown in the X5WebView with the native AMap map and the ModuleMain activity.
 * Methods marked @JavascriptInterface are called by page script: they move or read the map camera,
 * show or hide views, return request header values as JSON, and pass detail requests to the
 * presenter. The unmarked methods go the other way and run page functions through loadUrl with a
 * "javascript:" URL. Bridge calls arrive off the main thread, so the methods that touch views wrap
 * that work in runOnUiThread.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.HeaderPojo;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.presenter.ModuleMainPresenter;
import com.nortalor.draw.x5.X5WebView;

/**
 * android 和 javascript 交互
 */

public class ModuleMainJsInterface {
    private String TAG = "ModuleMainJsInterface---";
    private ModuleMain moduleMain;
    private X5WebView webView;
    private AMap aMap;
    private ModuleMainPresenter presenter;
    /**
     * Taken from the JSON given to markerDetail, and null until the first marker is clicked.
     */
    public Boolean continueFlag;


    public ModuleMainJsInterface(ModuleMain moduleMain, AMap aMap, X5WebView webView, ModuleMainPresenter presenter) {
        this.moduleMain = moduleMain;
        this.aMap = aMap;
        this.webView = webView;
        this.presenter = presenter;
    }


    @JavascriptInterface
    public void setMapZoom(int zoom) {
        // Jumps straight to the zoom level the page gives, without animation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    public void minusMapZoom() {
        webView.loadUrl("javascript:minusMapZoom()");
    }

    public void addMapZoom() {
        webView.loadUrl("javascript:addMapZoom()");
    }

    public void searchBnputBlur() {
        webView.loadUrl("javascript:searchBnputBlur()");
    }

    @JavascriptInterface
    public String getVersionName() {
        return "1.1";
    }

    @JavascriptInterface
    public void startLogin() {
    }


    @JavascriptInterface
    public void jsPipelineDetailsAndroid(String id) {
        presenter.pipelineDetail(id);
    }

    @JavascriptInterface
    public void onMapClick() {
        // Bridge methods run on a background thread, so the activity's view work is posted to the
        // UI thread.
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.elasticFrameHide();
            }
        });
    }

    @JavascriptInterface
    public void setMapTypeLoading() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void setMapTypeDismiss() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.rl_progress).setVisibility(View.GONE);
            }
        });
    }

    public void setMapType(String type) {
        // The argument becomes a quoted script string; for example, "2" runs
        // javascript:setMapType('2').
        webView.loadUrl("javascript:setMapType('" + type + "')");
    }

    public void settingShowOrHide(String str) {
        webView.loadUrl("javascript:settingShowOrHide('" + str + "')");
    }

    //地图经纬度  将地图当前的经纬度返回到h5
    @JavascriptInterface
    public String startLocation() {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        // Gives the map centre as "latitude,longitude", for example "30.25,120.16", the same form
        // that setMapPosition parses.
        return latLng.latitude + "," + latLng.longitude;
    }


    //JS请求显示框
    @JavascriptInterface
    public void showDialog() {
    }


    //JS dismiss Dialog
    @JavascriptInterface
    public void dismissDialog() {

    }

    @JavascriptInterface
    public void listViewGone() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.addressList).setVisibility(View.GONE);

                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) moduleMain.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard using the window token of the search field after the
                // address list is hidden.
                imm.hideSoftInputFromWindow(moduleMain.findViewById(R.id.searcheEdit).getWindowToken(), 0);
            }
        });
    }


    //获取Header 参数
    @JavascriptInterface
    public String getHeaderParamInfo() {
        HeaderPojo headerPojo = new HeaderPojo();
        headerPojo.setToken(HttpUtilSetting.TOKEN);
        headerPojo.setMobile(HttpUtilSetting.MOBILE);
        headerPojo.setAccountNo(HttpUtilSetting.accountNo);
        headerPojo.setAccountType(HttpUtilSetting.accountType);
        headerPojo.setChannelType(HttpUtilSetting.channelType);
        Log.e(TAG, "================getHeaderParamInfo");
        // Serialises the static HttpUtilSetting values so the page can send the same token and
        // account headers as the native requests.
        return JSONObject.toJSONString(headerPojo);
    }

    //google 地图不可用toast展示
    @JavascriptInterface
    public void failedToLoad() {
        // Reads the map type from the shared HttpDataUtil and shows the toast only when the Google
        // map is selected.
        if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE) {
            moduleMain.showToast("谷歌地图暂不可用,请切换至高德地图");
        }
    }

    //普通节点点击展示底部弹出框
    @JavascriptInterface
    public void markerDetail(String s) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
        continueFlag = jsonObject.getBoolean("continueFlag");
        // The JSON must contain "isSingle", because the Boolean is unboxed here and a missing
        // value throws.
        boolean isSingle = jsonObject.getBoolean("isSingle");
        // fastjson copies the remaining fields onto NodeInfoResp by matching names.
        NodeInfoResp infoResp = com.alibaba.fastjson.JSONObject.toJavaObject(jsonObject, NodeInfoResp.class);
        infoResp.setDraw(isSingle);
        // Any error while reading "pId" is ignored, so the detail request still goes to the
        // presenter.
        try {
            String pId = jsonObject.getString("pId");
            infoResp.setPid(pId);
        } catch (Exception e) {
        }
        presenter.dotDetail(infoResp);

    }

    //android端 手势操作 地图搜索结果查询点 地址跳转坐标
    @JavascriptInterface
    public void setMapPosition(String str, int locationZoom) {
        // Expects "latitude,longitude": "30.2,120.1" becomes LatLng(30.2, 120.1). Fewer than two
        // parts, or text that is not a number, throws.
        String[] strings = str.split(",");
        LatLng mapLatlng = new LatLng(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLatlng, locationZoom));
    }


}
