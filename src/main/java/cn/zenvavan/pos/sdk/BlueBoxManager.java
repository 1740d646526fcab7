/*
 * Declares the bluetooth box operations a caller can use and the negative status codes those
 * operations return on failure. It also provides a default init callback that can be passed across
 * binder.
 */
package cn.zenvavan.pos.sdk;

import android.os.RemoteException;

import cn.zenvavan.service.bluetoothbox.IInitConnectCallback;

public interface BlueBoxManager {

	/**
	 * 监听初始化(绑定)结果返回
	 * @param callback
	 */
	public void setOnInitListener(InitConnectCallback callback);
	
	public int open();

	/**
	 * 输出值
	 * @param str
	 * @return -3表示通道没有打开  或异常
	 */
	public int sendValue(String str);
	
	/**
	 * 返回蓝牙标签sn
	 * @return
	 */
	public String getSn();
	
	public static final int BLUETOOTH_CLOSE = -1; // 蓝牙未打开
	public static final int BLUETOOTH_DISCONNECT = -2; // 蓝牙未连接上
	public static final int BLUETOOTH_SEND_FAIL = -3;// 蓝牙传输异常
	
	/**
	 * A Binder stub whose onInitResult is empty. Callers subclass it and override only that method
	 * to receive the init result and the SN.
	 */
	public static class InitConnectCallback extends IInitConnectCallback.Stub {
		@Override
		public void onInitResult(int result, String SN) throws RemoteException {
			
		}
	}

}
