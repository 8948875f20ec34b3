package com.xiaomi.mipush.sdk;

/**
 * Plain stand-in for the Xiaomi push SDK's Constants (not served). The push service is a host
 * that is not rebuilt: there is no environment to choose. Only the members the app calls.
 */
public class Constants {
	public static void useOfficial() {
	}
}
