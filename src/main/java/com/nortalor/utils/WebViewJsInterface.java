/*
 * Bridges a WebView page to native features. The page calls the @JavascriptInterface methods with
 * a JSON string, each method parses it with fastjson and starts a payment, card-reader, speech,
 * face-check, NFC, image or preview operation, and the result reaches the page by loading a
 * javascript: URL into the same WebView. Card-reader, speech and face results go through
 * resultCallBack, which posts the loadUrl to the main thread and tags the payload with the shared
 * callBackId field; every request overwrites that field, so an answer carries whichever id was set
 * last. Payment results use their own page functions, alipayCallback and webchatPayCallback.
 * Device initialisation has two steps: initDevice or initDeviceInner stores the parameters and
 * checks location permission, and initDevicePermissionGet does the work once the permission is
 * held.
 */
package com.nortalor.utils;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.eslink.NewOutworkCloud.BuildConfig;
import com.eslink.NewOutworkCloud.CaptureTransparentActivity;
import com.eslink.NewOutworkCloud.FilePreviewActivity;
import com.eslink.NewOutworkCloud.R;
import com.eslink.NewOutworkCloud.SecondActivity;
import com.nortalor.base.BaseApplication;
import com.nortalor.cardreader.eslinklibruary.CardreaderUtil;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.nortalor.cardreader.eslinklibruary.callback.Callback;
import com.nortalor.cardreader.eslinklibruary.callback.ReadCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ResetCallback;
import com.nortalor.cardreader.eslinklibruary.callback.VerifyWrongTimeCallback;
import com.nortalor.entity.PickImageParams;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.utils.speech.SpeechUtils;
import com.nortalor.utils.speech.TranscriberUtils;
import com.nortalor.view.SelectPicPopupWindow;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the application's WeChat pay callback so BaseApplication can hand the payment
 * response to wxpayCallback while a payment started by webchatPay is pending.
 */
public class WebViewJsInterface implements BaseApplication.WXPayCallback {
	private static HPRTPrinterHelper mHPRTPrinter;
	private NativePageActivity activity;
	private WebView webView;
	private IWXAPI msgApi;
	/**
	 * reqId, uploadBeginCallback, functionName and uploadUrl are refilled on each postMessage
	 * call; the same parsed object is also passed to the activity.
	 */
	private String reqId;
	private String uploadBeginCallback;
	private String functionName;
	private String uploadUrl; //上传url
	private View.OnClickListener itemsOnClick;     //上传按钮的点击事件
	private SelectPicPopupWindow selectWindow;
	private CardreaderUtil cardreaderUtil;
	/**
	 * Keeps the raw JSON from the last initDevice or initDeviceInner call, because the permission
	 * request may finish later and initDevicePermissionGet has to parse it then.
	 */
	private String initParamsStr;//初始化时候的参数
	/**
	 * Shared by all requests: each bridge method stores the page's callBackId here before starting
	 * async work, and the six-argument resultCallBack reads it when the result arrives, not when
	 * the request was made.
	 */
	private String callBackId;
	/**
	 * Starts true and is only ever set to false, by initDeviceInner; initDevice does not set it
	 * back. It is passed to the card reader's init and decides which method name the init result
	 * reports.
	 */
	private boolean checkAppid = true;
	private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
	public int REQUEST_CODE = 128;
	private String printType = "";
	private String printContent = "";

	/**
	 * The cast means the activity passed in must be a NativePageActivity, or construction throws
	 * ClassCastException; one CardreaderUtil is created here and shared by all card methods.
	 */
	public WebViewJsInterface(Activity activity, WebView webView, View.OnClickListener itemsOnClick) {
		this.activity = (NativePageActivity) activity;
		this.webView = webView;
		this.itemsOnClick = itemsOnClick;
		this.cardreaderUtil = new CardreaderUtil(activity);
	}

