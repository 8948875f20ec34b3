package com.seldaro.yxgl.lib;

public class GlobalConfig {
	/**
	 * The setting that points the app at its back end: the Java system property of this name,
	 * a URL such as http://127.0.0.1:8480 (see README).
	 */
	public static final String SERVER_PROPERTY = "lscs.server";

	/**
	 * This is a release build: dev-only behaviour (test servers, ids shown in names) stays off.
	 */
	public static boolean isDev() {
		return false;
	}

	private static final String PRODUCTION_URL = "http://app.gamehub.example";

	/**
	 * The back end's URL from the setting; unset, the production host that RestClient names.
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_PROPERTY, PRODUCTION_URL);
	}
}
