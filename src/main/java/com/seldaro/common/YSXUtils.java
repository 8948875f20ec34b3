package com.seldaro.common;

public class YSXUtils {
	/**
	 * The number the text holds, or 0 when it holds none.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
