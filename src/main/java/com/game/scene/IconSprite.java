/*
 * Draws image 1 in phase 0 and image 2 in phase 1 at the sprite position; other phases draw
 * nothing, and update does nothing.
 */
package com.game.scene;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 图标精灵，显示图标 */
public class IconSprite extends GameScreen {

	public IconSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {}

	@Override
	public void draw(Canvas c) {
		if (phase == 0)
			drawImage(c, 1, x, y);
		else if (phase == 1)
			drawImage(c, 2, x, y);
	}
}
