/*
 * Scrolls a row of scrollIcons back and forth inside a frame, cycling through phases 1 to 4. It
 * pauses, advances the offset one pixel per update up to scrollMax, pauses again, then moves the
 * offset back to 0 and repeats. computeScrollRange must be called to set scrollMax; until then
 * scrollMax is 0, so phases 2 and 4 reach their end at once.
 */
package com.game.scene;

import static com.game.resource.GameResources.scrollIcons;
import static com.game.resource.GameResources.scrollIndicatorBounds;
import static com.game.resource.GameResources.scrollLayout;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 列表滚动精灵，显示滚动效果 */
public class ListScrollSprite extends GameScreen {

	private int scrollX, scrollMax;

	public ListScrollSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {
		if (phase == 1) {
			// frame counts the pause updates; it is reset to 0 whenever an end is reached, so each
			// pause starts from zero.
			if (frame < scrollLayout[3])
				frame++;
			else
				phase = 2;
		} else if (phase == 2) {
			scrollX++;
			if (scrollX > scrollMax) {
				scrollX = scrollMax;
				frame = 0;
				phase = 3;
			}
		} else if (phase == 3) {
			if (frame < scrollLayout[3])
				frame++;
			else
				phase = 4;
		} else if (phase == 4) {
			scrollX--;
			if (scrollX < 0) {
				scrollX = 0;
				frame = 0;
				phase = 1;
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		drawImage(c, 31, x, y);
		drawFrame(c, x + scrollIndicatorBounds[0], y + scrollIndicatorBounds[1],
				scrollIndicatorBounds[2], scrollIndicatorBounds[3]);
		// The offset is subtracted from every icon's x, so a growing scrollX moves the whole row
		// left.
		for (int i = 0; i < scrollIcons.length; i++)
			drawImage(c, scrollIcons[i], x + scrollLayout[0] + scrollLayout[2]
				* i - scrollX, y + scrollLayout[1]);
		drawOverlay(c);
	}

	public void computeScrollRange() {
		// This is the offset that brings the last icon to the first icon's place: 17 icons spaced
		// 210 apart give (17 - 1) * 210 = 3360.
		scrollMax = (scrollIcons.length - 1) * scrollLayout[2];
	}

}
