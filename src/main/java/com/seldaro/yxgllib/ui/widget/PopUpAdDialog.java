/*
 * Shows an already loaded ad picture in a title-less dialog sized to the picture; a tap on it
 * closes the dialog and then opens the ad's click link, while a tap outside only closes it.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.seldaro.yxgllib.utils.IntentForwardUtils;

/**
 * The pop-up ad: its loaded picture in a dialog; tapping the picture opens the ad's link.
 */
public class PopUpAdDialog extends Dialog {

	public PopUpAdDialog(Context context, final CSProto.AdInfo ad, Bitmap picture) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(context);
		image.setImageBitmap(picture);
		image.setAdjustViewBounds(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				IntentForwardUtils.gotoAdLink(getContext(), ad.getClickUrl());
			}
		});
		setContentView(image);
		setCanceledOnTouchOutside(true);
	}

	public void showDialog() {
		// Nothing shows until this or show is called.
		show();
	}
}
