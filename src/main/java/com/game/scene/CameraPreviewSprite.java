/*
 * In phase 1, draws the latest camera bitmap from the PhotoFrame given through setCamera,
 * transformed by its FrameMatrix; in phase 2, covers a 1280 by 752 area with one solid style
 * instead. setCamera must be called before a phase 1 draw.
 */
package com.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.wifiwebcam.FrameMatrix;
import com.game.wifiwebcam.PhotoFrame;

/** 摄像头预览精灵，显示摄像头视频画面 */
public class CameraPreviewSprite extends GameScreen {
	private PhotoFrame camera;

	public CameraPreviewSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1) {
				Bitmap bitmap = camera.getBitmap();
				// A null bitmap skips the draw and leaves whatever the canvas already holds.
				if (bitmap != null) {
					FrameMatrix matrix = camera.getMatrix();
					// save and restore bracket the draw, so the canvas state comes back unchanged
					// for later drawing.
					c.save();
					c.drawBitmap(bitmap, matrix, null);
					c.restore();
				}
			}else if (phase == 2) {
				fillRect(c, 0.0F, 0.0F, 1280.0F, 752.0F, getStyle(1));
		}
	}

	/** 设置摄像头 */
	public void setCamera(PhotoFrame camera) {
		this.camera = camera;
	}
}
