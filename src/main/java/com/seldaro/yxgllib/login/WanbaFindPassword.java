package com.seldaro.yxgllib.login;

import android.os.Bundle;
import android.os.Message;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;

public class WanbaFindPassword extends NewBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		init();
	}

	private void init() {
		
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		
	}
	
}
