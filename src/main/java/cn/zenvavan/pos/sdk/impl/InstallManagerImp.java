/*
 * Wraps the install service obtained from the parent service hub, forwarding install, download and
 * uninstall requests over Binder and returning results to the caller on the main thread. The
 * constructor and checkSelf both go through init, which looks up the binder, creates the
 * main-looper Handler and registers the callback stub with the service. Results arrive on
 * IInstallCallbackImp, are packed into a Message and handled by handleMessage, which passes them
 * to the listener set through setInstallCallback. Every request method calls checkSelf first so
 * that a dead or missing binder is looked up again before use.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.InstallManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.installer.IInstallCallback;
import cn.zenvavan.service.installer.IInstallService;

import java.util.List;

/**
 * 应用安装管理部分SDK
 *
 */
final class InstallManagerImp implements InstallManager,Handler.Callback {


    public static final String TAG = "InstallManagerImpl";
	
	
	/**
	 * 安装服务对应的服务名
	 */
	final static String SERVICE_NAME = "service_install";
	
	private IInstallService mInstallService;

	private WeiposImpl parent;

	/** 安装结果回调接口 */
	private InstallCallback mInstallCallback;
	
	
	/**
	 * Created in init before the stub is registered with the service; while it is still null,
	 * getInstallResult drops the result instead of posting it.
	 */
	private Handler mHandler = null;
	
	//创建一个IInstallCallback的借口的实现
	private IInstallCallbackImp mInstallCallbackImp = new IInstallCallbackImp();
	/**
	 * 实现IInstallCallback接口的功能
	 *
	 */
	class IInstallCallbackImp extends IInstallCallback.Stub{
		
		public IInstallCallbackImp() {
			
		}
			/**
			 * 回调函数，转到主线程处理
			 * @param bizCode 包名
			 * @param type 结果
			 * @throws RemoteException
			 */
		public void getInstallResult(String bizCode,int type) throws RemoteException{
			
			// Runs on a Binder thread; the Message carries type in arg1 and bizCode in obj, and
			// what=0 is the only code used.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				msg.arg1 = type;
				msg.obj = bizCode;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * When the parent reports no service hub, init is skipped and mInstallService stays null until
	 * a later checkSelf succeeds.
	 */
	protected InstallManagerImp() throws DeviceStatusException {
		Log.i(TAG, "create InstallManagerImpl");
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void init() {
		Log.i(TAG, "init InstallManagerImp");
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder binder = weiposService.getService(SERVICE_NAME);
			Log.i(TAG, "binder:"+binder);
			if (binder != null) {
				mHandler = null;
				mHandler = new Handler(Looper.getMainLooper(),this);
				mInstallService = IInstallService.Stub.asInterface(binder);
				
				mInstallService.setInstallCallback(mInstallCallbackImp);
			} else {
				// No binder under this name means the capability is not offered; the language of
				// the error text is chosen by isZh.
				if (WeiposImpl.isZh(parent.getContext()))
					parent.sendInitErr(String.format(
							"不支持 %s能力！", "InstallManager"));
				else
					parent.sendInitErr(String.format(
							"Does not support the ability to %1$s !",
							"InstallManager"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	@Override
	public void destory() {
		ServiceLoader.as().remove(InstallManager.class);
	}
	/**
	 * Keeps the current proxy only if its binder is alive and answers a ping; otherwise clears it
	 * and runs init again, logging through the parent if the lookup still fails. Does nothing when
	 * the parent's own service check fails.
	 */
	private void checkSelf() {
		if (!parent.checkWeiposService()) {
			return;
		}

		if (mInstallService != null) {
			IBinder binder = mInstallService.asBinder();
			if (binder.isBinderAlive() && binder.pingBinder()) {
				return;
			}
		}
		mInstallService = null;
		init();
		if (mInstallService == null) {
			parent.logCanNotFoundSubService(getClass().getName());
		}
	}

	@Override
	public boolean installPackage(String bizCode) {
		boolean flag = false;
		checkSelf();
		if(mInstallService != null){
			try {
				mInstallService.installPackage(bizCode);
				// true means only that the remote call returned without a RemoteException, not
				// that the install finished; the outcome comes later through the callback.
				flag = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	@Override
	public boolean downloadPackage(List<String> pkName) {
		boolean flag = false;
		checkSelf();
		if(mInstallService != null){
			try {
				mInstallService.downloadPackage(pkName);
				flag = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mInstallCallback != null) {
			mInstallCallback.getInstallResult((String)msg.obj, msg.arg1);
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	
	
	@Override
	public boolean onlydownloadPackage(List<String> pkName) {
		boolean flag = false;
		checkSelf();
		if(mInstallService != null){
			try {
				mInstallService.onlydownloadPackage(pkName);
				flag = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	@Override
	public void setInstallCallback(InstallCallback updateCallback) {

		// The listener is read on the main thread in handleMessage; results delivered while it is
		// null are discarded.
		mInstallCallback = updateCallback;
		mInstallCallbackImp = new IInstallCallbackImp();
	}


	@Override
	public boolean unInstallPackage(String pkName) {
		boolean flag = false;
		checkSelf();
		if(mInstallService != null){
			try {
				mInstallService.uninstallPackage(pkName);
				flag = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}




	@Override
	public boolean installPackageForPath(String path) {
		boolean flag = false;
		checkSelf();
		if(mInstallService != null){
			try {
				// Unlike the other requests, the result here is the service's own return value,
				// and false on RemoteException.
				flag  = mInstallService.installPackageForPath(path);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
