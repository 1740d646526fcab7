/*
 * Wraps the remote IEsamService registered as "service_esam", relying on AbstractBaseImp for
 * lookup and for the canInvoke check before each call. Once the service is bound, initExt connects
 * with this app's package name. destory disconnects with that name and drops the proxy. Two serial
 * values are cached locally. getSN and getDeviceSNCode return the cached value once one is held,
 * saveDeviceSNCode and setSnCode update the code, and clearAllFile clears both. Remote errors are
 * printed and mapped to false, 0 or null.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.EsamManager;
import cn.zenvavan.service.sam.IEsamService;

final class EsamManagerImp extends AbstractBaseImp implements EsamManager {

	static final String SERVICE_NAME = "service_esam";
	private IEsamService mIEsamService;
	/**
	 * Cached once a fetch returns non-null. While it is null, the next getSN asks the service
	 * again.
	 */
	private byte[] sn;
	private String snCode;

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder binder) {

		mIEsamService = null;
		if (binder != null) {
			mIEsamService = IEsamService.Stub.asInterface(binder);
		}

	}

	@Override
	IInterface getService() {

		return mIEsamService;
	}

	@Override
	void initExt() {
		try {
			// Called right after setService, so the proxy is non-null here. A RemoteException is
			// only printed, and the binding is kept.
			mIEsamService.connect(getParent().getPkgName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void destory() {
		{
			if (canInvoke()) {
				try {
					mIEsamService.disconnect(getParent().getPkgName());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		// Cleared even when the disconnect could not be sent. A later canInvoke then looks the
		// service up again and reconnects through initExt.
		mIEsamService = null;
	}

	@Override
	public boolean isInit() {
		if (canInvoke()) {
			try {
				return mIEsamService.isInit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean isEnable() {
		if (canInvoke()) {
			try {
				return mIEsamService.isEnable();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public int getStoreType() {
		if (canInvoke()) {
			try {
				return mIEsamService.getStoreType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public String getDeviceSNCode() {
		// A RemoteException leaves snCode null, so null is returned and the next call asks the
		// service again.
		if (snCode == null) {
			if (canInvoke()) {
				try {
					snCode = mIEsamService.getDeviceSNCode();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		return snCode;
	}

	@Override
	public boolean saveDeviceSNCode(String code) {
		if (canInvoke()) {
			try {
				boolean tag = mIEsamService.saveDeviceSNCode(code);
				// A failed save clears the cache, so the next getDeviceSNCode reads from the
				// service instead of returning an old code.
				if (tag) {
					snCode = code;
				} else {
					snCode = null;
				}
				return tag;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public byte[] getSN() {
		if (sn == null) {
			if (canInvoke()) {
				try {
					sn = mIEsamService.getSN();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return sn;
	}

	@Override
	public byte[] dataDecrypt(byte[] cipherText) {
		if (canInvoke()) {
			try {
				return mIEsamService.dataDecrypt(cipherText);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public byte[] getWebServerPublicKey() {
		if (canInvoke()) {
			try {
				return mIEsamService.getWebServerPublicKey();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void saveSNAndWebServerPublicKey(byte[] WebsPublicKeyCipherText) {
		if (canInvoke()) {
			try {
				mIEsamService
						.saveSNAndWebServerPublicKey(WebsPublicKeyCipherText);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public byte[] getReqWebServerParam() {
		if (canInvoke()) {
			try {
				return mIEsamService.getReqWebServerParam();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public boolean saveUid(byte[] uid) {
		if (canInvoke()) {
			try {
				return mIEsamService.saveUid(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void clearAllFile() {
		if (canInvoke()) {
			try {
				mIEsamService.clearAllFile();
				// The caches are cleared only after the remote clear returns. On a RemoteException
				// they keep their values.
				snCode = null;
				sn = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setSnCode(String sncode)
	{
		// Sets only the local cache; nothing is sent to the service. getDeviceSNCode returns this
		// value while it is non-null.
		this.snCode=sncode;
	}

}
