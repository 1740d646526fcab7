/*
 * Builds a request token from an app key, an access token and a timestamp by chaining two MD5
 * hashes. provide orders the two keys by hash code, hashes their concatenation into an
 * intermediate key, then re-sorts the pair as text and hashes key, pair and timestamp together.
 * getMD5Value returns lowercase hex, two characters per byte.
 */
package com.nortalor.utils.crop;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * @ClassName TokenProvider
 * @Description token参数生成函数
 */
public class TokenProvider {
	
	public static String provide(String appKey, String accessToken,String timeStamp) throws Exception {
	
		// A null or empty key returns null without hashing, while a null timeStamp is appended as
		// the text "null".
		if (appKey == null || appKey.equals("") || accessToken == null || accessToken.equals("")) {
			return null;
		}
		String[] params = sortByHashCode(appKey, accessToken);
		StringBuilder unEnckey = new StringBuilder();
		for (String param : params) {
			unEnckey.append(param);
		}
		String key = getMD5Value(unEnckey.toString(), "UTF-8");

		// This lexicographic order can differ from the hash order used to build key.
		Arrays.sort(params);
		return getMD5Value(params[0] + key + params[1] + timeStamp,
				"UTF-8");
	}

	public static String[] sortByHashCode(String appKey, String accessToken) {
		int appHash = appKey.hashCode();
		int accessTokeHash = accessToken.hashCode();
		if (appHash > accessTokeHash) {
			return new String[] { appKey, accessToken };
		} else if (appHash < accessTokeHash) {
			return new String[] { accessToken, appKey };
		} else {
			return new String[] { appKey, accessToken };
		}
	}

	public static String getMD5Value(String text, String charset)
			throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] bytes = md5.digest(text.getBytes(charset));
		return toHexString(bytes);
	}

	private static String toHexString(byte[] bytes) {
		StringBuffer md5 = new StringBuffer(50);
		// 把数组每一字节换成16进制连成md5字符串
		for (int i = 0; i < bytes.length; i++) {
			// Bytes below 0x10 give a single hex digit, so a leading zero keeps every byte at two
			// characters: 0x0a becomes "0a", so a 16-byte MD5 digest always gives 32 characters.
			if (Integer.toHexString(bytes[i] & 0xFF).length() == 1) {
				md5.append("0").append(Integer.toHexString(bytes[i] & 0xFF));
			} else {
				md5.append(Integer.toHexString(bytes[i] & 0xFF));
			}
		}
		return md5.toString();
	}

}
