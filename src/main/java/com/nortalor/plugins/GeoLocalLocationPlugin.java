/*
 * Runs as a Cordova plugin with three actions: start background location reporting, stop it, and
 * fetch one current position. startLocation checks the account fields, optionally saves settings
 * and starts KeepLive foreground work while inside a daily time window, then starts
 * GeoLocationService with the upload parameters. checkTime starts a one-thread watcher that polls
 * the clock each second; when the window ends it posts message 0 to the handler, which shuts the
 * executor and reports the close through cbCtx. getCurrentPosition arms a timeout (message 1) and
 * asks GeoLocationUtils for a fix, retrying after each failure (message 2); once the timeout
 * fires, timeOutFlag suppresses any later result. Every result is sent with keepCallback set, so
 * each callback stays open.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.service.GeoLocationService;
import com.nortalor.utils.CoordinateUtils;
import com.nortalor.utils.GeoLocationUtils;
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
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是插件入口
 */
public class GeoLocalLocationPlugin extends CordovaPlugin {

    private String TAG = getClass().getName();

    /**
     * Requested on Android M and later just before reporting starts.
     */
    private static final String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Passed to PermissionUtil; onRequestPermissionResult does not check the request code, so this
     * value and REQUEST_CODE get the same handling.
     */
    private static final int REQUEST_P_LOCATION = 612;

    /**
     * Static, and replaced on every execute call, so the watcher thread and the handler's window
     * end go to whichever callback context arrived last.
     */
    public static CallbackContext cbCtx = null;
    /** The getCurrentPosition call that its position, timeout or error answers. */
    private CallbackContext positionCtx;

    public GeoLocalLocationPlugin() {

    }

    /**
     * Request code used when getCurrentPosition finds location permission missing.
     */
    public int REQUEST_CODE = 127;

