/*
 * Manages a Bluetooth IC card reader built on the WDBleReader singleton: it scans for devices
 * through BluetoothScanner, opens the reader and sends card commands. On construction it binds
 * CardIDEService and hands the reader to the service's binder once that binding completes. Card
 * operations build hex command strings, set the node address to "12", send them through ResetCard
 * or sendApdu, and wrap the outcome in a StepInfo, where only a reader status of 9000 counts as
 * success. Each card operation checks GetConnectState first, so callers connect beforehand and
 * call release at the end to stop scanning, close the reader and unbind the service.
 */
package com.nortalor.cardreader.eslinklibruary.utils.reader;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.nortalor.cardreader.eslinklibruary.Enums.CardType;
import com.nortalor.cardreader.eslinklibruary.StepInfo;
import com.nortalor.cardreader.eslinklibruary.bluetooth.BluetoothScanner;
import com.nortalor.cardreader.eslinklibruary.bluetooth.BluetoothUtilCallBack;
import com.nortalor.cardreader.eslinklibruary.service.CardIDEService;
import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;
import com.garbebex.BleReaderSDK.WDCallback;

/**
 * (读IC卡器管理类)
 */
public class CardReaderManager {

    private Context context;
    private BluetoothDevice bluetoothDevice;
    private WDBleReader reader;
    private BluetoothUtilCallBack callback;
    /**
     * Binder of the bound CardIDEService; set in onServiceConnected and cleared to null by
     * release.
     */
    CardIDEService.ReaderBinder cardService;
    private BluetoothScanner searcher;
    private int maxRetries = 3;
    private ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
    /**
     * Counts startSearch calls; the count is only logged.
     */
    private int searchCount = 0;
    private int state = 0;
    /**
     * Reset to 0 when a connection succeeds.
     */
    private int connectAttempts = 0;

