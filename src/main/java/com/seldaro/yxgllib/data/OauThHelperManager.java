/*
 * Holds one login object and its callback, stored together and read back later through a lazily
 * created shared instance.
 */
package com.seldaro.yxgllib.data;

import com.seldaro.yxgllib.login.ILogin;
import com.seldaro.yxgllib.login.ILoginCallBack;

public class OauThHelperManager {

	private static OauThHelperManager mInstance;
	
	private static ILoginCallBack mCallback;
	
	private static ILogin mIlogin;
	
	public static OauThHelperManager getInstance(){
		if(mInstance == null){
			mInstance = new OauThHelperManager();
		}
		return mInstance;
	}
	
	/**
	 * Both fields are static, so each call replaces the pair for all callers, and the getters
	 * return null until it runs.
	 */
	public void setOauthInfo(ILoginCallBack callback,ILogin ilogin){
		mIlogin = ilogin;
		mCallback = callback;
	}
	
	public ILogin getIlogin(){
		return mIlogin;
	}
	
	public ILoginCallBack getCallBack(){
		return mCallback;
	}
}
