/*
 * Draws one player row whose look depends on phase. Phase 1 is an empty filled box and phase 2
 * adds waitText; phases 3 and 4 show a coloured box with a number label, and phase 3 also draws a
 * pulse rectangle behind it. The mode, set from outside, picks the marker image: mode 1 cycles
 * through tickFrames using the inherited frame counter, mode 2 shows a fixed image, and any other
 * mode shows none. Every element is drawn at y minus offsetY, so a parent panel can scroll the
 * row.
 */
package com.game.scene;

import static com.game.resource.GameResources.arrowOffset;
import static com.game.resource.GameResources.labelOffsetBounds;
import static com.game.resource.GameResources.pulseSize;
import static com.game.resource.GameResources.tickFrames;
import static com.game.resource.GameResources.waitText;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.core.TextStyle;

/** 玩家槽位精灵，显示单个玩家信息 */
public class PlayerSlotSprite extends GameScreen {

	/**
	 * Field initializers run after the GameScreen constructor returns, so getStyle is called on an
	 * already built base.
	 */
	public TextStyle textStyle = getStyle(4), fillStyle = getStyle(3);
	private int offsetY, mode, number, width = 115, height = 50;
	/**
	 * Shown as the label until setNumber is called.
	 */
	private String numberText = "?";

	public PlayerSlotSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {
		// Only mode 1 animates; draw reads frame as an index into tickFrames, so the length passed
		// here is that array's length.
		if (mode == 1)
			startAnimation(tickFrames.length);
	}

	@Override
	public void draw(Canvas c) {
		int baseY = y - offsetY;
		if (phase == 1)
			fillRect(c, x, baseY, width, height, fillStyle);
		else if (phase == 2) {
			fillRect(c, x, baseY, width, height, fillStyle);
			drawText(c, waitText, x, baseY, textStyle);
		} else if (phase == 3 || phase == 4) {
			if (phase == 3) {
				fillRect(c, x, baseY, pulseSize[0], pulseSize[1], getStyle(5));
			}
			fillRect(c, x, baseY, width, height, getStyle(6));
			fillRect(
					c,
					x + labelOffsetBounds[0],
					baseY + labelOffsetBounds[1],
					labelOffsetBounds[2],
					labelOffsetBounds[3],
					getStyle(7));
			drawText(
					c,
					numberText,
					x + labelOffsetBounds[0],
					baseY + labelOffsetBounds[1],
					getStyle(8));
			if (mode == 1)
				drawImage(c, tickFrames[frame], x + arrowOffset[0], baseY +
					arrowOffset[1]);
			else if (mode == 2)
				drawImage(c, 21, x + arrowOffset[0], baseY + arrowOffset[1]);
		}
	}

	public void setOffsetY(int offset) {
		offsetY = offset;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNumber(int num) {
		number = num;
		// The number is turned into text once here, so draw does not build a string on every
		// frame.
		numberText = number + "";
	}
}
