package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.view.View;

import com.seldaro.yxgllib.R;

/**
 * Egg goods are exchanged in the wanba app: this dialog says so and offers its download.
 */
public class RemindDownloadWanbaDialog extends ITOAlertDialog {

	public RemindDownloadWanbaDialog(Context context) {
		super(context);
		setTitle(R.string.remind_download_wanba_title);
		setMessage(R.string.remind_download_wanba_content);
	}

	public void setDownloadButton(View.OnClickListener listener) {
		setPositiveButton(R.string.remind_download_wanba_ok, listener);
	}

	public void setCancleButton(View.OnClickListener listener) {
		setNegativeButton(R.string.remind_download_wanba_cancel, listener);
	}
}