    private GeoLocationUtils locationUtils;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Records the plugin name and raw arguments before any action is dispatched.
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());
        Log.e("aaaa", "================  GeoLocalLocationPlugin  ================");
        // Set before dispatch, so every call, including an unknown action, replaces the context
        // that stop and window-end messages go to.
        cbCtx = callbackContext;
        if ("startLocation".equals(action)) {
            Log.e("aaaa", "================  GeoLocalLocationPlugin  startLocation  ================");
            startLocation(args);
            return true;
        }
        if ("endLocation".equals(action)) {
            Log.e("aaaa", "================  GeoLocalLocationPlugin  endLocation  ================");
            stopLocation();
            return true;
        }
        if ("getCurrentPosition".equals(action)) {
            Log.e("aaaa", "================  GeoLocalLocationPlugin  getCurrentPosition  ================");
            // Only this action sets positionCtx, so position results, timeouts and errors answer
            // the latest getCurrentPosition call.
            positionCtx = callbackContext;
            getCurrentPosition(args);
            return true;
        }
        // Unknown actions fall through to CordovaPlugin.execute, which returns false.
        return super.execute(action, args, callbackContext);
    }


    ExecutorService service;


    /**
     * Setting stop makes the watcher loop exit at its next check, and shutdown makes
     * watcher.isShutdown() true. Runs on endLocation, on handler message 0 and from checkTime when
     * it replaces a running watcher; each run sends "定位关闭" to the current cbCtx.
     */
    private void stopThreadPool() {
        stop = true;
        if (service != null) {
            service.shutdown();
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, "定位关闭");
        result.setKeepCallback(true);
        cbCtx.sendPluginResult(result);
    }

    /**
     * 停止位置上报
     */
    private void stopLocation() {
        Log.e(TAG, "stopLocation");
        // Writes "0" to the location_service flag; startLocation writes "2" there when keep-alive
        // work starts.
        SharePUtils.saveData(cordova.getActivity(), "location_service", "0");
        Intent intent = new Intent(cordova.getActivity(), GeoLocationService.class);
        //停止服务
        cordova.getActivity().stopService(intent);

        // Called after the service is stopped, so a time-window watcher started by startLocation
        // ends as well.
        stopThreadPool();
    }

    /**
     * 开始位置上报
     */
    private void startLocation(JSONArray args) {
        Log.e(TAG, "startLocation");
        // The optX getters below return false, 0 or "" for missing keys.
        JSONObject jsonObject = args.optJSONObject(0);

        boolean keepAlive = jsonObject.optBoolean("keepAlive");
        int locationInterval = jsonObject.optInt("locationInterval");
        String accountNo = jsonObject.optString("accountNo");
        String accountType = jsonObject.optString("accountType");
        String baseUrl = jsonObject.optString("baseUrl");
        locationType = jsonObject.optInt("locationType");
        Log.e("locationType",locationType+"AlocationType");

        // The three strings are checked in order; the first empty one is reported as an error, and
        // then no service is started and nothing is saved.
        if (TextUtils.isEmpty(accountNo)) {
            cbCtx.error("accountNo为空");
        } else if (TextUtils.isEmpty(accountType)) {
            cbCtx.error("accountType为空");
        } else if (TextUtils.isEmpty(baseUrl)) {
            cbCtx.error("baseUrl为空");
        } else {
            // A disabled GPS only shows a toast, and the permission request result is only logged;
            // the service is started below either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean serResult = isOpen(cordova.getActivity());
                if (!serResult) {
                    ToastUtils.toast(cordova.getActivity(), "请打开GPS定位功能");
                }
                boolean perResult = PermissionUtil.requestPermissions(cordova.getActivity(), REQUEST_P_LOCATION, LOCATION_PERMISSION);
                Log.e("aaaa", "=======服务是否打开：" + serResult + "=====是否需要定位权限：" + perResult + "============");
            }


            // Expected as "HH:mm-HH:mm", for example "08:30-18:00", parsed by checkTime.
            String time = jsonObject.optString("startAndEndTime");
            boolean isStart = false;
            // The window is checked only when keepAlive is true; checkTime also starts the watcher
            // thread when it returns true.
            if (keepAlive) {
                isStart = checkTime(time);
            }
            // Settings are saved and KeepLive started only when keep-alive is requested and the
            // current time is inside the window.
            if (keepAlive && isStart) {
                SharePUtils.saveData(cordova.getActivity(), "base_url", baseUrl);
                SharePUtils.saveData(cordova.getActivity(), "account_no", accountNo);
                SharePUtils.saveData(cordova.getActivity(), "account_type", accountType);
                SharePUtils.saveData(cordova.getActivity(), "location_insterval", locationInterval);
                SharePUtils.saveData(cordova.getActivity(), "location_type", locationType);
                SharePUtils.saveData(cordova.getActivity(), "location_service", "2");
                // Runs in ENERGY mode with a foreground notification titled with the app name; the
                // click, working and stop callbacks only log.
                KeepLive.startWork(BaseApplication.getInstance(), KeepLive.RunMode.ENERGY, new ForegroundNotification(
                        // 定制前台服务通知
                        cordova.getActivity().getResources().getString(R.string.app_name),
                        "正在运行中...", com.eslink.NewOutworkCloud.R.mipmap.notify_icon,
                        // 定制通知的点击事件
                        new ForegroundNotificationClickListener() {
                            @Override
                            public void foregroundNotificationClick(Context context, Intent intent) {
                                Log.e(TAG, "====== foregroundNotificationClick() =======");
                            }

                        }), new KeepLiveService() {

                    /**
                     * 运行中
                     */
                    @Override
                    public void onWorking() {
                        Log.e(TAG, "====== startMyService  onWorking() =======");
                    }

                    /**
                     * 服务终止
                     */
                    @Override
                    public void onStop() {
                        Log.e(TAG, "====== startMyService  onStop() =======");
                    }
                });

            }
            // The location service is started whenever validation passes, whether or not
            // keep-alive work was started.
            Intent intent = new Intent(cordova.getActivity(), GeoLocationService.class);

            LocationUploadParams params = new LocationUploadParams();
            // An interval below 1, including a missing value read as 0, leaves the
            // LocationUploadParams default in place.
            if (locationInterval >= 1) {
                params.setLocationInterval(locationInterval);
            }
            params.setAccountNo(accountNo);
            params.setAccountType(accountType);
            params.setBaseUrl(baseUrl);
            Bundle bundle = new Bundle();
            bundle.putSerializable("LocationUploadParams", params);
            // locationType travels as its own bundle entry, beside the serialized params.
            bundle.putInt("locationType",locationType);
            intent.putExtras(bundle);
            //开启服务
            cordova.getActivity().startService(intent);
        }
    }


    /**
     * Coordinate system for getCurrentPosition results; it keeps the last "Type" supplied, and is
     * "gcj02" until one is given.
     */
    private String coorType = "gcj02";

    /**
     * 获取当前点位置
     */
    private void getCurrentPosition(JSONArray args) {

        try {
            // Cleared first so a timeout from an earlier call does not suppress this one.
            timeOutFlag = false;
            JSONObject options = args.optJSONObject(0);
            if (options != null) {
                // getString and getInt throw on a missing key; the error result is then sent and
                // no timeout is armed, but the method still goes on to request a position.
                coorType = options.getString("Type");
                int locationTimeout = options.getInt("locationTimeout");
                // A zero or negative timeout becomes 5000 ms; for example, 0 arms message 1 five
                // seconds from now.
                if (locationTimeout <= 0) locationTimeout = 5000;
                // With no options object, no timeout message is posted, so only a fix or an error
                // ends the request.
                handler.sendEmptyMessageDelayed(1, locationTimeout);
            }
        } catch (Exception e) {
            errorCallback("定位方法参数解析失败");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When permission is missing, the request is made and no position is fetched in this
            // call; onRequestPermissionResult only shows a toast on denial.
            if (!hasPermisssion()) {
                requestPermissions(REQUEST_CODE);
            } else {
                getCurrentLocation();
            }
        } else {
            getCurrentLocation();
        }
    }

    private void getCurrentLocation() {
        // A disabled GPS provider ends the request at once with an error, which also clears the
        // pending timeout.
        boolean serResult = isOpen(cordova.getActivity());
        if (!serResult) {
            errorCallback("请打开GPS定位功能");
            return;
        }

        // A fresh GeoLocationUtils is created for the first attempt and for every retry.
        locationUtils = new GeoLocationUtils();
        locationUtils.startLocation(cordova.getActivity(), new GeoLocationUtils.AddressCallback() {
            @Override
            public void onGetLocation(double latitude, double Longitude) {
                try {
                    if (!timeOutFlag) {

                        // lo carries the latitude and la the longitude; after a conversion, index
                        // 0 is sent as latitude and index 1 as longitude. Any coorType other than
                        // "gcj02" or "baidu" returns the raw values.
                        double lo = latitude;
                        double la = Longitude;
                        if ("gcj02".equals(coorType)) {
                            double[] doubles = CoordinateUtils.gps84_To_Gcj02(latitude, Longitude);
                            lo = doubles[0];
                            la = doubles[1];
                        } else if ("baidu".equals(coorType)) {
                            double[] bdLocation = CoordinateUtils.gps84_To_bd09(latitude, Longitude);
                            lo = bdLocation[0];
                            la = bdLocation[1];
                        }

                        JSONObject json = new JSONObject();
                        json.put("latitude", lo);
                        json.put("longitude", la);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("coords", json);
                        // Clears the pending timeout and retry messages before replying, so
                        // message 1 cannot answer this request a second time.
                        handler.removeCallbacksAndMessages(null);
                        PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                        result.setKeepCallback(true);
                        positionCtx.sendPluginResult(result);

                    }
                } catch (Exception e) {
                    String errMsg = e.getMessage();
                    LOG.e(TAG, errMsg, e);
                    // Exceptions are reported only while no timeout has answered the request.
                    if (!timeOutFlag) errorCallback(errMsg);
                }
            }

            @Override
            public void onGetAddress(Address address) {

            }

            @Override
            public void onFail() {
                // Each failure posts a retry one second later, repeating until a fix, an error or
                // the timeout.
                if (!timeOutFlag) handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
    }

    private boolean timeOutFlag = false;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the plugin.
     * Message 0 ends the time window, 1 is the getCurrentPosition timeout, and 2 is a location
     * retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopThreadPool();
                    break;
                case 1:
                    // The flag is set before the error is sent, so a fix or retry that arrives
                    // later is ignored.
                    timeOutFlag = true;
                    errorCallback("定位超时");
                    break;
                case 2:
                    // Skipped once the timeout has fired, which ends the retry chain.
                    if (!timeOutFlag) getCurrentLocation();
                    break;
            }
        }
    };


    /**
     * removeCallbacksAndMessages(null) drops every pending message on this handler, including the
     * timeout, retries and a pending window-end message 0.
     */
    private void errorCallback(String errMsg) {
        Log.e(TAG, errMsg);
        handler.removeCallbacksAndMessages(null);
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, errMsg);
        result.setKeepCallback(true);
        positionCtx.sendPluginResult(result);
    }


    /**
     * GPS定位是否打开
     */
    public static final boolean isOpen(final Context context)

    {
        // 定位管理器
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 是否打开定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Any grant result of -1 (denied) shows a toast; an empty result array counts as granted. No
     * pending position request is resumed here.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        boolean auth = true;
        for (int i : grantResults) {
            if (i == -1) {
                auth = false;
                break;
            }
        }
        if (!auth) {
            ToastUtils.toast(cordova.getActivity(), "请到设置中开启应用定位权限");
        }

    }

    /**
     * Returns true only when the current time is within today's window, and only then leaves a
     * watcher running. For "08:30-18:00" at 12:00, start 08:30 ≤ now ≤ 18:00 gives true. Start
     * must be earlier than end on the same day, so "22:00-06:00" never matches. Start and end keep
     * the current seconds from getInstance. Any parse error returns false.
     */
    private boolean checkTime(String time) {
        try {
            if (StringUtils.isEmpty(time)) return false;
            // A running watcher is stopped first, which also sends the close message to cbCtx.
            if (service != null) {
                stopThreadPool();
            }
            String[] arr = time.split("\\-");
            if (arr != null && arr.length > 0) {
                String[] startArr = arr[0].split(":");
                // Text without "-" has no arr[1], and the exception here is caught below and
                // returns false.
                String[] endArr = arr[1].split(":");
                final Calendar start = Calendar.getInstance();
                final Calendar end = Calendar.getInstance();

                service = Executors.newSingleThreadExecutor();
                // Cleared after the earlier stopThreadPool set it, so the new watcher's loop can
                // run.
                stop = false;

                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startArr[0]));
                start.set(Calendar.MINUTE, Integer.parseInt(startArr[1]));
                end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endArr[0]));
                end.set(Calendar.MINUTE, Integer.parseInt(endArr[1]));
                Calendar now = Calendar.getInstance();
                if (start.getTime().getTime() <= now.getTime().getTime() && end.getTime().getTime() >= now.getTime().getTime()) {
                    // A later call's watcher replaces this one: once its own executor is shut
                    // down, it ends.
                    final ExecutorService watcher = service;
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                if (stop || watcher.isShutdown()) break;
                                Calendar now = Calendar.getInstance();
                                // start and end are fixed to the day of the call, so the loop ends
                                // once the clock passes end, including after midnight.
                                if (start.getTime().getTime() > now.getTime().getTime() || end.getTime().getTime() < now.getTime().getTime()) {
                                    // stop exits the loop on its next pass; message 0 runs
                                    // stopThreadPool on the handler's thread.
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
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Shared by the watcher thread, stopThreadPool and checkTime as the loop's exit signal.
     */
    private boolean stop = false;
    /**
     * Set by startLocation and passed to the service bundle and to the saved settings.
     */
    private int locationType;
}
