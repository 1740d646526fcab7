/*
 * Drives a card reader over Bluetooth LE through one shared instance: OpenReader starts a GATT
 * connection, the GATT callback starts service discovery, and a handler on a private background
 * thread finds the write and notify characteristics, enables notifications and reports success or
 * failure to the WDCallback. Commands are framed as NAD, two length bytes, data and an XOR byte.
 * sendAndWait posts the hex text to the handler thread, which writes it in 20-byte pieces, and
 * then polls a volatile flag until readerRspHandler stores the reassembled reply and clears it.
 * readerRspHandler runs when the reply is complete or after 3000 ms. A blocking send must not be
 * called on the handler thread, because that thread has to deliver the reply.
 */
package com.garbebex.BleReaderSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WDBleReader
{
	/**
	 * Message codes dispatched by ReaderHandler; the values are only compared with msg.what, so
	 * they just need to differ from each other.
	 */
	private static final int MSG_BLE_SRV_STATUS_CHANGED = 60965321;
	private static final int MSG_COMMAND_SEND = 65548523;
	private static final int MSG_RECEIVE_TIMEOUT = 76508921;
	private static final int MSG_BLE_RECONNECT_TIMEOUT = 79542356;
	private static final int MSG_BLE_DISCONNECT_TIMEOUT = 79548724;
	private static final int MSG_TCP_RET = 80699153;
	private static final int MSG_BLE_CONNECTED = 86245868;
	private static final int MSG_BLE_CONNECT_TIMEOUT = 98632014;
	private static final int MSG_BLE_CHARACTERISTIC_CHG = 880096157;

	/**
	 * The service must hold both characteristics: packets are written to the write characteristic,
	 * and replies arrive as notifications on the read one.
	 */
	private static final String UUID_SERVICE_BLE = "0000ffe0-0000-1000-8000-00805f9b34fb";
	private static final String UUID_WRITE_BLE = "a54bc439-abfd-32c2-b575-925416129600";
	private static final String UUID_READ_BLE = "a54bc439-abfd-32c2-b575-925416129601";

	/**
	 * Created on the first getinstance call and shared by every caller afterwards.
	 */
	private static WDBleReader wdbleReader = null;

	private Context  mcontext;
	protected static final String TAG = WDBleReader.class.getSimpleName();
	public WDCallback mReaderCallBack;
	private BluetoothAdapter mblueAdapter;
	private BluetoothGatt  mBleGatt;//连接得到的GATT对象
	private BluetoothGattCharacteristic mBleWriter;
	private BluetoothGattCharacteristic mBleReader;
	private HandlerThread mhandlerThread;

	private String  mDeviceAddress;
	
	/**
	 * Set by sendAndWait before it posts a command and cleared by readerRspHandler on the handler
	 * thread; volatile so the polling caller sees that write.
	 */
	private volatile boolean  mAPDUWait;
	/**
	 * Reply bytes handed from readerRspHandler to sendAndWait; null when nothing usable arrived or
	 * the reply exceeded 512 bytes.
	 */
	private byte[] mRespBuffer;
	/**
	 * Expected total reply length, taken from the first notification's length field plus 4 for
	 * NAD, two length bytes and checksum; receiveData uses it to detect completion and sendAndWait
	 * uses it as the number of bytes to copy.
	 */
	private int    mRecLength;

	/**
	 * Connect timeout in ms from OpenReader, reused by every reconnect attempt.
	 */
	private int mdelayTime;
	/**
	 * True only while an attempt is under way; onDescriptorWrite and the error branch of
	 * onConnectionStateChange act only while it is set.
	 */
	private boolean mconnecting=false;
	private boolean mConnected=false;

	private boolean mSending=false;
	/**
	 * Index of the next unsent byte of mSendBuffer; onCharacteristicWrite advances it by up to 20
	 * per completed write.
	 */
	private int     mSendOffset;
	private byte[]  mSendBuffer;
	/**
	 * mNad is the first byte of every packet built by sendAPDU; mCardtype is set to 1 by ResetCard
	 * and switches the byte transform in SendApduCommand.
	 */
	private Byte mNad=0;
	private Byte mCardtype=0;

	/**
	 * Reset by OpenReader and raised by ReConnectReader; retries stop once it reaches
	 * MAXConnectTime, with m_Connectinterval ms between attempts.
	 */
	private int m_ReconnectTime=0;//记录重连次数
	private int MAXConnectTime=3;
	private int m_Connectinterval=3000;

	private ReaderHandler mHandler;

	/**
	 * Starts the handler thread; every ReaderHandler message runs on it one at a time, which
	 * orders GATT setup, sending and reply handling.
	 */
	private WDBleReader()
	{
		mblueAdapter=BluetoothAdapter.getDefaultAdapter();
		mhandlerThread = new HandlerThread("wdsdkHandlerThread");
		mhandlerThread.start();
		mHandler = new ReaderHandler(mhandlerThread.getLooper());
		Log.d(TAG, "WDBleReader ver 1.0.1 Created");
	}
	public static WDBleReader getinstance()
	{
		if(wdbleReader == null)
		{
			wdbleReader = new WDBleReader();
			Log.e(TAG,"WD接口getinstance()");
		}

		return wdbleReader;
	}

	/**
	 * Stops the handler thread and releases any GATT still held.
	 */
	protected void finalize()
	{
		if(mhandlerThread!=null){
			mhandlerThread.quit();
		}
		CloseGatt();
		Log.d(TAG,"WDBleReader  finalize");
	}

	/**
	 * Stores the callback and context only; no connection is started and 0 is always returned.
	 */
	public int InitContext(Context context,WDCallback bleCallback){
		mReaderCallBack=bleCallback;
		mcontext=context;
		return 0;
	}
	/**
	 * Returns 1006 for a null device ID or callback, or when no device is returned, 1002 if
	 * connectGatt throws, and 0 once an attempt has started; the outcome arrives later through the
	 * callback.
	 */
	public int OpenReader(Context context,WDCallback bleCallback,String DeviceID,int delayTime)
	{
		Log.i(TAG, "OpenReader mBleGatt="+mBleGatt+" DeviceID="+DeviceID+" mDeviceAddress="+mDeviceAddress);
		if(DeviceID==null){
			return 1006;
		}

		if(bleCallback==null){
			return 1006;
		}
		mcontext=context;
		m_ReconnectTime=0;//记录重连次数

		mReaderCallBack=bleCallback;
		mdelayTime=delayTime;

		BluetoothDevice device = mblueAdapter.getRemoteDevice(DeviceID);
		if(device==null){
			return 1006;
		}
		// Clears timers from an earlier attempt so they cannot fire against this one, and closes
		// any previous GATT before opening a new one.
		mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
		mHandler.removeMessages(MSG_BLE_RECONNECT_TIMEOUT);
		mConnected=false;
		mconnecting=true;
		CloseGatt();
		try
		{
			mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
			mDeviceAddress=DeviceID;
			// If the connection is not marked ready within delayTime, MSG_BLE_CONNECT_TIMEOUT
			// closes the GATT and calls onConnectTimeout.
			mHandler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT, delayTime);
			return 0;
		}
		catch (Exception e)
		{
			return 1002;
		}
	}

	/**
	 * Reuses the address and timeout saved by OpenReader; it counts the attempt before connecting
	 * so the handler's limit check sees it, and relies on the error branch having already closed
	 * the old GATT.
	 */
	private int ReConnectReader(){
		Log.i(TAG, "ReConnectReader"+mDeviceAddress);
		m_ReconnectTime++;
		BluetoothDevice device = mblueAdapter.getRemoteDevice(mDeviceAddress);
		if(device==null){
			return 1006;
		}
		mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
		mConnected=false;
		mconnecting=true;
		try
		{
			mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
			mHandler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT, mdelayTime);
			return 0;
		}
		catch (Exception e)
		{
			return 1002;
		}
	}

	/**
	 * True only after notification setup has finished, and false again as soon as a disconnect is
	 * requested or reported.
	 */
	public boolean GetConnectState(){
		return mConnected;
	}


	/**
	 * These callbacks do not run on mhandlerThread; onServicesDiscovered hands its work to the
	 * handler.
	 */
	private BluetoothGattCallback bleGattCB = new BluetoothGattCallback()
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			Log.i(TAG, "onConnectionStateChange  status=" + status+"  newState="+newState);
			if(status==BluetoothGatt.GATT_SUCCESS){
				if (newState == BluetoothProfile.STATE_CONNECTED)
				{
					Log.i(TAG, "Connected to GATT server.");
					// Attempts to discover services after successful connection.
					Log.i(TAG, "Attempting to start service discovery:" + mBleGatt.discoverServices());						
				}
				else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				{
					Log.i(TAG, "Disconnected from GATT server.");
					// With a success status, a disconnect both releases the GATT and reports
					// onDisconnect, whether it came from the device or from CloseReader.
					CloseGatt();
					mConnected = false;
					mconnecting = false;
					mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
					mReaderCallBack.onDisconnect();
				}				
			}else{
				CloseGatt();

				Log.i(TAG, "onConnectionStateChange error mconnecting= "+mconnecting);
				// Only a connect attempt in progress is retried. The GATT was already closed
				// above, so ReConnectReader opens a fresh one after m_Connectinterval ms. An
				// established link that drops is reported as a disconnect.
				if(mconnecting) {
					mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
					mconnecting=false;
					mConnected=false;
					// With MAXConnectTime 3, a link that keeps failing goes through the first
					// attempt plus retries at counts 1, 2 and 3; the next reconnect message sees 3
					// < 3 as false and reports onConnectTimeout.
					mHandler.sendEmptyMessageDelayed(MSG_BLE_RECONNECT_TIMEOUT, m_Connectinterval);
				} else if (mConnected) {
					mConnected = false;
					mReaderCallBack.onDisconnect();
				}

			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			Log.w(TAG, "onServicesDiscovered received: " + status);
			// A failed discovery does nothing here, so the pending connect timeout ends the
			// attempt.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				listService(gatt.getServices());
				// The handler reads mBleGatt rather than msg.obj when it sets up the
				// characteristics.
				mHandler.obtainMessage(MSG_BLE_CONNECTED, status, 0, gatt).sendToTarget();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			Log.d(TAG, "onCharacteristicRead received: " + status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			Log.d(TAG, "onCharacteristicWrite received: " + status);
			// Each successful write sends the next chunk: a 45-byte packet goes out as 20 bytes
			// from sendToBle, then 20 and 5 from here. A failed status stops the chain, and the
			// 3000 ms reply timeout then releases the waiting caller.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				if (mSendOffset < mSendBuffer.length)
				{
					int len = mSendBuffer.length - mSendOffset;
					len = (len < 20) ? len : 20;

					byte[] tmp = Arrays.copyOfRange(mSendBuffer, mSendOffset, mSendOffset + len);
					mSendOffset += len;
					mBleWriter.setValue(tmp);
					mBleGatt.writeCharacteristic(mBleWriter);
					Log.d(TAG, "Continue send " + UtilTool.bytes2HEX(tmp));
				}
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
		{
			Log.d(TAG, "onDescriptorRead received: " + status);
			
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
		{
			Log.d(TAG, "onDescriptorWrite received: " + status);
			// the notification setup is done: the connection is ready for commands
			if (mconnecting) {
				// Only the first descriptor write to complete reports success, because clearing
				// mconnecting makes later ones skip this block.
				mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
				mReaderCallBack.onConnectSuccess();
				mconnecting=false;
				mConnected=true;
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			// Notifications are handled on this callback thread rather than posted as
			// MSG_BLE_CHARACTERISTIC_CHG.
			receiveData(characteristic.getValue());
		}

	};

	public void SetNad(byte NAD){
		mNad=NAD;
	}

    /**
     * 模拟卡复位
     */
	public int ResetCard(byte[] Receivebytes, int rlen[]){

		// Sends a fixed five-byte reset command and sets mCardtype to 1 only if the reply data
		// equals a fixed four-byte value. The reply reaches Receivebytes through
		// UtilTool.ByteArrayChange when the type is 1 and the NAD is not 0x20. The status word
		// from sendAPDU is returned, and rlen[0] holds the data length without it.
		int ret = 0;
		byte[] resp = new byte[Receivebytes.length];
		byte resetcmd[] = UtilTool.string2Bytes("0012000000");

		Log.d(TAG,UtilTool.bytes2HEX(resetcmd, 0, 5));
		ret = sendAPDU(mNad, 5, resetcmd, rlen, resp);
		// sendAPDU has already removed the status word, so a length of 4 means a six-byte reply.
		if (rlen[0] == 4)
		{
			byte[] tmpresp = new byte[rlen[0]];
			System.arraycopy(resp, 0, tmpresp, 0, rlen[0]);
			if (Arrays.equals(tmpresp, UtilTool.string2Bytes("F0F0FFFF")))
			{
				mCardtype = 0x01;
			}
			else
			{
				mCardtype = 0x00;
			}
		}
		else
			mCardtype = 0x00;

		if(mCardtype==0x01 &&  mNad != 0x20)
		{
			UtilTool.ByteArrayChange(resp, Receivebytes);
		}
		else
		{
			System.arraycopy(resp, 0, Receivebytes, 0, resp.length);
		}

		Log.d(TAG,UtilTool.bytes2HEX(Receivebytes, 0, rlen[0]));
		Log.d(TAG,"SW="+Integer.toHexString(ret).toUpperCase());

		return ret;
	}

    /**
     * @param Sendbytes   cmd
     * @return   SW
     * 模拟卡发送指令
     */	
	public int SendApduCommand(byte[] Sendbytes,int clen, byte[] Receivebytes,int rlen[]){

		// When mCardtype is 1, Sendbytes is changed in place: with clen 9, bytes 5 to 8 are
		// replaced by the ByteArrayChange output and the five header bytes are restored from
		// cmdcopy. With clen 5 or less it stays as it was.
		byte[] resp = new byte[Receivebytes.length];
		byte cmdcopy[] = new byte[clen];

		System.arraycopy(Sendbytes, 0, cmdcopy, 0, clen);

		int ret = 0;
		if(mCardtype==0x01)
		{
			int cmddatalen = clen - 5;
			if(cmddatalen>0)
			{
				byte[] tmp1 = new byte[cmddatalen];
				byte[] tmp2 = new byte[cmddatalen];
				System.arraycopy(Sendbytes, 5, tmp1, 0, cmddatalen);
				UtilTool.ByteArrayChange(tmp1, tmp2);
				System.arraycopy(cmdcopy, 0, Sendbytes, 0, 5);
				System.arraycopy(tmp2, 0, Sendbytes, 5, cmddatalen);
			}
		}
		
		Log.d(TAG,UtilTool.bytes2HEX(Sendbytes, 0, clen));

		ret = sendAPDU(mNad, clen, Sendbytes, rlen, resp);
		// The NAD 0x20 exception applies only to the reply; the command data above is transformed
		// for card type 1 whatever the NAD.
		if(mCardtype==0x01 &&  mNad != 0x20)
		{
			UtilTool.ByteArrayChange(resp, Receivebytes);
		}
		else
		{
			System.arraycopy(resp, 0, Receivebytes, 0, resp.length);
		}

		Log.d(TAG,UtilTool.bytes2HEX(Receivebytes, 0, rlen[0]));
		Log.d(TAG,"SW="+Integer.toHexString(ret).toUpperCase());
	
		return ret;		
	}

	/**
	 * The caller passes an already framed packet and gets the raw reply packet back, or a framed
	 * error; the return value is its length in bytes.
	 */
	public int SendPacketAPDU(byte[] packetcmd,int packetcmdlen,byte[] packetresp){
		return sendAndWait(packetcmdlen,packetcmd,packetresp);
	}
	
	/**
	 * Always returns 0; the result of closing is reported through onDisconnect.
	 */
	public int CloseReader(){
		Log.d(TAG, "CloseCardReader");
		mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
		mHandler.removeMessages(MSG_BLE_RECONNECT_TIMEOUT);
		Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
		// When connected, onDisconnect comes later from the GATT callback; otherwise a connect
		// attempt under way is dropped and onDisconnect is reported at once.
		if (mConnected) {
			// disconnectDevice clears mConnected at once, so GetConnectState is false before
			// onDisconnect arrives.
			disconnectDevice();
		}else{
			mHandler.removeMessages(MSG_BLE_CONNECTED);
			CloseGatt();
			mconnecting=false;
			if(mReaderCallBack!=null){
				mReaderCallBack.onDisconnect();
			}
		}
		return 0;
		
	}
	

	/**
	 * Refreshes the device cache by reflection before closing, then clears the field so that
	 * repeated calls do nothing.
	 */
	public void CloseGatt()
	{
	   if (mBleGatt != null)
	    {
		 refreshDeviceCache(mBleGatt);
	        mBleGatt.close();
	        mBleGatt = null;
	    }
	}
	
	/**
	 * Returns the number of services plus all their characteristics, or 0 if there are no services
	 * or any service has none: two services with 3 and 4 characteristics give 2 + 3 + 4 = 9.
	 */
	public int checkService(List<BluetoothGattService> services)
	{
		int size = 0;
		Log.d(TAG, "check Service size "+services.size());
		if(services.size()==0){
			return size;
		}
		size+=services.size();
		for(BluetoothGattService s : services)
		{
			Log.d(TAG, "UUID "+s.getUuid().toString()+", type "+s.getType());
			List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
			Log.d(TAG, "Characteristic size "+cs.size());
			if(cs.size()==0){
				size=0;
				break;
			}
			size+=cs.size();
			for(BluetoothGattCharacteristic c : cs)
			{
				Log.d(TAG, "Characteristic UUID "+c.getUuid().toString());
			}
			Log.d(TAG, "--------------------------");
		}
		return size;
	}
	
	public void listService(List<BluetoothGattService> services)
	{
		Log.d(TAG, "Service size "+services.size());
		for(BluetoothGattService s : services)
		{
			Log.d(TAG, "UUID "+s.getUuid().toString()+", type "+s.getType());
			List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
			Log.d(TAG, "Characteristic size "+cs.size());
			for(BluetoothGattCharacteristic c : cs)
			{
				Log.d(TAG, "Characteristic UUID "+c.getUuid().toString());
			}
			Log.d(TAG, "--------------------------");
		}		
	}	

	/**
	 * Only asks for a disconnect; the GATT is closed later in onConnectionStateChange. A null GATT
	 * leaves every flag unchanged.
	 */
	private void disconnectDevice()
	{
		if (mBleGatt != null)
		{
			mBleGatt.disconnect();
			mConnected = false;
		}
	}	

	/**
	 * Looks up a public method named refresh at runtime; if it is missing or fails, the exception
	 * is logged and false is returned.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt){
		try
		{
			Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null)
			{
				boolean bool = ((Boolean) refresh.invoke(gatt)).booleanValue();	
				Log.d(TAG, "refreshDeviceCache"+bool);
				return bool;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "An exception occured while refreshing device");
		}
		return false;
	}

	private class ReaderHandler extends Handler
	{
		public ReaderHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Ignored once connected, and also when the GATT is already null, as after a setup
				// error or a retried failure, so no second report is made.
				case MSG_BLE_CONNECT_TIMEOUT:
					{
						Log.d(TAG, "MSG_BLE_CONNECT_TIMEOUT "+mConnected+String.valueOf(mBleGatt));
						if (!mConnected) {
							if (mBleGatt != null) {
								CloseGatt();
								mconnecting=false;
								mConnected=false;
								mReaderCallBack.onConnectTimeout();
							}
						}
					}
					break;
				case MSG_BLE_RECONNECT_TIMEOUT:
					if(m_ReconnectTime < MAXConnectTime){
						if(ReConnectReader() != 0)
						{
							mReaderCallBack.onConnectTimeout();
						}
					}else{
						mReaderCallBack.onConnectTimeout();
					}
					break;
				// Takes the GATT from msg.obj and the state from arg2, starting discovery on a
				// connect and requesting a disconnect otherwise.
				case MSG_BLE_SRV_STATUS_CHANGED:
				{
					Log.d(TAG, "MSG_BLE_SRV_STATUS_CHANGED");
					int status = msg.arg2;
					mBleGatt = (BluetoothGatt)msg.obj;
					if (status == BluetoothProfile.STATE_CONNECTED)
					{
						Log.i(TAG, "Attempting to start service discovery:" + mBleGatt.discoverServices());						
					}
					else if(status==BluetoothProfile.STATE_DISCONNECTED)
					{
						disconnectDevice();
					}
				
				}
				break;
				case MSG_BLE_DISCONNECT_TIMEOUT:
					if (mConnected)
					{
						disconnectDevice();
					}
					break;
				// A missing service or characteristic reports onError and closes the GATT; the
				// pending connect timeout then finds mBleGatt null and stays silent.
				case MSG_BLE_CONNECTED:
			{
				BluetoothGattService bgs = mBleGatt.getService(UUID.fromString(UUID_SERVICE_BLE));
				if (bgs == null)
				{
					Log.e(TAG, "Can not get BluetoothGattService");
					mReaderCallBack.onError("Can not get BluetoothGattService");
					CloseGatt();
					mconnecting=false;

					break;
				}
				mBleWriter = bgs.getCharacteristic(UUID.fromString(UUID_WRITE_BLE));
				mBleReader = bgs.getCharacteristic(UUID.fromString(UUID_READ_BLE));
				if(mBleWriter == null){
					Log.e(TAG, "Can not get Write Characteristic");
					mReaderCallBack.onError("Can not get Write Characteristic");
					CloseGatt();
					mconnecting=false;

					break;
				}
				if(mBleReader == null){
					Log.e(TAG, "Can not get Read Characteristic");
					mReaderCallBack.onError("Can not get Read Characteristic");
					CloseGatt();
					mconnecting=false;
					break;
				}
				Log.d(TAG, "Writer: type "+mBleWriter.getWriteType()+", "+mBleWriter.getDescriptors().size());
				Log.d(TAG, "Reader: type "+mBleReader.getWriteType()+", "+mBleReader.getDescriptors().size());
				// Notification has to be enabled both locally and by writing
				// ENABLE_NOTIFICATION_VALUE to each descriptor of the read characteristic.
				boolean isEnableNotification=mBleGatt.setCharacteristicNotification(mBleReader, true);
				Log.d(TAG, "isEnableNotification:" + isEnableNotification);
				boolean descriptorWriting = false;
				if(isEnableNotification)
				{
					List<BluetoothGattDescriptor> descriptorList=mBleReader.getDescriptors();
					if(descriptorList!=null&&descriptorList.size()>0)
					{
						for(BluetoothGattDescriptor descriptor:descriptorList)
						{
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							boolean writeDescriptorValue=mBleGatt.writeDescriptor(descriptor);
							Log.d(TAG, "writeDescriptor return:" + writeDescriptorValue);
							// True if the stack accepted at least one descriptor write, so
							// onDescriptorWrite will follow.
							descriptorWriting |= writeDescriptorValue;
						}
					}
				}
				// a descriptor write under way reports the connection from onDescriptorWrite
				if (descriptorWriting) {
					break;
				}
				// No descriptor write was started, so the connection is reported ready here
				// instead.
				Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
				mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
				mReaderCallBack.onConnectSuccess();
				mconnecting=false;
				mConnected=true;
			}
			break;
			case MSG_BLE_CHARACTERISTIC_CHG:
			{
				byte[] chValue = (byte[])msg.obj;
				receiveData(chValue);
			}
			break;
			case MSG_TCP_RET:
			{
				String recData = (String)msg.obj;
			}
			break;
			// obj is the hex text of the framed packet posted by sendAndWait.
			case MSG_COMMAND_SEND:
			{
				String cmd = (String)msg.obj;
				sendCommandRaw(cmd);
			}
			break;

				// Posted at once by receiveData when the reply is complete, or after 3000 ms by
				// sendCommandRaw.
				case MSG_RECEIVE_TIMEOUT:
				{
					readerRspHandler();
				}
				break;
			}
		}
	};

	/**
	 * Holds the notifications of the current reply; sendCommandRaw replaces it before each
	 * command.
	 */
	private ByteArrayOutputStream recLogBuf=new ByteArrayOutputStream(128);
	/**
	 * The first notification after a reset gives the length from its bytes 1 and 2: 00 00 05 means
	 * 5 data bytes and an mRecLength of 9. Once 9 bytes are buffered, an immediate
	 * MSG_RECEIVE_TIMEOUT replaces the delayed one. A first notification shorter than 3 bytes
	 * leaves the previous mRecLength in place.
	 */
	private void receiveData(byte[] value)
	{
		if (value == null)
			return;

		try {
			boolean start = false;
			Log.d(TAG,"Receive data " + UtilTool.bytes2HEX(value));
			if (recLogBuf.size() == 0)
				start = true;

			recLogBuf.write(value);

			// the first packet carries the response length
			if (start && value.length >= 3)
			{
				int respdatalen = UtilTool.bytes2shortBE(value, 1);
				mRecLength = respdatalen + 4;
			}

			if (recLogBuf.size() >= mRecLength)
			{
				mHandler.removeMessages(MSG_RECEIVE_TIMEOUT);
				mHandler.sendEmptyMessage(MSG_RECEIVE_TIMEOUT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Frames, sends and unframes, then splits off the last two data bytes as the status word: data
	 * of 4 bytes plus 90 00 returns 0x9000 with rlen[0] = 4. An error packet 95 04 unpacks to
	 * status 0x9504 with rlen[0] = 0. A reply of at most 1 byte, or one that fails unpacking,
	 * returns 0x6FF0.
	 */
	private int sendAPDU(byte nad, int cmdlen, byte[] cmd,int rlen[],byte[] resp)
	{
		int packetcmdlen = 0;
		int packetrlen = 0;
		byte[] packetcmd = new byte[512];
		byte[] packetresp = new byte[512];
		
		packetcmdlen = packetCmd(nad,cmdlen,cmd, packetcmd);
		
		packetrlen = sendAndWait(packetcmdlen,packetcmd,packetresp);

		if(packetrlen > 1)
		{
			int pktrslen = UnpacketResp(packetrlen,packetresp,resp);
			if (pktrslen >= 2)
			{
				int swcode = resp[pktrslen - 2] & 0xff;
				swcode <<= 8;
				swcode = swcode | (resp[pktrslen - 1] & 0xff);
				resp[pktrslen - 2] = 0;
				resp[pktrslen - 1] = 0;
				rlen[0] = pktrslen - 2;
				return swcode;
			}
		}
		rlen[0] = 0;
		return 0x6FF0;
			
	}

	// packet layout: NAD, length high, length low, data, XOR checksum
	private int packetCmd(byte nad, int cmdlen, byte[] cmd,byte[] packetcmd)
	{
		// The packet length is cmdlen + 4, so cmd must fit in 508 bytes of the 512-byte buffer.
		// The high length byte is only ever 0 or 1, so 300 bytes encode as 01 2C and 256 as 01 00.
		int i = 0;
		// The checksum goes after the data and counts in the returned length: NAD 00 with 5
		// command bytes gives 00 00 05, the 5 bytes and the checksum, 9 in total.
		int datalen = 0;
		
		packetcmd[i++] = nad;
		
		if(cmdlen >= 256)
			packetcmd[i++] = 0x01;
		else
			packetcmd[i++] = 0x00;
		
		datalen = cmdlen % 256;
		packetcmd[i++] = (byte) datalen;
		
		System.arraycopy(cmd, 0, packetcmd, i, cmdlen);
		
		i = i + cmdlen;
		
		packetcmd[i] = UtilTool.calXor(packetcmd,i+1);
		
		i = i + 1;

		return i;
		
	}

	/**
	 * Returns -1 when the length field exceeds the received bytes after the 3-byte header, the
	 * packet buffer or resp; otherwise only the data is copied, without NAD, length or checksum.
	 */
	private int UnpacketResp(int rlen, byte[] packetresp,byte[] resp)
	{
		int pktrslen = (packetresp[1] & 0xff) * 256 + (packetresp[2] & 0xff);
		if (pktrslen > rlen - 3 || pktrslen > packetresp.length - 3 || pktrslen > resp.length)
		{
			return -1;
		}
		
		System.arraycopy(packetresp, 3, resp, 0, pktrslen);
		
		return pktrslen;
	}


	/**
	 * Returns a reply of mRecLength bytes, or a framed error: 95 04 when not connected, 95 02 for
	 * a missing or too large reply, 95 01 on an exception, and 95 03 for a packet shorter than 4
	 * bytes.
	 */
	private int sendAndWait(int packetcmdlen, byte[] packetcmd, byte[] packetresp)
	{
		byte resprc = (byte) ((packetcmd[0] & 0xf0) + (packetcmd[0] & 0xf0) >> 4);
		if ((packetcmd != null) && (packetcmdlen >= 4))
		{

			if (!mConnected) {
				byte errorsta[]={(byte) 0x95,0x04};

				return packetCmd(resprc, 2, errorsta,packetresp);
			}
			try
			{
				// The flag is raised before posting, because readerRspHandler keeps a reply only
				// while it is set.
				mAPDUWait = true;
	        	mHandler.obtainMessage(MSG_COMMAND_SEND,UtilTool.bytes2HEX(packetcmd, 0, packetcmdlen)).sendToTarget();

	        	// wait until readerRspHandler clears the flag
	        	while (mAPDUWait)
	        	{
	        		Thread.sleep(10);
	        	}
				if (mRespBuffer != null && mRecLength >= 0
						&& mRecLength <= mRespBuffer.length && mRecLength <= packetresp.length)
				{
					System.arraycopy(mRespBuffer, 0, packetresp, 0, mRecLength);
					return mRecLength;
				}
				else
				{
					byte errorsta[]={(byte) 0x95,0x02};
					return packetCmd(resprc, 2, errorsta,packetresp);
				}
			}
			catch(Exception e)
			{
				byte errorsta[]={(byte) 0x95,0x01};
				return packetCmd(resprc, 2, errorsta,packetresp);
			}

		}
		else
		{
			byte errorsta[]={(byte) 0x95,0x03};
			return packetCmd(resprc, 2, errorsta,packetresp);
		}
	  
	}

	/**
	 * Resets the reply buffer and arms the 3000 ms timeout before any check that might return
	 * early. Spaces are removed, and an odd-length string loses its last digit, so 00120 becomes
	 * 0012.
	 */
	private void sendCommandRaw(String cmd)
	{
		try{
			recLogBuf.close();
			recLogBuf=new ByteArrayOutputStream(128);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int timeOut = 3000;

		mHandler.removeMessages(MSG_RECEIVE_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MSG_RECEIVE_TIMEOUT, timeOut);

		if ((mBleWriter == null) || (mBleGatt == null))
		{
			mSending = false;
			return;
		}		

		mSending = true;	

		cmd = cmd.trim().replaceAll(" ", "");
		if (cmd.isEmpty())
		{
			return;
		}		
		if (cmd.length() % 2 != 0)
		{
			cmd = cmd.substring(0, cmd.length() - 1);
		}
		
		byte[] data = UtilTool.string2Bytes(cmd);
		sendToBle(data);
	}	

	// sends the first 20 bytes; the rest follows in onCharacteristicWrite
	private void sendToBle(byte[] buffer)
	{
		
		// mSendOffset starts at the first chunk's length; a buffer of 20 bytes or fewer is sent in
		// one write with no follow-up.
		mSendBuffer = buffer;
		int len = (mSendBuffer.length < 20) ? mSendBuffer.length : 20;
		byte[] tmp = Arrays.copyOf(mSendBuffer, len);
		mSendOffset = len;
		Log.d(TAG, "Send to reader " + UtilTool.bytes2HEX(tmp));

		mBleWriter.setValue(tmp);
		mBleGatt.writeCharacteristic(mBleWriter);

	}

	/**
	 * Runs on the handler thread. A reply longer than 4 bytes is copied into a fresh 512-byte
	 * buffer for the waiting caller, or set to null if it exceeds 512 bytes. A shorter reply also
	 * gives null, and either way the caller is released. Replies arriving while no caller waits
	 * are dropped.
	 */
	public void readerRspHandler(){
		try
		{
			recLogBuf.flush();
			byte[] bs = recLogBuf.toByteArray();
			if(bs != null && bs.length > 4)
			{
				String recData=UtilTool.bytes2HEX(bs);
				if (mAPDUWait)
				{
					if (bs.length <= 512)
					{
						mRespBuffer = new byte[512];
						System.arraycopy(bs, 0, mRespBuffer, 0, bs.length);
					}
					else
					{
						mRespBuffer = null;
					}

					mAPDUWait = false;
				} else
				{
					String chk = recData.substring(6, recData.length() - 2);
				}

			}
			else{
				Log.d(TAG, "读写器指令无响应");
				if(mAPDUWait){
					mRespBuffer = null;
					mAPDUWait = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSending = false;

	}
}
