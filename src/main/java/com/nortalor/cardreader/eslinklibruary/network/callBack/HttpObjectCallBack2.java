/*
 * Like the object callback, but a failure also carries a data object.
 */
package com.nortalor.cardreader.eslinklibruary.network.callBack;

public interface HttpObjectCallBack2 extends BaseHttpCallBack{
    void onSuccess(Object data);
    void onFailed(String message, String code , Object data);
}
