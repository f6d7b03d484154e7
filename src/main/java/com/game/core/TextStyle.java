package com.game.core;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A paint with its colour, and with a text size where one is given.
 */
public class TextStyle extends Paint {

	public TextStyle(int a, int r, int g, int b) {
		super(Paint.ANTI_ALIAS_FLAG);
		setARGB(a, r, g, b);
	}

	public TextStyle(int a, int r, int g, int b, int textSize) {
		this(a, r, g, b);
		setTextSize(textSize);
	}

	/**
	 * Mode 1 draws shapes with rounded corners.
	 */
	public void setAlignMode(int mode) {
		setPathEffect(mode == 1 ? new android.graphics.CornerPathEffect(12) : null);
	}

	/**
	 * What a baseline at y must move so that the text's middle is at y.
	 */
	public float getBaselineOffset() {
		FontMetrics metrics = getFontMetrics();
		return -(metrics.ascent + metrics.descent) / 2;
	}

	public Rect measureBounds(String text) {
		Rect bounds = new Rect();
		getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}
}
