/*
 * Answers the JS action getCurrentPosition with one location fix plus a reverse-geocoded address,
 * using the AMap location and geocode libraries. execute stores the callback, reads the options,
 * arms a delayed Handler message as a timeout, and then either requests coarse and fine location
 * permissions or starts locating at once; a fully granted permission result resumes through
 * getLocation. onLocationChanged converts the GCJ-02 fix to the requested system, fills the shared
 * json field, stops the client and starts an asynchronous reverse geocode, whose callback adds the
 * address and sends the success result. timeOutFlag, the static cbCtx and json are shared by these
 * callbacks, and the location, permission and geocode callbacks send nothing once the timeout has
 * fired.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nortalor.utils.CoordinateUtils;
import com.nortalor.utils.PluginTools;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocation extends CordovaPlugin implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	private static final String LOG_TAG = BaiduLocation.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance of this plugin; each getCurrentPosition call
	 * overwrites it, and every later result goes to the most recent caller.
	 */
	public static CallbackContext cbCtx = null;

	/**
	 * onRequestPermissionResult only acts on results carrying this code.
	 */
	public int REQUEST_CODE = 127;

	/**
	 * "wgs84" and "baidu" trigger a conversion in onLocationChanged; any other value leaves the
	 * GCJ-02 coordinates unchanged.
	 */
	private String coorType = "gcj02";// 坐标类型，默认gcj02

	private String TAG = getClass().getName();

	/**
	 * Delay in milliseconds before the Handler reports a timeout.
	 */
	private int locationTimeout = 5000; // 位置等待超时时间
	/**
	 * Despite the name, this is passed to the location option's HTTP timeout in initLocation; the
	 * reverse-geocode query does not use it.
	 */
	private int reGeocodeTimeout=5000;// 逆地址解析超时时间
	private boolean enableHighAccuracy = true;  //是否开启高精度

	private boolean timeOutFlag = false;   // 用来标记，是否已经超时

	//声明AMapLocationClient类对象
	private AMapLocationClient mlocationClient;

	/**
	 * 因为超时，cbCtx消息回调需要执行，但是该回调可能执行多次，所以需要做限制，手动标注
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message counts as the timeout; errorCallback then drops any other pending
			// messages.
			timeOutFlag =true;
			errorCallback("定位超时");
		}
	};

	/**
	 * Clears pending timeout messages first, so the timer cannot send a second error after this
	 * one. keepCallback leaves the JS callback open. cbCtx must already be set.
	 */
	private void errorCallback(String errMsg) {
		mHandler.removeCallbacksAndMessages(null);
		Log.e(LOG_TAG,errMsg);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,errMsg);
		pluginResult.setKeepCallback(true);
		cbCtx.sendPluginResult(pluginResult);
	}

	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		LOG.d(LOG_TAG, "BaiduLocation#execute");
		Log.e(TAG, "BaiduLocation#execute");
		PluginTools.savePluginInfo(this,getServiceName(), args.toString());
		boolean ret = false;
		if ("getCurrentPosition".equalsIgnoreCase(action)) {//获取位置方法
			cbCtx = callbackContext;
			// An earlier call's timeout does not hold back this one's results.
			timeOutFlag = false;

			// 先获取超时时间，如果没有设置，则采用默认值
			try {
				// Without an options object, the values from the previous call (or the field
				// defaults) stay, and no timeout is armed.
				JSONObject options = args.optJSONObject(0);
				if (options != null) {
					// getString, getBoolean and getInt throw when a key is missing. The catch then
					// skips the remaining keys and the timer, sends an error, and locating still
					// goes ahead. For example, options without "Type" keep the old coorType and
					// arm no timeout.
					coorType = options.getString("Type");
					enableHighAccuracy = options.getBoolean("enableHighAccuracy");

					locationTimeout = options.getInt("locationTimeout");
					reGeocodeTimeout = options.getInt("reGeocodeTimeout");
					// A zero or negative timeout falls back to 5000 ms, so -1 arms a 5-second
					// timer.
					if (locationTimeout<=0){
                        locationTimeout=5000;
                    }
					mHandler.sendEmptyMessageDelayed(0,locationTimeout);
				}
			} catch (Exception e) {
				errorCallback("定位方法参数解析失败");
			}
			// Runtime permission checks only apply from Android 6 (M); older releases grant them
			// at install time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!hasPermisssion()) {//没有定位权限
					requestPermissions(REQUEST_CODE);//请求权限
				} else {
					this.getLocation();//获取位置信息
				}
			} else {
				this.getLocation();//获取位置
			}
			// Only getCurrentPosition is claimed; any other action returns false.
			ret = true;
		}
		return ret;
	}

	/**
	 * 获取位置信息
	 */
	public void getLocation( ) {
		try{
			// The client is built once, after the privacy flags are set; later calls reuse it and
			// stop the running location before reconfiguring.
			if(mlocationClient == null){
				//隐私合规
				//高德定位权限框内没有相应隐私协议权限框适配处理
				AMapLocationClient.updatePrivacyShow(webView.getContext(),true,true);
				//高德定位权限框内合规使用同意函调用
				AMapLocationClient.updatePrivacyAgree(webView.getContext(),true);
				mlocationClient = new AMapLocationClient(webView.getContext());
				mlocationClient.unRegisterLocationListener(this);
			}else{
				mlocationClient.stopLocation();//停止定位监听
			}
			//初始化定位参数
			initLocation();
			//启动定位
			mlocationClient.startLocation();
		}catch (Exception e){
			// Failures are only printed, so nothing is sent here; only an armed timeout reports
			// back.
			e.printStackTrace();
		}


	}

	/**
	 * 隐私合规
	 */
	private void privacyCompliance() {

	}

	/**
	 * 实例化定位
	 */
	private void initLocation() {
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		if(enableHighAccuracy){
			// High accuracy may use GPS; otherwise Battery_Saving mode is chosen. Hight_Accuracy
			// is the library's own spelling.
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		}else{
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		}

		//设置高德定位接口请求超时
		mLocationOption.setHttpTimeOut(reGeocodeTimeout);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//启动定位
		mlocationClient.startLocation();
	}

	@Override
	public void requestPermissions(int requestCode) {//请求定位权限
		// Only the permissions not yet held are requested; the answer arrives in
		// onRequestPermissionResult.
		ArrayList<String> permissionsToRequire = new ArrayList<>();

		if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
			permissionsToRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsToRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);

		String[] _permissionsToRequire = new String[permissionsToRequire.size()];

		_permissionsToRequire = permissionsToRequire.toArray(_permissionsToRequire);

		//请求权限
		cordova.requestPermissions(this, REQUEST_CODE, _permissionsToRequire);
	}

	@Override
	public boolean hasPermisssion() {//是否已有定位权限
		// Both coarse and fine location must be granted; either one alone counts as missing.
		return cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
				cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * 请求权限结果
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 * @throws JSONException
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
										  int[] grantResults) throws JSONException {
		// Without a pending call there is nobody to answer.
		if (null == cbCtx)
			return;

		// 判断请求码
		if (requestCode == REQUEST_CODE) {
			// The first denial sends one error (unless already timed out) and stops. An empty
			// grantResults array skips the loop and goes on to getLocation.
			for (int r : grantResults) {
				if (r == PackageManager.PERMISSION_DENIED) {
					LOG.i("requestPermission", "---请求权限失败==");
					if ( !timeOutFlag ) {
						errorCallback("定位权限没开启,功能没法使用");
					}
					return;
				}
			}
			getLocation();//获取位置
		}
	}

	/**
	 * 处理定位结果，发送通知消息到JS方法
	 * @param aMapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Log.e(TAG, "onLocationChanged");
		// A failure code goes to the else branch, which stops the client and forwards the
		// library's error text.
		if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
           //成功定位
			Double latitude = aMapLocation.getLatitude();
			Double Longitude = aMapLocation.getLongitude();
			// The fix is in GCJ-02; "wgs84" and "baidu" convert it from there. If conversion throws,
			// the unconverted values read above are kept.
			if ("wgs84".equals(coorType)) {
				// 按GPS坐标系进行坐标转换
				try {
					/**坐标转换 */
					double[] desLatLng = CoordinateUtils.gcj02_To_Gps84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					latitude = desLatLng[0];
					Longitude = desLatLng[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("baidu".equals(coorType)) {
				// 按百度坐标系进行坐标转换
				try{
					/**坐标转换 */
					double[] desLatLng = CoordinateUtils.gcj02_To_Bd09(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					latitude = desLatLng[0];
					Longitude = desLatLng[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Covers "gcj02" and every unrecognised coorType.
				latitude = aMapLocation.getLatitude();
				Longitude = aMapLocation.getLongitude();
			}

			// Success is not sent from here; the coordinates wait in json until the reverse
			// geocode answers.
			try {
			    // One field shared with onRegeocodeSearched, so a second fix arriving before the
			    // geocode reply replaces the pending coordinates.
			    json = new JSONObject();
				json.put("locType",aMapLocation.getLocationType());
				json.put("latitude", latitude);
				json.put("longitude", Longitude);
				// 经纬度精度
				json.put("radius", aMapLocation.getAccuracy());
				//增加逆地址解析
				getAddressByLatlng(new LatLng(latitude, Longitude));
			} catch (JSONException e) {
				String errMsg = e.getMessage();
				LOG.e(LOG_TAG,errMsg,e);
				if ( !timeOutFlag ) {
					errorCallback(errMsg + aMapLocation.getErrorInfo());
				}
			}
			// Stopping after each fix makes every request one-shot.
			mlocationClient.stopLocation();

		} else {
			mlocationClient.stopLocation();//停止定位监听
          //定位失败
			if ( !timeOutFlag ) {
				errorCallback(aMapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * 逆地址解析
	 * @param latLng
	 */
	private void getAddressByLatlng(LatLng latLng) {
		try {
			//逆地址解析
			GeocodeSearch geocodeSearch = new GeocodeSearch(this.cordova.getActivity());
			geocodeSearch.setOnGeocodeSearchListener(this);
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
			// Searches within 500 metres of the point.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
			// The answer arrives asynchronously in onRegeocodeSearched. If setup throws, the empty
			// catch sends nothing.
			geocodeSearch.getFromLocationAsyn(query);
		}catch (Exception e){
		}
	}

	/**
	 * 定位结果，逆地址解析完成后补充地址并返回
	 */
    JSONObject json;

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		try {
			// Once the timeout has reported, a late address is dropped.
			if ( !timeOutFlag ){
				// A null address throws and is reported through the catch as an error.
				json.put("address", regeocodeResult.getRegeocodeAddress().getFormatAddress());
				//封装kv
				JSONObject jsonObject = new JSONObject();
				// The sent payload looks like
				// {"coords":{"locType":..,"latitude":..,"longitude":..,"radius":..,"address":".."}}.
				jsonObject.put("coords", json);
				//反馈
				mHandler.removeCallbacksAndMessages(null);
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
				pluginResult.setKeepCallback(true);
				cbCtx.sendPluginResult(pluginResult);
			}
		} catch (Exception e) {
			String errMsg = e.getMessage();
			LOG.e(LOG_TAG,errMsg,e);
			if ( !timeOutFlag ) {
				errorCallback(errMsg);
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Forward geocoding is never started here, so this only logs.
        Log.e("onGeocodeSearched",geocodeResult.getGeocodeAddressList().size()+"AAAA");
	}
}
