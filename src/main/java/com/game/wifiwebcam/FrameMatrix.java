/*
 * Matrix subclass that adds only a private nine-float array.
 */
package com.game.wifiwebcam;

import android.graphics.Matrix;

public class FrameMatrix extends Matrix{
	   private float[] values = new float[9];

}
