/* Stand-in for the QQ sign-in SDK (see Tencent): what a sign-in call answers. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
