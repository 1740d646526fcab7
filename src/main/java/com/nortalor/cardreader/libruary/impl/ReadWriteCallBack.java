package com.nortalor.cardreader.libruary.impl;

public interface ReadWriteCallBack {
    /***
     * 中间过程处理相应结果
     * @param isSuccess
     * @param msg
     * @param data
     */
    void onStep(boolean isSuccess, String msg, String data);

    /***
     * 执行整个过程的最终返回
     * @param isSuccess
     * @param msg
     * @param data
     */
    void onResult(boolean isSuccess, String msg, String data);
}
