/*
 * Draws page dots as small views with oval backgrounds; setSize rebuilds them and lights the
 * first, setCurrItem moves the light, and both repaint every dot.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot lit.
 */
public class PointIndicator extends LinearLayout {
	private int mCurrent;

	public PointIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Shows size dots, the first one lit. */
	public void setSize(int size) {
		removeAllViews();
		int dot = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < size; i++) {
			View point = new View(getContext());
			LayoutParams params = new LayoutParams(dot, dot);
			// Dots are 6 dp square with half a dot of margin each side; at density 2 that gives 12
			// px dots with 12 px between neighbours.
			params.leftMargin = params.rightMargin = dot / 2;
			addView(point, params);
		}
		mCurrent = 0;
		paint();
	}

	public void setCurrItem(int position) {
		mCurrent = position;
		paint();
	}

	private void paint() {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// A position outside zero to size minus one lights no dot.
			shape.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
			getChildAt(i).setBackgroundDrawable(shape);
		}
	}
}
