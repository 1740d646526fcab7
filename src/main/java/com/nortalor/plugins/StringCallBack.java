/*
 * Base for HTTP string callbacks that keep the Cordova callback context so subclasses can answer
 * the JavaScript call.
 */
package com.nortalor.plugins;

import org.apache.cordova.CallbackContext;

public abstract class StringCallBack extends com.hdl.myhttputils.bean.StringCallBack {

    protected CallbackContext callbackContext;

    //传入cordova的回调，用于后续处理
    public StringCallBack(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }
}
