/*
 * Holds one RFCOMM connection to an ESC printer and turns print arguments into an ESC byte stream.
 * connect opens the socket on its own thread and publishes it under the object lock. write takes
 * that socket under the lock, then parses, converts and sends on another thread. The caller learns
 * results only through Handler messages: CONNECTING, then the device name and CONNECTED, or LISTEN
 * followed by a connection failure. Subclasses change where the rows sit in the arguments and how
 * a failed connection is reported.
 */
package com.nortalor.utils.hnsprint;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.BitmapUtils;
import com.tools.command.EscCommand;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * HNS (SP200) 与芯烨 (XP-P200) 蓝牙打印机的 SPP 连接: 把打印内容转成 ESC 指令写给打印机,
 * 状态和结果以 Handler 消息通知 (1 状态变化 arg1 为状态, 3 写完, 4 设备名, 8 打印失败, 9 连接失败)
 */
public class HnsBluetoothService {
    private static final String TAG = HnsBluetoothService.class.getSimpleName();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** 58mm 纸宽的点数 */
    private static final int PAPER_WIDTH = 384;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_WRITE = 3;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int PRINT_FAIL = 8;
    private static final int CONNECTION_FAIL = 9;

    private final Handler mHandler;
    /** HNS 打印机为 true, 芯烨为 false; 两者都用 ESC 指令 */
    private final boolean isHns;
    private int mState = STATE_NONE;
    private BluetoothSocket mSocket;

    public HnsBluetoothService(Context context, Handler handler, boolean isHns) {
        this.mHandler = handler;
        this.isHns = isHns;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Every state change is also posted with the new state as arg1, so listeners can follow it
     * without calling getState.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * 开始服务: 断开已有连接, 等待连接
     */
    public synchronized void start() {
        closeSocket();
        setState(STATE_LISTEN);
    }

    /**
     * 在后台线程连接设备, 连上后依次通知设备名和已连接状态
     */
    public synchronized void connect(final BluetoothDevice device) {
        // The state is set to CONNECTING before the thread starts, so the check after
        // socket.connect() can tell whether stop or start cancelled the attempt.
        closeSocket();
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // socket.connect() blocks without holding the lock. If the state is no longer
                    // CONNECTING, the new socket is closed instead of replacing the current one.
                    synchronized (HnsBluetoothService.this) {
                        if (mState != STATE_CONNECTING) {
                            socket.close();
                            return;
                        }
                        mSocket = socket;
                    }
                    // The device name is posted before CONNECTED, so the handler already knows the
                    // printer when it sees the connected state.
                    Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", device.getName());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    setState(STATE_CONNECTED);
                } catch (IOException e) {
                    Log.e(TAG, "connect " + e);
                    // The state falls back to LISTEN first, then the failure hook posts its own
                    // message.
                    setState(STATE_LISTEN);
                    connectionFailed();
                }
            }
        }, "HnsConnect").start();
    }

    protected void connectionFailed() {
        mHandler.obtainMessage(CONNECTION_FAIL).sendToTarget();
    }

    /**
     * 打印原始参数 (JSON 数组, 第一个对象的 contentList), 在后台线程转换并写出
     */
    public void write(final String printArgs) {
        final BluetoothSocket socket;
        // The socket is read once under the lock, so a later stop or reconnect does not change
        // which socket this job writes to. With no connection, the null socket throws inside the
        // thread and is reported as a print failure.
        synchronized (this) {
            socket = mSocket;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Empty row data gets its own message; any parse or write exception ends in
                    // the generic failure text.
                    List<GprinterInfo> rows = JSON.parseArray(contentList(printArgs), GprinterInfo.class);
                    if (rows == null || rows.isEmpty()) {
                        printFailed("打印数据为空");
                        return;
                    }
                    byte[] bytes = toCommand(rows);
                    socket.getOutputStream().write(bytes);
                    socket.getOutputStream().flush();
                    mHandler.obtainMessage(MESSAGE_WRITE, bytes.length, -1).sendToTarget();
                } catch (Exception e) {
                    Log.e(TAG, "write " + e);
                    printFailed("打印出错");
                }
            }
        }, "HnsWrite").start();
    }

    /**
     * 打印内容在原始参数中的位置
     */
    protected String contentList(String printArgs) {
        // Expects a JSON array and reads contentList from its first element as a string, which is
        // then parsed as the row array.
        return JSON.parseArray(printArgs).getJSONObject(0).getString("contentList");
    }

    protected void printFailed(String text) {
        Message msg = mHandler.obtainMessage(PRINT_FAIL);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 每行: 对齐, 字体 (1 加粗, 大字), 内容 (文字, 图片, 条形码, 二维码), 分割线, 走纸
     */
    private byte[] toCommand(List<GprinterInfo> rows) throws IOException {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        for (GprinterInfo row : rows) {
            EscCommand.ENABLE big = row.getSize() == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF;
            // position is clamped to 0..2, so -1 selects the first justification constant and 5
            // the third.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.values()[Math.max(0, Math.min(2, row.getPosition()))]);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA,
                    row.getFontstyle() == 1 ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF, big, big, EscCommand.ENABLE.OFF);
            String content = row.getContent() == null ? "" : row.getContent();
            switch (row.getContenttype()) {
                case 1:
                    // Images are downloaded from the content text and rastered at PAPER_WIDTH / 2,
                    // that is 192 dots.
                    esc.addRastBitImage(BitmapUtils.download(content), PAPER_WIDTH / 2, 0);
                    break;
                case 2:
                    esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
                    esc.addCODE128(esc.genCodeB(content));
                    break;
                case 3:
                    esc.addSelectSizeOfModuleForQRCode((byte) 6);
                    esc.addStoreQRCodeData(content);
                    esc.addPrintQRCode();
                    break;
                default:
                    esc.addText(content);
                    break;
            }
            // Image rows get no line feed here; every other content type is printed and ends its
            // line.
            if (row.getContenttype() != 1) {
                esc.addPrintAndLineFeed();
            }
            // Print modes are reset after each row, so bold or double-size text does not carry
            // into the divider or the next row.
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            if (row.getCutoffline() == 1) {
                esc.addText("--------------------------------");
                esc.addPrintAndLineFeed();
            }
            if (row.getNewlineNum() > 0) {
                esc.addPrintAndFeedLines((byte) row.getNewlineNum());
            }
        }
        esc.addPrintAndFeedLines((byte) 3);
        // The command list holds boxed bytes, so they are copied one by one into the array written
        // to the socket.
        byte[] bytes = new byte[esc.getCommand().size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = esc.getCommand().get(i);
        }
        return bytes;
    }

    /**
     * 断开连接, 停止服务
     */
    public synchronized void stop() {
        closeSocket();
        setState(STATE_NONE);
    }

    /**
     * This method takes no lock itself; each caller shown (start, connect, stop) is synchronized,
     * which keeps mSocket consistent with the connect thread.
     */
    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close " + e);
            }
            mSocket = null;
        }
    }
}
