/*
 * Waits for the POS service to announce that it has started, then initializes the shared
 * WeiposImpl; it also relays system upgrade progress to a callback. startMonitor registers a
 * receiver for the broadcasts that match its non-null callbacks, then starts the service with an
 * explicit intent. It can also spawn a thread that polls every 200 ms until a timeout. Broadcasts
 * become Handler messages on the main looper: what 0 means started, and what 1 means upgrade
 * progress. Either message sets the received flag and interrupts the timeout thread. If the
 * timeout passes with no broadcast, that thread calls WeiposImpl.init itself.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.Weipos;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听开机消息的类
 * 
 */
public class BootMonitor implements android.os.Handler.Callback {
	public static interface SystemUpgradeOnBootCallback {
		void onUpgrade(int progressType, int progress, int maxProgress,
				String message);
	}

	public static final int PROGRESS_SCAN_BEGIN = 1;
	public static final int PROGRESS_SCAN_END = 2;
	public static final int PROGRESS_INSTALL_SYS = 3;
	public static final int PROGRESS_INSTALL_MARKET = 4;
	public static final int PROGRESS_FINISH = 5;

	public static final String ACTION_UPGRADE = "wangpos.action.install_sys_package";
	public static final String ACTION_STARTED = "wangpos.action.WEIPOS_SERVICE_STARTED";

	private static final String ACTION_START_WANGPOS_SERVICE = "cn.zenvavan.action.wangposservice";

	private Context context;
	private Thread timeoutThread;
	private long monitorTimeout;
	private SystemUpgradeOnBootCallback systemUpgradeOnBootCallback;
	/**
	 * Shared by the main-thread handler and the timeout thread. It is set when a monitored
	 * broadcast arrives, so the thread skips its fallback init.
	 */
	private AtomicBoolean received = new AtomicBoolean(
			false);
	private Weipos.OnInitListener listener;
	private Handler handler = null;

	public BootMonitor(Context context) {
		if (context == null) {
			throw new RuntimeException("Context can not null!");
		}
		this.context = context;
		// Binding the handler to the main looper makes the upgrade callback and the
		// broadcast-driven init run on the main thread.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			received.set(true);
			stopTimeoutThread();
			WeiposImpl wp = (WeiposImpl) WeiposImpl.as();
			// Any existing initialization is torn down first, so init starts from scratch each
			// time the started broadcast arrives.
			if (wp.isInit()) {
				wp.destroy();
			}
			wp.init(context.getApplicationContext(), listener);
		}
			break;
		case 1:
			received.set(true);
			stopTimeoutThread();
			ParamMap m = (ParamMap) msg.obj;
			int progressType = m.getInt("progressType", 0);
			int progress = m.getInt("progress", 0);
			int maxProgress = m.getInt("maxProgress", 100);
			String message = null;
			if (m.containsKey("message")) {
				message = m.getString("message");
			}
			if (systemUpgradeOnBootCallback != null) {
				systemUpgradeOnBootCallback.onUpgrade(progressType,
						progress, maxProgress, message);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_STARTED.equals(action)) {
				handler.sendEmptyMessage(0);
			} else if (ACTION_UPGRADE.equals(action)) {
				int progressType = intent.getIntExtra("progressType", 0);
				int progress = intent.getIntExtra("progress", 0);
				int maxProgress = intent.getIntExtra("maxProgress", 100);
				String message = intent.getStringExtra("message");
				ParamMap m = new ParamMap();
				m.put("progressType", progressType);
				m.put("progress", progress);
				m.put("maxProgress", maxProgress);
				m.put("message", message);
				// Progress is repacked into a ParamMap under the same keys, so handleMessage reads
				// it with the same defaults.
				handler.sendMessage(handler.obtainMessage(1, m));
			}
		}
	};

	public void startMonitor(SystemUpgradeOnBootCallback call,
			Weipos.OnInitListener listener) {
		// The default timeout is 5000 ms.
		startMonitor(call, listener, 5000);
	}

	public void startMonitor(SystemUpgradeOnBootCallback call,
			Weipos.OnInitListener listener, long timeout) {
		// Resets the received flag and stops any earlier timeout thread before the new callbacks
		// are stored.
		stopMonitor();
		this.systemUpgradeOnBootCallback = call;
		this.listener = listener;

		IntentFilter filter = new IntentFilter();
		if (systemUpgradeOnBootCallback != null) {
			filter.addAction(ACTION_UPGRADE);
		}
		if (listener != null) {
			filter.addAction(ACTION_STARTED);
		}
		// If both callbacks are null, the filter has no actions. Nothing is then received, and
		// only the timeout path can call init.
		context.registerReceiver(broadcastReceiver, filter);

		tellServiceAppStart();

		this.monitorTimeout = timeout;
		// 启动超时监听线程
		if (monitorTimeout > 0) {
			// A timeout of 0 or less means no thread is started, so init then happens only on the
			// started broadcast.
			startTimeoutThread();
		}
	}

	private void stopMonitor() {
		received.set(false);
		stopTimeoutThread();
	}

	public void endMonitor() {
		// 释放资源
		systemUpgradeOnBootCallback = null;
		listener = null;
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so endMonitor has to follow a startMonitor call.
		context.unregisterReceiver(broadcastReceiver);
		stopMonitor();
	}

	private void tellServiceAppStart() {
		Intent it = new Intent(ACTION_START_WANGPOS_SERVICE);
		it.setPackage("cn.zenvavan.service");
		context.startService(it);
	}

	private void startTimeoutThread() {
		timeoutThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: with the 5000 ms default, the loop checks the flag about 25 times, 200
				// ms apart.
				long endtime = System.currentTimeMillis() + monitorTimeout;
				try {
					while (System.currentTimeMillis() < endtime) {
						if (received.get()) {
							break;
						}
						// An interrupt from stopTimeoutThread makes sleep throw. Control then
						// lands in the catch, which skips the fallback init.
						Thread.sleep(200);
					}
					if (!received.get()) {
						WeiposImpl wp = (WeiposImpl) WeiposImpl
								.as();
						// The fallback init runs on this background thread, not on the main looper
						// as the broadcast path does.
						wp.init(context.getApplicationContext(), listener);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		timeoutThread.start();
	}

	private void stopTimeoutThread() {
		if (timeoutThread != null)
			timeoutThread.interrupt();
		timeoutThread = null;
	}
}
