/*
 * Handles the JS action faceRecognition by reading a bizToken, starting the identity SDK's main
 * page from a Cordova pool thread, and returning the outcome as a JSON string with success,
 * message and, when present, result fields. execute stores callbackContext and args in fields,
 * which faceRecognition reads. Unknown actions are answered with an error string in the same
 * shape.
 */
package com.nortalor.plugins;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;
    private JSONArray args;

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this,getServiceName(), args.toString());
        this.callbackContext = callbackContext;
        this.args = args;

        if ("faceRecognition".equals(action)) {
            return faceRecognition();
        }

        // The error payload reads {"success":false,"message":"..."}.
        Map<String,Object> para = new HashMap<>();
        para.put("success",false);
        para.put("message","接口【"+action+"】不存在，请检查后再试!");

        //返回
        this.callbackContext.error(JSON.toJSONString(para));

        // Returning false also makes Cordova treat the action as invalid.
        return false;
    }

    /**
     * 人脸识别
     */
    private boolean faceRecognition() throws JSONException {
        JSONObject options = args.optJSONObject(0);
        // A missing bizToken key throws a JSONException; an empty value is rejected below.
        String bizToken = StringUtils.trimNull(options.getString("bizToken"), "");
        Map<String,Object> param = new HashMap<>();

        //验证
        if( StringUtils.isEmpty(bizToken) ){
            param.put("success",false);
            param.put("message","请求参数[bizToken]为空，请检查后再试!");

            //返回
            callbackContext.error(JSON.toJSONString(param));
            return false;
        }

        // Returning true below means the result comes later, from the SDK callback.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                //配置 SDK 核心参数
                AuthConfig.Builder configBuilder = new AuthConfig.Builder(bizToken, R.class.getPackage().getName());
                AuthSDKApi.startMainPage(
                        cordova.getActivity(),
                        configBuilder.build(),
                        new IdentityCallback() {
                            @Override
                            public void onIdentityResult(Intent data) {
                                // A missing status extra defaults to false and is reported as a
                                // failed check.
                                boolean identityStatus = data.getBooleanExtra("extra_identity_status", false);
                                Map<String, Object> map = new HashMap<>();

                                if (identityStatus) {
                                    map.put("success",true);
                                    map.put("message","身份认证成功!");

                                    // The ID card data is attached only when the SDK supplies it,
                                    // and fastjson serializes it with the map.
                                    IDCardInfo idCardInfo = data.getExtras().getParcelable("extra_idcard_info");
                                    if (idCardInfo != null) {
                                        map.put("result",idCardInfo);
                                    }

                                    //返回
                                    callbackContext.success(JSON.toJSONString(map));
                                } else {
                                    map.put("success",false);
                                    map.put("message","身份认证失败!");

                                    //返回
                                    callbackContext.error(JSON.toJSONString(map));
                                }
                            }
                        });
            }
        });

        return true;
    }


}
