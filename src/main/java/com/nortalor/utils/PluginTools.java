/*
 * Records a Cordova plugin call, with its service name, action and argument string, in the
 * application's plugin list; calls with no plugin or an empty action are skipped.
 */
package com.nortalor.utils;

import com.nortalor.base.BaseApplication;
import com.nortalor.entity.CordovaPluginInfoBean;

import org.apache.cordova.CordovaPlugin;

public class PluginTools {
    
    public static void savePluginInfo(CordovaPlugin cordovaPlugin,String action ,String args){

        if(cordovaPlugin==null){
            return ;
        }

        if(action==null|| "".equals(action)){
             return ;
        }

        CordovaPluginInfoBean cordovaPluginInfoBean =new CordovaPluginInfoBean();

        cordovaPluginInfoBean.setServiceName(cordovaPlugin.getServiceName());
        cordovaPluginInfoBean.setMethodName(action);
        cordovaPluginInfoBean.setParamsStr(args);

        // The bean goes into the list held by BaseApplication's single instance, and args is
        // stored as given, null included.
        BaseApplication.getInstance().addPluginToList(cordovaPluginInfoBean);
    }
}
