/*
 * Runs SQL sent from JavaScript against the CloudDbManager singleton. execute overrides the
 * raw-string overload, takes the first element of the argument array as an options object, saves
 * the callback and sends the action to execSql, querySql or createOrAlter. Each helper reads its
 * fields, calls the manager and turns the returned string into a success or error answer.
 */
package com.nortalor.plugins;

import android.text.TextUtils;
import android.util.Log;

import com.nortalor.db.CloudDbManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作 Cordova插件
 */
public class SqlitedbPlugin extends CordovaPlugin {
	private String TAG = getClass().getName();
	private CallbackContext mCallbackContext;

	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
		Log.d("aaaa", "================SqlitedbPlugin=========="+action+"============");
		Log.d("aaaa", "========args:"+args);

		JSONObject jsonObject = null;
		if(args != null){
			JSONArray jsonArray = new JSONArray(args);
			// optJSONObject yields null when the first element is missing or not an object, which
			// the check below rejects.
			jsonObject = jsonArray.optJSONObject(0);
		}

		if(jsonObject == null){
			callbackContext.error("执行内容为空");
			return false;
		}

		this.mCallbackContext = callbackContext;

		if ("execSql".equals(action)){
			return execSql(jsonObject);
		} else if ("querySql".equals(action)){
			return querySql(jsonObject);
		} else if ("createOrAlter".equals(action)){
			return createOrAlter(jsonObject);
		}

		// Unknown actions go to the base class without being answered here.
		return super.execute(action, args, callbackContext);
	}

	//执行sql语句
	private boolean execSql(JSONObject jsonObject){
		CloudDbManager dbManager = CloudDbManager.getInstance();
		String resultMsg = null;
		try {
			String sqlStr = jsonObject.getString("sqlStr");
			Log.e(TAG, sqlStr + "---------");
			// execDBBySql returns null on success and an error message otherwise; a missing sqlStr
			// is reported the same way through its exception message.
			resultMsg = dbManager.execDBBySql(sqlStr);
		} catch (JSONException e) {
			resultMsg = e.getMessage();
			e.printStackTrace();
		}

		Log.d("aaaa", "=======execSql===resultMsg:"+resultMsg);
		// Only a null result counts as success, which answers with no payload.
		if(resultMsg == null){
			mCallbackContext.success();
			return true;
		}else{
			mCallbackContext.error(resultMsg);
			return false;
		}
	}

	//执行sql查询
	private boolean querySql(JSONObject jsonObject){
		CloudDbManager dbManager = CloudDbManager.getInstance();
		String resultMsg = null;
		try {
			String sqlStr = jsonObject.getString("sqlStr");
			// queryDataBySql returns either the result text or a string starting with "error"; a
			// missing sqlStr is given the same prefix.
			resultMsg = dbManager.queryDataBySql(sqlStr);
		} catch (JSONException e) {
			resultMsg = "error:" + e.getMessage();
			e.printStackTrace();
		}

		Log.d("aaaa", "=======querySql===resultMsg:"+resultMsg);
		// Any result beginning with "error" goes to the error callback; anything else is returned
		// as the query result.
		if(resultMsg.startsWith("error")){
			mCallbackContext.error(resultMsg);
			return false;
		}else{
			mCallbackContext.success(resultMsg);
			return true;
		}
	}

	//创建新表或替换字段
	private boolean createOrAlter(JSONObject jsonObject){
		CloudDbManager dbManager = CloudDbManager.getInstance();
		String resultMsg = null;
		try {
			String tableName = jsonObject.getString("tableName");
			String params = jsonObject.getString("params");
			// params is a comma-separated list of columns, so "name,age" becomes {"name","age"};
			// an empty list is reported as an error.
			if(!TextUtils.isEmpty(params)){
				resultMsg = dbManager.createTableByNameAndParams(tableName, params.split(","));
			}else{
				resultMsg = "字段为空";
			}
		} catch (JSONException e) {
			resultMsg = e.getMessage();
			e.printStackTrace();
		}

		Log.d("aaaa", "=======createOrAlter===resultMsg:"+resultMsg);
		// As in execSql, a null message from the manager means the table was created or altered.
		if(resultMsg == null){
			mCallbackContext.success();
			return true;
		}else{
			mCallbackContext.error(resultMsg);
			return false;
		}
	}
}
