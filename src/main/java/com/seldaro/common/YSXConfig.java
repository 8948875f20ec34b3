package com.seldaro.common;

import com.seldaro.yxgl.lib.GlobalConfig;

public class YSXConfig {
	/**
	 * The JSON API's host, with scheme and port; the paths start with "/v2_".
	 */
	public static String getHost() {
		return GlobalConfig.getServerUrl();
	}
}
