/*
 * Bridges a local TCP client to a Bluetooth card reader: the service listens on loopback port
 * 9500, reads framed APDU commands and returns framed responses. FF01 and FF02 control commands
 * are answered locally and posted to a main-thread handler that opens or closes the reader, while
 * other frames go to the reader unchanged. The reader arrives from the binding client through
 * ReaderBinder, and unbinding closes the listening socket. One background thread serves clients
 * one at a time.
 */
package com.nortalor.cardreader.eslinklibruary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nortalor.cardreader.eslinklibruary.utils.Constants;
import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;
import com.garbebex.BleReaderSDK.WDCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CardIDEService extends Service {
	protected static final String logTag = CardIDEService.class
			.getSimpleName();
	/**
	 * Set by the binding client through ReaderBinder, and it must be present before the first
	 * command frame, since processApdu and the handler use it directly.
	 */
	private WDBleReader reader;
	private ServerSocket serverSocket = null;
	private Socket clientSocket = null;
	private boolean running;
	public static int port = 9500;
	private Handler handler = null;
	private String defaultMessage = "默认消息";
	private ReaderBinder binder = new ReaderBinder();
	private final WDCallback ideCallback = new WDCallback() {
		@Override
		public void onConnectSuccess() {
			Log.d(logTag, "CardIDE reader connected");
		}

		@Override
		public void onConnectTimeout() {
			Log.d(logTag, "CardIDE reader connect timeout");
		}

		@Override
		public void onDisconnect() {
			Log.d(logTag, "CardIDE reader disconnected");
		}

		@Override
		public void onError(String message) {
			Log.d(logTag, "CardIDE reader error " + message);
		}
	};

	public class ReaderBinder extends Binder {
		public void setReader(WDBleReader reader) {
			CardIDEService.this.reader = reader;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(logTag, "service onBind()");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// CardIDE's FF01 connects the reader at the address it sends, FF02 disconnects it
		handler = new Handler(getMainLooper(), msg -> {
			if (msg.what == Constants.MSG_BLE_SERCHER_READER) {
				reader.OpenReader(this, ideCallback, (String) msg.obj, 10 * 1000);
			} else if (msg.what == Constants.MSG_BLE_DISCONNECT_READER) {
				reader.CloseReader();
			}
			return true;
		});
		startServer();
		Log.d(logTag, "service onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(logTag, "service onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(logTag, "service onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing the socket breaks a blocked accept, and with running cleared the accept loop
		// ends. A client that is already connected is dropped only after its current read returns.
		if (serverSocket != null && serverSocket.isBound()) {
			try {
				running = false;
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return super.onUnbind(intent);
	}

	// 组装响应包：头字节、长度、数据及异或校验
	private int buildPacket(byte bQualifier, int bSize, byte[] arrData,
			byte[] rspData) {

		// The layout is qualifier, high length byte, low length byte, data, then the XOR check
		// byte from UtilTool.calXor, given the count of bytes written so far. For a status of 90
		// 00 the packet is head, 00, 02, 90, 00, check, and 6 is returned, so rspData needs bSize
		// + 4 bytes.
		int iIndex = 0;
		rspData[iIndex++] = bQualifier;
		if (bSize > 256)
			rspData[iIndex++] = (byte) 0x01;
		else
			rspData[iIndex++] = (byte) 0x00;

		rspData[iIndex++] = (byte) (bSize % 256);
		System.arraycopy(arrData, 0, rspData, iIndex, bSize);
		iIndex += bSize;
		rspData[iIndex++] = UtilTool.calXor(rspData, iIndex);
		return iIndex;
	}

	private void startServer() {
		try {
			// The socket is bound to loopback only, so only processes on this device can connect.
			// If binding fails the method returns and no thread starts.
			if (serverSocket == null)
				serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				acceptConnections();
			}
		}, logTag + "-Socket").start();
	}

	private void serveClient(Socket client) {
		int iReadCount = 0;
		try {
			InputStream is = client.getInputStream();
			OutputStream os = client.getOutputStream();
			if (callback!=null)
				callback.onMessage("CardIDE已连接");
			Log.d(logTag, "CardIDE已连接");
			// Each read of up to 512 bytes is taken as one whole frame, and a read of -1 at end of
			// stream ends the session.
			for (; running;) {
				byte[] rspbuf = new byte[512];
				byte[] buf = new byte[512];
				if (client.isClosed()) {
					Log.d(logTag, "Client Closed");
					break;
				} else if (client.isInputShutdown()) {
					Log.d(logTag, "Input Shutdown Closed");
					break;
				} else if (client.isOutputShutdown()) {
					Log.d(logTag, "Output Shutdown Closed");
					break;
				} else
					iReadCount = is.read(buf);

				if (iReadCount <= 0) {
					Log.d(logTag, "receive cmdlen=" + iReadCount);
					break;
				}
				int iRspLen = processApdu(buf, iReadCount, rspbuf);
				os.write(rspbuf, 0, iRspLen);
				os.flush();
			}
			is.close();
			os.close();
			client.close();
			if (callback!=null)
				callback.onMessage("CardIDE已断开");
			Log.d(logTag, "CardIDE已断开");
		} catch (IOException e) {
			Log.e(logTag, e + "");
		}
	}

	private void acceptConnections() {
		// serveClient runs on this thread, so a second client waits in the backlog until the
		// current one disconnects. I/O errors are logged and accepting resumes.
		for (; running;) {
			try {
				Log.d(logTag, "Waiting for connection");
				clientSocket = serverSocket.accept();
				Log.d(logTag,
						"Get a connection from "
								+ clientSocket.getRemoteSocketAddress()
										.toString());
				serveClient(clientSocket);
			} catch (IOException e) {
				Log.e(logTag, e + "");
			}
		}
	}
	
	CardReaderCallback callback=null;

	public int processApdu(byte[] cmdBuf, int cmdAPDULen, byte[] rspBuf) {
		if (callback!=null)
			callback.onMessage(UtilTool.bytes2HEX(cmdBuf, 0, cmdAPDULen));

		String apdubase = UtilTool.bytes2HEX(cmdBuf, 0, cmdAPDULen);
		Log.d(logTag, apdubase);
		// a frame is NAD, two length bytes, the APDU and the XOR byte: four bytes at least
		String msg = cmdAPDULen >= 4 ? apdubase.substring(6, apdubase.length() - 2) : "";
		// The high nibble of the first byte is doubled and shifted down, e.g. a first byte of 0x12
		// gives a response head of 0x02.
		int headbyte = ((cmdBuf[0] & 0xF0) + (cmdBuf[0] & 0xF0)) >> 4;
		byte rsphead = (byte) headbyte;
		int len = 0;
		Log.d(logTag, apdubase);

		byte[] rspdata = new byte[2];

		if (cmdAPDULen < 4) {
			rspdata[0] = (byte) 0x95;
			rspdata[1] = (byte) 0x07;
			len = buildPacket(rsphead, 2, rspdata, rspBuf);
		} else if (msg.startsWith("FF010000")) {
			// 自定义命令：通知搜索读卡器
			int msglen = msg.length() >= 10 ? Integer.parseInt(msg.substring(8, 10), 16) : -1;
			Log.d(logTag, "lc:" + msglen + "comlenth" + msg.length());
			if (msglen >= 0 && (msglen + 5) == msg.length() / 2) {
				try {
					byte[] hexbytes = UtilTool.string2Bytes(msg.substring(10,
							10 + msglen + msglen));
					String hexString = new String(hexbytes, "UTF-8");
					Log.d(logTag, hexString);
					handler.obtainMessage(Constants.MSG_BLE_SERCHER_READER, hexString)
							.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				}
				rspdata[0] = (byte) 0x90;
				rspdata[1] = (byte) 0x00;
			} else {
				rspdata[0] = (byte) 0x95;
				rspdata[1] = (byte) 0x07;
			}
			len = buildPacket(rsphead, 2, rspdata, rspBuf);
		} else if (msg.startsWith("FF02000000")) {
			// 自定义命令：通知断开读卡器
			rspdata[0] = (byte) 0x90;
			rspdata[1] = (byte) 0x00;
			handler.obtainMessage(Constants.MSG_BLE_DISCONNECT_READER, null)
					.sendToTarget();
			len = buildPacket(rsphead, 2, rspdata, rspBuf);
		} else {
			// Every other frame, header and check byte included, is forwarded unchanged to the
			// reader, which fills rspBuf itself. The exception is an APDU starting 0019000000
			// while the reader is disconnected, which is answered 90 00 locally.
			if (reader.GetConnectState() || (!msg.startsWith("0019000000")))
				len = this.reader.SendPacketAPDU(cmdBuf, cmdAPDULen, rspBuf);
			else {
				rspdata[0] = (byte) 0x90;
				rspdata[1] = (byte) 0x00;
				len = buildPacket(rsphead, 2, rspdata, rspBuf);
			}
		}
		if (callback!=null)
			callback.onMessage(UtilTool.bytes2HEX(rspBuf, 0, len));
		Log.d(logTag, UtilTool.bytes2HEX(rspBuf, 0, len));
		return len;
	}
	public interface CardReaderCallback{
		public void onMessage(String message);
	}

}
