// Stand-in for the POS terminal's gas card reader (part of the terminal's system service, a device
// host): reads and writes the memory card put in it (4442 or 102), checks its password and counts
// wrong tries as the card does.
package cn.zenvavan.service.gasCard;

import java.util.Arrays;

public class GasCardReader extends IGasCardService.Stub {
    public static final int TYPE_4442 = 0x15;
    public static final int TYPE_102 = 0x35;
    private static final int TRIES = 3;

    private int type;
    private byte[] memory;
    private byte[] password;
    private int triesLeft;
    private boolean opened;
    private boolean verified;

    /** Puts a card in (memory and password as issued), or takes it out (null memory). */
    public synchronized void insert(int type, byte[] memory, byte[] password) {
        this.type = type;
        this.memory = memory;
        this.password = password;
        this.triesLeft = TRIES;
        this.verified = false;
    }

    public synchronized byte[] memory() {
        return memory == null ? null : memory.clone();
    }

    @Override
    public synchronized int open() {
        opened = true;
        return 0;
    }

    @Override
    public synchronized int close() {
        opened = false;
        verified = false;
        return 0;
    }

    /** The type of the card in the reader; 0 when there is none (or the reader is closed). */
    @Override
    public synchronized int check() {
        return opened && memory != null ? type : 0;
    }

    @Override
    public synchronized byte[] readCardInfo(int offset, int len) {
        if (!opened || memory == null || offset < 0 || offset >= memory.length) {
            return null;
        }
        return Arrays.copyOfRange(memory, offset, Math.min(memory.length, offset + len));
    }

    /** 4442: the 3-byte password; 102: 0xFF and the 2-byte password. */
    @Override
    public synchronized int verify(byte[] key) {
        if (!opened || memory == null || triesLeft == 0) {
            return -1;
        }
        if (Arrays.equals(key, expectedKey())) {
            triesLeft = TRIES;
            verified = true;
            return 0;
        }
        triesLeft--;
        verified = false;
        return -1;
    }

    private byte[] expectedKey() {
        if (type == TYPE_102) {
            return new byte[]{(byte) 0xFF, password[0], password[1]};
        }
        return password;
    }

    @Override
    public synchronized int write(byte[] key, int offset, byte[] data) {
        if (!verified || !Arrays.equals(key, expectedKey()) || offset < 0 || offset + data.length > memory.length) {
            return -1;
        }
        System.arraycopy(data, 0, memory, offset, data.length);
        return 0;
    }

    @Override
    public synchronized int Logic_ReadPWDegree(byte[] outData) {
        if (memory == null) {
            return -1;
        }
        outData[0] = (byte) triesLeft;
        return 0;
    }

    @Override
    public synchronized int Logic_ModifyPW(int length, byte[] newPassword) {
        if (!verified) {
            return -1;
        }
        password = Arrays.copyOfRange(newPassword, Math.max(0, length - password.length), length);
        return 0;
    }
}
