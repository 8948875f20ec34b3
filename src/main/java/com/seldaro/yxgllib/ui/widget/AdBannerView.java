/*
 * Shows one ad's main picture, cropped to fill the view, and sends a tap to the ad's click link;
 * until setAdData runs the view shows nothing and ignores taps.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

/**
 * One ad as a picture; tapping it opens the ad's link.
 */
public class AdBannerView extends ImageView {

	public AdBannerView(Context context) {
		super(context);
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdData(final CSProto.AdInfo ad) {
		setScaleType(ScaleType.CENTER_CROP);
		// The picture loads through the shared Universal Image Loader with the banner options;
		// calling setAdData again swaps in the new ad's picture and listener.
		ImageLoader.getInstance().displayImage(ad.getMainPicUrl(), this, ImageLoaderUtils.sBannerOption);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentForwardUtils.gotoAdLink(getContext(), ad.getClickUrl());
			}
		});
	}
}
