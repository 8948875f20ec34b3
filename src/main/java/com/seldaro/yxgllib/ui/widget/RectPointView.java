package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A score bar of ten squares in a row: the first `level` in the level's colour, the rest in the background colour. */
public class RectPointView extends View {
	private static final int POINTS = 10;
	private final Paint mPaint = new Paint();
	private int mLevel;
	private int mBgColor;
	private int mColor;

	public RectPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(int level, int bgColor, int color) {
		mLevel = level;
		mBgColor = bgColor;
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getWidth() / (float) POINTS;
		for (int i = 0; i < POINTS; i++) {
			mPaint.setColor(i < mLevel ? mColor : mBgColor);
			canvas.drawRect(i * step, 0, (i + 1) * step - 2, getHeight(), mPaint);
		}
	}
}