	/**
	 * Starts an Alipay payment from the page's postPackage; if parsing or starting throws, the
	 * page gets alipayCallback(false, ...) at once, otherwise the result comes later through
	 * myHandler and processAlipay.
	 */
	@JavascriptInterface
	public void alipay(String s) {
		try {
			JSONObject jsonobj = com.alibaba.fastjson.JSON.parseObject(s);
			// A missing postPackage is sent to the SDK as an empty string rather than null.
			String postPackage = jsonobj.getString("postPackage") == null ? "" : jsonobj.getString("postPackage");
			alipayLocal(activity, postPackage);
		} catch (Exception e) {
			String javascriptStr = "javascript:alipayCallback(" + false + ",'" + "发起支付宝支付失败" + "')";
			Log.e("javascriptStr", javascriptStr);
			webView.loadUrl(javascriptStr);
		}
	}

	/**
	 * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and passes the
	 * raw result string to myHandler instead of touching the WebView from the worker thread.
	 */
	public void alipayLocal(final Activity activity, final String postPackage) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				//调用支付接口，获取支付结果
				String result = alipay.pay(postPackage, true);
				Message msg = myHandler.obtainMessage();
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this object; processAlipay and its loadUrl run on that thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			processAlipay(msg.obj.toString());
		}
	};

	/**
	 * Bound to the main Looper, because JavascriptInterface methods and SDK callbacks run off the
	 * UI thread while WebView.loadUrl must run on it; every resultCallBack posts through here.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());


	/**
	 * Runs the identity check for a bizToken; an empty parameter string or an empty bizToken fails
	 * at once, otherwise the SDK page opens and onIdentityResult reports success with the ID card
	 * data, or failure.
	 */
	@JavascriptInterface
	public void faceRecognitionDoRecognize(String para) {
		if (com.nortalor.cardreader.eslinklibruary.utils.StringUtils.isEmpty(para)) {
			Map<String, Object> resultMap = new HashMap<>();
			resultMap.put("success", false);
			resultMap.put("message", "人脸认证失败:请求参数为空!");
			// The seven-argument overload is used here with a null id, so it also sets the shared
			// callBackId to null before reporting.
			resultCallBack(false, "人脸认证失败:请求参数为空!", null, "faceRecognitionDoRecognize", false, null, null);
			return;
		}
		try {
			JSONObject jsonobj = com.alibaba.fastjson.JSON.parseObject(para);
			String bizToken = jsonobj.getString("bizToken") == null ? "" : jsonobj.getString("bizToken");
			callBackId = jsonobj.getString("callBackId");
			if (com.nortalor.cardreader.eslinklibruary.utils.StringUtils.isEmpty(bizToken)) {
				Map<String, Object> resultMap = new HashMap<>();
				resultMap.put("success", false);
				resultMap.put("message", "人脸认证失败:业务参数[bizToken]为空!");
				resultCallBack(false, "人脸认证失败:业务参数[bizToken]为空!", null, "faceRecognitionDoRecognize", false, null);
				return;
			}
			// The SDK is configured with the token and the package name taken from the app's R
			// class.
			AuthConfig.Builder configBuilder = new AuthConfig.Builder(bizToken, R.class.getPackage().getName());
			AuthSDKApi.startMainPage(activity, configBuilder.build(), new IdentityCallback() {
				@Override
				public void onIdentityResult(Intent data) {
					// Success depends only on the extra_identity_status flag; the ID card parcel
					// is read only in that case and may be null, in which case null is serialised
					// as data.
					boolean isTrail = data.getBooleanExtra("extra_identity_status", false);
					if (isTrail) {
						IDCardInfo idCardInfo = data.getExtras().getParcelable("extra_idcard_info");
						Map<String, Object> resultMap = new HashMap<>();
						resultMap.put("success", true);
						resultMap.put("message", "人脸认证成功");
						if (idCardInfo != null) {
							resultMap.put("result", idCardInfo);
						}
						resultCallBack(true, "人脸认证成功", JSON.toJSONString(idCardInfo), "faceRecognitionDoRecognize", false, null);
					} else {
						Map<String, Object> resultMap = new HashMap<>();
						resultMap.put("success", false);
						resultMap.put("message", "人脸认证失败");
						resultCallBack(false, "人脸认证失败", null, "faceRecognitionDoRecognize", false, null);
					}


				}
			});
		} catch (Exception ex) {
			Map<String, Object> resultMap = new HashMap<>();
			resultMap.put("success", false);
			resultMap.put("message", "人脸认证失败:" + ex.getLocalizedMessage());
			resultCallBack(false, "人脸认证失败", null, "faceRecognitionDoRecognize", false, null, null);
		}

	}

	/**
	 * Splits the SDK result on ';' and picks the values of the resultStatus and memo entries with
	 * gatValue; for example "resultStatus={4000};memo={fail}" gives status 4000 and message fail,
	 * so the page gets alipayCallback(false,"fail").
	 */
	private void processAlipay(String result) {
		String[] resultParams = result.split(";");
		String resultStatus = null;
		String message = null;
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("memo")) {
				message = gatValue(resultParam, "memo");
			}
		}
		// Only the exact status string 9000 counts as paid; a missing resultStatus leaves null and
		// reports false.
		boolean payResult = "9000".equals(resultStatus);
		// JSON.toJSONString quotes and escapes the memo so it can sit in the JavaScript call; a
		// missing memo becomes the text null.
		String javascriptStr = "javascript:alipayCallback(" + payResult + "," + JSON.toJSONString(String.valueOf(message)) + ")";
		Log.e("javascriptStr", javascriptStr);
		webView.loadUrl(javascriptStr);
	}

	/**
	 * Returns the text between "key={" and the last '}' in the entry, for example content
	 * "memo={ok}" with key memo gives prefix length 6 and substring(6, 8) = "ok"; an entry without
	 * a closing brace makes substring throw.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * Sends a WeChat pay request built from the page's signed fields, records the appId in
	 * preferences and registers this object for the response; without WeChat installed the page is
	 * told at once.
	 */
	@JavascriptInterface
	public void webchatPay(String s) {
		if (isSupportWX(activity)) {
			try {
				JSONObject jsonobj = JSONObject.parseObject(s);
				PayReq req = new PayReq();
				// Each missing field is sent as an empty string rather than null.
				req.appId = jsonobj.get("appid") == null ? "" : jsonobj.get("appid").toString();              //应用ID
				req.nonceStr = jsonobj.get("noncestr") == null ? "" : jsonobj.get("noncestr").toString();        //随机字符串
				req.partnerId = jsonobj.get("partnerid") == null ? "" : jsonobj.get("partnerid").toString();        //商户号
				req.prepayId = jsonobj.get("prepayid") == null ? "" : jsonobj.get("prepayid").toString();        //预支付交易会话ID
				req.packageValue = jsonobj.get("package") == null ? "" : jsonobj.get("package").toString();        //扩展字段
				req.timeStamp = jsonobj.get("timestamp") == null ? "" : jsonobj.get("timestamp").toString();    //时间戳
				req.sign = jsonobj.get("sign") == null ? "" : jsonobj.get("sign").toString();
				if (msgApi == null) {
					msgApi = WXAPIFactory.createWXAPI(activity, null);
				}
				// The request is registered with the appId from this payment, not from a fixed
				// value, so different payments may use different appIds.
				msgApi.registerApp(req.appId);
				msgApi.sendReq(req);
				// appId and comeFrom "1" are written to the STATE preferences with commit, which
				// writes synchronously, so they are stored before the response can arrive.
				SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("STATE", BaseApplication.getInstance().MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putString("appId", req.appId);
				edit.putString("comeFrom", "1");
				edit.commit();

				// Registered only after sendReq succeeds; wxpayCallback clears the registration
				// again after one response.
				BaseApplication.getInstance().setWxPayCallback(this);
			} catch (JSONException e) {
				e.printStackTrace();
				String javascriptStr = "javascript:webchatPayCallback(" + false + ",'" + "发起微信支付失败" + "')";
				Log.e("javascriptStr", e.getLocalizedMessage());
				webView.loadUrl(javascriptStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			String javascriptStr = "javascript:webchatPayCallback(" + false + ",'" + "您的设备暂未安装微信客户端" + "')";
			Log.e("javascriptStr", javascriptStr);
			webView.loadUrl(javascriptStr);
		}
	}


	/**
	 * Lazily creates the shared IWXAPI, the same instance webchatPay later reuses, and reports
	 * whether the WeChat app is installed.
	 */
	public boolean isSupportWX(Context context) {
		if (msgApi == null) {
			msgApi = WXAPIFactory.createWXAPI(context, null);
		}
		return msgApi.isWXAppInstalled();
	}

	/**
	 * Maps the response code to the page: ERR_OK gives true, user cancel gives false with a cancel
	 * message, any other code gives false with the SDK's errStr appended.
	 */
	@Override
	public void wxpayCallback(BaseResp resp) {
		String result;
		String message;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			result = "true";
			message = "支付成功";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			result = "false";
			message = "支付取消";
		} else {
			result = "false";
			message = "支付失败，" + resp.errStr;
		}
		// Unlike resultCallBack, this loadUrl is not posted to mainHandler and runs on whatever
		// thread delivers the response.
		String javascriptStr = "javascript:webchatPayCallback(" + result + "," + JSON.toJSONString(String.valueOf(message)) + ")";
		webView.loadUrl(javascriptStr);
		BaseApplication.getInstance().setWxPayCallback(null);
	}

	@JavascriptInterface
	public void scanDevice(String s) {

	}

	@JavascriptInterface
	public void connectDevice(String s) {

	}

	/**
	 * Disconnects the card reader and reports through resultCallBack under the method name
	 * disConnect with empty data.
	 */
	@JavascriptInterface
	public void disConnect(String s) {
		JSONObject paramObj = JSON.parseObject(s);
		callBackId = paramObj.getString("callBackId");
		cardreaderUtil.disconnect(null, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "disConnect", false, null);
			}
		});
	}

	@JavascriptInterface
	public void reSet(String s) {

	}

	/**
	 * Stores the parameters and goes through the permission check; the reader is initialised with
	 * app id checking as checkAppid currently stands.
	 */
	@JavascriptInterface
	public void initDevice(String s) {
		initParamsStr = s;
		requestLocationPermission();
	}

	/**
	 * Same as initDevice but turns off app id checking first, so the init result is reported as
	 * initDeviceInner.
	 */
	@JavascriptInterface
	public void initDeviceInner(String s) {
		checkAppid = false;
		initParamsStr = s;
		requestLocationPermission();
	}

	/**
	 * With both location permissions already held, initialisation runs at once; otherwise the
	 * permissions are requested with the activity's REQUEST_CODE_LOCATION and nothing more happens
	 * here, leaving initParamsStr for a later initDevicePermissionGet call.
	 */
	private void requestLocationPermission() {
		if (!PermissionUtil.hasPermissions(activity, locationPermissions)) {
			PermissionUtil.requestPermissions(activity, NativePageActivity.REQUEST_CODE_LOCATION, locationPermissions);
		} else {
			initDevicePermissionGet();
		}
	}

	/**
	 * Parses the stored init JSON, maps the page's cardType name to the enum with
	 * CardType.ofH5Name, sets the app id and initialises the reader, reporting the reader's
	 * needRevese flag and device name back to the page.
	 */
	public void initDevicePermissionGet() {
		JSONObject jsonObject = JSON.parseObject(initParamsStr);
		String cardType = jsonObject.getString("cardType");
		callBackId = jsonObject.getString("callBackId");
		String appId = jsonObject.getString("appId");
		// getIntValue returns 0 when timeOut is missing, and the same value is passed for both
		// timeout arguments of init.
		int timeOut = jsonObject.getIntValue("timeOut");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.setAppId(appId);
		cardreaderUtil.init(cardTypeEnum, false, timeOut, timeOut, checkAppid, new ResetCallback() {
			@Override
			public void callback(boolean flag, String msg, boolean needRevese, String deviceName) {
				// Chosen at callback time, so the reported name follows checkAppid as it is when
				// the reader answers.
				String methodName = checkAppid ? "initDevice" : "initDeviceInner";
				resultCallBack(flag, msg, "", methodName, needRevese, deviceName);
			}
		});
	}

	/**
	 * Verifies a zone password; fastjson's getIntValue and getBooleanValue give 0 and false for
	 * missing keys, so an absent zone means zone 0.
	 */
	@JavascriptInterface
	public void verifyPassword(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		boolean isWrite = jsonObject.getBooleanValue("isWrite");
		String password = jsonObject.getString("password");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.verifyPwdWithErrorCount(cardTypeEnum, zone, password, isWrite, needRevese, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "verifyPassword", false, null);
			}
		});
	}

	/**
	 * Changes a zone password, always passing false as the fifth argument to modifyPwd.
	 */
	@JavascriptInterface
	public void changePassword(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		String password = jsonObject.getString("password");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.modifyPwd(cardTypeEnum, zone, password, needRevese, false, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "changePassword", false, null);
			}
		});

	}

	/**
	 * Reads length bytes of a zone starting at offSet and returns the reader's result string as
	 * data.
	 */
	@JavascriptInterface
	public void readCard(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		int offSet = jsonObject.getIntValue("offSet");
		int length = jsonObject.getIntValue("length");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.read(cardTypeEnum, zone, offSet, length, needRevese, new ReadCallback() {
			@Override
			public void callback(boolean flag, String msg, String result) {
				resultCallBack(flag, msg, result, "readCard", false, null);
			}
		});
	}

	/**
	 * Writes writeData at a zone and offset through the plain write call, reported as
	 * writeCardNormal.
	 */
	@JavascriptInterface
	public void writeCardNormal(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		String writeData = jsonObject.getString("writeData");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		int offSet = jsonObject.getIntValue("offSet");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.write(cardTypeEnum, zone, offSet, writeData, needRevese, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "writeCardNormal", false, null);
			}
		});

	}

	/**
	 * Same parameters as writeCardNormal but goes through writeCardJudge, reported as writeCard.
	 */
	@JavascriptInterface
	public void writeCard(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		String writeData = jsonObject.getString("writeData");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		int offSet = jsonObject.getIntValue("offSet");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.writeCardJudge(cardTypeEnum, zone, offSet, writeData, needRevese, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "writeCard", false, null);
			}
		});

	}

	/**
	 * Uses the write overload that takes no zone or offset, reported as writeCardOther.
	 */
	@JavascriptInterface
	public void writeCardOther(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		String writeData = jsonObject.getString("writeData");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.write(cardTypeEnum, writeData, needRevese, new Callback() {
			@Override
			public void callback(boolean flag, String msg) {
				resultCallBack(flag, msg, "", "writeCardOther", false, null);
			}
		});
	}

	@JavascriptInterface
	public void getVerifyErrorCount(String s) {
		JSONObject jsonObject = JSON.parseObject(s);
		String cardType = jsonObject.getString("cardType");
		boolean needRevese = jsonObject.getBooleanValue("needRevese");
		int zone = jsonObject.getIntValue("zone");
		boolean isWrite = jsonObject.getBooleanValue("isWrite");
		callBackId = jsonObject.getString("callBackId");
		CardType cardTypeEnum = CardType.ofH5Name(cardType);
		cardreaderUtil.getVerifyErrorCount(cardTypeEnum, zone, needRevese, isWrite, new VerifyWrongTimeCallback() {
			@Override
			public void callback(boolean flag, String msg, int errorcount) {
				// The integer count is sent as a string, for example 2 becomes "2" in data.
				resultCallBack(flag, msg, errorcount + "", "getVerifyErrorCount", false, null);
			}
		});
	}

	/**
	 * Positional variant: the page function gets five separate arguments, with msg, result,
	 * methodName and the given callBackId each turned into a quoted JSON string and a null turned
	 * into the text null.
	 */
	private void resultCallBack(final boolean flag, final String msg, final String result, String methodName, String callBackId) {
		final String javascriptStr = "javascript:resultCallBack(" + flag + "," + JSON.toJSONString(String.valueOf(msg)) + ","
				+ JSON.toJSONString(String.valueOf(result)) + ","
				+ JSON.toJSONString(String.valueOf(methodName)) + "," + JSON.toJSONString(String.valueOf(callBackId)) + ")";
		log("javascriptStr", javascriptStr);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(javascriptStr);
			}
		});
	}

	/**
	 * Builds one JSON object with success, message, data, methodName, callBackId, needRevese and
	 * deviceName and passes it to the page function resultCallBack; callBackId is read from the
	 * shared field.
	 */
	public void resultCallBack(boolean flag, String msg, String result, String methodName, boolean needRevese, String deviceName) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("success", flag);
		jsonObject.put("message", msg);
		jsonObject.put("data", result);
		jsonObject.put("methodName", methodName);
		jsonObject.put("callBackId", callBackId);
		jsonObject.put("needRevese", needRevese);
		jsonObject.put("deviceName", deviceName);
		// fastjson leaves out null-valued keys by default, so a null deviceName or callBackId does
		// not appear in the object the page receives.
		String jsonStr = jsonObject.toJSONString();
		final String javascriptStr = "javascript:resultCallBack(" + jsonStr + ")";
		log("javascriptStr", javascriptStr);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(javascriptStr);
			}
		});
	}

	/**
	 * Same payload as the six-argument form but data can be any object serialised by fastjson, and
	 * the given id first replaces the shared callBackId, so later six-argument calls use it too.
	 */
	public void resultCallBack(boolean flag, String msg, Object result, String methodName, boolean needRevese, String deviceName, String mCallBackId) {
		this.callBackId = mCallBackId;
		log("javascriptStr", "*****" + methodName + "：" + result);
		Map<String, Object> jsonObject = new HashMap<>();
		jsonObject.put("success", flag);
		jsonObject.put("message", msg);
		jsonObject.put("data", result);
		jsonObject.put("methodName", methodName);
		jsonObject.put("callBackId", callBackId);
		jsonObject.put("needRevese", needRevese);
		jsonObject.put("deviceName", deviceName);
		String jsonStr = com.alibaba.fastjson.JSON.toJSONString(jsonObject);
		final String javascriptStr = "javascript:resultCallBack(" + jsonStr + ")";
		log("javascriptStr", javascriptStr);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(javascriptStr);
			}
		});
	}


	/**
	 * Smaller payload: success, message and result only, with no methodName or callBackId, so the
	 * page cannot match it to a request by those fields.
	 */
	public void resultCallBack(boolean flag, String msg, String result) {
		Map<String, Object> param = new HashMap<>();
		param.put("success", flag);
		param.put("message", msg);
		param.put("result", result);
		String jsonStr = com.alibaba.fastjson.JSON.toJSONString(param);
		final String javascriptStr = "javascript:resultCallBack(" + jsonStr + ")";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(javascriptStr);
			}
		});
	}




	/**
	 * Logs only in debug builds; release builds do not log the generated JavaScript.
	 */
	private void log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Delegates closing to the activity; what closing does is decided there.
	 */
	@JavascriptInterface
	public void closeWebPage() {
		activity.closeWebPage();
	}

	/**
	 * Starts an upload choice: stores the upload fields, hands the object to the activity and
	 * shows the picture popup wired to the click listener given at construction. Invalid JSON is
	 * only printed.
	 */
	@JavascriptInterface
	public void postMessage(String s) {
		try {
			JSONObject obj = JSONObject.parseObject(s);
			reqId = (String) obj.get("reqId");
			uploadBeginCallback = (String) obj.get("uploadBeginCallback");
			functionName = (String) obj.get("functionName");
			uploadUrl = (String) obj.get("uploadUrl");
			activity.setJSONObject(obj);
			selectWindow = new SelectPicPopupWindow(activity, itemsOnClick);
			// Anchored at the bottom centre of the activity's main view.
			selectWindow.showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Precondition: postMessage must have created selectWindow first, otherwise this throws.
	 */
	public void selectWindowDismiss() {
		selectWindow.dismiss();
	}


	/**
	 * Passes the raw JSON straight to the activity's print method.
	 */
	@JavascriptInterface
	public void print(String json) {
		activity.print(json);
	}


	/**
	 * Checks appKey, token and text, then runs speech synthesis on a new thread, reporting the
	 * outcome as textToVoiceDoTransform.
	 */
	@JavascriptInterface
	public void textToVoiceDoTransform(String s) {
		try {
			JSONObject obj = JSONObject.parseObject(s);
			final String voiceAppKey = obj.getString("appKey");
			final String mAccessToken = obj.getString("token");
			final String speechMsg = obj.getString("text");
			callBackId = obj.getString("callBackId");
			if (StringUtils.isEmpty(voiceAppKey) || StringUtils.isEmpty(mAccessToken) || StringUtils.isEmpty(speechMsg)) {
				resultCallBack(false, "参数不合法", "", "textToVoiceDoTransform", false, null);
				return;
			}
			new Thread() {
				@Override
				public void run() {
					super.run();
					SpeechUtils speechUtils = SpeechUtils.getInstance(BaseApplication.getInstance());
					// SpeechUtils is a shared instance, so each call replaces the completion
					// callback set by the previous one.
					speechUtils.setCompletCallBack(new SpeechUtils.SpeechCompletCallBack() {
						@Override
						public void onResult(boolean successFlag, String msg, String resultStr) {
							resultCallBack(successFlag, msg, resultStr, "textToVoiceDoTransform", false, null);
						}
					});
					speechUtils.startSynthesizer(voiceAppKey, mAccessToken, speechMsg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "voiceToTextBegin", false, null);
		}
	}

	/**
	 * Starts speech transcription; a second start while TranscriberUtils reports it running is
	 * refused, and empty appKey or token is rejected before starting.
	 */
	@JavascriptInterface
	public void voiceToTextBegin(String s) {
		try {
			JSONObject obj = JSONObject.parseObject(s);
			final String voiceAppKey = obj.getString("appKey");
			final String mAccessToken = obj.getString("token");
			callBackId = obj.getString("callBackId");
			if (TranscriberUtils.getInstance().isStartFlag()) {
				resultCallBack(false, "语音识别已经开启，请勿重复操作", "", "voiceToTextBegin", false, null);
				return;
			}
			if (StringUtils.isEmpty(voiceAppKey) || StringUtils.isEmpty(mAccessToken)) {
				resultCallBack(false, "参数不合法", "", "voiceToTextBegin", false, null);
				return;
			}
			TranscriberUtils.getInstance().startTranscriber(voiceAppKey, mAccessToken, new TranscriberUtils.TranscriberCallback() {
				@Override
				public void onResult(boolean successFlag, String msg, String resultStr) {
					resultCallBack(successFlag, msg, resultStr, "voiceToTextBegin", false, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "voiceToTextBegin", false, null);
		}
	}

	/**
	 * Stops a running transcription and reports its final result; if none is running the page gets
	 * a failure at once.
	 */
	@JavascriptInterface
	public void voiceToTextEnd(String s) {
		try {
			JSONObject obj = JSONObject.parseObject(s);
			callBackId = obj.getString("callBackId");
			if (!TranscriberUtils.getInstance().isStartFlag()) {
				resultCallBack(false, "语音识别未开始", "", "voiceToTextEnd", false, null);
				return;
			}
			TranscriberUtils.getInstance().stop(new TranscriberUtils.TranscriberCallback() {
				@Override
				public void onResult(boolean successFlag, String msg, String resultStr) {
					resultCallBack(successFlag, msg, resultStr, "voiceToTextEnd", false, null);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "voiceToTextBegin", false, null);
		}
	}

	/**
	 * Validates the image-pick options and opens CaptureTransparentActivity with them in a
	 * PickImageParams parcel; the picked images are not returned by this method.
	 */
	@JavascriptInterface
	public void getBase64OfLocalImg(String s) {
		try {
			JSONObject obj = JSONObject.parseObject(s);
			String fileName = "cdvPhoto";//默认名称
			String maxSelectionStr;
			String saveToPhotoAlbumStr;
			String sourceTypeStr;
			if (obj != null) {
				maxSelectionStr = obj.getString("maxSelection");  //最多可选择几个
				saveToPhotoAlbumStr = obj.getString("saveToPhotoAlbum");
				sourceTypeStr = obj.getString("sourceType");
				callBackId = obj.getString("callBackId");//唯一标识

				// Parsed through BigDecimal and truncated, so "2.7" gives 2; a missing value
				// defaults to "1", and zero or negative counts are raised to 1. Non-numeric text
				// throws and is reported by the catch below.
				int maxSelection = new BigDecimal(com.nortalor.cardreader.eslinklibruary.utils.StringUtils.trimNull(maxSelectionStr, "1")).intValue();
				if (maxSelection <= 0) {
					maxSelection = 1;
				}
				int sourceType = new BigDecimal(com.nortalor.cardreader.eslinklibruary.utils.StringUtils.trimNull(sourceTypeStr, "3")).intValue();
				// Only source types 1 to 3 are accepted; a missing value defaults to 3.
				if (sourceType < 1 || sourceType > 3) {
					resultCallBack(false, "sourceType 值错误", "", "getBase64OfLocalImg", false, null, callBackId);
					return;
				}
				int saveToPhotoAlbum = new BigDecimal(com.nortalor.cardreader.eslinklibruary.utils.StringUtils.trimNull(saveToPhotoAlbumStr, "1")).intValue();
				PickImageParams params = new PickImageParams();
				params.setFileName(fileName);
				params.setMaxSelection(maxSelection);
				params.setSaveToPhotoAlbum(saveToPhotoAlbum);
				params.setCallbackId(callBackId);
				params.setSourceType(sourceType);
				// Looks up the activity registered under NativePageActivity's simple name rather
				// than the one held in the activity field.
				NativePageActivity webAct = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());
				if (webAct == null) {
					resultCallBack(false, "activity未找到", "", "getBase64OfLocalImg", false, null, callBackId);
					return;
				}
				Intent intent = new Intent(webAct, CaptureTransparentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("PickImageParams", params);
				intent.putExtras(bundle);
				// The PickImageParams bundle goes into both the intent extras and the options
				// argument.
				webAct.startActivityForResult(intent, 123, bundle);
			} else {
				resultCallBack(false, "参数异常", "", "getBase64OfLocalImg", false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "getBase64OfLocalImg", false, null, callBackId);
		}
	}

	/**
	 * NFC扫描，启用前台调度
	 */
	@JavascriptInterface
	public void nfcScanGetInfo(String s) {
		// Checks NFC support and state, then hands the adapter and callBackId to the activity and
		// enables foreground dispatch, so tag results are handled by the activity rather than
		// returned from here.
		try {
			JSONObject obj = JSONObject.parseObject(s);
			if (obj != null) {
				callBackId = obj.getString("callBackId");//唯一标识
			}
			NativePageActivity webAct = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());
			if (webAct == null) {
				resultCallBack(false, "activity未找到", "", "nfcScanGetInfo", false, null);
				return;
			}
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(webAct); // get an instance of NfcAdapter
			// The PendingIntent reopens NativePageActivity with FLAG_ACTIVITY_SINGLE_TOP, so a
			// scanned tag reaches the running instance instead of a new one.
			PendingIntent pendingIntent = PendingIntent.getActivity(webAct, 0, new Intent(webAct, NativePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// A null adapter means the device has no NFC; an adapter that is present but disabled
			// gets its own message.
			if (nfcAdapter == null) {
				resultCallBack(false, "设备不支持NFC", "", "nfcScanGetInfo", false, null);
				return;
			} else if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
				resultCallBack(false, "请在系统设置中先启用NFC功能", "", "nfcScanGetInfo", false, null);
				return;
			}

			if (nfcAdapter != null) {
				webAct.setNFCAdapter(nfcAdapter);
				webAct.setCallBackId(callBackId);
				// Null filters and tech lists act as a wildcard, so the activity receives every
				// tag while it is in the foreground.
				nfcAdapter.enableForegroundDispatch(webAct, pendingIntent, null, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "nfcScanGetInfo", false, null, callBackId);
		}
	}

	/**
	 * 打开原生pdf文件预览页面
	 */
	@JavascriptInterface
	public void previewOfPdf(String s) {
		// Opens FilePreviewActivity with the whole original JSON string as paramstr plus the
		// callBackId; pdfUrl is read here but not passed separately.
		try {
			JSONObject obj = JSONObject.parseObject(s);
			if (obj != null) {
				String pdfUrl = obj.getString("pdfUrl");//链接地址
				callBackId = obj.getString("callBackId");//唯一标识
				NativePageActivity webAct = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());
				if (webAct == null) {
					resultCallBack(false, "activity未找到", "", "previewOfPdf", false, null, callBackId);
					return;
				}
				Intent it = new Intent(webAct, FilePreviewActivity.class);
				it.putExtra("paramstr", s);
				it.putExtra("callBackId", callBackId);
				webAct.startActivityForResult(it, 257);

			} else {
				resultCallBack(false, "参数异常", "", "previewOfPdf", false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "previewOfPdf", false, null, callBackId);
		}
	}

	/**
	 * 打开扫描页面
	 */
	@JavascriptInterface
	public void scan() {
		// Opens SecondActivity for a result with request code 151; no JSON parameters or
		// callBackId are taken, and the result is handled by the activity.
		Intent intent = new Intent(activity, SecondActivity.class);
		activity.startActivityForResult(intent, 151);
	}


}
