package com.seldaro.yxgllib.manager;

/** For tests: a payment host that answers paid, put in place of the app's unpaid stand-in. */
public class PaidAlipayManager extends AlipayManager {

	public static void paid() {
		sInstance = new PaidAlipayManager();
	}

	public static void unpaid() {
		sInstance = null;
	}

	@Override
	protected int result(String orderId, String amount) {
		return 1;
	}
}
