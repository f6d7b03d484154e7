/*
 * Draws one image chosen by phase at the sprite position; phases 1 to 16 each map to a fixed image
 * index. For the first five draws after setActive(true) the image is drawn at partial alpha, and
 * after that at full opacity. The active flag is only stored and reported, and drawing depends
 * only on phase and blinkCount.
 */
package com.game.scene;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 闪光精灵，显示闪烁提示 */
public class BlinkSprite extends GameScreen {

	private boolean active;
	private int blinkCount;

	public BlinkSprite(GameBean gameBean) {
		super(gameBean);
	}

	private void drawBlinkFrame(Canvas c, int index) {
		// blinkCount counts draw calls, not time; it rises once per draw until it reaches 5, and
		// only setActive(true) resets it to 0.
		if (blinkCount < 5) {
			blinkCount++;
			drawImageAlpha(c, index, x, y, 125);
		} else
			drawImage(c, index, x, y);
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1)
			drawBlinkFrame(c, 6);
		else if (phase == 2)
			drawBlinkFrame(c, 7);
		else if (phase == 3)
			drawBlinkFrame(c, 8);
		else if (phase == 4)
			drawBlinkFrame(c, 9);
		else if (phase == 5)
			drawBlinkFrame(c, 10);
		else if (phase == 6)
			drawBlinkFrame(c, 11);
		else if (phase == 7)
			drawBlinkFrame(c, 14);
		else if (phase == 8)
			drawBlinkFrame(c, 16);
		else if (phase == 9)
			drawBlinkFrame(c, 17);
		else if (phase == 10)
			drawBlinkFrame(c, 18);
		else if (phase == 11)
			drawBlinkFrame(c, 19);
		else if (phase == 12)
			drawBlinkFrame(c, 27);
		else if (phase == 13)
			drawBlinkFrame(c, 20);
		else if (phase == 14)
			drawBlinkFrame(c, 54);
		else if (phase == 15)
			drawBlinkFrame(c, 55);
		else if (phase == 16)
			drawBlinkFrame(c, 56);
	}

	public void setActive(boolean active) {
		this.active = active;

		if (active)
			blinkCount = 0;
	}

	public boolean isActive() {
		return active;
	}

}
