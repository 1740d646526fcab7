/*
 * Prints a list of entries on the device's lattice printer for a JavaScript call. execute
 * overrides the raw-string overload, takes the first element of the argument array as the list to
 * print, opens the printer and attaches a listener that only logs printer events. Printing itself
 * runs on Cordova's thread pool through PrintUtil.printInfoStr, which receives the callback
 * context and answers the call.
 */
package com.nortalor.plugins;

import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.nortalor.utils.PrintUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 打印实体
 */
public class PrintInfoPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, String args, final CallbackContext callbackContext) throws JSONException {
        Log.i("aaaa", "================PrintInfoPlugin=============execute=======================");
        Log.i("aaaa", "========args:" + args);

        JSONArray jsonArray = null;
        if (args != null) {
            jsonArray = new JSONArray(args);
            // The first argument must itself be an array; anything else makes getJSONArray throw a
            // JSONException out of execute.
            jsonArray = jsonArray.getJSONArray(0);
        }

        // A null or empty list is rejected before any printer is opened.
        if (jsonArray == null || jsonArray.length() <= 0) {
            callbackContext.error("打印数据为空");
            return false;
        }
        final JSONArray printArr = jsonArray;

        try
        {
            // A null printer means it could not be opened, reported to JavaScript as an
            // initialisation failure.
            final LatticePrinter latticePrinter = WeiposImpl.as().openLatticePrinter();
            if(latticePrinter == null){
                callbackContext.error("打印机初始化失败");
                return false;
            }

            // Events are turned into text by PrintUtil.getPrintErrorInfo and only logged; the
            // JavaScript call is not answered here.
            latticePrinter.setOnEventListener(new IPrint.OnEventListener() {
                public void onEvent(int what, String info) {
                    String message = PrintUtil.getPrintErrorInfo(what, info);
                    Log.d("aaaa", "======latticePrinter=====onEvent======message:"+message+"=================");
                }
            });

            // Runs off the calling thread; execute returns true at once and the result reaches
            // JavaScript from inside PrintUtil.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //多线程执行打印
                    PrintUtil.printInfoStr(cordova, callbackContext, latticePrinter, printArr);
                }
            });

            return true;
        } catch (Exception e) {
            // Any exception while opening or setting up the printer hands the call to the base
            // class instead of answering it here.
            return super.execute(action, args, callbackContext);
        }
    }
}
