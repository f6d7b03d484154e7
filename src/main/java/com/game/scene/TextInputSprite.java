/*
 * In phase 1, fills the screen with one style, draws image 30 at infoPosition and draws the stored
 * text offset from it by infoOffset; other phases draw nothing. The text starts empty and changes
 * only through setText.
 */
package com.game.scene;

import static com.game.resource.GameResources.infoOffset;
import static com.game.resource.GameResources.infoPosition;

import android.graphics.Canvas;

import com.game.core.CanvasUtils;
import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 文本精灵，显示背景图片和文本 */
public class TextInputSprite extends GameScreen {
	private String text = "";

	public TextInputSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1) {
			CanvasUtils.fillScreen(c, getStyle(39));
			drawImage(c, 30, infoPosition[0], infoPosition[1]);
			// The text origin is infoPosition plus infoOffset: (1000 + 140, 510 + 50) = (1140,
			// 560).
			drawText(
					c,
					text,
					infoPosition[0] + infoOffset[0],
					infoPosition[1] + infoOffset[1],
					getStyle(40));
		}
	}

	/** 设置文本 */
	public void setText(String text) {
		this.text = text;
	}

}
