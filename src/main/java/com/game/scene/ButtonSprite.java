/*
 * Draws a single image chosen by phase at the sprite position. Phases 1 to 5 and 7 to 10 each map
 * to a fixed image index, and phase 6 or any other value draws nothing. update is empty, so the
 * look changes only when phase is set from outside.
 */
package com.game.scene;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 按钮精灵，显示按钮 */
public class ButtonSprite extends GameScreen {

	public ButtonSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1)
			drawImage(c, 3, x, y);
		else if (phase == 2)
			drawImage(c, 4, x, y);
		else if (phase == 3)
			drawImage(c, 5, x, y);
		else if (phase == 4)
			drawImage(c, 12, x, y);
		else if (phase == 5)
			drawImage(c, 13, x, y);
		else if (phase == 7)
			drawImage(c, 28, x, y);
		else if (phase == 8)
			drawImage(c, 29, x, y);
		else if (phase == 9)
			drawImage(c, 52, x, y);
		else if (phase == 10)
			drawImage(c, 53, x, y);
	}

}
