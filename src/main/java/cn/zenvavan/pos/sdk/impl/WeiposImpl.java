/*
 * Singleton that binds the terminal's system service and exposes it to the app. init starts the
 * bind and the outcome arrives later: onServiceConnected stores the remote interface and calls
 * onInitOk, while a refused bind calls onError at once. The printer comes from a named sub-service
 * binder on the bound service; other managers come from ServiceLoader. Both disconnect and destroy
 * drop the interface, clear ServiceLoader's cache and call onDestroy.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.printer.ILatticePrinterService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 绑定终端系统服务 (cn.zenvavan.service), 由它取各能力的子服务
 */
public class WeiposImpl implements Weipos, ServiceConnection {
    private static final String TAG = "WeiposImpl";
    private static final String ACTION_START_WANGPOS_SERVICE = "cn.zenvavan.action.wangposservice";
    private static final String SERVICE_PACKAGE = "cn.zenvavan.service";
    private static final String PRINTER_SERVICE_NAME = "service_printer";
    private static final WeiposImpl instance = new WeiposImpl();

    private Context context;
    private OnInitListener listener;
    private IWeiposService weiposService;

    private WeiposImpl() {
    }

    public static Weipos as() {
        return instance;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // calling activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        Intent intent = new Intent(ACTION_START_WANGPOS_SERVICE).setPackage(SERVICE_PACKAGE);
        // A false return means the system refused the bind, for example when no service matches
        // this action and package. The message follows the device language through isZh.
        if (!this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            sendInitErr(isZh(this.context) ? "未找到终端系统服务" : "The POS system service is not found");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // isInit becomes true only here, so callers should wait for onInitOk before calling
        // openLatticePrinter.
        weiposService = IWeiposService.Stub.asInterface(service);
        if (listener != null) {
            listener.onInitOk();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        weiposService = null;
        ServiceLoader.as().clear();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceType", Build.MODEL);
            info.put("en", Build.MANUFACTURER);
            // Before init the context is null, and mCode is an empty string instead of causing an
            // exception.
            info.put("mCode", context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            Log.e(TAG, "getDeviceInfo " + e);
        }
        return info.toString();
    }

    @Override
    public <T> T getService(Class<T> clazz) {
        return ServiceLoader.as().get(clazz);
    }

    @Override
    public LatticePrinter openLatticePrinter() {
        // Returns null when the service is unbound or its process has died, so callers must check
        // the result.
        if (!checkWeiposService()) {
            return null;
        }
        try {
            IBinder binder = weiposService.getService(PRINTER_SERVICE_NAME);
            // A sub-service the system does not provide yields null, not an exception.
            return binder == null ? null : new LatticePrinterImp(ILatticePrinterService.Stub.asInterface(binder));
        } catch (RemoteException e) {
            Log.e(TAG, "openLatticePrinter " + e);
            return null;
        }
    }

    @Override
    public void destroy() {
        // Unbinds only when a context and an interface both exist; state is reset and onDestroy is
        // sent either way.
        if (context != null && weiposService != null) {
            context.unbindService(this);
        }
        weiposService = null;
        ServiceLoader.as().clear();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public boolean isInit() {
        // Stays true after connecting even if the remote process has since died;
        // checkWeiposService also tests whether the binder is alive.
        return weiposService != null;
    }

    /** 系统服务已绑定且存活 */
    boolean checkWeiposService() {
        return weiposService != null && weiposService.asBinder().isBinderAlive();
    }

    IWeiposService getWeiposService() {
        return weiposService;
    }

    static boolean isZh(Context context) {
        // Uses the app's configured locale when a context exists, else the default locale. Any zh
        // variant, such as zh_TW, counts as Chinese.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }

    Context getContext() {
        return context;
    }

    void sendInitErr(String message) {
        Log.e(TAG, message);
        if (listener != null) {
            listener.onError(message);
        }
    }

    void logCanNotFoundSubService(String name) {
        Log.w(TAG, "can not find the service of " + name);
    }

    String getPkgName() {
        // Returns an empty string before init.
        return context == null ? "" : context.getPackageName();
    }
}
