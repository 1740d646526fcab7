/*
 * Reuses the HNS service with the HNS flag set. It reads the rows from a JSON object's
 * printContent field and reports a failed connection as a print failure message.
 */
package com.nortalor.utils.hnsprint;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

/**
 * 原生页面打印用的 HNS 打印服务: 打印内容在 JSON 对象的 printContent 中, 连接失败以打印失败通知
 */
public class NativeHnsBluetoothService extends HnsBluetoothService {

    public NativeHnsBluetoothService(Context context, Handler handler) {
        super(context, handler, true);
    }

    @Override
    protected String contentList(String printArgs) {
        return JSON.parseObject(printArgs).getString("printContent");
    }

    @Override
    protected void connectionFailed() {
        printFailed("连接失败");
    }
}
