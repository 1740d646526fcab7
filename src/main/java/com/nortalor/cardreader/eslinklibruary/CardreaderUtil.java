/*
 * Wraps a CardReaderManager with callback-style Bluetooth card-reader operations: device search,
 * optional server confirmation of a found device, connecting, card reset, and chunked reads,
 * writes and PIN checks. Bluetooth events arrive through the callBack field, which routes each one
 * by isInit. After init(), events chain search, optional confirmDevice, connect and reset, and
 * report through initCallback. After scan(), found devices go to scanCallback. The listener fields
 * are shared state, so each call to init, scan or connect replaces the listener set by the
 * previous one. readCardAll and writeCardAll split transfers into fixed-size chunks, move the
 * address forward and stop at the first failed chunk.
 */
package com.nortalor.cardreader.eslinklibruary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;
import com.nortalor.cardreader.eslinklibruary.bluetooth.BluetoothUtilCallBack;
import com.nortalor.cardreader.eslinklibruary.callback.Callback;
import com.nortalor.cardreader.eslinklibruary.callback.CardTypeCallback;
import com.nortalor.cardreader.eslinklibruary.callback.OrderCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ReadCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ResetCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ScanCallback;
import com.nortalor.cardreader.eslinklibruary.callback.VerifyWrongTimeCallback;
import com.nortalor.cardreader.eslinklibruary.network.BaseResult;
import com.nortalor.cardreader.eslinklibruary.network.HttpClientUtil;
import com.nortalor.cardreader.eslinklibruary.utils.Constants;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;
import com.nortalor.cardreader.eslinklibruary.utils.reader.CardReaderManager;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class CardreaderUtil {

    /**
     * Sent to the server by confirmDevice when a found device must be approved. It is set only
     * through setAppId.
     */
    private String appId;

    /**
     * Stored by init and handed to connect when a device is found during init.
     */
    int connectTimeout;
    /**
     * True after init() and false after scan(). It decides whether Bluetooth events report to
     * initCallback or to scanCallback, and it stays true until scan() is called.
     */
    boolean isInit;
    /**
     * Set only by init. scan() does not change it, so a scan uses the value from the last init,
     * which is false if init was never called.
     */
    private boolean checkAppid;
    /**
     * Set by init and passed to the card reset that follows a connection during init.
     */
    private boolean isReverse;
    /**
     * Card type for the reset in deviceConnected. It is set by init or setCardType.
     */
    private CardType cardType;

    /**
     * Created once in the constructor with callBack as its listener, so every Bluetooth event of
     * this instance comes back through callBack.
     */
    CardReaderManager watchCardReader;


    ResetCallback initCallback;
    ScanCallback scanCallback;
    /**
     * Set by connect(). During init, connect is given initCallback, so this field then holds the
     * same object as initCallback.
     */
    ResetCallback connectCallback;


    /**
     * Static handler on the main looper. Only the non-init connection result and the confirmDevice
     * result are posted through it. Other callbacks run on the thread that triggers them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each failure event reports to initCallback while isInit is true. Otherwise it reports to
     * scanCallback, and only if a scan has set one.
     */
    private BluetoothUtilCallBack callBack = new BluetoothUtilCallBack() {
        @Override
        public void bleNotSupport() {
            if (isInit) {
                initCallback.callback(false, "设备不支持蓝牙", false, null);
            } else if (scanCallback != null) {
                scanCallback.callback(null, false, "设备不支持蓝牙");
            }
        }

        @Override
        public void btNotEnable() {
            System.out.print("蓝牙未打开");
            if (isInit) {
                initCallback.callback(false, "蓝牙未打开", false, null);
            } else if (scanCallback != null) {
                scanCallback.callback(null, false, "蓝牙未打开");
            }

        }

        @Override
        public void btNotSupport() {
            System.out.print("您的设备不支持蓝牙");
            if (isInit) {
                initCallback.callback(false, "设备不支持蓝牙", false, null);
            } else if (scanCallback != null) {
                scanCallback.callback(null, false, "设备不支持蓝牙");
            }

        }

        @Override
        public void btSearchTimeOut() {
            System.out.print("蓝牙搜索超时");
            if (isInit) {
                initCallback.callback(false, "蓝牙搜索超时", false, null);
            } else if (scanCallback != null) {
                scanCallback.callback(null, false, "蓝牙搜索超时");
            }

        }

        @Override
        public void connectFailed(String msg) {
            // Reports through connectCallback whether or not init is running. During init, that
            // field holds initCallback.
            connectCallback.callback(false, "msg", false, null);
        }

        @Override
        public void deviceConnected(BluetoothDevice device) {
            if (isInit) {
                // During init, a connection goes straight on to the card reset. The result is
                // reported through initCallback, not connectCallback.
                reset(cardType, isReverse, initCallback, device.getName());
            } else {
                // Posted so that the connection result reaches connectCallback on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectCallback.callback(true, "设备连接成功", false, device.getName());
                    }
                });

            }
        }

        @Override
        public void deviceFound(final BluetoothDevice device) {
            // With device confirmation on, the server must approve the device before init connects
            // or before scan reports it. Without it, init connects the device at once and scan
            // reports it.
            if (checkAppid) {
                // confirmDevice returns at once and answers later on the main thread. So during
                // init, connect is called from the main thread once the server replies.
                confirmDevice(appId, device, new Callback() {
                    @Override
                    public void callback(boolean success, String message) {
                        if (isInit) {
                            if (success) {
                                connect(connectTimeout, device, initCallback);
                            } else {
                                initCallback.callback(success, message, false, null);
                            }
                        } else if (scanCallback != null) {
                            if (success) {
                                scanCallback.callback(device, true, "设备搜索成功");
                            } else {
                                scanCallback.callback(null, success, message);
                            }
                        }
                    }
                });
            } else if (isInit) {
                connect(connectTimeout, device, initCallback);
            } else if (scanCallback != null) {
                scanCallback.callback(device, true, "设备搜索成功");
            }

        }
    };


    /**
     * The manager is built here, so callBack is in place before any search starts.
     */
    public CardreaderUtil(Context context) {
        watchCardReader = new CardReaderManager(context, callBack);
    }

    /**
     * 发送命令
     *
     * @param cmdType  命令类型
     * @param cmd      命令
     * @param callback
     */
    public void sendOrder(String cmdType, String cmd, OrderCallback callback) {
        // Runs on the caller's thread. The callback fires right after sendCommand returns.
        StepInfo resInfo = watchCardReader.sendCommand(cmdType, cmd);
        callback.callback(resInfo.success, resInfo.errorCode, resInfo.message, resInfo.getCardData());
    }

    /**
     * 读取08/1608卡配置参数，指令为 80b000 + 开始地址 + 读取长度
     *
     * @param address
     * @param length
     * @param callback
     */
    public void read1608Config(int address, int length, ReadCallback callback) {
        // The null type and zone 0 are unused on the is1608 path, which reads through raw commands
        // of type "12" built by get1608ConfigOrder.
        StepInfo readData = readCardAll(null, 0, address, length, isReverse, true);
        callback.callback(readData.success, readData.message, readData.getCardData());
    }

    /**
     * 读卡
     *
     * @param type
     * @param zone
     * @param start
     * @param length
     * @param reverse
     * @param callback
     */
    public void read(CardType type, int zone, int start, int length, boolean reverse, ReadCallback callback) {
        StepInfo readData = readCardAll(type, zone, start, length, reverse, false);
        callback.callback(readData.success, readData.message, readData.getCardData());
    }

    /**
     * 写数据
     *
     * @param type
     * @param zone
     * @param start
     * @param data
     * @param reverse
     * @param callback
     */
    public void write(CardType type, int zone, int start, String data, boolean reverse, Callback callback) {
        // Every two characters of data count as one byte, so "A1B2C3" gives length 3. With an odd
        // length, the last character is not written.
        StepInfo writeInfo = writeCardAll(type, data, zone, start, data.length() / 2, reverse);
        callback.callback(writeInfo.success, writeInfo.message);
    }

    /**
     * 查询密码错误次数后校验密码
     *
     * @param type
     * @param zone
     * @param password
     * @param separate
     * @param reverse
     * @param callback
     */
    public void verifyPwdWithErrorCount(CardType type, int zone, String password, boolean separate, boolean reverse, Callback callback) {
        // Checks the error count first. separate true sends 0 and false sends 1. The password is
        // only submitted if that step succeeds; otherwise its failure message is returned.
        StepInfo info = watchCardReader.verifyPin(type, reverse, zone, separate ? 0 : 1);
        if (info.success) {
            info = watchCardReader.verifyPinWithData(type, reverse, zone, separate, password);
        }
        callback.callback(info.success, info.message);
    }

    /**
     * 修改密码
     *
     * @param type
     * @param zone
     * @param newpassword
     * @param reverse
     * @param separate
     * @param callback
     */
    public void modifyPwd(CardType type, int zone, String newpassword, boolean reverse, boolean separate, Callback callback) {
        StepInfo info = watchCardReader.changePin(type, reverse, zone, separate, newpassword);
        callback.callback(info.success, info.message);
    }

    /**
     * 获取密码剩余错误次数
     *
     * @param type
     * @param zone
     * @param reverse
     * @param separate
     * @param callback
     */
    public void getVerifyErrorCount(CardType type, int zone, boolean reverse, boolean separate, VerifyWrongTimeCallback callback) {
        StepInfo info = watchCardReader.verifyPin(type, reverse, zone, separate ? 0 : 1);
        // The returned card data is parsed as a base-10 number through StringUtils.safeValueOf.
        callback.callback(info.success, info.message, StringUtils.safeValueOf(info.getCardData(), 10));
    }

    /**
     * 启动扫描
     *
     * @param searchTimeout
     * @param callback
     */
    public void scan(long searchTimeout, ScanCallback callback) {
        // The listener and the flag are set before the search starts, so events from this search
        // go to scanCallback.
        scanCallback = callback;
        isInit = false;
        watchCardReader.startSearch(searchTimeout);
    }

    /**
     * 启动扫描/连接
     *
     * @param type
     * @param reverse
     * @param searchTimeout
     * @param connectTimeout
     * @param confirmDevice
     * @param callback
     */
    public void init(CardType type, boolean reverse, long searchTimeout, int connectTimeout, boolean confirmDevice, ResetCallback callback) {
        // All state is stored before startSearch, because callBack reads these fields when search
        // events arrive.
        isInit = true;
        checkAppid = confirmDevice;
        cardType = type;
        this.connectTimeout = connectTimeout;
        isReverse = reverse;
        initCallback = callback;
        watchCardReader.startSearch(searchTimeout);

    }

    /**
     * 连接设备
     *
     * @param searchTimeout
     * @param device
     * @param callback
     */
    public void connect(int searchTimeout, BluetoothDevice device, ResetCallback callback) {
        // Stored before connecting, so that connectFailed and deviceConnected reach this callback.
        connectCallback = callback;
        watchCardReader.connect(device, searchTimeout);
    }

    /**
     * 获取卡类型
     *
     * @param callback
     */
    public void getCardType(CardTypeCallback callback) {
        StepInfo info = watchCardReader.resetCardInfo();
        // info is cast to CardType when it is not null, so resetCardInfo must store a CardType
        // there.
        callback.callback(info.success, info.getInfo() == null ? null : (CardType) info.getInfo(), info.getErrorCode(), info.getMessage());
    }

    /**
     * 设备确认
     *
     * @param appId
     * @param device
     * @param callback
     */
    public void confirmDevice(String appId, BluetoothDevice device, final Callback callback) {

        // Built on the caller's thread before the request thread starts.
        final String deviceInfo = getDeviceInfo(appId, device);

        // The HTTP call runs on a new thread, and its result is posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>(1);
                map.put("deviceInfo", deviceInfo);
                Response response = HttpClientUtil.executeSync("dll/validateDevice", map);
                // These defaults give the result (false, "") when the response is null or
                // unsuccessful, when parsing throws, or when the parsed result is null.
                boolean success = false;
                String msg = "";
                if (response != null && response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        Log.e("返回参数---->", result);
                        BaseResult baseResult = JSONObject.parseObject(result, BaseResult.class);
                        if (baseResult != null) {
                            // If the response succeeds, only the success flag is taken and msg
                            // stays "". A rejected device then gets an empty message.
                            if (baseResult.responseSuccess()) {
                                success = baseResult.isSuccess();
                            } else {
                                msg = baseResult.getMessage();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Copied into final locals so the posted Runnable can capture them.
                final boolean canUse = success;
                final String msgUse = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(canUse, msgUse);
                    }
                });
            }
        }).start();

    }

    /**
     * 释放资源
     */
    public void release() {
        watchCardReader.release();
    }

    /**
     * 断开连接
     *
     * @param device
     * @param callback
     */
    public void disconnect(BluetoothDevice device, Callback callback) {
        watchCardReader.closeReader();
        // The callback is optional. When given, it always receives true once closeReader returns.
        if (callback != null) {
            callback.callback(true, "连接断开");
        }
    }

    /**
     * Runs on a new thread that waits 600 ms before resetCardType. The callback is called on that
     * background thread, not posted to the main thread. During init, a failed reset also closes
     * the reader.
     */
    private void reset(final CardType type, final boolean isreverse, final ResetCallback callback, final String ble) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600l);
                    StepInfo resetInfo = watchCardReader.resetCardType(type, isreverse);
                    callback.callback(resetInfo.isSuccess(), resetInfo.getMessage(), resetInfo.isreverse, ble);
                    if (isInit) {
                        if (!resetInfo.isSuccess()) {
                            watchCardReader.closeReader();
                        }
                    }
                    Log.e("reset", resetInfo.isSuccess() + "");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 校验密码
     *
     * @param type     卡类型
     * @param zone
     * @param password
     * @param separate
     * @param reverse  是否反向
     * @param callback
     */
    public void verifyPwd(CardType type, int zone, String password, boolean separate, boolean reverse, Callback callback) {

        // Submits the password directly. Unlike verifyPwdWithErrorCount, it does not query the
        // error count first.
        StepInfo info = watchCardReader.verifyPinWithData(type, reverse, zone, separate, password);

        callback.callback(info.isSuccess(), info.getMessage());
    }


    /**
     * Reads in chunks of getReadStepLength() bytes and joins the card data of each chunk. For
     * example, start 0 and length 70 read 32 at 0, then 32 at 32, then 6 at 64. On failure it
     * returns the failing step, with card data holding only the earlier chunks. With a length of 0
     * or less, it returns a new StepInfo whose success is false and whose data is "".
     */
    public StepInfo readCardAll(CardType cardType, int zone, int readStart, int length, boolean reverse, boolean is1608) {
        int stepLength = getReadStepLength();
        StepInfo readDataInfo = new StepInfo();
        String rsatData = "";
        while (true) {
            if (length <= 0) {
                break;
            }
            // Shrinks only for the last, partial chunk.
            if (length < stepLength) {
                stepLength = length;
            }
            if (is1608) {
                String data = get1608ConfigOrder(readStart, stepLength);
                readDataInfo = watchCardReader.sendCommand("12", data);
            } else {
                readDataInfo = watchCardReader.readCardBlock(cardType, reverse, zone, readStart, stepLength);
            }


            if (readDataInfo.isSuccess()) {
                length = length - stepLength;
                readStart = readStart + stepLength;
                rsatData += readDataInfo.getCardData();
            } else {
                break;
            }
        }
        readDataInfo.setCardData(rsatData);
        return readDataInfo;
    }


    /**
     * Expects "count|zones|starts|lengths|data". count is decimal, the comma lists are hex, and
     * data holds two characters per byte. For example, "2|1,2|0,10|4,2|AABBCCDD1122" writes
     * "AABBCCDD" to zone 1 at 0, then "1122" to zone 2 at 16. Non-empty text with no "|" writes
     * nothing and reports false with a null message.
     */
    public void write(CardType type, String xml, boolean reverse, Callback callback) {
        StepInfo writeInfo = new StepInfo();
        if (xml == null || xml.length() == 0) {
            writeInfo.setSuccess(false);
            writeInfo.setMessage("写卡数据错误");
        } else {
            if (xml.indexOf("|") > -1) {

                String[] information = xml.split("\\|");
                String[] zones = information[1].split(",");
                String[] starts = information[2].split(",");
                String[] lengths = information[3].split(",");
                int per = StringUtils.safeValueOf(information[0], 10);
                // Each list must have exactly count entries, and count must be positive.
                if (per <= 0 || zones == null || zones.length != per || starts == null || starts.length != per || lengths == null || lengths.length != per) {
                    writeInfo.setMessage("写卡数据错误");
                    callback.callback(false, writeInfo.getMessage());
                    return;
                }

                for (int i = 0; i < per; i++) {
                    int zone = StringUtils.safeValueOf(zones[i], 16);
                    int start = StringUtils.safeValueOf(starts[i], 16);
                    int length = StringUtils.safeValueOf(lengths[i], 16);

                    // Takes this block's share of data and drops it from the rest, so the blocks
                    // use the data in list order.
                    String data = information[4].substring(0, length * 2);

                    information[4] = information[4].substring(length * 2);

                    System.out.println("zone: " + zone + "  offset: " + start + "  legth:  " + length + "  data  " + data);

                    writeInfo = writeCardAll(type, data, zone, start, length, reverse);
                    // Stops at the first failed block. Blocks that were already written stay on
                    // the card.
                    if (!writeInfo.isSuccess()) {
                        writeInfo.setMessage("写卡失败");
                        callback.callback(false, writeInfo.getMessage());
                        return;
                    }
                }

            }


        }
        callback.callback(writeInfo.isSuccess(), writeInfo.getMessage());
    }

    public void writeCardJudge(CardType type, int zone, int start, String data, boolean reverse, Callback callback) {
        StepInfo writeInfo = new StepInfo();
        if (data == null || data.length() == 0) {
            writeInfo.setSuccess(false);
            writeInfo.setMessage("写卡数据错误");
            callback.callback(writeInfo.isSuccess(), writeInfo.getMessage());
        } else {
            // Text with "|" uses the multi-block format, and the zone and start arguments are then
            // ignored.
            if (data.indexOf("|") > -1) {
                write(type, data, reverse, callback);
            } else {
                write(type, zone, start, data, reverse, callback);
            }
        }
    }


    /**
     * Writes in chunks whose size depends on the reader type: 16 for WATCH, 64 for MINGHUA, 32
     * otherwise. With WATCH, a length of 40 writes 16, 16 and 8 bytes, using 32, 32 and 16
     * characters. data must hold at least length * 2 characters, or substring throws. The result
     * is the last step attempted, or a new StepInfo with success false when length is 0 or less.
     */
    public StepInfo writeCardAll(CardType type, String data, int zoom, int writeStart, int length, boolean reverse) {

        int stepLength = getWriteStepLength();
        StepInfo writeDataInfo = new StepInfo();
        while (true) {
            if (length <= 0) {
                break;
            }
            if (length < stepLength) {
                stepLength = length;
            }
            String writeData = data.substring(0, stepLength * 2);
            writeDataInfo = watchCardReader.writeCardData(type, reverse, zoom, writeStart, stepLength, writeData);
            Log.e("writeCardAll", "writeDataInfo--zone " + zoom + "  start  " + writeStart + "  stepLength  " + stepLength + "   data  " + writeData);
            if (writeDataInfo.isSuccess()) {
                length = length - stepLength;
                writeStart = writeStart + stepLength;
                data = data.substring(stepLength * 2);
            } else {
                break;
            }
        }
        return writeDataInfo;
    }

    /**
     * 获取读取1608配置参数的命令
     */
    private String get1608ConfigOrder(int readStart, int stepLength) {
        // Start 16 and length 32 give "80b000" + "10" + "20" = "80b0001020". Only the low byte of
        // each value is kept.
        return "80b000" + intTo2ByteStr(readStart) + intTo2ByteStr(stepLength);
    }

    /**
     * 获取Base64编码的设备信息
     */
    private String getDeviceInfo(String appId, BluetoothDevice device) {
        JSONObject check = new JSONObject();
        check.put("appId", appId);
        check.put("deviceId", device.getName());
        String info = check.toJSONString();
        Log.e("deviceInfo", info);
        String base64Str = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        Log.e("deviceInfo-base64", base64Str);
        return base64Str;
    }

    /**
     * 将数值的低字节转换成两位16进制字符串
     *
     * @param i
     * @return
     */
    private String intTo2ByteStr(int i) {
        // Values wrap to one byte: 300 becomes "2c". For a negative byte, %02x prints the unsigned
        // value, so 200 becomes -56 and prints as "c8".
        byte b = (byte) i;
        return String.format("%02x", b);
    }

    /**
     * 获取读数每次读取的长度
     *
     * @return
     */
    private int getReadStepLength() {
        return 32;
    }

    /**
     * 获取写数每次写的长度
     *
     * @return
     */
    private int getWriteStepLength() {
        // Chosen from the global Constants.cardReaderType on each call, so changing that value
        // changes the chunk size of the next write.
        switch (Constants.cardReaderType) {
            case WATCH:
                return 16;
            case MINGHUA:
                return 64;
            default:
                return 32;
        }
    }

    /**
     * init overwrites this, so it matters only for resets that happen without a new init.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    /**
     * Must be set before an init or scan that needs device confirmation, because confirmDevice
     * reads the field when a device is found.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
