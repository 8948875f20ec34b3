/*
 * Full-screen avatar dialog: showDialog loads the given URL, or the default header icon when the
 * URL is null, and then shows itself. Tapping the image or outside it cancels the dialog.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageUtils;

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

	private ImageView avatar;

	public ShowBigAvatarDialog(Context context) {
		super(context, R.style.ImageScale);
		
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_show_hd_avatar);
		avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(this);
	}

	/**
	 * An empty but non-null URL still goes to the image loader rather than to the default icon.
	 */
	public void showDialog(String imgUrl) {
		if (imgUrl != null) {
			ImageUtils.getImageLoader(getContext()).displayImage(imgUrl, avatar);
		} else {
			avatar.setImageResource(R.drawable.header_default_icon);
		}
		this.show();
	}

	public void hideDialog() {
		this.cancel();
	}

	@Override
    public void onClick(View v) {
		cancel();
	}
}
