/*
 * In phase 1, draws image 1 at the sprite position and then image 52 or 53 at resultPosition for
 * state 0 or 1; any other state draws only the base image, and other phases draw nothing.
 */
package com.game.scene;

import static com.game.resource.GameResources.resultPosition;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 切换精灵，显示开关状态 */
public class ToggleSprite extends GameScreen {

	private int state;

	public ToggleSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void draw(Canvas c) {
		if (phase != 1)
			return;

		// The base is drawn first, so the state image lies on top of it.
		drawImage(c, 1, x, y);

		if (state == 0)
			drawImage(c, 52, resultPosition[0], resultPosition[1]);
		else if (state == 1)
			drawImage(c, 53, resultPosition[0], resultPosition[1]);
	}

	/** 设置开关状态 */
	public void setState(int state) {
		this.state = state;
	}
}
