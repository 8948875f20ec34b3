package com.seldaro.common;

import android.util.Base64;

import java.nio.charset.Charset;

public class CyptoUtils {
	/**
	 * The text as the web pages take a user id: its UTF-8 bytes in URL-safe Base64, on one line
	 * and unpadded, so that it goes into a link as it is and the page's server reads it back.
	 */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
