package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.seldaro.yxgl.lib.skin.SkinEngine;

/**
 * A list adapter whose rows take the skin of the page the adapter belongs to (named after the
 * adapter's class).
 */
public abstract class SkinSupportAdapter extends BaseAdapter {

	public SkinSupportAdapter(Context context) {
	}

	protected View applySkin(View view) {
		return SkinEngine.getInstance().applySkin(view, getClass().getSimpleName());
	}
}
