/*
 * Cordova plugin that reads or writes a user number on an NFC tag. execute stores the latest
 * callback and a read or write mode, and both nfcScan and nfcWrite go through nfcToScan, which
 * enables foreground dispatch and arms a one-minute timeout. A tag arrives through onNewIntent,
 * which cancels the timeout and passes the intent to readNfc or writeToNfc by mode. closeNfc ends
 * dispatch on request or on timeout, and the lifecycle callbacks keep dispatch and the pending
 * timeout in step with the activity.
 */
package com.nortalor.plugins;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortalor.utils.NFCTools;
import com.nortalor.utils.NFCUtils;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.obvito.TLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFCScanPlugin extends CordovaPlugin {

    private Handler mHandler = new Handler();
    /** The system fills the tag into the dispatch intent, so from Android 12 it must be mutable. */
    private static final int DISPATCH_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
    private NfcAdapter nfcAdapter;
    /**
     * Overwritten on every execute call, so a tag result or timeout is reported to whichever
     * nfcScan, nfcWrite or nfcClose call came last.
     */
    private CallbackContext callbackContext;

    /**
     * 60,000 ms: one minute of waiting for a tag before closeNfc(true) reports a timeout.
     */
    private final int SEARCH_TIMEOUT = 1000 * 60;
    /**
     * Set only by nfcWrite when its first argument is an object; a call without one keeps the
     * previous value, and a missing "id" key gives an empty string, which writeToNfc rejects.
     */
    private String userNum = "";
    /**
     * Chooses readNfc (true) or writeToNfc (false) when a tag arrives; it keeps the mode of the
     * last nfcScan or nfcWrite.
     */
    private boolean read = true;
    /**
     * Regex for a literal "[", the terminator writeToNfc appends to the stored number.
     */
    private String split = "\\[";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, this.getServiceName(), args.toString());
        this.callbackContext = callbackContext;
        if ("nfcScan".equals(action)) {
            read = true;
            return nfcToScan(args);
        } else if ("nfcWrite".equals(action)) {
            read = false;
            if (args.length() != 0) {
                JSONObject options = args.optJSONObject(0);
                if (options != null) {
                    userNum = options.optString("id", "");
                }
            }
            return nfcToScan(args);
        } else if ("nfcClose".equals(action)) {
            return closeNfc(false);
        }
        // Unknown actions get an error reply but still return true, so Cordova adds no
        // invalid-action error of its own.
        Map<String, Object> para = new HashMap<>();
        para.put("success", false);
        para.put("message", "接口【" + action + "】不存在，请检查后再试!");
        this.callbackContext.error(JSON.toJSONString(para));
        return true;
    }

    /**
     * Clearing pending callbacks first keeps the timeout from firing after a manual close.
     * isOutTime picks an error reply (timeout) or a success reply (requested close). Without an
     * adapter, nothing is disabled and no reply is sent.
     */
    private boolean closeNfc(boolean isOutTime) {
        mHandler.removeCallbacksAndMessages(null);
        Map<String, Object> param = new HashMap<>();
        if (nfcAdapter != null) {
            if (!isOutTime) {
                param.put("success", true);
                param.put("message", "关闭成功");
            } else {
                param.put("success", false);
                param.put("message", "未感应到NFC设备，请稍后重试");
            }
            nfcAdapter.disableForegroundDispatch(cordova.getActivity());
            if (callbackContext != null) {
                if (isOutTime) {
                    callbackContext.error(JSON.toJSONString(param));
                } else {
                    callbackContext.success(JSON.toJSONString(param));
                }
            } else {
                TLog.e("nfcScan", "callbackContext失活");
            }
            return true;
        }
        return true;
    }

    /**
     * The number is stored with a trailing "[", so keeping the first piece of the split drops that
     * marker and anything after it: "1234[" gives id "1234". result carries the tag string from
     * NFCTools.getTag.
     */
    private void readNfc(Intent mIntent, String result) {
        Map<String, Object> param = new HashMap<>();
        String userNum = readUserNum(mIntent);
        if (NFCUtils.DEFAULT_ERROR.equals(userNum)) {//返回-1则代表读取失败
            param.put("success", false);
            param.put("message", "NFC读取失败");
            callbackContext.error(JSON.toJSONString(param));
        } else {
            String[] split = userNum.split(this.split);
            param.put("success", true);
            param.put("message", "NFC读取成功");
            param.put("result", result);
            param.put("id", split[0]);
            callbackContext.success(JSON.toJSONString(param));
        }
    }

    /**
     * The field is checked before the tag is touched, and the reply echoes the number without its
     * terminator; every branch returns true.
     */
    private boolean writeToNfc(Intent mIntent, String result) {
        Map<String, Object> param = new HashMap<>();
        if (TextUtils.isEmpty(userNum)) {
            param.put("success", false);
            param.put("message", "用户号为空");
            callbackContext.error(JSON.toJSONString(param));
            return true;
        }
        // Local copy with the terminator appended, leaving the field unchanged for the next write.
        String userNum = this.userNum + "[";
        if (writeUserNum(mIntent, userNum.getBytes())) {
            param.put("success", true);
            param.put("message", "NFC写入成功");
            param.put("id", this.userNum);
            param.put("result", result);
            callbackContext.success(JSON.toJSONString(param));
            return true;
        } else {
            param.put("success", false);
            param.put("message", "NFC写入失败");
            callbackContext.error(JSON.toJSONString(param));
            return true;
        }
    }

    /**
     * 写入用户号
     */
    public boolean writeUserNum(Intent mIntent, byte[] userNum) {
        Tag tag = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        return NFCUtils.write(tag, userNum);
    }

    /**
     * 读取用户号
     */
    public String readUserNum(Intent mIntent) {
        Tag tag = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        return NFCUtils.read(tag);
    }

    /**
     * NFC接口
     */
    private boolean nfcToScan(JSONArray args) {
        mHandler.removeCallbacksAndMessages(null);
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(cordova.getContext());
        }

        // SINGLE_TOP routes the tag intent back to the running activity, which Cordova forwards to
        // onNewIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(cordova.getContext(), 0, new Intent(cordova.getContext(),
                cordova.getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), DISPATCH_FLAGS);
        Map<String, Object> param = new HashMap<>();
        if (nfcAdapter == null) {
            param.put("success", false);
            param.put("message", "设备不支持NFC");
            callbackContext.error(JSON.toJSONString(param));
            return true;
        }
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            param.put("success", false);
            param.put("message", "请在系统设置中先启用NFC功能");
            callbackContext.error(JSON.toJSONString(param));
            return true;
        }
        if (nfcAdapter != null) {
            // Null filters and tech lists make the activity receive every tag as
            // ACTION_TAG_DISCOVERED, the only action onNewIntent handles.
            nfcAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, null, null);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeNfc(true);
            }
        }, SEARCH_TIMEOUT);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            mHandler.removeCallbacksAndMessages(null);
            String result = NFCTools.getTag(intent);
            Map<String, Object> param = new HashMap<>();
            if (StringUtils.isEmpty(result)) {
                param.put("success", false);
                param.put("message", "结果解析失败");
                callbackContext.error(JSON.toJSONString(param));
                return;
            }
            if (read) {
                readNfc(intent, result);
            } else {
                writeToNfc(intent, result);
            }
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        if (nfcAdapter != null) {
            mHandler.removeCallbacksAndMessages(null);
            nfcAdapter.disableForegroundDispatch(cordova.getActivity());
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            PendingIntent pendingIntent = PendingIntent.getActivity(cordova.getContext(), 0, new Intent(cordova.getContext(),
                    cordova.getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), DISPATCH_FLAGS);
            nfcAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
