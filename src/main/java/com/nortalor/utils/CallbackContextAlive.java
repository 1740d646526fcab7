package com.nortalor.utils;

import org.apache.cordova.CallbackContext;

public class CallbackContextAlive {

    /**
     * @param callCtx origin CallbackContext
     * @return true if fine to send got message
     */
    public static boolean checkAlive(CallbackContext callCtx) {
        if (callCtx != null) {
            if (!callCtx.isFinished()) {
                return true;
            }
        }

        return false;
    }

}
