/* Stand-in for the QQ sign-in SDK (see Tencent): the error a sign-in call answers with. */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
