/*
 * Fills the canvas's whole clip area with the given paint.
 */
package com.game.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasUtils {

	public static void fillScreen(Canvas canvas, Paint paint) {
		canvas.drawPaint(paint);
	}
}
