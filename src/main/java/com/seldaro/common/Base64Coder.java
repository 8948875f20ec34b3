package com.seldaro.common;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Coder {
	/**
	 * The UTF-8 bytes of the text, Base64-encoded on one line.
	 */
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
