/*
 * Hashes a string's UTF-8 bytes with MessageDigest and writes the digest as hex, two characters
 * per byte; checked exceptions are rethrown as RuntimeException.
 */
package cn.net.i4u.android.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位大写十六进制（调用处再转小写）。
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
			'B', 'C', 'D', 'E', 'F' };

	public String getMD5ofStr(String inbuf) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(inbuf.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask keeps only the high nibble and drops the sign bits that the shift
				// copies in from negative bytes.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
