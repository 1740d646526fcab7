/*
 * Reads magnetic stripe cards through the remote magnetic service and decodes the returned data
 * into track strings. init connects under the parent's package name and destory disconnects, and
 * each read first calls checkSelf to rebuild a dead proxy. The plain read is treated as three
 * 88-byte regions of bit data, which decodeIdByMagcardTrackBData turns into 5-bit characters from
 * CS5 carrying an odd parity bit. The original and encrypted reads instead arrive as records of a
 * track number, a length byte and the text, parsed by decodeMagcardPos3 and decodeFromTLV.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.magnetic.IMagneticService;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * 磁条卡读取的SDK
 * 
 * 
 */
final class MagneticReaderImp implements MagneticReader {
	/**
	 * 磁条卡服务对应的服务名
	 */
	final static String SERVICE_NAME = "service_magnetic";

	private IMagneticService mIMagneticService;

	private WeiposImpl parent;

	// 5位和7位编码的字符集
	final static char CS5[] = "0123456789:;<=>?".toCharArray();
	final static char CS7[] = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_".toCharArray();

	protected MagneticReaderImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void init() throws DeviceStatusException {
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder binder = weiposService.getService(SERVICE_NAME);
			if (binder != null) {
				mIMagneticService = IMagneticService.Stub.asInterface(binder);
				if (mIMagneticService != null) {
					// Registers this app's package with the service; destory sends the matching
					// disconnect.
					mIMagneticService.connect(parent.getPkgName());
				}
			} else {
				if (WeiposImpl.isZh(parent.getContext()))
					parent.sendInitErr(String.format(
							"不支持 %s能力！", "MagneticReader"));
				else
					parent.sendInitErr(String.format(
							"Does not support the ability to %1$s !",
							"MagneticReader"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	@Override
	public void destory() {

		if (mIMagneticService != null) {
			try {
				mIMagneticService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mIMagneticService = null;
		}
	}
	/**
	 * Keeps the proxy only if its binder is alive and answers a ping; otherwise clears it and runs
	 * init again, logging through the parent if it is still missing. Does nothing when the
	 * parent's service check fails.
	 */
	private void checkSelf() {
		if (!parent.checkWeiposService()) {
			return;
		}

		if (mIMagneticService != null) {
			IBinder binder = mIMagneticService.asBinder();
			if (binder.isBinderAlive() && binder.pingBinder()) {
				return;
			}
		}
		mIMagneticService = null;
		init();
		if (mIMagneticService == null) {
			parent.logCanNotFoundSubService(getClass().getName());
		}
	}

	@Override
	public byte[] readCard() {
		return commReadCard(false);
	}

	/**
	 * Any exception, including a dead binder, is printed and becomes null, the same result as
	 * having no service at all.
	 */
	private byte[] commReadCard(boolean getOrg) {
		checkSelf();
		if (mIMagneticService != null) {
			try {
				byte[] b = null;
				if (getOrg) {
					b = mIMagneticService.readCardOrg();
				} else {
					b = mIMagneticService.readCard();
				}

				return b;
			} catch (DeadObjectException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public byte[] readCardOrg() {
		return commReadCard(true);
	}

	@Override
	public String getCardDecodeData() {
		String cardNumber = null;
		byte[] dat = readCard();
		if (dat != null) {
			cardNumber = decodeIdByMagcardData(dat);
		}
		return cardNumber;
	}

	@Override
	public String[] getCardDecodeThreeTrackData() {
		String trackData[] = null;
		byte[] dat = readCardOrg();
		// The original record format is tried first; if it is null or empty, the plain read is
		// decoded by its fixed layout instead, and null comes back when both fail.
		if (dat != null && dat.length > 0) {
			trackData = decodeMagcardPos3(dat);
		} else {
			dat = readCard();
			if (dat != null && dat.length > 0) {
				trackData = decode(dat);
			}
		}
		return trackData;
	}

	/**
	 * Entry v is 1 when v has an even number of set bits, so a matching fifth bit makes the total
	 * count of ones odd.
	 */
	private final static byte[] mask = { 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1 };
	private final static byte[] keys5 = new byte[mask.length];
	static {
		for (int i = 0; i < mask.length; i++) {
			keys5[i] = (byte) (i | (mask[i] << 4));
		}
	}

	// 检测此5位二进制数的第5位是否符合奇校验
	private static boolean check(int n) {
		// Expects a value in 0..31. Example: 0x0B has low nibble 11 (binary 1011, three ones),
		// mask[11] is 0 and the top bit is 0, so it passes and getChar returns CS5[11], which is
		// ';'.
		int v = n & 0xf;
		return (n >> 4) == mask[v];
	}

	// 查表得到此5位二进制数代表的字符，0表示无效字符
	private static char getChar(int b) {
		if (check(b))
			return CS5[b & 0xf];
		else
			return 0;
	}

	/**
	 * Returns the index of the first pair of adjacent chk bytes, or 0 when there is none, which
	 * the caller treats as too short.
	 */
	private static int getDataLen(byte[] b, byte chk) {
		for (int i = 0; i < b.length - 1; i++) {
			if (b[i] == chk && b[i + 1] == chk)
				return i;
		}
		return 0;
	}

	/**
	 * Bits are numbered from the most significant bit of bits[0]; each group of five becomes one
	 * value whose first bit read is bit 0. With s greater than e the groups are read backward from
	 * bit s-1, so the same data can be read from either end. Leftover bits that do not fill a
	 * group are ignored: s=0, e=12 yields two values.
	 */
	private static byte[] getBit5(byte[] bits, int s, int e) {
		byte[] rs;
		if (s <= e) {
			int len = (e - s);
			rs = new byte[len / 5];

			// 从起始位置开始正向取各个5位数据
			for (int i = 0; i < rs.length; i++) {
				int ii = i * 5 + s;
				int va = 0;
				for (int b = 0; b < 5; b++) {
					int va1 = ((bits[((ii + b) >> 3)] >> (7 - ((ii + b) & 7))) & 1);
					va |= (va1 << b);
				}
				rs[i] = (byte) va;
			}
		} else {
			// 从起始位置开始，反向取各个5位数据
			int len = (s - e);
			rs = new byte[len / 5];

			for (int i = 0; i < rs.length; i++) {
				int ii = s - i * 5 - 1;
				int va = 0;
				for (int b = 0; b < 5; b++) {
					int va1 = ((bits[(((ii) - b) >> 3)] >> (7 - (((ii) - b) & 7))) & 1);
					va |= (va1 << b);
				}
				rs[i] = (byte) va;
			}
		}
		return rs;
	}

	/**
	 * Length of the leading run of valid characters, or the full length if none is invalid.
	 */
	private static int getDataLen(byte[] b) {
		int rlen = b.length;
		for (int i = 0; i < b.length; i++) {
			if (getChar(b[i]) == 0) {
				rlen = i;
				break;
			}
		}
		return rlen;
	}

	private static void not(byte[] bits) {
		for (int i = 0; i < bits.length; i++) {
			// XOR with all ones inverts every bit of the byte.
			bits[i] = (byte) (bits[i] ^ 0xffffffff);
		}
	}

	// 解码一个磁道的5位编码数据
	private static String decodeIdByMagcardTrackBData(byte[] bits) {

		// Data ends at the first pair of 0xFF bytes; with no pair, len is 0 and the track is
		// rejected.
		int len = getDataLen(bits, (byte) 0xff);

		// 不超过4字节的数据是无效的
		if (len <= 4)
			return null;

		byte bits1[] = Arrays.copyOf(bits, len);
		not(bits1);

		// 遍历测试八个偏位置
		int p;
		String rs = "";
		// Each of the eight starting bits p is tried, reading backward from the end; a candidate
		// must begin with ';' followed by a valid character, runs until an invalid character or
		// '?', leaves out the leading ';', and the longest one is kept.
		for (p = 0; p < 8; p++) {
			// 从偏移p的反码中取出数据，并跳过第一个;号
			byte[] b = getBit5(bits1, bits1.length * 8 - p, 0);
			// b holds at least six values here, since len is at least 5 bytes and even the offset
			// p=7 leaves 33 bits.
			if ((getChar(b[0]) == ';') && getChar(b[1]) != 0) {
				StringBuilder sb = new StringBuilder();
				int rlen = getDataLen(b);
				for (int i = 1; i < rlen; i++) {
					char ch = getChar(b[i]);
					if (ch == 0 || ch == '?')
						break;
					sb.append(ch);
				}
				if (rs.length() < sb.length()) {
					rs = sb.toString();
				}
			}
		}

		// Forward reading from bit 0 is the fallback when no backward candidate exceeds four
		// characters; a match here replaces rs even if it is shorter.
		if (rs.length() <= 4) {
			// 从起始位置开始正向取数据，并跳过第一个;号
			byte[] b = getBit5(bits1, 0, bits1.length * 8);
			if ((getChar(b[0]) == ';') && getChar(b[1]) != 0) {
				StringBuilder sb = new StringBuilder();
				int rlen = getDataLen(b);
				for (int i = 1; i < rlen; i++) {
					char ch = getChar(b[i]);
					if (ch == 0 || ch == '?')
						break;
					sb.append(ch);
				}
				System.out.println(sb);
				rs = sb.toString();
			}
		}

		if (rs == null)
			return null;

		// 长度至少有4个
		if (rs.length() < 4)
			return null;

		return rs;
	}

	private static String decodeIdByMagcardData(byte[] dat) {
		// Shorter data yields null. The second 88-byte region starts after a 2-byte head and the
		// first region, at offset 90.
		if (dat.length < 270)
			return null;

		// 第二磁道数据的起始位置
		int start = 88 + 2;
		return decodeIdByMagcardTrackBData(Arrays.copyOfRange(dat, start, start + 88));
	}

	private static String[] decode(byte[] dat) {
		String l[] = new String[3];
		if (dat.length < 270)
			return l;
		// Regions at offsets 2, 90 and 178 fill slots 2, 1 and 0, so the last region ends up
		// first; shorter input gives three nulls.
		l[2] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(dat, 2, 2 + 88));
		l[1] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(dat, 88 + 2, 88 * 2 + 2));
		l[0] = decodeIdByMagcardTrackBData(Arrays.copyOfRange(dat, 88 * 2 + 2, 88 * 3 + 2));
		return l;

	}

	private String[] decodeFromTLV(byte[] dat) {
		String l[] = new String[3];
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(dat);
			int id, len;
			while (true) {
				// 读取数据ID，这里从1计数到3
				id = bin.read() - 1;
				// 读取长度
				len = bin.read();
				// At end of stream read() gives -1, so id becomes -2 and the loop ends; it also
				// ends on an id outside 1..3 or a cut-short record. Example: bytes 02 03 31 32 33
				// set l[1] to "123".
				if (id < 0 || id > 2 || len < 0)
					break;
				byte b[] = new byte[len];
				if (len != bin.read(b))
					break;
				l[id] = new String(b, "UTF8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	@Override
	public String[] getEncrypt3TrackData(byte dstKeyIdx) {
		checkSelf();
		if (mIMagneticService != null) {
			try {
				byte[] dat = mIMagneticService.readEncryptCard(dstKeyIdx);
				if (dat != null) {
					// Returns null when there is no service, no data or a RemoteException;
					// otherwise three slots, any of which may be null.
					return decodeFromTLV(dat);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 返回原始数据：3磁道
	static String[] decodeMagcardPos3(byte[] dat) {
		final int trackCount = 3;
		String rs[] = new String[trackCount];

		ByteArrayInputStream bin = new ByteArrayInputStream(dat);
		try {
			int id, len;
			while (true) {
				// 读取数据ID，这里从1计数到3
				id = bin.read() - 1;
				// 读取长度
				len = bin.read();
				// Same record layout as decodeFromTLV, but a short read is not checked and the
				// bytes are decoded with the platform default charset.
				if (id < 0 || id > 2 || len < 0)
					break;
				byte[] ts = new byte[len];
				bin.read(ts);
				rs[id] = new String(ts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}



}
