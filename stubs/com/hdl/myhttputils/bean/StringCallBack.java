// Stand-in for the MyHttpUtils library's text callback (not served): the body of a reply, or the
// failure.
package com.hdl.myhttputils.bean;

public abstract class StringCallBack {

    public abstract void onSucceed(String response);

    public abstract void onFailed(Throwable throwable);
}
