/*
 * Simulates a BLE card reader and the memory card in it for Robolectric. The constructor hooks
 * GATT connections, and each connection made while the reader is on publishes a service with a
 * write and a notify characteristic, then reports the link up from a background thread. Every
 * write goes to received, which buffers chunks until a whole frame is in. It then asks answer for
 * a reply computed from the card's memory, key, wrong-key counter and verified flag, and sends it
 * back as notifications on another thread. Card state is set by insert and changed only through
 * synchronized methods.
 */
package com.eslink.console;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The WD BLE IC card reader (a device) near the phone, as Robolectric's Bluetooth device and GATT:
 * named "eslink-…", it takes framed commands (NAD, length, APDU, XOR) on its write characteristic
 * and answers on its notify characteristic from the memory card in it (an AT88SC102 or SLE4442:
 * memory, key and wrong-key counter), as the reader and card do.
 */
public class CardReader {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("a54bc439-abfd-32c2-b575-925416129600");
    private static final UUID READ = UUID.fromString("a54bc439-abfd-32c2-b575-925416129601");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The 102 card's wrong-key counter sits at this address; its bits are the tries left. */
    private static final int COUNTER_102 = 0x0C;

    final BluetoothDevice device;
    private boolean on;
    private String type;
    private byte[] memory;
    private byte[] key;
    private int counter;
    private boolean verified;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    CardReader(BluetoothAdapter adapter) {
        device = adapter.getRemoteDevice("DC:0D:30:E5:11:02");
        shadowOf(device).setName("eslink-WD01");
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** Switches the reader on or off. */
    synchronized void switchOn(boolean on) {
        this.on = on;
    }

    /** Puts a card in ("102" or "4442": its memory and key), or takes it out (null type). */
    synchronized void insert(String type, byte[] memory, byte[] key) {
        this.type = type;
        this.memory = memory;
        this.key = key;
        // All counter bits start set: 0xFF gives a 102 card eight tries and 0x07 gives a 4442 card
        // three, one bit per try.
        this.counter = "102".equals(type) ? 0xFF : 0x07;
        this.verified = false;
        if ("102".equals(type)) {
            // The counter is mirrored into card memory so that a plain memory read sees it, which
            // needs a 102 memory array of at least 13 bytes.
            memory[COUNTER_102] = (byte) counter;
        }
    }

    synchronized byte[] memory() {
        return memory;
    }

    private void connected(BluetoothGatt gatt) {
        if (!on) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                // Hooking setValue means the app's own characteristic write drives the reader,
                // with the written bytes as one chunk.
                received(gatt, read, value);
                return set;
            }
        };
        service.addCharacteristic(write);
        service.addCharacteristic(read);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(read);
        // the link comes up a moment later, as over the air
        new Thread(() -> {
            pause(20);
            shadowOf(gatt).notifyConnection(device.getAddress());
        }, "card reader link").start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One written chunk; a whole frame (NAD, length high, low, APDU, XOR) is answered. */
    private synchronized void received(BluetoothGatt gatt, BluetoothGattCharacteristic read, byte[] chunk) {
        frame.write(chunk, 0, chunk.length);
        byte[] f = frame.toByteArray();
        // The frame is incomplete until the three header bytes, the declared APDU length and the
        // trailing XOR byte are all in; a declared length of 5 needs 9 bytes.
        if (f.length < 3 || f.length < ((f[1] & 0xff) << 8 | (f[2] & 0xff)) + 4) {
            return;
        }
        frame.reset();
        int length = (f[1] & 0xff) << 8 | (f[2] & 0xff);
        byte[] answer = answer(f[0], Arrays.copyOfRange(f, 3, 3 + length));
        byte[] reply = new byte[answer.length + 4];
        reply[0] = f[0];
        reply[1] = (byte) (answer.length >> 8);
        reply[2] = (byte) answer.length;
        System.arraycopy(answer, 0, reply, 3, answer.length);
        // The last byte starts at zero and collects the XOR of every byte before it, the check
        // byte the frame format asks for.
        for (int i = 0; i < reply.length - 1; i++) {
            reply[reply.length - 1] ^= reply[i];
        }
        // The reply is sent from its own thread after a short pause, so the app gets it as an
        // asynchronous notification rather than inside its write call.
        new Thread(() -> {
            pause(5);
            // Notifications carry at most 20 bytes, so a 45-byte reply goes out as 20, 20 and 5.
            for (int i = 0; i < reply.length; i += 20) {
                read.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
            }
        }, "card reader answer").start();
    }

    private static byte[] sw(int sw, byte... data) {
        // Data comes first, then the status word high byte first, so sw(0x9000, 0x64) yields 64 90
        // 00.
        byte[] answer = Arrays.copyOf(data, data.length + 2);
        answer[data.length] = (byte) (sw >> 8);
        answer[data.length + 1] = (byte) sw;
        return answer;
    }

    /** The reader's answer (data and status word) to one APDU. */
    private byte[] answer(byte nad, byte[] apdu) {
        if (nad == 0x20) {
            // the battery level, in percent
            return apdu.length >= 2 && (apdu[0] & 0xff) == 0xEA ? sw(0x9000, (byte) 0x64) : sw(0x6D00);
        }
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        if (type == null) {
            return sw(0x6A82);
        }
        boolean is102 = "102".equals(type);
        int p1 = apdu[2] & 0xff;
        int p2 = apdu[3] & 0xff;
        // LC comes from byte 4 and data from byte 5 on; the update command uses the data's own
        // length, not LC.
        int lc = apdu.length > 4 ? apdu[4] & 0xff : 0;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, apdu.length) : new byte[0];
        // CLA and INS together pick the command, so 00 B0 becomes 0x00B0.
        switch ((apdu[0] & 0xff) << 8 | apdu[1] & 0xff) {
            case 0x0012:
                return is102 ? sw(0x9000, (byte) 0x0F, (byte) 0x0F, (byte) 0xFF, (byte) 0xFF)
                        : sw(0x9000, (byte) 0xA2, (byte) 0x13, (byte) 0x10, (byte) 0x91);
            case 0x00B0:
                // On a 4442 card, P1 1 reads the error counter instead of memory.
                if (!is102 && p1 == 1) {
                    return sw(0x9000, (byte) counter);
                }
                // P2 is the start address and LC the byte count, so P2 0x10 with LC 4 returns
                // bytes 16 to 19.
                if (p2 + lc > memory.length) {
                    return sw(0x6B00);
                }
                return sw(0x9000, Arrays.copyOfRange(memory, p2, p2 + lc));
            case 0x00D0:
                if (!verified) {
                    return sw(0x6982);
                }
                if (p2 + data.length > memory.length) {
                    return sw(0x6B00);
                }
                System.arraycopy(data, 0, memory, p2, data.length);
                return sw(0x9000);
            case 0x0020:
                // With no tries left, the card refuses to compare keys at all.
                if (counter == 0) {
                    return sw(0x6983);
                }
                verified = Arrays.equals(data, key);
                // A wrong key shifts out one bit, so 0x07 becomes 0x03 and the status is 63C2 with
                // the tries left. A right key restores the full counter.
                counter = verified ? (is102 ? 0xFF : 0x07) : counter >> 1;
                if (is102) {
                    memory[COUNTER_102] = (byte) counter;
                }
                return verified ? sw(0x9000) : sw(0x63C0 | Integer.bitCount(counter));
            case 0x0024:
                // The key can be changed only after a successful verify, and only to one of the
                // same length.
                if (!verified || data.length != key.length) {
                    return sw(0x6982);
                }
                key = data;
                return sw(0x9000);
            default:
                return sw(0x6D00);
        }
    }
}
