package com.nortalor.cardreader.eslinklibruary.network.callBack;

/**
 * @describe 接口回调基类
 */
public interface BaseHttpCallBack {
    /**
     * @describe 访问接口过程中出现异常
     */
    void onException(Exception e);
}
