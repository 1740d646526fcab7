/*
 * Drives a Bluetooth LE card reader through the card reader API. The constructor starts a device
 * search and binds a local service, which receives the reader object once bound. connect opens the
 * reader for a chosen device. Reads, writes and key commands then build hex command strings and
 * send them through sendApdu, which packs the reply into a StepInfo. Most operations pass their
 * StepInfo through appendResult, so an empty message gets a default success or failure text.
 * Connection errors start up to maxRetry new searches before the address goes to the search
 * callback, and release must come last because it nulls the searcher.
 */
package com.nortalor.cardreader.libruary.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.nortalor.cardreader.libruary.CardReaderConfig;
import com.nortalor.cardreader.libruary.bluetooth.BluetoothSearcher;
import com.nortalor.cardreader.libruary.util.DebugLog;
import com.nortalor.cardreader.libruary.util.NumberParser;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;
import com.nortalor.cardreader.libruary.impl.CardReaderApi;
import com.nortalor.cardreader.libruary.service.CardIDEService;
import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;

/**
 * @des WatchCard读卡器实现类
 */

public class WatchCardReader implements CardReaderApi {
    private Context context;
    private WDBleReader reader;
    BluetoothSearcher.SearchCallback listener;
    /**
     * Set in onServiceConnected and cleared in release; it stays null until binding completes.
     */
    CardIDEService.LocalBinder service;
    private BluetoothDevice device;
    private BluetoothSearcher searcher;
    /**
     * Number of new searches handleConnectError starts before it gives up and reports the address.
     */
    private int maxRetry = 3;
    private ServiceConn connection = new ServiceConn();
    /**
     * searchCount and errorCount are only written to the debug log.
     */
    private int searchCount = 0;
    private int errorCount = 0;
    /**
     * Counts retries since the last report; only handleConnectError changes it.
     */
    int retryCount = 0;

