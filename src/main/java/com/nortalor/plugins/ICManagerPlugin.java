/*
 * Bridges web calls to a card reader SDK so a page can read, write or issue an IC card. The
 * execute method checks the shared arguments, then, once location permission is held, runs the
 * matching card operation. If permission must be requested, the arguments stay in a field and the
 * operation resumes in the permission callback. The SDK manager is built on first use and reused
 * after that. The latest callback context receives every result as a JSON object with result and
 * message.
 */
package com.nortalor.plugins;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nortalor.cardreader.libruary.SdkManager;
import com.nortalor.cardreader.libruary.entity.MakeCardParams;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.impl.ReadWriteCallBack;
import com.nortalor.utils.PluginTools;
import com.obvito.TLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICManagerPlugin extends CordovaPlugin {
    /**
     * Replaced on each execute call, so a late SDK callback answers whichever call came last.
     */
    private CallbackContext callbackContext;
    private final int REQUEST_CODE_LOCATION_READ = 1001;//  读卡请求编码
    private final int REQUEST_CODE_LOCATION_WRITE = 1002;//  写卡请求编码
    private final int REQUEST_CODE_LOCATION_MAKE = 1003;//  发卡请求编码
    private SdkManager manager;
    /**
     * Arguments of the latest execute call, kept so that the permission callback can start the
     * pending operation with them.
     */
    private JSONObject object;
    private String erroMsg = "动态库名字不能为空";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //保存参数
        PluginTools.savePluginInfo(this,getServiceName(),args.toString());
        this.callbackContext=callbackContext;
        TLog.e("action", "" + action);
        try {
            // A missing first argument makes optString throw a NullPointerException, which the
            // catch below turns into a false return.
            object = args.optJSONObject(0);
            String baseUrl = object.optString("baseUrl");
            String dllType = object.optString("dllType");
            // Both baseUrl and dllType are needed by every action, so they are checked once here
            // before any permission prompt.
            if (TextUtils.isEmpty(baseUrl)  || TextUtils.isEmpty(dllType)) {
                onHttpResult(false, erroMsg);
                return true;
            }
            if (action.equals("readCard")) {// 读卡
                if (hasPermission(REQUEST_CODE_LOCATION_READ)) {
                    readCard(object);
                }
            } else if (action.equals("writeCard")) {// 写卡
                if (hasPermission(REQUEST_CODE_LOCATION_WRITE)) {
                    writeCard(object);
                }
            } else if (action.equals("makeCard")) {// 发卡
                if (hasPermission(REQUEST_CODE_LOCATION_MAKE)) {
                    makeCard(object);
                }
            }
            // Unknown actions also return true but send no result; a pending permission request
            // likewise answers later through onRequestPermissionResult.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 标题：是否获得定位权限
     */
    private boolean hasPermission(int requestCode) {
        boolean b = false;
        // A request is made only when coarse and fine location are both missing; either one
        // granted counts as permission.
        if ((ContextCompat.checkSelfPermission(cordova.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(cordova.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
            // Returns false after asking, so execute does not start the operation twice; the grant
            // callback starts it instead.
            requestLocationPermission(requestCode);
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 标题：初始化
     */
    private void create(String baseUrl) {
        // The manager is built only once, so a different baseUrl in a later call has no effect
        // while the first manager lives.
        if (manager == null)
            manager = new SdkManager(baseUrl, cordova.getContext());
    }

    /**
     * 权限申请
     */
    private void requestLocationPermission(int requestCode) {
        cordova.requestPermissions(this, requestCode, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION});
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Every entry must be granted; an empty grantResults array leaves b true and the operation
        // runs.
        boolean b = true;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                b = false;
                break;
            }
        }
        if (b) {
            // The request code passed to requestLocationPermission picks which operation resumes,
            // using the stored object.
            if (requestCode == REQUEST_CODE_LOCATION_READ) {
                readCard(object);
            } else if (requestCode == REQUEST_CODE_LOCATION_WRITE) {
                writeCard(object);
            } else if (requestCode == REQUEST_CODE_LOCATION_MAKE) {
                makeCard(object);
            }
        } else {
            onHttpResult(false, "请到设置中开启应用定位权限，以方便使用蓝牙功能");
        }
    }

    private void onHttpResult(boolean isSuc, String msg) {
        // Success and failure carry the same JSON shape and differ only in which callback method
        // sends it.
        JSONObject data = setRet(isSuc, msg);
        if (isSuc)
            callbackContext.success(data);
        else
            callbackContext.error(data);
    }

    private JSONObject setRet(boolean success, String msg) {
        // Builds {"result": success, "message": msg}; put cannot fail for these keys, so the catch
        // only logs.
        JSONObject object = new JSONObject();
        try {
            object.put("result", success);
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 标题：发卡
     */
    private void makeCard(JSONObject jsonObject) {
        create(jsonObject.optString("baseUrl"));
        // Card number, amounts, order data and the customer number (read from the userNo key) come
        // from the page arguments.
        MakeCardParams params = getMakeCardParams(jsonObject);
        manager.makeCard(params, new ReadWriteCallBack() {
            @Override
            public void onResult(boolean result, String message, String obj) {
                TLog.e("cardStep", "===makeCard() onResult：" + result + "  message:" + message);
                // Only the SDK message goes back to the page; the obj value is ignored for
                // issuing.
                onHttpResult(result, message);
            }

            @Override
            public void onStep(boolean result, String message, String step) {
                TLog.e("cardStep", "===makeCard() onStep：" + result + "  step:" + step + "  message:" + message);
                // A failed step is reported to the page at once; successful steps are only logged.
                if (!result) {
                    onHttpResult(result, message);
                }
            }
        });
    }

    public MakeCardParams getMakeCardParams(JSONObject object) {
        MakeCardParams params = new MakeCardParams();
        params.setDllType(object.optString("dllType"));
        params.setCardNo(object.optString("cardNo"));
        params.setOrderAmount(object.optString("orderAmount"));
        // The page key is userNo, while the SDK field is set through setCustomeNo.
        params.setCustomeNo(object.optString("userNo"));
        params.setOrderCnt(object.optString("orderCnt"));
        params.setOrderTotal(object.optString("orderTotal"));
        params.setOrderDate(object.optString("orderDate"));
        params.setExt(object.optString("ext"));
        return params;
    }

    /**
     * 标题：读卡
     */
    private void readCard(JSONObject jsonObject) {
        // Reading needs only the DLL type, area code and ext, unlike writing and issuing.
        create(jsonObject.optString("baseUrl"));
        ReadWriteParams params = new ReadWriteParams();
        params.setDllType(jsonObject.optString("dllType"));
        params.setAreaCode(jsonObject.optString("areaCode"));
        params.setExt(jsonObject.optString("ext"));
        manager.readCard(params, new ReadWriteCallBack() {
            @Override
            public void onResult(boolean result, String message, String obj) {
                TLog.e("cardStep", "===readCard() onResult：" + result + "  message:" + message + "  result:" + obj);
                // For reading, the card data in obj becomes the message sent to the page, while
                // the SDK message is only logged.
                onHttpResult(result, obj);
            }

            @Override
            public void onStep(boolean result, String message, String step) {
                TLog.e("cardStep", "===readCard() onStep：" + result + "  step:" + step + "  message:" + message);
                if (!result) {
                    onHttpResult(result, message);
                }
            }
        });
    }

    /**
     * 标题：写卡
     */
    private void writeCard(JSONObject jsonObject) {
        create(jsonObject.optString("baseUrl"));
        // Write parameters add order amounts, counts, price info and area code to the DLL type.
        ReadWriteParams params = getWriteCardPrams(jsonObject);
        manager.writeCard(params, new ReadWriteCallBack() {
            @Override
            public void onResult(boolean result, String message, String obj) {
                TLog.e("cardStep", "===writeCard() onResult：" + result + "  message:" + message);
                onHttpResult(result, message);
            }

            @Override
            public void onStep(boolean result, String message, String step) {
                TLog.e("cardStep", "===writeCard() onStep：" + result + "  step:" + step + "  message:" + message);
                // A failed step is reported to the page at once; successful steps are only logged.
                if (!result) {
                    onHttpResult(result, message);
                }
            }
        });
    }

    private ReadWriteParams getWriteCardPrams(JSONObject object) {
        ReadWriteParams params = new ReadWriteParams();
        params.setDllType(object.optString("dllType"));
        params.setOrderAmount(object.optString("orderAmount"));
        params.setOrderCnt(object.optString("orderCnt"));
        params.setOrderTotal(object.optString("orderTotal"));
        params.setAreaCode(object.optString("areaCode"));
        params.setPriceInfo(object.optString("priceInfo"));
        params.setExt(object.optString("ext"));
        return params;
    }

    @Override
    public void onDestroy() {
        // The callback is cleared before releasing the manager, so SDK callbacks arriving
        // afterwards have no context to answer.
        callbackContext = null;
        if (manager != null)
            manager.release();
        super.onDestroy();
    }
}