    /**
     * Receives the CardIDEService binding started in the constructor and passes the shared reader
     * into the service's binder.
     */
    class ServiceConnectionImpl implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns a CardIDEService.ReaderBinder; any other binder
            // type throws ClassCastException here.
            cardService = (CardIDEService.ReaderBinder) service;
            cardService.setReader(reader);
            Log.e("watchReader", "serviceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; cardService keeps its last binder until release clears it.
            Log.e("watchReader", "serviceDisconnected");
        }
    }

    /**
     * Replaces any previous scanner with a new one bound to this.context, so context must already
     * be set when this runs.
     */
    public void initSearcher(BluetoothUtilCallBack callback){
        this.callback = callback;
        this.searcher = new BluetoothScanner();
        searcher.initialize(this.context, this.callback);
    }

    //构造方法
    public CardReaderManager(Context context, BluetoothUtilCallBack callback) {
        // The context is assigned before initSearcher, which reads this.context, and the reader
        // before bindService, so onServiceConnected never hands the service a null reader.
        this.context = context;
        this.reader = WDBleReader.getinstance();
        this.callback = callback;
        initSearcher(callback);
        Intent gattServiceIntent = new Intent(context, CardIDEService.class);
        // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created on binding if it is
        // not already running.
        context.bindService(gattServiceIntent, serviceConnection, 1);
    }

    //搜索连接设备
    public void startSearch(long millis){
        Log.e("searchTime", "" + ++searchCount);
        Log.e(getClass().getName(), "");
        this.searcher.startScan(millis);
    }

    //连接读卡器
    public boolean connect(final BluetoothDevice device, int timeOutMillis) {
       bluetoothDevice = device;
       int value =  reader.OpenReader(context, new WDCallback() {
            @Override
            public void onConnectTimeout() {
                callback.connectFailed("\u8bfb\u5361\u5668\u8fde\u63a5\u8d85\u65f6");
                Log.e("Watch", "");
            }

            @Override
            public void onConnectSuccess() {
                connectAttempts = 0;
                Log.e("Watch", "");
                callback.deviceConnected(device);
            }

            @Override
            public void onDisconnect() {
                Log.e("watchCardreader", "");
            }

            @Override
            public void onError(String s) {
                callback.connectFailed("" + s);
                Log.e("Watch", "" + s);
            }
        }, device.getAddress(), timeOutMillis > 0 ? timeOutMillis : 10 * 1000);

       Log.e(this.getClass().getName(), value + "");
       // A non-zero result from OpenReader counts as failure, and the listener is told at once.
       if (value != 0){
           callback.connectFailed("");
       }
       return isConnected();

    }

    //关闭读卡器
    public void closeReader() {
       reader.CloseReader();
    }

    //读卡器当前连接状态
    public boolean isConnected() {
        return reader.GetConnectState();
    }

    /**
     * Maps true to 0 and false to 1; the result becomes the P1 byte of the PIN commands.
     */
    private int boolToBit(boolean value) {
        return value ? 0 : 1;
    }

    /**
     * Shifts a C102 length by the area type: type 1 adds 22 (10 becomes 32), type 2 adds 92 (10
     * becomes 102), and any other type leaves the value unchanged.
     */
    private int adjustLength(int type, int value) {
        if (type == 1)
            value += 22;
        else if (type == 2)
            value += 92;
        return value;
    }

    /**
     * Fills in the fallback only for failed results whose message is null or empty; successful
     * results and existing messages are left as they are.
     */
    public StepInfo withDefaultMessage(StepInfo info, String fallback) {
        if (!info.isSuccess() && TextUtils.isEmpty(info.getMessage()))
            info.setMessage(fallback);
        return info;
    }

    /**
     * Checks run in order and the first match wins, with the prefix checks ahead of the exact
     * matches; an ATR that matches nothing yields null, which callers store as the card info.
     */
    private CardType detectCardType(String atr) {
        if (atr.startsWith("") || atr.startsWith(""))
            return CardType.C102;
        if (atr.startsWith(""))
            return CardType.C4442;
        if (atr.equals(""))
            return CardType.C153;
        if (atr.equals(""))
            return CardType.C1608;
        if (atr.equals(""))
            return CardType.C24c02;
        if (atr.equals(""))
            return CardType.C24c16;
        if (atr.equals(""))
            return CardType.Ccpu;
        return null;
    }

    //读卡复位
    private StepInfo resetCard(CardType cardType) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StepInfo info = new StepInfo();
        // When the reader is not connected, the info returns without success being set, so callers
        // see a failure.
        if (!reader.GetConnectState()){
            info.setMessage("");
            return info;
        }

        byte[] back_data = new byte[300];
        int[] receive_len = new int[1];
        // receive_len carries the buffer capacity of 300 into ResetCard, and its first element is
        // then used as the number of bytes to hex-encode.
        receive_len[0] = 300;

        reader.SetNad(UtilTool.string2Bytes("12")[0]);
        int orderResult = reader.ResetCard(back_data, receive_len);
        Log.e("eslinkLog", "orderResult--->" + orderResult);

        String message = "";

        // A result of 0x9000 (36864) becomes "9000" and counts as success; any other positive
        // value such as 0x6A82 is stored as error code "6A82"; zero or negative leaves the message
        // empty and sets no error code.
        if (orderResult > 0) {
            String error_code = Integer.toHexString(orderResult).toUpperCase();
            Log.e("eslinkLog", "orderSuccess---error_code>" + error_code);
            if ("9000".equals(error_code)) {
                info.setSuccess(true);
                message = "";
                String atr = UtilTool.bytes2HEX(back_data, 0, receive_len[0]);
                CardType type = detectCardType(atr);
                info.setInfo(type);
                // Only a C102 card whose ATR also has this prefix is flagged for byte reversal,
                // which later read, write and PIN calls receive as isReverse.
                if (type == CardType.C102 && atr.startsWith("")) {
                    info.setIsreverse(true);
                }
            } else {
                info.setErrorCode(error_code);
                message  = "" + error_code;
            }
        }
        info.setMessage(message);
        return info;
    }

    //对ic卡返回数据进行解析
    private StepInfo parseStatus(CardType cardType, String error, StepInfo info, boolean isReverse) {
        // The status is taken from the card data after optional reversal; a failed info is
        // returned unchanged.
        String status = maybeReverse(info.getCardData(), isReverse);
        if (info.isSuccess()) {
            // status codes are matched by hash first, then by value; unmatched codes give 0
            int result = 0;
            switch (cardType) {
                case C1608:
                    if (status.equals("FF")) {
                        result = 0;
                    } else if (status.hashCode() == 2239 && status.equals("")) {
                        result = 1;
                    } else if (status.hashCode() == 2237 && status.equals("")) {
                        result = 2;
                    } else if (status.hashCode() == 2226 && status.equals("")) {
                        result = 3;
                    } else if (status.hashCode() == 2218 && status.equals("")) {
                        result = 4;
                    } else if (status.hashCode() == 2187 && status.equals("")) {
                        result = 5;
                    } else if (status.hashCode() == 2125 && status.equals("")) {
                        result = 6;
                    } else if (status.equals("80")) {
                        result = 7;
                    } else if (status.equals("00")) {
                        result = 8;
                    }
                    break;
                case C102:
                    if (status.equals("FF")) {
                        result = 0;
                    } else if (status.hashCode() == 1775 && status.equals("")) {
                        result = 1;
                    } else if (status.hashCode() == 1651 && status.equals("")) {
                        result = 2;
                    } else if (status.hashCode() == 1589 && status.equals("")) {
                        result = 3;
                    } else if (status.hashCode() == 1558 && status.equals("")) {
                        result = 4;
                    }
                    break;
                case C4442:
                    // For C4442 the status maps "07" to 0, "03" to 1, "01" to 2 and "00" to 3; any
                    // other status gives 0.
                    if (status.equals("07")) {
                        result = 0;
                    } else if (status.equals("03")) {
                        result = 1;
                    } else if (status.equals("01")) {
                        result = 2;
                    } else if (status.equals("00")) {
                        result = 3;
                    }
                    break;
            }
            // On success the raw card data is replaced by the decimal result, so a C4442 status of
            // "03" leaves card data "1".
            info.setCardData(result + "");
        }

        return info;
    }

    private String formatByte(int value) {
        // The cast keeps only the low 8 bits, so 300 is formatted as the byte 44 and 255 as -1.
        return String.format("", (byte) value);
    }

    private String buildParams(int p1, int p2, int p3) {
       return  "" + formatByte(p1) + formatByte(p2) + formatByte(p3);
    }

    //判断数据反转
    private String maybeReverse(String data, boolean isReverse) {
        // The data is converted to bytes, rewritten in place by UtilTool.ByteArrayChange with the
        // same array as source and target, and converted back to hex.
        if (isReverse) {
            byte[] hexString = UtilTool.string2Bytes(data);
            UtilTool.ByteArrayChange(hexString, hexString);
            data = UtilTool.bytes2HEX(hexString);
        }
        return data;
    }

    /**
     * 向IC卡发送指令获取返回数据
     * @param address ：ic卡地址或类型
     * @param order ：指令编码
     * @return info （读卡器返回数据）
     */
    private StepInfo sendApdu(String address, String order){
        StepInfo info = new StepInfo();
        if (!reader.GetConnectState()){
            info.setMessage("");
            return info;
        }
        byte[] back_data = new byte[300];
        int[] receive_len = new int[1];
        receive_len[0] = 300;

        byte[] sendData = UtilTool.string2Bytes(order);
        int sendLen = sendData.length;
        // The first byte converted from address becomes the node address for this command; every
        // public caller passes "12".
        reader.SetNad(UtilTool.string2Bytes(address)[0]);
        int orderResult = reader.SendApduCommand(sendData,sendLen,back_data,receive_len);
        // The reply is hex-encoded before the status is checked, so failed replies are logged too,
        // although only successful ones are stored as card data.
        String back_date_str = UtilTool.bytes2HEX(back_data, 0, receive_len[0]);
        Log.e("eslinkLog", "orderResult--->" + orderResult);
        if (orderResult > 0) {
            String error_code = Integer.toHexString(orderResult).toUpperCase();
            Log.e("eslinkLog", "orderSuccess---error_code>" + error_code);
            Log.e("eslinkLog", "back_data>" + back_date_str);
            // Same rule as resetCard: 0x9000 is success with the reply stored as card data; any
            // other positive status becomes the error code.
            if ("9000".equals(error_code)){
                info.setMessage("\u547d\u4ee4\u6267\u884c\u6210\u529f");
                info.setCardData(back_date_str);
                info.setSuccess(true);
            }else{
                info.setMessage("" + error_code);
                info.setErrorCode(error_code);
            }
        }else{
            info.setMessage("\u53d1\u9001\u6307\u4ee4\u5931\u8d25");
        }
        return info;
    }


    /**
     * Public entry point that sends a caller-built command string unchanged.
     */
    public StepInfo sendCommand(String address, String order) { return sendApdu(address, order); }


    //ic卡复位
    public StepInfo resetCardType(CardType cardType, boolean isReverse) { return  resetCard(cardType); }

    //ic卡密码认证
    public StepInfo verifyPin(CardType cardType, boolean isReverse, int pinType, int keyType) {
        String order = "";
        String error = "";
        switch (cardType) {
            case C4442:
                order = "";
                break;
            case C1608:
                // For C1608 the command is chosen by pinType and keyType; the formatted error text
                // includes both.
                String pinstr = keyType == 0 ? "" : "";
                error = String.format("\u6821\u9a8c%d\u533a%s\u5bc6\u7801\u5931\u8d25\u6b21\u6570\u8fc7\u591a", pinType, pinstr);
                if (pinType == 7 && keyType == 1) {
                    order = "";
                } else if (pinType == 2 && keyType == 1) {
                    order = "";
                } else if (pinType == 2 && keyType == 0) {
                    order = "";
                }
                break;
            case C102:
                order = "";
                break;
        }

        StepInfo info = sendApdu("12", order);

        // The status reply is translated into a numeric code by parseStatus.
        return parseStatus(cardType, error, info, isReverse);
    }

    //读卡
    public StepInfo readCardBlock(CardType cardType, boolean isReverse, int p1, int p2, int p3) {
        switch (cardType) {
            // C102 addresses are rebased: p2 is shifted by the area type in p1, then p1 is
            // cleared, so p1=1, p2=10 becomes p1=0, p2=32. Other card types send p1 to p3 as
            // given.
            case C102:
                p2 = adjustLength(p1, p2);
                p1 = 0;
                break;
        }

        StepInfo info = sendApdu("12", buildParams(p1, p2, p3));
        // Reversal is applied to the reply, so C102 cards flagged at reset return data in the
        // order the caller expects.
        info.setCardData(maybeReverse(info.getCardData(), isReverse));
        return withDefaultMessage(info, "");
    }

    //写卡
    public StepInfo writeCardData(CardType cardType, boolean isReverse, int p1, int p2, int p3, String data) {
        switch (cardType) {
            case C102:
                p2 = adjustLength(p1, p2);
                p1 = 0;
                break;
        }
        Log.e("watch", "data-before: " + data);
        // The payload is reversed before it is appended, matching the reversal applied when
        // reading.
        String datas = maybeReverse(data, isReverse);
        Log.e("watch", "data-after: " + datas);
        String content = String.format("", p1) + String.format("", p2)
                + String.format("", p3) + datas;
        Log.e("watch", "writeOrder " + content);
        return withDefaultMessage(sendApdu("12", content), "");
    }

    //比较两个密码是否相同
    public StepInfo verifyPinWithData(CardType cardType, boolean isReverse, int pinType, boolean pinloc, String data) {
        // C1608 uses the caller's pinType plus one (2 becomes 3); C102 and C4442 force both P1 and
        // P2 to 0.
        int pinLoc = boolToBit(pinloc);

        switch (cardType) {
            case C1608:
                pinType++;
                break;
            case C102:
            case C4442:
                pinType = 0;
                pinLoc = 0;
                break;
        }

        // The length byte counts hex pairs in the unreversed data, so "123456" gives 3.
        int pinLength = data.length() / 2;
        String pin = maybeReverse(data, isReverse);

        // The command is "0020", then P1 (pin location), P2 (pin type), the length byte and the
        // PIN bytes.
        String content = "0020" + formatByte(pinLoc) + formatByte(pinType) + formatByte(pinLength) + pin;

        StepInfo info = sendApdu("12", content);

        return withDefaultMessage(info, "");
    }

    //修改指令头
    private String getChangePinCommand() {
        return "0024";
    }

    //修改ic卡密码
    public StepInfo changePin(CardType cardType, boolean isReverse, int pinType, boolean pinloc, String data) {
        // Card-type handling matches verifyPinWithData: C1608 increments pinType, while C102 and
        // C4442 zero both P1 and P2.
        int pinLoc = boolToBit(pinloc);

        switch (cardType) {
            case C1608:
                pinType++;
                break;
            case C102:
            case C4442:
                pinType = 0;
                pinLoc = 0;
                break;
        }
        String pin = maybeReverse(data, isReverse);

        // The length is taken from the reversed PIN, so a 4-byte PIN like "A1B2C3D4" adds length
        // byte 04 after the "0024" header.
        String content = getChangePinCommand() + formatByte(pinLoc) + formatByte(pinType) + formatByte(pin.length() / 2) + pin;
        StepInfo info = sendApdu("12", content);

        return withDefaultMessage(info, "");
    }

    //获取ic卡复位信息
    public StepInfo resetCardInfo() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StepInfo info = new StepInfo();
        if (!reader.GetConnectState()){
            info.setMessage("");
            return info;
        }

        byte[] back_data = new byte[300];
        int[] receive_len = new int[1];
        receive_len[0] = 300;

        reader.SetNad(UtilTool.string2Bytes("12")[0]);
        int orderResult = reader.ResetCard(back_data,receive_len);
        Log.e("eslinkLog", "orderResult--->" + orderResult);

        String message = "";

        if (orderResult > 0) {
            String error_code = Integer.toHexString(orderResult).toUpperCase();
            Log.e("eslinkLog", "orderSuccess---error_code>" + error_code);
            if ("9000".equals(error_code)) {
                info.setSuccess(true);
                String atr = UtilTool.bytes2HEX(back_data, 0, receive_len[0]);
                CardType type = detectCardType(atr);
                info.setInfo(type);
                if (type == CardType.C102 && atr.startsWith("")) {
                    info.setIsreverse(true);
                }
            } else {
                info.setErrorCode(error_code);
                message  = "" + error_code;
            }
        }
        info.setMessage(message);
        return info;
    }

    //释放读卡类
    public void release() {
        // The searcher is nulled after release so a second call skips it.
        if (this.searcher != null) {
            this.searcher.release();
            this.searcher = null;
        }
        // The reader is closed only while connected, and before the service is unbound.
        if (this.reader.GetConnectState()){
            this.reader.CloseReader();
        }
        if (context != null && serviceConnection != null){
                try {
                    // unbindService throws IllegalArgumentException if the service is not bound,
                    // for example on a second release, so the exception is caught and printed.
                    context.unbindService(serviceConnection);
                }catch (Exception e){
                    e.printStackTrace();
                }
               cardService = null;
        }
    }
}
