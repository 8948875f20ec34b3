package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtils {
	/** The size in pixels of sp scaled pixels on this screen. */
	public static float getSpValue(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
