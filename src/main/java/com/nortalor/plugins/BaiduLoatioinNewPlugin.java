/*
 * Exposes three JavaScript actions through execute. startLocation validates account and server
 * settings, optionally arms a keep-alive mode limited to a daily time window, and launches
 * LocationService with those settings. endLocation undoes that. getCurrentPosition runs a single
 * AMap lookup whose result is handled in onLocationChanged. The time window is enforced by a
 * single-thread executor that polls the clock; when the window ends it posts to a Handler, which
 * calls stopThreadPool to report "定位关闭". locationType is shared state: whichever of startLocation
 * or getCurrentPosition set it last decides the coordinate conversion in onLocationChanged.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.fanjun.keeplive.service.JobHandlerService;
import com.fanjun.keeplive.service.LocalService;
import com.fanjun.keeplive.service.RemoteService;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.service.LocationService;
import com.nortalor.utils.CallbackContextAlive;
import com.nortalor.utils.CoordinateUtils;
import com.nortalor.utils.PermissionUtil;
import com.nortalor.utils.PluginTools;
import com.nortalor.utils.SharePUtils;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.nortalor.utils.ToastUtils;
import com.eslink.NewOutworkCloud.R;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that starts and stops the background location service and
 * provides single position lookups via the AMap location SDK.
 */
public class BaiduLoatioinNewPlugin extends CordovaPlugin implements AMapLocationListener {

