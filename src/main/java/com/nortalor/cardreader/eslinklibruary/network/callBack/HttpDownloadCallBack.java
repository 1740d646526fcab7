/*
 * Callback for downloads, reporting bytes read against the total length.
 */
package com.nortalor.cardreader.eslinklibruary.network.callBack;

/**
 * @describe 下载文件回调接口
 */
public interface HttpDownloadCallBack extends BaseHttpCallBack {

    void onDownloading(long bytesRead, long contentLength, boolean done);

}
