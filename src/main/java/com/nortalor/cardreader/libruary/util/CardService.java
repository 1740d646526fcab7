/*
 * Wraps the server calls used to make, read and write IC cards. Each network method checks
 * connectivity first, then builds a string parameter map and posts it through HttpUtil to an
 * ApiEndpoints path. It decodes the fastjson BaseResult envelope and reports through a fresh
 * StepInfo that carries a success flag, a message and a payload. A default failure message is set
 * before each request, so any path that misses the success branch returns that text or the
 * server's message. initCardType makes no request.
 */
package com.nortalor.cardreader.libruary.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.cardreader.libruary.ApiEndpoints;
import com.nortalor.cardreader.libruary.http.HttpUtil;
import com.nortalor.cardreader.libruary.http.NetworkUtils;
import com.nortalor.cardreader.libruary.entity.BaseResult;
import com.nortalor.cardreader.libruary.entity.CardConfigBean;
import com.nortalor.cardreader.libruary.entity.MakeCardParams;
import com.nortalor.cardreader.libruary.entity.MakeCardResult;
import com.nortalor.cardreader.libruary.entity.PwdResp;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.entity.WriteCardMessResult;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * - 类名称
 * 制卡相关的各种服务
 */
public class CardService {
    /**
     * - 方法作用
     * 获取制卡数据
     * - 使用说明
     * 返回制卡参数数据
     * - 参数说明
     *
     * @param params  用户填写的制卡参加数据
     */
    public static StepInfo makeCard(Context context, MakeCardParams params) {
        // Success is set true only in the success branches below; every other return leaves it as
        // the StepInfo constructor set it, so callers must check it rather than the message.
        StepInfo stepInfo = new StepInfo();
        // Without connectivity the method returns at once with a network message and sends no
        // request.
        boolean netWorkEnable = NetworkUtils.isNetworkAvailable(context);
        if (!netWorkEnable) {
            stepInfo.setMessage("网络连接失败，请检查您的网络");
            return stepInfo;
        }
        // This default stays when the response is null or not 2xx, or when reading or parsing
        // throws, because the catch below leaves stepInfo untouched.
        stepInfo.setMessage("获取制卡数据失败");
        //请求服务端获取制卡参数
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("cardNo", params.getCardNo());
        paraMap.put("customeNo", params.getCustomeNo());
        paraMap.put("orderAmount", params.getOrderAmount());//订单金额
        paraMap.put("orderCnt", params.getOrderCnt());
        paraMap.put("orderDate", params.getOrderDate());
        paraMap.put("orderTotal", params.getOrderTotal());//订单总金额
        // The server receives the reader type under the key flag, as in the other calls here.
        paraMap.put("flag", params.getDllType());
        //可选参数
        if (params.getExt() != null) {
            paraMap.put("ext", params.getExt());
        }
        Response response = HttpUtil.post(ApiEndpoints.getMakeCardPath(), paraMap);
        // OkHttp's isSuccessful means an HTTP status from 200 to 299; anything else keeps the
        // default message.
        if (response != null && response.isSuccessful()) {
            try {
                // The body can be consumed only once, so it is read into a string before it is
                // logged and parsed.
                String res = response.body().string();
                Log.e("返回参数---->", res);
                BaseResult baseResult = JSON.parseObject(res, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.isSuccess()) {
                        // The envelope's result is parsed a second time into the typed bean that
                        // becomes the step's info.
                        MakeCardResult makeCardResult = JSON.parseObject(baseResult.getResult(), MakeCardResult.class);
                        stepInfo.setInfo(makeCardResult);
                        stepInfo.setSuccess(true);
                        stepInfo.setMessage("获取写卡数据成功");
                    } else {
                        // A business failure passes the server's own message to the caller; a null
                        // envelope keeps the default text.
                        stepInfo.setMessage(baseResult.getMessage());
                    }
                }
            } catch (Exception e) {

            }
        }
        return stepInfo;
    }

    /** - 方法作用
     *  返回卡配置信息
     */
    public static StepInfo getCardConfig(Context context,String flag){
        StepInfo stepInfo = new StepInfo();
        boolean netWorkEnable = NetworkUtils.isNetworkAvailable(context);
        if (!netWorkEnable) {
            stepInfo.setMessage("网络连接失败，请检查您的网络");
            return stepInfo;
        }
        stepInfo.setMessage("获取IC卡配置信息失败");
        //请求服务端获取卡配置信息
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("flag",flag);
        Response response = HttpUtil.post(ApiEndpoints.getAreaDataPath(), paraMap);
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                Log.e("返回参数---->", res);
                BaseResult baseResult = JSON.parseObject(res, BaseResult.class);
                // Both a null envelope and a false success flag fall to the else branch, which
                // uses the server message only when an envelope exists.
                if (baseResult != null && baseResult.isSuccess()) {
                    CardConfigBean cardConfigBean = JSON.parseObject(baseResult.getResult(),CardConfigBean.class);
                    stepInfo.setInfo(cardConfigBean);
                    stepInfo.setSuccess(true);
                    // On success the message is the server's text, not a fixed string as in
                    // makeCard.
                    stepInfo.setMessage(baseResult.getMessage());
                } else {
                    stepInfo.setMessage(baseResult != null ? baseResult.getMessage() : stepInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stepInfo;
    }
    /**
     * - 方法作用
     * 获取卡密数据
     * - 参数说明
     *
     * @param data    设备返回的卡数据
     */
    public static StepInfo getCardPassword(Context context, String data, ReadWriteParams readWriteParams) {
        StepInfo stepInfo = new StepInfo();
        boolean netWorkEnable = NetworkUtils.isNetworkAvailable(context);
        if (!netWorkEnable) {
            stepInfo.setMessage("网络连接失败，请检查您的网络");
            return stepInfo;
        }
        stepInfo.setMessage("获取卡密数据失败");
        //请求服务端获取卡密数据
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("data", data);
        // A null area code is sent as an empty string, so the areaCode key is always present.
        paraMap.put("areaCode", readWriteParams.getAreaCode() == null ? "" : readWriteParams.getAreaCode());
        paraMap.put("flag", readWriteParams.getDllType());
        //可选参数
        if (readWriteParams.getExt() != null) {
            paraMap.put("ext", readWriteParams.getExt());
        }
        Response response = HttpUtil.post(ApiEndpoints.getPasswordPath(), paraMap);
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                BaseResult baseResult = JSON.parseObject(res, BaseResult.class);
                if (baseResult != null && baseResult.isSuccess()) {
                    // If the result parses to null, getPwd throws inside the try and the printed
                    // exception leaves the default message in place.
                    PwdResp pwdResp = JSON.parseObject(baseResult.getResult(), PwdResp.class);
                    // Only the password is filled here; info is not set by this method.
                    stepInfo.setPassword(pwdResp.getPwd());
                    stepInfo.setSuccess(true);
                    stepInfo.setMessage(baseResult.getMessage());
                } else {
                    stepInfo.setMessage(baseResult != null ? baseResult.getMessage() : stepInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stepInfo;
    }

    /**
     * - 方法作用
     * 解析卡数据
     * - 参数说明
     *
     * @param data      设备返回的卡数据
     */
    public static StepInfo parseCardData(Context context, String data, String cardClass, ReadWriteParams readWriteParams) {
        StepInfo stepInfo = new StepInfo();
        boolean netWorkEnable = NetworkUtils.isNetworkAvailable(context);
        if (!netWorkEnable) {
            stepInfo.setMessage("网络连接失败，请检查您的网络");
            return stepInfo;
        }
        stepInfo.setMessage("解析卡数据失败");
        //请求服务端解析卡数据
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("data", data);
        paraMap.put("areaCode", readWriteParams.getAreaCode() == null ? "" : readWriteParams.getAreaCode());
        paraMap.put("flag", readWriteParams.getDllType());
        //可选参数
        if (readWriteParams.getExt() != null) {
            paraMap.put("ext", readWriteParams.getExt());
        }
        Response response = HttpUtil.post(ApiEndpoints.getReadCardPath(), paraMap);
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                Log.e("返回参数---->", res);
                BaseResult baseResult = JSON.parseObject(res, BaseResult.class);
                if (baseResult != null && baseResult.isSuccess()) {
                    // The result is kept as a raw string and is not parsed into a bean.
                    stepInfo.setReadCardInfo(baseResult.getResult());
                    stepInfo.setSuccess(true);
                    stepInfo.setMessage("读卡数据解析成功");
                } else {
                    stepInfo.setMessage(baseResult != null ? baseResult.getMessage() : stepInfo.getMessage());
                }
            } catch (Exception e) {
                // Unlike the other methods, an exception here replaces the message with a
                // parse-error text.
                stepInfo.setMessage("读卡数据解析错误");
            }
        } else {
            // A null or non-2xx response gets its own network message here, which the other
            // methods leave at their default.
            stepInfo.setMessage("网络异常");
        }

        return stepInfo;
    }

    /**
     * - 方法作用
     * 移除数据中的eslink标识
     */
    private static String removeEslinkTag(String data) {
        // Every occurrence is removed, e.g. "abeslinkcd" becomes "abcd"; null or text without the
        // tag is returned unchanged.
        if (data != null && data.contains("eslink")) {
            return data.replace("eslink", "");
        }
        return data;
    }


    /**
     * - 方法作用
     * 向IC卡中写入数据数据
     * - 参数说明
     *
     * @param data      写卡数据
     * @param cardData  获取到的初始化数据，调用解析卡数据时传入返回的数据
     */
    public static StepInfo writeCard(Context context, String data, String cardData, ReadWriteParams readWriteParams) {
        StepInfo stepInfo = new StepInfo();
        boolean netWorkEnable = NetworkUtils.isNetworkAvailable(context);
        if (!netWorkEnable) {
            stepInfo.setMessage("网络连接失败，请检查您的网络");
            return stepInfo;
        }
        stepInfo.setMessage("获取写卡数据失败");
        removeEslinkTag(cardData);
        //请求服务端获取制卡数据
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("data", data);
        paraMap.put("flag", readWriteParams.getDllType());
        paraMap.put("areaCode", readWriteParams.getAreaCode() == null ? "" : readWriteParams.getAreaCode());
        // The price and order fields are taken from readWriteParams and sent as they are,
        // including nulls.
        paraMap.put("priceInfo", readWriteParams.getPriceInfo());
        paraMap.put("cardNo", readWriteParams.getCardNo());
        paraMap.put("orderAmount", readWriteParams.getOrderAmount());//订单金额
        paraMap.put("orderCnt", readWriteParams.getOrderCnt());
        paraMap.put("orderTotal", readWriteParams.getOrderTotal());//订单总金额
        //可选参数
        if (readWriteParams.getExt() != null) {
            paraMap.put("ext", readWriteParams.getExt());
        }
        Response response = HttpUtil.post(ApiEndpoints.getWriteCardPath(), paraMap);
        if (response != null && response.isSuccessful()) {
            try {
                String res = response.body().string();
                Log.e("返回参数---->", res);
                BaseResult baseResult = JSON.parseObject(res, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.isSuccess()) {
                        WriteCardMessResult writeCardMessResult = JSON.parseObject(baseResult.getResult(), WriteCardMessResult.class);
                        // The success flag is set on the result bean as well as on the step, so
                        // holders of only the bean can test it.
                        writeCardMessResult.setSuccess(true);
                        stepInfo.setInfo(writeCardMessResult);
                        stepInfo.setSuccess(true);
                        stepInfo.setMessage("获取写卡数据成功");
                    } else {
                        // Any failure code other than 108516 passes the server message through.
                        // That code is reported as success with an empty result that has writed
                        // set, and callers can tell it apart from a normal success only by that
                        // flag.
                        if (!"108516".equals(baseResult.getResponseCode())) {
                            stepInfo.setMessage(baseResult.getMessage());
                        } else {
                            WriteCardMessResult writeCardMessResult = new WriteCardMessResult();
                            writeCardMessResult.setWrited(true);
                            stepInfo.setInfo(writeCardMessResult);
                            stepInfo.setSuccess(true);
                            stepInfo.setMessage("获取写卡数据成功");
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return stepInfo;
    }


    /**
     * - 方法作用
     * 卡类型初始化，直接返回成功
     */
    public static StepInfo initCardType(ICCardTypeEnum cardTypeEnum, String cardClass) {
        // Returns success at once with no network check or request.
        StepInfo stepInfo = new StepInfo();
        stepInfo.setSuccess(true);
        return stepInfo;
    }
}
