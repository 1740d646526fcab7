// Stand-in for the MyHttpUtils library's callback (not served): the outcome of a request, on the
// main thread.
package com.hdl.myhttputils.bean;

public interface CommCallback {
    void onSucceed(Object response);

    void onFailed(Throwable throwable);
}
