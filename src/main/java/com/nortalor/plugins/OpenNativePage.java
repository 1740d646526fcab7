/*
 * A Cordova plugin that opens native screens from JavaScript. "openWebPage" starts
 * NativePageActivity with url, title, colour and showNavigation extras. "drawLine" switches static
 * base URLs between production and test, then starts ModuleMain with account fields. Both launch
 * with request code 10000, and onActivityResult reports plain success to the callback of the
 * latest execute. Other actions fall through to CordovaPlugin.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.util.Log;

import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.EnvTypeEnum;
import com.nortalor.draw.util.Config;
import com.nortalor.utils.PluginTools;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenNativePage extends CordovaPlugin {
    /**
     * Replaced on every execute call, so a result is reported to the most recent caller.
     */
    private CallbackContext callbackContext = null;
    private String title;
    private String showNavigation="1";
    private String navigationBackgroundColor;

    /**
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //保存插件信息到本地
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());
        this.callbackContext = callbackContext;
        if (action.equals("openWebPage")) {

            //解析传入的json
            JSONObject data = args.optJSONObject(0);
            // url is required: getString throws JSONException when it is missing, and that
            // exception leaves execute.
            String url = data.getString("url");
            // what this call leaves out takes its default, not the previous call's value
            title = null;
            navigationBackgroundColor = null;
            showNavigation = "1";
            // Each optional key is read in its own try block, so one missing key keeps only its
            // own default.
            try {
                title = data.getString("title");
            } catch (Exception e) {
            }
            try {
                navigationBackgroundColor = data.getString("navigationBackgroundColor");
            } catch (Exception e) {
            }

            try {
                showNavigation = data.getString("showNavigation");
            } catch (Exception e) {
            }

            Intent intent = new Intent(cordova.getActivity(), NativePageActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("navigationBackgroundColor", navigationBackgroundColor);
            Log.e("showNavigation", showNavigation);
            intent.putExtra("showNavigation", showNavigation);
            // Passing this plugin makes Cordova deliver the activity's result to onActivityResult
            // below.
            cordova.startActivityForResult((CordovaPlugin) this, intent, 10000);
            return true;
        } else if(action.equals("drawLine")){
            Log.e("args",args.toString());
            JSONObject data = args.optJSONObject(0);
            String accountNo = data.getString("accountNo");
            String channelType = data.getString("channelType");
            String accountType = data.getString("accountType");
            String server = data.getString("server");
            // Any server value other than Config.PRODUCTION selects the test addresses.
            if(server.equals(Config.PRODUCTION)){
                HttpUtilSetting.BASE_URL = EnvTypeEnum.PRODUCT.getValue();
                Config.WEB_BASE_URL = EnvTypeEnum.WEB_PRODUCT.getValue();
            } else {
                HttpUtilSetting.BASE_URL = EnvTypeEnum.TEST.getValue();
                Config.WEB_BASE_URL = EnvTypeEnum.WEB_TEST.getValue();
            }
            Intent intent = new Intent(cordova.getActivity(), ModuleMain.class);
            intent.putExtra("accountNo", accountNo);
            intent.putExtra("channelType", channelType);
            intent.putExtra("accountType", accountType);
            cordova.startActivityForResult((CordovaPlugin) this, intent, 10000);
            return  true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code and data are ignored; the null check covers a result that arrives before
        // any execute.
        if(this.callbackContext!=null){
            this.callbackContext.success();
        }
    }


}
