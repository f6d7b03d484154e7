/*
 * Draws one status image at a fixed screen position chosen by phase, ignoring the sprite's own x
 * and y. Image 36 goes at the left, centre or right spot for phases 1, 4 and 2, image 37 for phase
 * 3, and image 38 at two different spots for phases 5 and 6. Any other phase draws nothing.
 */
package com.game.scene;

import static com.game.resource.GameResources.centerPosition;
import static com.game.resource.GameResources.finalPosition;
import static com.game.resource.GameResources.leftPosition;
import static com.game.resource.GameResources.losePosition;
import static com.game.resource.GameResources.rightPosition;
import static com.game.resource.GameResources.winPosition;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 状态图标精灵，显示状态图标 */
public class StatusIconSprite extends GameScreen {

	public StatusIconSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1)
			drawImage(c, 36, leftPosition[0], leftPosition[1]);
		else if (phase == 4)
			drawImage(c, 36, centerPosition[0], centerPosition[1]);
		else if (phase == 2)
			drawImage(c, 36, rightPosition[0], rightPosition[1]);
		else if (phase == 3)
			drawImage(c, 37, finalPosition[0], finalPosition[1]);
		else if (phase == 5)
			drawImage(c, 38, winPosition[0], winPosition[1]);
		else if (phase == 6)
			drawImage(c, 38, losePosition[0], losePosition[1]);
	}
}
