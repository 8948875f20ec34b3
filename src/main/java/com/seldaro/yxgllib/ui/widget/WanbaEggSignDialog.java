package com.seldaro.yxgllib.ui.widget;

import android.content.Context;

/**
 * The daily sign-in prompt: the app's alert with its title, message and two buttons.
 */
public class WanbaEggSignDialog extends ITOAlertDialog {

	public WanbaEggSignDialog(Context context) {
		super(context);
	}
}
