/*
 * Base for the service wrappers that talk to sub-services obtained from WeiposImpl. The
 * constructor checks that the main service is up, fetches a binder by getServiceName(), passes it
 * to setService and then runs initExt. Before each remote call, subclasses call canInvoke. It
 * checks the main service, pings the cached binder, and repeats the lookup when that binder is
 * dead or missing. A missing binder or a RemoteException during lookup is reported through
 * sendInitErr, in Chinese or English depending on isZh.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;

abstract class AbstractBaseImp {
	private static final String err_cannot_invoke = "can not invoke service:%s";
	private WeiposImpl parent;

	WeiposImpl getParent() {
		return parent;
	}

	AbstractBaseImp() {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService())
			initialize();
	}

	private void initialize() throws DeviceStatusException {
		IWeiposService mIWeiposService = parent.getWeiposService();
		try {
			IBinder binder = mIWeiposService.getService(getServiceName());
			if (binder != null) {
				setService(binder);
				// initExt runs only after setService has stored a proxy, so subclasses can use
				// their service field inside it.
				initExt();
			} else {
				if (WeiposImpl.isZh(parent.getContext()))
					parent.sendInitErr(String.format("不支持 %s能力！",
									getClass().getName()));
				else
					parent.sendInitErr(String.format("Does not support the ability to %1$s !",
							getClass().getName()));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	private boolean checkSelf() {
		{
			IInterface _srv = getService();
			if (_srv != null) {
				IBinder serviceBinder = _srv.asBinder();
				if (serviceBinder.isBinderAlive()
						&& serviceBinder.pingBinder())
					return true;
			}
		}
		// The dead proxy is dropped before the lookup is retried. If the lookup fails,
		// getService() is then null, and the check below reports it.
		setService(null);
		initialize();
		IInterface _srv = getService();
		if (_srv == null) {
			parent.logCanNotFoundSubService(this.getClass().getName());
			return false;
		} else
			return true;
	}

	boolean canInvoke() {
		boolean ret = parent.checkWeiposService() && checkSelf();
		if (!ret) {
			String TAG = getClass().getSimpleName();
			Log.w(TAG, String.format(err_cannot_invoke, getServiceName()));
		}
		return ret;
	}

	abstract String getServiceName();

	abstract void setService(IBinder binder);

	abstract IInterface getService();

	abstract void initExt();
}