    /**
     * BIND_AUTO_CREATE starts the service if needed, and ServiceConn receives the binder
     * asynchronously, so service is still null when the constructor returns.
     */
    public WatchCardReader(Context context, BluetoothSearcher.SearchCallback searchCallback) {
        this.context = context;
        reader = WDBleReader.getinstance();
        listener = searchCallback;
        searcher = new BluetoothSearcher();
        searcher.init(context, searchCallback);
        context.bindService(new Intent(context, CardIDEService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Turns a zone number into an absolute offset for C102 cards. Type 1 adds 0x16 and type 2 adds
     * 0x5c, so type 2 with offset 3 gives 0x5f (95); any other type returns offset unchanged.
     */
    private int applyTypeOffset(int type, int offset) {
        switch (type) {
            case 1:
                offset = 0x16 + offset;
                break;
            case 2:
                offset = 0x5c + offset;
                break;
        }
        return offset;
    }

    /**
     * Maps true to 0 and false to 1. The result becomes the byte right after the command header,
     * but only for C1608 cards, since the other types override it to 0.
     */
    private int toBit(boolean keyType) {
        return keyType ? 0 : 1;
    }

    /**
     * Checks the single status byte returned by startReading. After optional reversal, a per-type
     * table turns the hex text into a count. When the count reaches CardReaderConfig.getBlockSize
     * for that type, the step is marked failed with err. Failed steps are returned untouched.
     */
    private StepInfo checkCardStatus(ICCardTypeEnum iccardType, String err, StepInfo stepInfo, boolean reversed) {
        String original = reverseBytes(stepInfo.getCardData(), reversed);
        if (stepInfo.isSuccess()) {
            int count;
            switch (iccardType) {
                case C1608:
                    // Counts cleared low-order bits: FE gives 1, FC gives 2, 00 gives 8. Values
                    // not listed fall to 0.
                    switch (original) {
                        case "FF":
                            count = 0;
                            break;
                        case "FE":
                            count = 1;
                            break;
                        case "FC":
                            count = 2;
                            break;
                        case "F8":
                            count = 3;
                            break;
                        case "F0":
                            count = 4;
                            break;
                        case "E0":
                            count = 5;
                            break;
                        case "C0":
                            count = 6;
                            break;
                        case "80":
                            count = 7;
                            break;
                        case "00":
                            count = 8;
                            break;
                        default:
                            count = 0;
                            break;
                    }
                    break;
                case C102:
                    // Counts cleared high-order bits: 7F gives 1, 0F gives 4. FF and unknown
                    // values both give 0.
                    switch (original) {
                        case "FF":
                            count = 0;
                            break;
                        case "7F":
                            count = 1;
                            break;
                        case "3F":
                            count = 2;
                            break;
                        case "1F":
                            count = 3;
                            break;
                        case "0F":
                            count = 4;
                            break;
                        default:
                            count = 0;
                            break;
                    }
                    break;
                case C4442:
                    // Only the low three bits matter here: 07 gives 0, 01 gives 2, 00 gives 3.
                    switch (original) {
                        case "07":
                            count = 0;
                            break;
                        case "03":
                            count = 1;
                            break;
                        case "01":
                            count = 2;
                            break;
                        case "00":
                            count = 3;
                            break;
                        default:
                            count = 0;
                            break;
                    }
                    break;
                default:
                    count = 0;
                    break;
            }
            // The comparison is >=, so a count equal to the block size already fails the step.
            if (count >= CardReaderConfig.getBlockSize(iccardType)) {
                stepInfo.setSuccess(false);
                stepInfo.setMessage(err);
            }
        }
        return stepInfo;
    }

    /**
     * Sends one hex command with the given NAD and succeeds only when the returned status, printed
     * as uppercase hex, is exactly 9000. For example, 36864 prints as 9000. The response bytes, up
     * to 300, become the card data as hex. A disconnected reader gets the not-connected message;
     * any other failure gets the generic send-failure message.
     */
    private StepInfo sendApdu(String nadCommand, String command) {
        StepInfo stepInfo = new StepInfo();
        if (!reader.GetConnectState()) {
            stepInfo.setMessage("蓝牙读写器未连接");
            return stepInfo;
        }
        byte[] results = new byte[300];
        // Passes the buffer capacity in, and is read back after the call as the response length
        // that bounds the hex conversion.
        int[] length = new int[]{300};
        byte[] apdus = UtilTool.string2Bytes(command);
        int apduLen = apdus.length;
        // Only the first byte of the NAD hex string is used.
        reader.SetNad(UtilTool.string2Bytes(nadCommand)[0]);
        int sendResult = reader.SendApduCommand(apdus, apduLen, results, length);
        // A status of zero or below skips straight to the failure message.
        if (sendResult > 0) {
            String apduRespData = UtilTool.bytes2HEX(results, 0, length[0]);
            String status = Integer.toHexString(sendResult).toUpperCase();
            if ("9000".equals(status)) {
                stepInfo.setSuccess(true);
                stepInfo.setCardData(apduRespData);
                return stepInfo;
            }
        }
        stepInfo.setMessage("发送指令失败");
        return stepInfo;
    }

    /**
     * Casting to byte makes values wrap into two lowercase digits: 300 gives 2c and -1 gives ff.
     */
    private String toHexByte(int code) {
        return String.format("%02x", (byte) code);
    }

    /**
     * Example: block 0, offset 0x5f, length 4 gives 00b0005f04.
     */
    private String buildReadCommand(int block, int offset, int length) {
        String startHeader = "00b0";
        return startHeader + toHexByte(block) + toHexByte(offset) + toHexByte(length);
    }

    /**
     * When reversed is true, runs the decoded bytes through UtilTool.ByteArrayChange in place and
     * re-encodes them as hex. A null input or reversed false returns the input unchanged.
     */
    private String reverseBytes(String t, boolean reversed) {
        if (reversed && t != null) {
            byte[] org = UtilTool.string2Bytes(t);
            UtilTool.ByteArrayChange(org, org);
            t = UtilTool.bytes2HEX(org);
        }
        return t;
    }

    // Lets the reader callback report a connection failure
    static void notifyConnectError(WatchCardReader cardReader, String address) {
        cardReader.handleConnectError(address);
    }

    /**
     * The first maxRetry errors each start a new search via reset. The next error resets
     * retryCount to 0 and hands the address to the search callback. With maxRetry 3, the fourth
     * error since the last report is reported and the cycle begins again.
     */
    private void handleConnectError(String address) {
        DebugLog.log("errTimes", "" + (++errorCount));
        DebugLog.log("Watch", "连接错误" + address);
        if (retryCount < maxRetry) {
            DebugLog.log("retryCount", "" + retryCount);
            reset();
            retryCount++;
        } else {
            retryCount = 0;
            listener.onDeviceAddress(address);
        }
    }

    private StepInfo resetCard(ICCardTypeEnum cardType) {
        try {
            // An interruption is only printed, and the reset still runs afterwards.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StepInfo stepInfo = new StepInfo();
        if (!reader.GetConnectState()) {
            stepInfo.setMessage("蓝牙读写器未连接");
            return stepInfo;
        }
        byte[] results = new byte[300];
        int[] length = new int[]{300};
        reader.SetNad(UtilTool.string2Bytes("12")[0]);
        // Resets the card with NAD 12 and accepts only status 9000.
        int resetResult = reader.ResetCard(results, length);
        String reason = "";
        if (resetResult > 0 && "9000".equals(Integer.toHexString(resetResult).toUpperCase())) {
            stepInfo.setSuccess(true);
            ICCardTypeEnum typeEnum = null;
            String resetStr = UtilTool.bytes2HEX(results, 0, length[0]);
            // The reset answer picks one of three known card types; any other answer leaves
            // typeEnum null.
            switch (resetStr) {
                case "0F0FFFFF":
                    typeEnum = ICCardTypeEnum.C102;
                    break;
                case "A2131091":
                    typeEnum = ICCardTypeEnum.C4442;
                    break;
                case "2CAA55A0":
                    typeEnum = ICCardTypeEnum.C1608;
                    break;
            }
            // Requests for C102 skip the type check, so any successful reset passes for them. For
            // other types, an unknown answer or a different type fails with the wrong-type
            // message.
            if (cardType != ICCardTypeEnum.C102 && typeEnum != cardType) {
                stepInfo.setSuccess(false);
                reason = "卡类型错误";
            }
        } else {
            reason = "复位失败";
        }
        // On success reason stays empty, so appendResult fills in the success text.
        stepInfo.setMessage(reason);
        return stepInfo;
    }

    /**
     * Returns the fixed header 0024, used only by executeCommand.
     */
    private String getSelectCommand() {
        StringBuilder builder = new StringBuilder();
        String selectOrder = "00";
        String selectOrder1 = "24";
        builder.append(selectOrder).append(selectOrder1);
        return builder.toString();
    }

    /**
     * Fills in only a null or empty message, so specific errors from sendApdu, resetCard or
     * checkCardStatus are kept. type is the operation label placed before the success or failure
     * word.
     */
    public StepInfo appendResult(StepInfo stepInfo, String type) {
        if (!stepInfo.isSuccess() && TextUtils.isEmpty(stepInfo.getMessage())) {
            stepInfo.setMessage(type + "失败");
        } else if (stepInfo.isSuccess() && TextUtils.isEmpty(stepInfo.getMessage())) {
            stepInfo.setMessage(type + "成功");
        }
        return stepInfo;
    }

    @Override
    public StepInfo activateCard(ICCardTypeEnum cardType) {
        return appendResult(resetCard(cardType), "复位");
    }

    @Override
    public StepInfo startReading(ICCardTypeEnum cardType, boolean reverse, int block, int offset) {
        // Picks one fixed read command per card type.
        String order = "";
        String err = "校验卡密错误次数过多";
        switch (cardType) {
            case C102:
                order = "00b0000c01";
                break;
            case C4442:
                order = "00b0010001";
                break;
            case C1608:
                // For C1608, offset 0 is labelled as the write password and any other value as the
                // read password. The block number goes into err for checkCardStatus. Only blocks 7
                // and 2 with offset 1, and block 2 with offset 0, set an order.
                String errType = offset == 0 ? "写" : "读";
                err = String.format("校验%d区%s密码失败次数过多", block, errType);
                if (block == 7 && offset == 1) {
                    order = "80b0007c01";
                } else if (block == 2 && offset == 1) {
                    order = "80b0005401";
                } else if (block == 2 && offset == 0) {
                    order = "80b0005001";
                }
                break;
        }
        // checkCardStatus can turn a successful read into a failure.
        return checkCardStatus(cardType, err, sendApdu("12", order), reverse);
    }

    @Override
    public StepInfo startReadingWithTimeout(ICCardTypeEnum cardType, boolean reverse, int block, int blockOffset, int length) {
        // For C102, the block selects a zone through applyTypeOffset and the command always uses
        // block 0. For example, block 2, offset 3, length 4 sends 00b0005f04. Other types use
        // block and offset as given.
        int appoint = blockOffset;
        switch (cardType) {
            case C102:
                appoint = applyTypeOffset(block, blockOffset);
                block = 0;
                break;
            default:
                break;
        }
        StepInfo stepInfo = sendApdu("12", buildReadCommand(block, appoint, length));
        // Reversal applies to the response data only.
        stepInfo.setCardData(reverseBytes(stepInfo.getCardData(), reverse));
        return appendResult(stepInfo, "读卡");
    }

    @Override
    public StepInfo startReadingWithKey(ICCardTypeEnum cardType, boolean reverse, int block, int blockOffset, int length, String data) {
        // The same C102 zone mapping as the read path.
        int appoint = blockOffset;
        switch (cardType) {
            case C102:
                appoint = applyTypeOffset(block, blockOffset);
                block = 0;
                break;
            default:
                break;
        }
        Log.e("watch", "data-before: " + data);
        // Data is reversed before it is appended to the command.
        data = reverseBytes(data, reverse);
        Log.e("watch", "data-after: " + data);
        StringBuilder builder = new StringBuilder();
        String writeHeader = "00d0";
        // Unlike toHexByte, plain %02x on an int prints values above 255 with more than two
        // digits.
        builder.append(writeHeader).append(String.format("%02x", block))
                .append(String.format("%02x", appoint)).append(String.format("%02x", length)).append(data);
        String writeOrder = builder.toString();
        Log.e("watch", "writeOrder " + writeOrder);
        return appendResult(sendApdu("12", writeOrder), "写卡");
    }

    @Override
    public StepInfo executeCommand(ICCardTypeEnum cardType, boolean reverse, int block, boolean keyType, String key) {
        // C4442 and C102 force both parameter bytes to 0. C1608 uses the key-type bit and block +
        // 1, so block 2 with keyType true gives 00240003 followed by the key length and key.
        int appoint = toBit(keyType);
        switch (cardType) {
            case C4442:
            case C102:
                block = 0;
                appoint = 0;
                break;
            case C1608:
                block++;
                break;
            default:
                break;
        }
        key = reverseBytes(key, reverse);
        // The length byte is half the hex length of the key after reversal, so a 6-digit key gives
        // 03.
        String pass = getSelectCommand() + toHexByte(appoint) + toHexByte(block) + toHexByte(key.length() / 2) + key;
        return appendResult(sendApdu("12", pass), "修改密码");
    }

    @Override
    public void reset() {
        searcher.start();
        DebugLog.log("searchTime", "" + (++searchCount));
    }

    @Override
    @RequiresApi(api = 5)
    public boolean connect(BluetoothDevice rawDevice) {
        device = rawDevice;
        // Stores the device first, so getDevice returns it even if opening fails. Opens with a
        // 10-second timeout and returns the connect state read right after OpenReader returns.
        reader.OpenReader(context, new WatchCallback(this), device.getAddress(), 10 * 1000);
        return isConnected();
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public StepInfo executeCommandAsync(ICCardTypeEnum cardType, boolean reverse, int block, boolean keyType, String key) {
        // Uses the same parameter mapping as executeCommand but with header 0020 and the key-check
        // label. Here the length is taken before the key is reversed.
        int appoint = toBit(keyType);
        switch (cardType) {
            case C4442:
            case C102:
                block = 0;
                appoint = 0;
                break;
            case C1608:
                block++;
                break;
            default:
                break;
        }
        int length = key.length() / 2;
        key = reverseBytes(key, reverse);
        StringBuilder builder = new StringBuilder();
        String cmdHeader = "0020";
        builder.append(cmdHeader).append(toHexByte(appoint)).append(toHexByte(block)).append(toHexByte(length)).append(key);
        String cmd = builder.toString();
        return appendResult(sendApdu("12", cmd), "校验卡密");
    }

    @Override
    public StepInfo getLastStep() {
        // Sends a fixed query with NAD 20 instead of 12 and parses the reply as base-16. 1E (30)
        // passes and 1D (29) fails with the low-battery message.
        StepInfo stepInfo = sendApdu("20", "ea0a0100");
        String reason = "";
        if (stepInfo.isSuccess()) {
            int power = NumberParser.parseInt(stepInfo.getCardData(), 16);
            DebugLog.log("power", "original  " + stepInfo.getCardData());
            if (power >= 30) {
                // On success the step is returned early, so its message stays as sendApdu left it.
                return stepInfo;
            } else {
                stepInfo.setSuccess(false);
                reason = "电池电量过低，请连接Usb充电";
            }
        } else {
            reason = "检查读卡器电量失败";
        }
        stepInfo.setMessage(reason);
        return stepInfo;
    }

    public boolean isConnected() {
        return reader.GetConnectState();
    }

    @Override
    public void disconnect() {
        reader.CloseReader();
    }

    @Override
    public void release() {
        // searcher is nulled here, so reset must not be called after release.
        if (searcher != null) {
            searcher.release();
            searcher = null;
        }
        // The reader is closed only if it is still connected.
        if (reader.GetConnectState()) {
            reader.CloseReader();
        }
        if (context != null && connection != null) {
            service = null;
            // unbindService throws if the connection is not registered, for example on a second
            // release, so the exception is caught and printed.
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the reader to the bound service once binding completes. Disconnection is only logged,
     * and service keeps its old reference.
     */
    class ServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = (CardIDEService.LocalBinder) iBinder;
            service.setReader(reader);
            DebugLog.log("watchReader", "serviceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DebugLog.log("watchReader", "serviceDisconnected");
        }
    }
}
