/*
 * Stand-in for Android's YuvImage.compressToJpeg, which Robolectric does not implement (it returns
 * false and writes nothing). It turns the NV21 picture into pixels and lets Bitmap.compress write
 * them as a JPEG at the given quality. The tests and the start command load it through
 * src/test/resources/robolectric.properties.
 */
package com.game.stubs;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

	@RealObject
	private YuvImage image;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
		byte[] yuv = image.getYuvData();
		int width = image.getWidth(), height = image.getHeight();
		int[] pixels = new int[rectangle.width() * rectangle.height()];
		for (int y = rectangle.top; y < rectangle.bottom; y++) {
			for (int x = rectangle.left; x < rectangle.right; x++) {
				int luma = yuv[y * width + x] & 0xff;
				int chroma = width * height + (y / 2) * width + (x & ~1);
				int v = (yuv[chroma] & 0xff) - 128, u = (yuv[chroma + 1] & 0xff) - 128;
				int r = clamp(luma + 1.402f * v), g = clamp(luma - 0.344f * u - 0.714f * v),
						b = clamp(luma + 1.772f * u);
				pixels[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, (int) value));
	}
}
