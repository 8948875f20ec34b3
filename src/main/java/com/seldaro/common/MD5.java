package com.seldaro.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text: of a string's UTF-8 bytes (upper case, as the login screens hash
 * passwords before they lower it), of bytes, and of a file's content.
 */
public class MD5 {

	public static String getMD5ofStr(String text) {
		try {
			return strMD5(text.getBytes("UTF-8")).toUpperCase();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The digest of the bytes, in lower-case hex. */
	public static String strMD5(byte[] data) {
		return hex(digest().digest(data));
	}

	/** The digest of the file's content in lower-case hex, or null when it cannot be read. */
	public static String getFileMD5(File file) {
		MessageDigest md = digest();
		byte[] buf = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			for (int n; (n = in.read(buf)) > 0; )
				md.update(buf, 0, n);
		} catch (IOException e) {
			return null;
		}
		return hex(md.digest());
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
