/*
 * Implements BlueBoxManager by forwarding each call to the remote IBluetoothBox registered as
 * "service_bluebox". It does its own lookup, liveness check and error reporting instead of
 * extending AbstractBaseImp. The constructor looks the service up once, and each public method
 * first calls checkSelf, which keeps a live proxy or looks it up again. Int results fall back to
 * BLUETOOTH_SEND_FAIL (-3), and getSn falls back to an empty string. No RemoteException reaches
 * the caller.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bluetoothbox.IBluetoothBox;

public class BlueBoxManagerImp  implements BlueBoxManager{
	public static final String TAG = "BlueBoxManagerImp";
	static final String SERVICE_NAME = "service_bluebox";	
	private WeiposImpl parent;		
	private IBluetoothBox mIBoxService;
	
	protected BlueBoxManagerImp() throws DeviceStatusException {
		Log.i(TAG, "create BlueBoxManagerImp");
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService())
			init();
	}
	
	private void init() throws DeviceStatusException {
		IWeiposService mIWeiposService = parent.getWeiposService();
		try {
			IBinder binder = mIWeiposService.getService(SERVICE_NAME);
			if (binder != null) {
				mIBoxService = IBluetoothBox.Stub.asInterface(binder);				
			} else {				
				if (WeiposImpl.isZh(parent.getContext()))
					parent.sendInitErr(String.format("不支持 %s能力！", "BlueBoxManager"));
				else
					parent.sendInitErr(String.format(
							"Does not support the ability to %1$s !", "BlueBoxManager"));
			}
		} catch (RemoteException e) {		
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	
	/**
	 * When the main service is down, this returns without touching mIBoxService, and each caller's
	 * null check decides what happens next.
	 */
	private void checkSelf() {
		if (!parent.checkWeiposService()) {
			return;
		}
		if (mIBoxService != null) {
			IBinder serviceBinder = mIBoxService.asBinder();
			if (serviceBinder.isBinderAlive() && serviceBinder.pingBinder())
				return;
		}
		// The proxy is cleared first, so a failed init leaves it null and the following call
		// returns the failure code.
		mIBoxService = null;
		init();
		if (mIBoxService == null) {
			parent.logCanNotFoundSubService(this.getClass().getName());
		}
	}
	
	@Override
	public int open() {
		checkSelf();
		if (mIBoxService != null) {
			try {
				int ret = mIBoxService.open();
				Log.d(TAG, "open:" + ret);
				return ret;
			} catch (RemoteException e) {	
				e.printStackTrace();
				return BLUETOOTH_SEND_FAIL;
			}
		}		
		// Reached when no proxy could be obtained. This is the same -3 code that a transport error
		// returns.
		return BLUETOOTH_SEND_FAIL;
	}

	@Override
	public int sendValue(String value) {
		checkSelf();
		if (mIBoxService != null) {
			try {
				int ret = mIBoxService.sendValue(value);
				Log.d(TAG, "sendValue:" + ret);
				return ret;
			} catch (RemoteException e) {	
				e.printStackTrace();
				return BLUETOOTH_SEND_FAIL;
			}
		}		
		return BLUETOOTH_SEND_FAIL;
	}

	@Override
	public String getSn() {
		checkSelf();
		if (mIBoxService != null) {
			try {
				String string = mIBoxService.getSn();
				Log.d(TAG, "getSn:" + string);
				return string;
			} catch (RemoteException e) {	
				e.printStackTrace();
				// An empty string is returned both for a remote error and for a missing service.
				return "";
			}
		}		
		return "";
	}

	@Override
	public void setOnInitListener(InitConnectCallback callback) {
		// The callback is registered only if the service is reachable now. Otherwise it is dropped
		// and the caller gets no signal.
		checkSelf();
		if (mIBoxService != null) {
			try {
				mIBoxService.setOnInitListener(callback);
				Log.d(TAG, "IInitConnectCallback:");
			} catch (RemoteException e) {	
				e.printStackTrace();				
			}
		}		
	}

}
