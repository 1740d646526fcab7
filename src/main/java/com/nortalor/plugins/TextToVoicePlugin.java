/*
 * Speaks text given by JavaScript through SpeechUtils. execute saves the callback and runs
 * textToVoice for the "textToVoice" action; any other action is answered with an error naming it.
 * textToVoice checks that appKey, token and text are all present, and speechMsg queues the
 * synthesis on a single-thread executor. The task installs a completion callback on the
 * SpeechUtils instance before starting the synthesizer, and that callback answers the call with
 * success, message and result.
 */
package com.nortalor.plugins;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.BaseApplication;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.nortalor.utils.speech.SpeechUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字转语音 Cordova插件
 */
public class TextToVoicePlugin extends CordovaPlugin {
    private CallbackContext callbackContext;
    protected SpeechUtils speechUtils;
    /**
     * A single worker means queued synthesis tasks start one at a time in the order they were
     * submitted.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(1);

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //保存插件信息
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());

        this.callbackContext = callbackContext;
        if ("textToVoice".equals(action)) {
            return textToVoice(args);
        }
        // Unknown actions are answered here with an error naming the action instead of being
        // passed to the base class.
        Map<String, Object> para = new HashMap<>();
        para.put("success", false);
        para.put("message", "接口【" + action + "】不存在，请检查后再试!");
        this.callbackContext.error(JSON.toJSONString(para));
        return false;
    }

    private boolean textToVoice(JSONArray args) throws JSONException {
        JSONObject options = args.optJSONObject(0);
        // getString throws a JSONException out of execute when a key is missing; trimNull turns a
        // null into an empty string for the check below.
        String voiceAppKey = StringUtils.trimNull(options.getString("appKey"), "");
        String mAccessToken = StringUtils.trimNull(options.getString("token"), "");
        String speechMsg = StringUtils.trimNull(options.getString("text"), "");

        // All three values must be non-empty; otherwise an error is sent and no synthesis is
        // queued.
        if (StringUtils.isEmpty(voiceAppKey) || StringUtils.isEmpty(mAccessToken) || StringUtils.isEmpty(speechMsg)) {
            Map<String, Object> param = new HashMap<>();
            param.put("success", false);
            param.put("message", "参数不合法");
            callbackContext.error(JSON.toJSONString(param));
            return false;
        } else {
            speechMsg(voiceAppKey, mAccessToken, speechMsg);
        }
        return true;
    }

    public void speechMsg(final String voiceAppKey, final String mAccessToken, final String speechMsg) {
        // the call this synthesis answers, whatever calls come after it
        final CallbackContext callbackContext = this.callbackContext;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The instance comes from the application object, and the completion callback is
                // set again on every run, so it answers the call that queued this run.
                speechUtils = SpeechUtils.getInstance(BaseApplication.getInstance());
                //获取转换结果
                speechUtils.setCompletCallBack(new SpeechUtils.SpeechCompletCallBack() {
                    @Override
                    public void onResult(boolean success, String msg, String resultStr) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("success", success);
                        param.put("message", msg);
                        param.put("result", resultStr);
                        // The same map is sent either way; success decides only whether it goes to
                        // the success or the error callback.
                        if (success) {
                            callbackContext.success(JSON.toJSONString(param));
                        } else {
                            callbackContext.error(JSON.toJSONString(param));
                        }
                    }
                });

                speechUtils.startSynthesizer(voiceAppKey, mAccessToken, speechMsg);
            }
        });
    }
}
