package com.nortalor.cardreader.eslinklibruary.network.callBack;

import com.alibaba.fastjson.JSONObject;

/**
 * @describe 返回值为 JSON 的接口回调接口
 */
public interface HttpJSONCallBack extends BaseHttpCallBack{
    /**
     * 该接口执行完成
     */
    void onResponse(JSONObject object);
}
