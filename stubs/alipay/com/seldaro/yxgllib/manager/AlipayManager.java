/*
 * Stand-in for the Alipay payment host, which is not rebuilt: it takes the order and answers that
 * it was not paid (result 2), so no balance changes through it. Only a test may make it answer
 * paid, from code among the tests (it sets sInstance).
 */
package com.seldaro.yxgllib.manager;

import android.app.Activity;

public class AlipayManager {

	/** The payment's result: 1 paid, 2 failed, 3 to be confirmed. */
	public interface OnAliPayResultListener {
		void onAliPayResult(int result);
	}

	protected static AlipayManager sInstance;

	public static synchronized AlipayManager getInstance() {
		if (sInstance == null)
			sInstance = new AlipayManager();
		return sInstance;
	}

	/** Pays the order's amount; the listener hears how it went. */
	public void liveCallAliPay(String orderId, String amount, String notifyUrl, String productName, Activity activity,
			OnAliPayResultListener listener) {
		listener.onAliPayResult(result(orderId, amount));
	}

	/** The payment's result for the order: never paid here. */
	protected int result(String orderId, String amount) {
		return 2;
	}
}