    /**
     * Request code passed to PermissionUtil when startLocation asks for the two location
     * permissions; REQUEST_CODE below is the one used on the getCurrentPosition path.
     */
    private static final int REQUEST_P_LOCATION = 611;
    private static final String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Holds the context of the most recent execute call, whatever its action. stopThreadPool
     * reports to it, so a stop caused by the time window reaches whichever JS call came last.
     */
    private CallbackContext callbackContext;
    private String TAG = getClass().getName();
    private String coorType;
    /**
     * Static context used only by onLocationChanged and errorCallback to deliver positions and
     * errors; only the getCurrentPosition action assigns it.
     */
    public static CallbackContext cbCtx = null;
    /**
     * Created lazily on the first getCurrentPosition and reused afterwards; it is stopped before
     * each new request and after each result.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Shared between the watcher thread started in checkTime and stopThreadPool; either side
     * setting it ends the polling loop.
     */
    private boolean stop = false;
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the plugin. This lets the watcher thread trigger stopThreadPool, and with it the
     * Cordova result, from outside the executor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopThreadPool();
        }
    };
    /**
     * Single-thread executor running the time-window watcher; it is replaced on each keep-alive
     * startLocation and shut down by stopThreadPool.
     */
    ExecutorService service;
    private int locationType;//坐标转换类型   0：不转换  1：GPS   2: 百度
    public int REQUEST_CODE = 127;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());
        Log.e(TAG, "BaiduLoatioinNewPlugin");
        this.callbackContext = callbackContext;
        // Each recognised action returns true at once, and results reach JS later through the
        // stored contexts. Unknown actions fall through to CordovaPlugin.execute.
        if ("startLocation".equals(action)) { //此处与JS的command对应
            startLocation(args);
            return true;
        }
        if ("endLocation".equals(action)) { //此处与JS的command对应
            stopLocation();
            return true;
        }

        if ("getCurrentPosition".equals(action)) {
            getCurrentPosition(args);
            // onLocationChanged and errorCallback send through this static field, not through the
            // context passed to execute.
            this.cbCtx = callbackContext;
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * Called from three places: the handler when the watcher sees the clock leave the window,
     * stopLocation, and checkTime before arming a new watcher. Setting stop and shutting the
     * executor down both end the watcher loop. The OK result keeps the callback alive so the JS
     * side can still receive later messages.
     */
    private void stopThreadPool() {
        stop = true;
        if (service != null) {
            service.shutdown();
        }

        PluginResult result = new PluginResult(PluginResult.Status.OK, "定位关闭");
        result.setKeepCallback(true);
        // Sends only when CallbackContextAlive reports the context usable; otherwise the closing
        // notice is only logged.
        if (CallbackContextAlive.checkAlive(callbackContext)) {
            Log.e("aaaaa", "===============CallbackContextAlive.checkAlive true ===================");
            callbackContext.sendPluginResult(result);
        } else {
            Log.e("aaaaa", "===============CallbackContextAlive.checkAlive false ===================");
        }
    }

    /**
     * Marks the background service as off in preferences by writing "0" to location_service, then
     * stops the service and the three keep-alive services. stopThreadPool then ends any watcher
     * and notifies JS.
     */
    private void stopLocation() {
        Log.e(TAG, "stopLocation");
        SharePUtils.saveData(cordova.getActivity(), "location_service", "0");

        Intent service = new Intent(cordova.getActivity(), LocationService.class);
        cordova.getActivity().stopService(service);
        stopAliveService();
        stopThreadPool();
    }

    //关闭保活
    private void stopAliveService() {
        Log.e("BaiduLocationService", "============= 关闭进程保活() ===============");
        Intent jobHandlerIntent = new Intent(cordova.getActivity(), JobHandlerService.class);
        cordova.getActivity().stopService(jobHandlerIntent);

        Intent remoteServiceIntent = new Intent(cordova.getActivity(), RemoteService.class);
        cordova.getActivity().stopService(remoteServiceIntent);

        Intent localServiceIntent = new Intent(cordova.getActivity(), LocalService.class);
        cordova.getActivity().stopService(localServiceIntent);
    }

    /**
     * Expects args[0] to be a JSON object, because optJSONObject returns null otherwise and the
     * first optBoolean call would then throw. Missing numeric keys read as 0 and missing strings
     * as empty.
     */
    private void startLocation(JSONArray args) {
        Log.e(TAG, "startLocation");
        JSONObject jsonObject = args.optJSONObject(0);
        //   区分时间段保活  and  定位采集频率
        boolean keepAlive = jsonObject.optBoolean("keepAlive");
        int locationInterval = jsonObject.optInt("locationInterval");  //定位频率
        String accountNo = jsonObject.optString("accountNo");
        String accountType = jsonObject.optString("accountType");
        String baseUrl = jsonObject.optString("baseUrl");

        locationType = jsonObject.optInt("locationType");
        Log.e("locationType", locationType + "AlocationType");
        // If any of the three required strings is empty, the call ends with an error before any
        // permission, preference or service is touched.
        if (TextUtils.isEmpty(accountNo)) {
            callbackContext.error("accountNo为空");
            return;
        }

        if (TextUtils.isEmpty(accountType)) {
            callbackContext.error("accountType为空");
            return;
        }

        if (TextUtils.isEmpty(baseUrl)) {
            callbackContext.error("baseUrl为空");
            return;
        }

        // On Android 6 and later a disabled GPS provider only shows a toast, and the permission
        // request is not awaited; the service is started below whether or not either succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean serResult = isOpen(cordova.getActivity());
            if (!serResult) {   //服务是否开启
                ToastUtils.toast(cordova.getActivity(), "请打开GPS定位功能");
            }
            boolean perResult = PermissionUtil.requestPermissions(cordova.getActivity(), REQUEST_P_LOCATION, LOCATION_PERMISSION);  //定位权限申请
            Log.e("aaaa", "=======服务是否打开：" + serResult + "=====是否需要定位权限：" + perResult + "============");
        }

        String time = jsonObject.optString("startAndEndTime");
        boolean isStart = false;
        // Without keepAlive, isStart stays false and no watcher is armed, but LocationService is
        // still started below.
        if (keepAlive) {  //保活模式下校验时间段
            isStart = checkTime(time);
        }
        // Only in keep-alive mode inside the window are the settings saved and location_service
        // set to "1". KeepLive then runs in ENERGY mode behind a foreground notification; the
        // click handler and the onWorking and onStop callbacks only log.
        if (keepAlive && isStart) {
            SharePUtils.saveData(cordova.getActivity(), "base_url", baseUrl);
            SharePUtils.saveData(cordova.getActivity(), "account_no", accountNo);
            SharePUtils.saveData(cordova.getActivity(), "account_type", accountType);
            SharePUtils.saveData(cordova.getActivity(), "location_insterval", locationInterval);
            SharePUtils.saveData(cordova.getActivity(), "location_type", locationType);
            SharePUtils.saveData(cordova.getActivity(), "location_service", "1");

            //开启进程保活
            KeepLive.startWork(BaseApplication.getInstance(), KeepLive.RunMode.ENERGY, new ForegroundNotification(cordova.getActivity().getResources().getString(R.string.app_name), "正在运行中...", com.eslink.NewOutworkCloud.R.mipmap.notify_icon, new ForegroundNotificationClickListener() {
                @Override
                public void foregroundNotificationClick(Context context, Intent intent) {
                    // 这里写 点击通知 之后你要处理的逻辑
                    Log.e(TAG, "====== foregroundNotificationClick() =======");
                }
            }), new KeepLiveService() {
                @Override
                public void onWorking() {

                    Log.e(TAG, "====== startMyService  onWorking() =======");

                }

                @Override
                public void onStop() {
                    Log.e(TAG, "====== startMyService  onStop() =======");

                }
            });
        }

        // Reached on every path that passes validation. LocationUploadParams travels as a
        // Serializable extra and locationType as a separate int extra.
        Intent service = new Intent(cordova.getActivity(), LocationService.class);
        LocationUploadParams params = new LocationUploadParams();

        // An interval of 0 or below, including a missing key, is not set, so LocationUploadParams
        // keeps its own default.
        if (locationInterval >= 1) {
            params.setLocationInterval(locationInterval);
        }
        params.setAccountNo(accountNo);
        params.setAccountType(accountType);
        params.setBaseUrl(baseUrl);
        Bundle bundle = new Bundle();
        bundle.putSerializable("LocationUploadParams", params);
        bundle.putInt("locationType", locationType);
        service.putExtras(bundle);
        cordova.getActivity().startService(service);  //启动定位后台服务

    }

    private PluginResult getErrorPluginResult(String error) {
        return new PluginResult(PluginResult.Status.ERROR, error);
    }


    /**
     * 校验运行开始状态
     *
     */
    private boolean checkTime(String startAndEndTime) {
        try {
            // Any earlier executor is shut down first, which also sends the "定位关闭" result to JS,
            // so a repeated start replaces the old watcher.
            if (service != null) {
                stopThreadPool();
            }
            // An empty window means always on: it returns true without creating an executor or a
            // watcher.
            if (StringUtils.isEmpty(startAndEndTime)) {
                return true;
            }
            service = Executors.newSingleThreadExecutor();
            stop = false;
            // Expects "HH:mm-HH:mm". Start and end take today's date with the given hour and
            // minute and keep the current seconds and milliseconds. For "08:30-18:00", a call at
            // 12:00 passes the check below and arms the watcher, while a call at 19:00 returns
            // false. A window that crosses midnight, such as "22:00-06:00", has its start after
            // its end, so no time matches. A missing "-" or a non-numeric part throws, and the
            // catch returns false.
            String startAndEnd[] = startAndEndTime.split("-");
            String startArr[] = startAndEnd[0].split(":");
            String endArr[] = startAndEnd[1].split(":");
            final Calendar start = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startArr[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(startArr[1]));

            end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endArr[0]));
            end.set(Calendar.MINUTE, Integer.parseInt(endArr[1]));

            final Calendar now = Calendar.getInstance();

            if (start.getTime().getTime() > now.getTime().getTime() || end.getTime().getTime() < now.getTime().getTime()) {
                return false;
            }
            // Polls once a second. When the clock leaves today's window, it stops itself and posts
            // to handler so the executor is shut down and JS is told. A later call's watcher
            // replaces it: once its own executor is shut down, it ends.
            final ExecutorService watcher = service;
            service.execute(new Runnable() {
                @Override
                public void run() {
                    while (!stop && !watcher.isShutdown()) {
                        Calendar now = Calendar.getInstance();
                        if (start.getTime().getTime() > now.getTime().getTime() || end.getTime().getTime() < now.getTime().getTime()) {
                            stop = true;
                            handler.sendEmptyMessage(0);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads Type and then locationType from args[0]. getString and getInt throw on a missing key
     * and the catch ignores it, so when Type is absent, locationType keeps the value either action
     * set last, or 0.
     */
    public void getCurrentPosition(JSONArray args) {
        try {
            JSONObject option = args.optJSONObject(0);
            if (option != null) {
                this.coorType = option.getString("Type");
                this.locationType = option.getInt("locationType");
                Log.e("locationType", locationType + "locationType");

            }
        } catch (Exception e) {

        }
        // When hasPermisssion reports false, only a permission request is made.
        // onRequestPermissionResult does not restart the lookup, so this call produces no result
        // for JS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermisssion()) {
                requestPermissions(REQUEST_CODE);
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }
    }

    /**
     * On first use it records the privacy consent flags AMap checks and builds the client from the
     * WebView's context. Later calls stop the running request so that the new options take effect.
     */
    private void getLocation() {
        try {
            if (mlocationClient == null) {
                //更新隐私合规
                AMapLocationClient.updatePrivacyShow(webView.getContext(), true, true);
                AMapLocationClient.updatePrivacyAgree(webView.getContext(), true);
                mlocationClient = new AMapLocationClient(webView.getContext());
                mlocationClient.unRegisterLocationListener(this);
            } else {
                mlocationClient.stopLocation();
            }
            initLocation();
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            // Exceptions, including one from the client constructor, are only printed, so JS
            // receives nothing for this call.
            e.printStackTrace();
        }
    }

    private void initLocation() {
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);  //单次获取
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //设置定位监听
        mlocationClient.setLocationListener(this);

        // Starts the request with the options just set; the result is delivered to
        // onLocationChanged on this plugin.
        mlocationClient.startLocation();
    }


    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Each result is converted from AMap's GCJ-02 according to locationType. Any value other
        // than 1 or 2, as well as a failed conversion, leaves the raw AMap coordinates. The client
        // is stopped after every result, success or failure.
        if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            Double latitude = amapLocation.getLatitude();
            Double Longitude = amapLocation.getLongitude();
            switch (locationType) {
                case 0: //不转换，使用高德返回的原始值
                    latitude = amapLocation.getLatitude();
                    Longitude = amapLocation.getLongitude();
                    break;
                case 1: //Gps原始坐标
                    try {
                        // 1 gives the position in GPS (WGS-84) coordinates.
                        double[] desLatLng = CoordinateUtils.gcj02_To_Gps84(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // The converter returns latitude at index 0 and longitude at index 1; the
                        // Baidu branch reads it the same way.
                        latitude = desLatLng[0];
                        Longitude = desLatLng[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://Baidu原始坐标
                    try {
                        // 2 gives the position in Baidu (BD-09) coordinates.
                        double[] desLatLng = CoordinateUtils.gcj02_To_Bd09(amapLocation.getLatitude(), amapLocation.getLongitude());
                        latitude = desLatLng[0];
                        Longitude = desLatLng[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            Log.e(TAG, Longitude + "," + latitude);
            try {
                // Sends {coords: {locType, latitude, longitude, radius}} to JS, where radius is
                // AMap's accuracy. keepCallback lets the same JS callback receive the results of
                // later lookups.
                JSONObject coords = new JSONObject();
                coords.put("locType", amapLocation.getLocationType());
                coords.put("latitude", latitude);
                coords.put("longitude", Longitude);
                coords.put("radius", amapLocation.getAccuracy());
                JSONObject json = new JSONObject();
                json.put("coords", coords);
                PluginResult result = new PluginResult(PluginResult.Status.OK, json);
                result.setKeepCallback(true);
                cbCtx.sendPluginResult(result);
            } catch (JSONException e) {
                // A JSON failure is reported as an error that joins its message with AMap's error
                // info; the finally block still stops the client.
                String msg = e.getMessage();
                errorCallback(msg + amapLocation.getErrorInfo());
            } finally {
                mlocationClient.stopLocation();
            }
        } else {
            // On failure the client is stopped first, then AMap's error text goes out through
            // errorCallback.
            mlocationClient.stopLocation();
            errorCallback(amapLocation.getErrorInfo());
            Log.e(TAG, amapLocation.getErrorCode() + "--------" + amapLocation.getErrorInfo());
        }

    }

    /**
     * 定位错误信息
     */
    private void errorCallback(String error) {
        Log.e(TAG, error);
        // Errors are sent with keepCallback, so cbCtx stays usable for the next
        // getCurrentPosition.
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, error);
        result.setKeepCallback(true);
        cbCtx.sendPluginResult(result);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Applies to any request code. One denied entry is enough to show the toast, while an
        // empty grantResults array, as when the request is interrupted, leaves auth true and shows
        // nothing.
        boolean auth = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                auth = false;
                break;
            }
        }
        if (!auth) {
            ToastUtils.toast(cordova.getActivity(), "请到设置中开启应用定位权限");
        }

    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public static final boolean isOpen(final Context context) {
        // Checks only the GPS provider, so a device with network location on but GPS off counts as
        // closed.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
