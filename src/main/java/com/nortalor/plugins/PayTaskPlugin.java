/*
 * Starts an Alipay payment from a JavaScript call and reports the outcome back through Cordova.
 * execute saves the callback in a field and hands the order string to payTask, which checks it and
 * runs the blocking PayTask.pay on a new thread. The raw result string is posted to mHandler,
 * whose handleMessage passes it to processAlipay. processAlipay pulls out the resultStatus and
 * memo values, treats status 9000 as success and answers with a JSON map. Every execute call
 * replaces the saved callback, so a payment still running reports to the most recent call.
 */
package com.nortalor.plugins;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nortalor.base.Constant;
import com.nortalor.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 阿里支付 Cordova插件
 */
public class PayTaskPlugin extends CordovaPlugin {
    private static String SUCCESS_FLAG_MSG = "success";

    private static String ERROR_CODE_LABEL = "errorCode";
    private static String ERROR_MSG_LABEL = "errorMsg";

    /**
     * Set on each execute and read later by processAlipay and packError callers, so it must be
     * assigned before payTask runs.
     */
    private CallbackContext callbackContext; //请求的回调
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the plugin, so
     * results from the pay thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the String returned by PayTask.pay, set in payTask's runnable.
            processAlipay(msg.obj.toString());
        }
    };

    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        //保存插件信息
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());

        this.callbackContext = callbackContext;
        if (action.equals("alipayPayTask")) {
            //获取 调取支付所需参数
            String orderInfo = args.getJSONObject(0).getString("orderInfo");
            // Returns false only when the order string is empty; otherwise true, with the real
            // outcome arriving later through the callback.
            return payTask(orderInfo);
        }

        return super.execute(action, args, callbackContext);
    }

    //处理 阿里支付
    private boolean payTask(final String orderInfo){
        // An empty or null order is answered at once with the packError JSON and no thread is
        // started.
        if (orderInfo == null || "".equals(orderInfo)){
            callbackContext.error(packError("订单信息不能为空"));
            return false;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(cordova.getActivity());
                // pay blocks until the payment flow ends, which is why it runs on its own thread
                // and not the calling one.
                String result = alipay.pay(orderInfo, true);

                // obtainMessage reuses a pooled Message already targeted at mHandler.
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

    //支付后处理
    private void processAlipay(String result) {
        // A result such as "resultStatus={9000};memo={};result={...}" splits into three parts, and
        // each part whose name matches is read by gatValue.
        String[] resultParams = result.split(";");
        String resultStatus = null;
        String message = null;
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                // For "resultStatus={9000}", gatValue returns "9000".
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("memo")) {
                message = gatValue(resultParam, "memo");
            }
        }
        boolean payResult = false;
        // A missing status leaves resultStatus null, which fails this check and takes the error
        // branch.
        if ("9000".equals(resultStatus)) {
            payResult = true;
        }
        if (payResult) {
            Map<String, Object> param = new HashMap<>();
            param.put(SUCCESS_FLAG_MSG, payResult);
            param.put("message", message);
            param.put("result", "");
            callbackContext.success(JSON.toJSONString(param));
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put(SUCCESS_FLAG_MSG, payResult);
            param.put("message", message);
            param.put("result", "");
            callbackContext.error(JSON.toJSONString(param));
        }
    }

    /**
     * Returns the text between "key={" and the last "}" of content; the part must contain both, as
     * the ones matched in processAlipay are expected to.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }


    /**
     * Builds the failure JSON with Constant.ERROR_CODE, success=false and the given message under
     * errorMsg.
     */
    private String packError(String message) {
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        errorInfo.put(SUCCESS_FLAG_MSG, false);
        errorInfo.put(ERROR_MSG_LABEL, message);
        return JSON.toJSONString(errorInfo);
    }
}
