/*
 * Runs a loopback TCP bridge between a local client and a Bluetooth reader. A background thread
 * accepts one client at a time, treats each read as one command frame and writes back the frame
 * processApdu builds. FF01 and FF02 commands are answered here and hand connect or disconnect work
 * to a main-thread Handler. Other commands go to the reader supplied through
 * LocalBinder.setReader. onCreate builds the Handler before starting the server, and onUnbind ends
 * the loop by clearing running and closing the server socket.
 */
package com.nortalor.cardreader.libruary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDCallback;
import com.garbebex.BleReaderSDK.WDBleReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CardIDEService extends Service {
    protected static final String TAG = CardIDEService.class.getSimpleName();
    public static int PORT = 9500;
    private ServerSocket serverSocket = null;
    private Socket clientSocket = null;
    private Handler handler = null;
    private boolean running;
    private String defaultMessage = "默认消息";
    /**
     * Set only through LocalBinder.setReader and used for any command not answered locally, so it
     * must be set before such frames arrive.
     */
    private WDBleReader reader;
    private LocalBinder binder = new LocalBinder();
    private final WDCallback ideCallback = new WDCallback() {
        @Override
        public void onConnectSuccess() {
            Log.d(TAG, "CardIDE reader connected");
        }

        @Override
        public void onConnectTimeout() {
            Log.d(TAG, "CardIDE reader connect timeout");
        }

        @Override
        public void onDisconnect() {
            Log.d(TAG, "CardIDE reader disconnected");
        }

        @Override
        public void onError(String message) {
            Log.d(TAG, "CardIDE reader error " + message);
        }
    };
    /**
     * @return 返回帧总长度
     */
    private int buildFrame(byte adt, int len, byte[] data, byte[] frame) {
        // Writes the type byte, then 1 or 0 depending on whether len exceeds 256, then len % 256,
        // the data, and a UtilTool.calXor checksum. For the 2-byte status 90 00 it sets frame[1]=0
        // and frame[2]=2, puts the data at 3 and 4 and the checksum at 5, and returns 6.
        frame[0] = adt;
        if (len > 256) {
            frame[1] = 0x01;
        } else {
            frame[1] = 0x00;
        }
        frame[2] = (byte) (len % 256);
        System.arraycopy(data, 0, frame, 0 + 3, len);
        frame[0 + 3 + len] = UtilTool.calXor(frame, 3 + len + 1);
        return 4 + len;
    }

    /**
     * handleClient blocks until its client leaves, so clients are served strictly one after
     * another. Once onUnbind closes the server socket, accept throws, the error is logged, and the
     * loop exits because running is false.
     */
    final void acceptLoop() {
        while (running) {
            try {
                Log.d(TAG, "Waiting for connection");
                clientSocket = serverSocket.accept();
                Log.d(TAG, "Get a connection from " + clientSocket.getRemoteSocketAddress().toString());
                handleClient(clientSocket);
            } catch (IOException e) {
                Log.e(TAG, e + "");
            }

        }
    }
    /**
     * Each read is taken as one whole frame of up to 512 bytes and answered by exactly one write.
     * A read returning -1 or 0 ends the session and closes the socket.
     */
    private void handleClient(Socket skConnection) {
        try {
            InputStream in = skConnection.getInputStream();
            OutputStream out = skConnection.getOutputStream();
            if (listener != null) {
                listener.onMessage("CardIDE已连接");
            }
            Log.d(TAG, "CardIDE已连接");
            while (running) {
                if (skConnection.isClosed()) {
                    Log.d(TAG, "Client Closed");
                    break;
                }
                if (skConnection.isInputShutdown()) {
                    Log.d(TAG, "Input Shutdown Closed");
                    break;
                }

                if (skConnection.isOutputShutdown()) {
                    Log.d(TAG, "Output Shutdown Closed");
                    break;
                }

                byte[] cmdBuf = new byte[512];
                byte[] outResp = new byte[512];
                int cmdlen = in.read(cmdBuf);
                if (cmdlen > 0) {
                    int rsplen = processApdu(cmdBuf, cmdlen, outResp);
                    out.write(outResp, 0, rsplen);
                    out.flush();
                } else {
                    Log.d(TAG, "receive cmdlen=" + cmdlen);
                    break;
                }
            }
            in.close();
            out.close();
            skConnection.close();
            if (listener != null) {
                listener.onMessage("CardIDE已断开");
            }
            Log.d(TAG, "CardIDE已断开");
        } catch (IOException e) {
            Log.e(TAG, e + "");
        }
    }
    /**
     * Binding to the loopback address limits clients to this device. If binding fails, running
     * stays false and no thread starts. An existing server socket is reused.
     */
    private void startServer() {
        try {
            if (serverSocket == null)
                serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        running = true;
        new Thread(new AcceptRunnable(this), TAG + "-Socket").start();
    }

    /**
     * The hex text drops three header bytes and one trailing byte to form apduStr. A 9-byte frame
     * gives 18 characters, and characters 6 to 16 are the 5-byte command. Replies built here are
     * 2-byte status words framed by buildFrame.
     */
    public int processApdu(byte[] cmdBuf, int cmdlen, byte[] outResp) {
        if (listener != null) {
            listener.onMessage(UtilTool.bytes2HEX(cmdBuf, 0, cmdlen));
        }
        int rsplen = 2;
        byte[] resp = new byte[2];
        String cmdStr = UtilTool.bytes2HEX(cmdBuf, 0, cmdlen);
        Log.d(TAG, cmdStr);
        // A frame under four bytes has no room for header, command and trailer, so the reply is 95
        // 07.
        boolean frameComplete = cmdlen >= 4 && cmdStr.length() >= 8;
        String apduStr = frameComplete ? cmdStr.substring(6, cmdStr.length() - 2) : "";
        byte adt = (byte) ((cmdBuf[0] & 0xF0) + (cmdBuf[0] & 0xF0) >> 4);
        Log.d(TAG, cmdStr);
        if (!frameComplete) {
            resp[0] = (byte) 0x95;
            resp[1] = 0x07;
            rsplen = buildFrame(adt, 2, resp, outResp);
        } else if (apduStr.startsWith("FF010000")) {
            // lc is the fifth command byte. The command must be exactly five plus lc bytes long.
            // For example, FF01000003 followed by three data bytes makes 16 hex characters, and
            // 16/2 = 8 = 3 + 5, so it passes; any other length gets 95 07.
            int lc = apduStr.length() >= 10 ? Integer.parseInt(apduStr.substring(8, 10), 16) : -1;
            Log.d(TAG, "lc:" + lc + "comlenth" + apduStr.length());
            if (lc < 0 || lc + 5 != apduStr.length() / 2) {
                resp[0] = (byte) 0x95;
                resp[1] = 0x07;
            } else {
                try {
                    // The data is decoded as UTF-8 and posted to the Handler, so OpenReader runs
                    // on the main thread and 90 00 is returned without waiting for the connection.
                    String data = new String(UtilTool.string2Bytes(apduStr.substring(10, 10 + lc * 2)), "UTF-8");
                    Log.d(TAG, data);
                    handler.obtainMessage(60967321, data).sendToTarget();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                resp[0] = (byte) 0x90;
                resp[1] = (byte) 0x00;

            }
            rsplen = buildFrame(adt, 2, resp, outResp);
        } else if (apduStr.startsWith("FF020000" + "00")) {
            resp[0] = (byte) 0x90;
            resp[1] = (byte) 0x00;
            handler.obtainMessage(60983421, null).sendToTarget();
            rsplen = buildFrame(adt, 2, resp, outResp);
        } else if (reader.GetConnectState() == false && apduStr.startsWith("0019000000")) {
            resp[0] = (byte) 0x90;
            resp[1] = (byte) 0x00;
            rsplen = buildFrame(adt, 2, resp, outResp);
        } else {
            // The raw frame, header and trailer included, is forwarded; the reader fills outResp
            // and returns its length.
            rsplen = reader.SendPacketAPDU(cmdBuf, cmdlen, outResp);
        }

        if (listener != null) {
            listener.onMessage(UtilTool.bytes2HEX(outResp, 0, rsplen));
        }
        Log.d(TAG, UtilTool.bytes2HEX(outResp, 0, rsplen));
        return rsplen;
    }

    public CardIDEService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "service onBind()");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // CardIDE's FF01 connects the reader at the address it sends, FF02 disconnects it
        handler = new Handler(getMainLooper(), msg -> {
            // These codes must match the ones posted by processApdu. obj carries the decoded
            // address, and the connect timeout is 10 * 1000 ms.
            if (msg.what == 60967321) {
                reader.OpenReader(this, ideCallback, (String) msg.obj, 10 * 1000);
            } else if (msg.what == 60983421) {
                reader.CloseReader();
            }
            return true;
        });
        startServer();
        Log.d(TAG, "service onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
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

    public class LocalBinder extends Binder {
        public void setReader(WDBleReader bleReader) {
            reader = bleReader;
        }
    }
    /**
     * Stays null unless assigned, and every use checks that. It is called on the accept thread
     * with status text and with each request and response in hex.
     */
    StatusListener listener = null;
    public interface StatusListener {
        void onMessage(String message);
    }
}
