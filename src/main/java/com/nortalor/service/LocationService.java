/*
 * Reports the device position on a fixed timer: onStartCommand takes the upload settings from the
 * intent, or from saved preferences when the system restarts the service, and starts tick on the
 * main looper. Each tick asks takeFix for one fix and schedules itself again after
 * locationInterval seconds. Fixes come back through onLocationChanged, are converted to the
 * coordinate system chosen by locationType, and upload sends them on a single background thread.
 * Subclasses change only where fixes come from (takeFix) and which saved mode lets a restart
 * resume (serviceMode).
 */
package com.nortalor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nortalor.base.Constant;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.entity.LocationUploadResp;
import com.nortalor.http.HttpManager;
import com.nortalor.http.LocationUploadApi;
import com.nortalor.utils.CoordinateUtils;
import com.nortalor.utils.SharePUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * 位置上报服务（高德定位）：每隔 locationInterval 秒定位一次并上报到 baseUrl。
 * 被系统重启（intent 为空）时，从保存的设置继续上报。
 */
public class LocationService extends Service implements AMapLocationListener {
    private static final String TAG = "LocationService";
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread keeps uploads off the main thread and sends them in the order the fixes arrived.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private AMapLocationClient client;
    protected LocationUploadParams params;
    /** 坐标转换类型 0：不转换 1：GPS 2：百度 */
    protected int locationType;

    /**
     * Both takeFix and the rescheduling run on the main looper; with an interval of 30 the next
     * tick is posted 30000 ms later.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            takeFix();
            handler.postDelayed(this, params.getLocationInterval() * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with settings in the intent always wins and replaces any settings already in
        // use.
        if (intent != null && intent.getSerializableExtra("LocationUploadParams") != null) {
            params = (LocationUploadParams) intent.getSerializableExtra("LocationUploadParams");
            locationType = intent.getIntExtra("locationType", 0);
        } else if (serviceMode().equals(SharePUtils.getData(this, Constant.SP_LOCATIONSERVICE, Constant.LOCATION_MODE_STOP))) {
            params = new LocationUploadParams();
            params.setBaseUrl((String) SharePUtils.getData(this, Constant.SP_BASEURL, ""));
            params.setAccountNo((String) SharePUtils.getData(this, Constant.SP_ACCOUNTNO, ""));
            params.setAccountType((String) SharePUtils.getData(this, Constant.SP_ACCOUNTTYPE, ""));
            int interval = (Integer) SharePUtils.getData(this, Constant.SP_LOCATIONINTERVAL, 0);
            // A saved interval below 1 is ignored and the interval keeps LocationUploadParams' own
            // value.
            if (interval >= 1) {
                params.setLocationInterval(interval);
            }
            locationType = (Integer) SharePUtils.getData(this, Constant.SP_LOCATIONTYPE, 0);
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Removing first keeps repeated starts from running two tick chains, which would upload
        // twice as often.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return START_STICKY;
    }

    /** 保存的 location_service 为此值时，重启后继续上报 */
    protected String serviceMode() {
        return Constant.LOCATION_MODE_GAODE;
    }

    /** 定位一次，结果在 onLocationChanged 中上报 */
    protected void takeFix() {
        try {
            if (client == null) {
                // Privacy consent is recorded with the AMap SDK before the client is created; a
                // failure here is caught and logged below and the next tick tries again.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                client = new AMapLocationClient(this);
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Each startLocation gives one fix; the tick timer supplies the repetition.
                option.setOnceLocation(true);
                client.setLocationOption(option);
                client.setLocationListener(this);
            }
            // Stopping first restarts a request still pending from the previous tick rather than
            // running it alongside.
            client.stopLocation();
            client.startLocation();
        } catch (Exception e) {
            Log.e(TAG, "定位失败：" + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix is logged and nothing is uploaded; the next tick retries.
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            Log.e(TAG, location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (locationType == 1 || locationType == 2) {
            // the fix is in GCJ-02: 1 uploads it in GPS (WGS-84) coordinates, 2 in Baidu (BD-09)
            double[] converted = locationType == 1 ? CoordinateUtils.gcj02_To_Gps84(latitude, longitude)
                    : CoordinateUtils.gcj02_To_Bd09(latitude, longitude);
            latitude = converted[0];
            longitude = converted[1];
        }
        upload(latitude, longitude);
    }

    protected void upload(double latitude, double longitude) {
        // Captured now so that a later onStartCommand replacing params does not change an upload
        // already queued.
        final LocationUploadParams p = params;
        // The time is taken when the fix arrives, not when the queued upload finally runs.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        uploader.execute(() -> {
            try {
                // Retrofit's execute() blocks, which is why this runs on the uploader thread; any
                // network or parsing error is only logged.
                Response<LocationUploadResp> response = HttpManager.shared(p.getBaseUrl()).getAPI(LocationUploadApi.class)
                        .upload(p.getAccountNo(), p.getAccountType(), latitude, longitude, time).execute();
                LocationUploadResp resp = response.body();
                Log.d(TAG, "上报结果：" + response.code() + " " + (resp == null ? "" : resp.getResponseCode() + " " + resp.getMessage()));
            } catch (Exception e) {
                Log.e(TAG, "上报失败：" + e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the timer first so no tick asks the client for a fix while it is being destroyed.
        handler.removeCallbacks(tick);
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        // Uploads already queued still run, but the executor takes no new ones.
        uploader.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
