/*
 * Holds one received camera image and the matrix that places it on screen. setImage stores encoded
 * bytes and decodeImage turns them into a bitmap. setSize computes a fit scale and centres the
 * image through resetMatrix, after which panBy, onPinch and rotate change the matrix in place.
 * saveImage needs a decoded bitmap: it stamps a watermark on a copy, writes it as PNG under
 * external storage and sets status to 2.
 */
package com.game.wifiwebcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.game.core.GameBean;
import com.game.core.TextStyle;
import com.game.resource.GameResources;
import com.game.resource.ScreenScale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PhotoFrame {

	private int width, height;
	private Bitmap bitmap;
	private int orientation, rotation;
	private String lastPath = "";
	private float scale;
	private float zoom;
	private float lastX, lastY;
	private float scaleRatio;
	private int frameCount;
	private int status;
	private double lastDistance;
	private byte[] imageData;
	private FrameMatrix matrix = new FrameMatrix();

	/**
	 * -1 marks no previous point, so the next panBy only records its position without moving the
	 * image.
	 */
	public void resetTouch() {
		lastX = -1;
		lastY = -1;
	}

	public static void drawText(Canvas canvas, String text, float x, float y,
			TextStyle style) {
		if (text == null) {
			Log.v("TEST", "drawText == null");
			return;
		}

		if (style == null) {
			Log.v("TEST", "paint==null");
			return;
		}
		// Centered text is moved by the style's baseline offset. Otherwise the measured bounds are
		// subtracted, so (x, y) becomes the top-left of the text's bounds rather than its baseline
		// origin.
		if (style.getTextAlign() == Paint.Align.CENTER) {
			y += style.getBaselineOffset();
		} else {
			Rect bound = style.measureBounds(text);
			x -= bound.left;
			y -= bound.top;

		}
		canvas.save();
		canvas.drawText(text, x, y, style);
		canvas.restore();
	}

	public PhotoFrame() {

	}

	/**
	 * Takes the smaller screen-to-source ratio so the whole image fits. E.g. a 1280x720 screen and
	 * a 640x480 image give sx=2.0 and sy=1.5, so 1.5 is returned.
	 */
	private float computeFitScale(float srcWidth, float srcHeight) {

		float sx = ScreenScale.width / srcWidth;
		float sy = ScreenScale.height / srcHeight;
		if (sy > sx) {
			return sx;
		}
		return sy;
	}

	public TextStyle createTextPaint(int size) {

		TextStyle style = new TextStyle(255, 255, 255, 255, size);
		// Right alignment sends drawText down its measured-bounds path rather than the
		// baseline-offset path.
		style.setTextAlign(Paint.Align.RIGHT);
		return style;
	}

	public void decodeImage() {
		// Without bytes the previous bitmap stays; decodeByteArray yields null for data it cannot
		// decode.
		if (imageData != null) {
			bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
		}
	}

	public void setLastDistance(double lastDistance) {
		this.lastDistance = lastDistance;
	}

	public void panBy(float x, float y) {
		// postTranslate applies after the existing transform, so the image follows the finger by
		// the exact screen delta.
		if (lastX != -1 && lastY != -1) {
			float dx = x - lastX;
			float dy = y - lastY;
			matrix.postTranslate(dx, dy);

		}
		this.lastX = x;
		this.lastY = y;

	}

	public void onPinch(float x1, float y1, float x2, float y2) {

		double distance = distance(x1, y1, x2, y2);
		// A lastDistance of 0, for example after setLastDistance(0), starts a new pinch. The start
		// call leaves frameCount at 1, and calls seeing 1 to 3 only count, so the fifth call is
		// the first to scale. The reference distance stays fixed until then. E.g. 150 against a
		// stored 100 gives ratio 1.5 and a prescale about the image centre, and 150 becomes the
		// new reference.
		if (lastDistance == 0) {
			lastDistance = distance;
			frameCount = 0;

		} else
			// 只有前面3帧舍弃
			if (frameCount > 3) {

				scaleRatio = (float) (distance / lastDistance);
				zoom = zoom * scaleRatio;
				matrix.preScale(scaleRatio, scaleRatio, width / 2, height / 2);

				lastDistance = distance;
			}
		frameCount += 1;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Rebuilding the matrix here discards any pan, zoom and rotation.
		this.scale = computeFitScale(width, height);
		resetMatrix();

	}

	/**
	 * Stores only the bytes and size; the bitmap waits for decodeImage and the matrix for setSize.
	 */
	public void setImage(int width, int height, byte[] image) {

		this.width = width;
		this.height = height;
		this.imageData = image;

	}

	public void saveImage(GameBean bean) {

		Calendar now = Calendar.getInstance();
		String filename = "image_" + now.get(Calendar.YEAR)
				+ (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH)
				+ "_" + now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE)
				+ now.get(Calendar.MILLISECOND);
		// lastPath is relative to the storage root, while realPath below is the absolute file
		// path.
		lastPath = "/WifiWebcam/" + filename + ".png";

		String path = Environment.getExternalStorageDirectory() + "/WifiWebcam/";
		String realPath = path + filename + ".png";
		try {
			File dirs = new File(path);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}

			File file = new File(realPath);

			// The watermark is drawn on a mutable ARGB_8888 copy, leaving the displayed bitmap
			// unchanged.
			Bitmap image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// counterLayout holds x, y and text size for a 1280x752 frame, scaled here to the
			// image. E.g. for 640x376 both factors are 0.5, so position and size are halved. The
			// text size uses only the horizontal factor.
			float factor = image.getWidth() / 1280.0f;
			float factorY = image.getHeight() / 752.0f;
			TextStyle waterStyle = createTextPaint((int) (GameResources.counterLayout[2] * factor));
			float cx = GameResources.counterLayout[0] * factor;
			float cy = GameResources.counterLayout[1] * factorY;
			Canvas imgCanvas = new Canvas(image);
			drawText(imgCanvas, GameResources.waterText, cx, cy, waterStyle);

			try (FileOutputStream os = new FileOutputStream(file)) {
				image.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			}

			// Reached only after the PNG is written; after an I/O exception status keeps its
			// previous value.
			status = 2;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			Log.v("TEST", "FileNotFoundException:" + e.toString());
		} catch (IOException e) {

			e.printStackTrace();
			Log.v("TEST", "IOException:" + e.toString());
		}

	}

	public double distance(float x1, float y1, float x2, float y2) {

		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);

		return Math.sqrt(dx * dx + dy * dy);
	}

	public void resetMatrix() {

		// Moves the image centre to the origin, scales it and then moves it to the screen centre.
		// E.g. a 640x480 image at scale 1.5 on a 1280x720 screen maps its centre (320,240) to
		// (640,360) and spans 960x720.
		rotation = 0;
		matrix.reset();
		matrix.postTranslate(-width / 2, -height / 2);
		matrix.postScale(scale, scale);
		matrix.postTranslate(ScreenScale.width / 2, ScreenScale.height / 2);

	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void rotate() {
		// rotation counts quarter turns and wraps from 3 back to 0. Each call turns 90 degrees
		// about the image centre before the existing transform, so the image spins in place on
		// screen.
		rotation += 1;
		if (rotation > 3) {
			rotation = 0;
		}
		matrix.preRotate(90, width / 2, height / 2);

	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	// getters

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getLastPath() {
		return lastPath;
	}

	public int getStatus() {
		return status;
	}

	public FrameMatrix getMatrix() {
		return matrix;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getRotation() {
		return rotation;
	}

}
