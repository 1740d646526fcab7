/*
 * Exposes smart-card reading and writing to a Cordova web page: execute parses the first JSON
 * object of the arguments into an ICcardBean, checks it, and hands the work to the Cordova thread
 * pool. Card access goes through ICCardUtil, and each card step hops to the UI thread to call the
 * card server over HttpUtils, whose callbacks start the next step. For 102 cards the chain is
 * password-area read, CardPwdGet, data read, ReadCard and optionally WriteCard; for 4442 cards it
 * is data read, ReadCard and optionally WriteCard. The bean carries state between steps, and every
 * asynchronous result goes to the shared mCallbackContext with keepCallback set, so the JavaScript
 * callback stays registered.
 */
package com.nortalor.plugins;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.entity.ICcardBean;
import com.nortalor.http.HttpUtils;
import com.nortalor.utils.DateUtil;
import com.nortalor.utils.ICCardUtil;
import com.nortalor.utils.SharePUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICCardPlugin extends CordovaPlugin {
    /**
     * Set by each execute call once the bean parses, then read by every later step and server
     * callback; a new call replaces it.
     */
    private CallbackContext mCallbackContext;
    /** 卡服务地址的设置项, 未设置时为默认地址 */
    public static final String SP_CARD_SERVER = "card_server";
    /**
     * Used when no card server has been stored; endpoint names are appended to it directly, so it
     * ends with a slash.
     */
    private static final String DEFAULT_CARD_SERVER = "https://card-test.example/cardserver-web/";

    /**
     * Called for every request, so a changed setting applies to the next server call; any stored
     * value must end with a slash, because paths such as ReadCard/ are appended without one.
     */
    private String cardServer() {
        return (String) SharePUtils.getData(cordova.getActivity(), SP_CARD_SERVER, DEFAULT_CARD_SERVER);
    }

    @Override
    public boolean execute(String action, final String args, final CallbackContext callbackContext) throws JSONException {
        Log.i("aaaa", "================ICCardPlugin=============execute=======================");
        Log.i("aaaa", "========args:" + args);
        JSONObject jObj = null;
        if (args != null) {
            JSONArray jArray = new JSONArray(args);
            // Only the first array element is used; optJSONObject yields null when that element is
            // absent or is not an object, and the next check reports this as empty parameters.
            jObj = jArray.optJSONObject(0);
        }
        if (jObj == null) {
            callbackContext.error("参数为空");
            return false;
        }

        // This bean is the single state object passed through every later step, where it collects
        // card data, the password and server results.
        final ICcardBean bean = JSON.parseObject(jObj.toString(), ICcardBean.class);
        if (bean == null) {
            callbackContext.error("参数解析出错");
            return false;
        }
        // Assigned only after validation, so the early error replies above go to the
        // callbackContext argument directly.
        mCallbackContext = callbackContext;

        if ("readAndWriteCard".equals(action)) {
            // Card work runs on the Cordova thread pool, so execute returns before the reader is
            // touched.
            cordova.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    // The card type picks the chain: "102" needs an area code and goes through the
                    // password step with pwdFlag false, and "4442" reads data directly. Any other
                    // type sends nothing.
                    if ("102".equals(bean.getCardType())) {
                        if (TextUtils.isEmpty(bean.getAreaCode())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "areaCode为空");
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            return;
                        }
                        // A write (operationFlag "1") needs a positive amount. For example,
                        // orderAmount 0 with flag "1" is rejected here, while orderAmount 0 with
                        // any other flag goes ahead as a read-only request.
                        if ((bean.getOrderAmount() <= 0) && "1".equals(bean.getOperationFlag())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请检查orderAmount");
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            return;
                        }
                        getPwdCard102(bean, false);
                    } else if ("4442".equals(bean.getCardType())) {
                        // Same amount rule as the 102 branch, but 4442 cards need no areaCode;
                        // reqReadCardServer sends an empty string when areaCode is null.
                        if ((bean.getOrderAmount() <= 0) && "1".equals(bean.getOperationFlag())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请检查orderAmount");
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            return;
                        }
                        readCard4442(bean);
                    }
                }
            });
        } else if ("get102Pwd".equals(action)) {
            // Password-only request: the same areaCode check applies, then pwdFlag true makes
            // getCardPwdServer return the server password and close the reader instead of reading
            // card data.
            cordova.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(bean.getAreaCode())) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "areaCode为空");
                        pluginResult.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(pluginResult);
                        return;
                    }
                    getPwdCard102(bean, true);
                }
            });
        }

        return true;
    }

    /**
     * Opens the reader and leaves it open on success, because the later ReadCard and WriteCard
     * callbacks still use it and close it when the chain ends; each failure here closes the reader
     * itself.
     */
    private void readCard4442(final ICcardBean cardBean) {
        ICCardUtil.open();
        // checkCard must return 0 for the card to be accepted; this path passes a different value
        // than the 102 paths.
        if (ICCardUtil.checkCard(0x15) != 0x00) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请插入对应的IC卡");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }

        // The whole read result is kept in cardBean as cardInfo and sent unchanged as the data
        // field of both ReadCard and WriteCard.
        String strCardInfo = ICCardUtil.readCardInfo(0, 0x100);
        if (TextUtils.isEmpty(strCardInfo)) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "读取卡数据失败");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }
        cardBean.setCardInfo(strCardInfo);

        // The server request starts from the UI thread; its callbacks then drive the rest of the
        // chain.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reqReadCardServer(cardBean);
            }
        });
    }

    /**
     * First stage for 102 cards: it reads the password area, asks the server for the password,
     * then either stops (pwdFlag true) or continues to readCard102. The reader opened here stays
     * open across those steps.
     */
    private void getPwdCard102(final ICcardBean cardBean, final boolean pwdFlag) {
        ICCardUtil.open();
        if (ICCardUtil.checkCard(0x35) != 0x00) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请插入对应的IC卡");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }

        // The result is stored as cardPwdStr and sent to CardPwdGet; the pwd in that reply, not
        // this string, is what the data read and the 102 write use.
        String strCardInfo = ICCardUtil.getCardPwdInfo(0x10, 2);
        if (TextUtils.isEmpty(strCardInfo)) {
            //读取密码失败
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "读取卡密码失败");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }
        cardBean.setCardPwdStr(strCardInfo);

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //读取密码
                getCardPwdServer(cardBean, pwdFlag);
            }
        });
    }

    /**
     * Does not call ICCardUtil.open, because it runs only after getPwdCard102 has opened the
     * reader and getCardPwdServer has stored the server password in cardBean. It is called from
     * the CardPwdGet callback, so it runs on whatever thread HttpUtils delivers that callback on.
     */
    private void readCard102(final ICcardBean cardBean) {
        // The card is checked again after the password round trip, so a card removed in the
        // meantime is reported before any read.
        if (ICCardUtil.checkCard(0x35) != 0x00) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请插入对应的IC卡");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }

        //读取数据
        String strCardInfo = ICCardUtil.read102CardInfo(cardBean.getCardPwd(), 0x16, 0x40);
        if (TextUtils.isEmpty(strCardInfo)) {
            //读取数据失败
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "读取卡数据失败");
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
            ICCardUtil.close();
            return;
        }
        cardBean.setCardInfo(strCardInfo);

        // Called directly here, unlike readCard4442 and getPwdCard102, which post the request to
        // the UI thread.
        reqReadCardServer(cardBean);
    }

    /**
     * Posts cardInfo with blank userNo and orgCode to ReadCard/ plus cardName. A reply with
     * success false is passed on as an error whose message is a JSON string holding errorType and
     * errorMsg, and the reader is closed.
     */
    public void reqReadCardServer(final ICcardBean cardBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", cardBean.getCardInfo());
        params.put("userNo", "");
        params.put("orgCode", "");
        params.put("areaCode", cardBean.getAreaCode() != null ? cardBean.getAreaCode() : "");
        String url = cardServer() + "ReadCard/" + cardBean.getCardName();
        HttpUtils.request(true, url,
                params, 50000, new StringCallBack(mCallbackContext) {
                    @Override
                    public void onSucceed(String s) {
                        Log.d("ICCardHttp", "==reqReadCardServer==onResponse:" + s);
                        try {
                            JSONObject resultDataJson = new JSONObject(s);
                            // getBoolean, getString, getDouble and getInt throw JSONException when
                            // a field is missing or has the wrong type; the catch below turns that
                            // into an error carrying the exception message.
                            boolean success = resultDataJson.getBoolean("success");
                            if (!success) {
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType", resultDataJson.getString("errorType"));
                                errorJson.put("errorMsg", resultDataJson.getString("errorMsg"));
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                                ICCardUtil.close();
                                return;
                            }
                            cardBean.setCardNo(resultDataJson.getString("cardNo"));
                            cardBean.setOrderTotal(resultDataJson.getDouble("orderTotal"));
                            // The stored count is one above the server's: an orderCnt of 5 from
                            // the server becomes 6, which is what WriteCard receives and what a
                            // read-only reply reports.
                            cardBean.setOrderCnt(resultDataJson.getInt("orderCnt") + 1);

                            // Only operationFlag "1" goes on to WriteCard and keeps the reader
                            // open for it; any other value replies with the read data and closes
                            // the reader.
                            if ("1".equals(cardBean.getOperationFlag())) {
                                //写卡
                                reqWriteCardServer(cardBean);
                            } else {
                                //直接反馈读到的信息
                                JSONObject respJson = new JSONObject();
                                respJson.put("success", true);
                                respJson.put("message", "读卡成功");
                                JSONObject dataJson = new JSONObject();
                                dataJson.put("cardNo", cardBean.getCardNo());
                                dataJson.put("orderAmount", cardBean.getOrderAmount());
                                dataJson.put("orderCnt", cardBean.getOrderCnt());
                                dataJson.put("orderTotal", cardBean.getOrderTotal());
                                // meterAmount and bigMeter are copied straight from the server
                                // reply and are not kept in the bean.
                                dataJson.put("meterAmount", resultDataJson.getDouble("meterAmount"));
                                dataJson.put("cardType", cardBean.getCardType());
                                dataJson.put("cardName", cardBean.getCardName());
                                dataJson.put("bigMeter", resultDataJson.getString("bigMeter"));
                                respJson.put("data", dataJson);
                                Log.d("aaaa", "=======pluginResult=====respJson.toString():" + respJson.toString());
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, respJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                                ICCardUtil.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            ICCardUtil.close();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, throwable.getMessage());
                        pluginResult.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(pluginResult);
                        ICCardUtil.close();
                    }
                });
    }

    /**
     * Posts the incremented orderCnt, the requested orderAmount and the server's orderTotal as
     * strings, together with the original cardInfo, to WriteCard/ plus cardName; the reply says
     * what to write and where.
     */
    private void reqWriteCardServer(final ICcardBean cardBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("transactionBatchNum", "");
        params.put("cardNo", cardBean.getCardNo());
        // orderDate is today's date on the device clock, formatted by DateUtil.dateFormatDay2.
        params.put("orderDate", DateUtil.dateFormatDay2(new Date()));
        params.put("orderCnt", cardBean.getOrderCnt() + "");
        params.put("orderAmount", cardBean.getOrderAmount() + "");
        params.put("orderTotal", cardBean.getOrderTotal() + "");
        params.put("areaCode", cardBean.getAreaCode() == null ? "" : cardBean.getAreaCode());
        params.put("data", cardBean.getCardInfo());
        params.put("confirmResult", "");
        String url = cardServer() + "WriteCard/" + cardBean.getCardName();
        HttpUtils.request(true, url,
                params, 50000, new StringCallBack(mCallbackContext) {
                    @Override
                    public void onSucceed(String s) {
                        // the response carries the card password, so its body is not logged
                        Log.d("ICCardHttp", "====onResponse");
                        try {
                            JSONObject resultDataJson = new JSONObject(s);
                            boolean success = resultDataJson.getBoolean("success");
                            if (!success) {
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType", resultDataJson.getString("errorType"));
                                errorJson.put("errorMsg", resultDataJson.getString("errorMsg"));
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                                ICCardUtil.close();
                                return;
                            }

                            //写数据
                            String strPwd = resultDataJson.getString("password");
                            String cardData = resultDataJson.getString("cardData");
                            // offset and len come from the server; 4442 cards use them as given,
                            // together with the password from this same reply.
                            int addr = resultDataJson.getInt("offset");
                            int len = resultDataJson.getInt("len");
                            int retWriteFlag = -1;
                            if ("4442".equals(cardBean.getCardType())) {
                                retWriteFlag = ICCardUtil.writeCardInfo(strPwd, cardData, addr, len);
                            } else if ("102".equals(cardBean.getCardType())) {
                                // 102 cards ignore this reply's password and use the one from
                                // CardPwdGet, and the offset is shifted by the same 0x16 base as
                                // the read. For example, an offset of 4 writes at 0x1A.
                                retWriteFlag = ICCardUtil.write102CardInfo(cardBean.getCardPwd(), cardData, addr + 0x16, len);
                            }

                            // retWriteFlag stays -1 for a card type that is neither 4442 nor 102,
                            // and that is reported as a failed write; only 0 counts as success.
                            if (retWriteFlag == 0) {
                                //写卡成功
                                JSONObject respJson = new JSONObject();
                                respJson.put("success", true);
                                respJson.put("message", "写卡成功");
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, respJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                            } else {
                                //写数据失败
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "写卡失败");
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                            }
                            // Reached after either write outcome, so this is the normal end of a
                            // read-and-write chain.
                            ICCardUtil.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            ICCardUtil.close();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, throwable.getMessage());
                        pluginResult.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(pluginResult);
                        ICCardUtil.close();
                    }
                });
    }

    /**
     * Sends cardPwdStr to CardPwdGet/ plus cardName and stores the returned pwd in cardBean;
     * pwdFlag decides whether to return the password to the page or continue with readCard102.
     */
    private void getCardPwdServer(final ICcardBean cardBean, final boolean pwdFlag) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", cardBean.getCardPwdStr());
        String url = cardServer() + "CardPwdGet/" + cardBean.getCardName();
        HttpUtils.request(true, url,
                params, 50000, new StringCallBack(mCallbackContext) {
                    @Override
                    public void onSucceed(String s) {
                        // the response carries the card password, so its body is not logged
                        Log.d("ICCardHttp", "====onResponse");

                        try {
                            JSONObject resultDataJson = new JSONObject(s);
                            boolean success = resultDataJson.getBoolean("success");
                            if (!success) {
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType", resultDataJson.getString("errorType"));
                                errorJson.put("errorMsg", resultDataJson.getString("errorMsg"));
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                                ICCardUtil.close();
                                return;
                            }
                            //密码服务器返回的密码
                            cardBean.setCardPwd(resultDataJson.getString("pwd"));
                            //仅仅获取密码，则直接返回密码给上层使用
                            if (pwdFlag) {
                                JSONObject respJson = new JSONObject();
                                respJson.put("success", true);
                                respJson.put("message", "密码获取成功");
                                respJson.put("data", cardBean.getCardPwd());
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, respJson.toString());
                                pluginResult.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(pluginResult);
                                ICCardUtil.close();
                            } else {
                                //读取数据
                                readCard102(cardBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                            pluginResult.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(pluginResult);
                            ICCardUtil.close();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // A failed password request also closes the reader that getPwdCard102
                        // opened.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, throwable.getMessage());
                        pluginResult.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(pluginResult);
                        ICCardUtil.close();
                    }
                });
    }
}
