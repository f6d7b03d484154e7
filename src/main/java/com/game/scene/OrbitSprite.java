/*
 * Animates eight points rotating on a circle. update advances a shared angle by 0.04 radians and
 * recomputes each point from orbitLayout in phase 1 or orbitCenter in phase 2, and draw fills a
 * circle at each point, offset by the sprite position. Phase 2 also covers a 1280 by 752 area and
 * draws a box with quitText; phase 3 draws only a box and text and does not rotate. Points are
 * recomputed only by update, so a draw before the first update places every circle at the sprite
 * origin.
 */
package com.game.scene;

import static com.game.resource.GameResources.orbitCenter;
import static com.game.resource.GameResources.orbitIndexes;
import static com.game.resource.GameResources.orbitLayout;
import static com.game.resource.GameResources.quitText;
import static com.game.resource.GameResources.textOffset;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 轨道精灵，显示轨道运动 */
public class OrbitSprite extends GameScreen {

	private int[][] points = new int[8][2];
	/**
	 * angleStep is a 45-degree spacing, so the eight points spread evenly over the full circle.
	 */
	private float angle, angleStep = (float) Math.PI / 4f;

	public OrbitSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {
		if (phase == 1) {
			angle += 0.04f;
			for (int i = 0; i < points.length; i++) {
				// Point i sits at angle i * angleStep + angle; with radius 70 and angle 0, point 2
				// lands at (0 + (int)(70 * cos(pi/2)), 0 + 70), which is (0, 70).
				points[i][0] = orbitLayout[0] + (int) (orbitLayout[2] *
					Math.cos(i * angleStep + angle));
				points[i][1] = orbitLayout[1] + (int) (orbitLayout[2] *
					Math.sin(i * angleStep + angle));
			}
		} else if (phase == 2) {
			angle += 0.04f;
			for (int i = 0; i < points.length; i++) {
				points[i][0] = orbitCenter[0] + (int) (orbitCenter[2] *
					Math.cos(i * angleStep + angle));
				points[i][1] = orbitCenter[1] + (int) (orbitCenter[2] *
					Math.sin(i * angleStep + angle));
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		if (phase == 1)
			for (int i = 0; i < points.length; i++)
				fillCircle(
						c,
						x + points[i][0],
						y + points[i][1],
						20.0F,
						getStyle(orbitIndexes[i]));
		else if (phase == 2) {
			fillRect(c, 0.0F, 0.0F, 1280.0F, 752.0F, getStyle(13));
			fillRect(c, x, y, 300, 200, getStyle(9));
			drawText(
					c,
					quitText,
					x + textOffset[0],
					y + textOffset[1],
					getStyle(10));
			for (int i = 0; i < points.length; i++) {
				fillCircle(
						c,
						x + points[i][0],
						y + points[i][1],
						10.0F,
						getStyle(orbitIndexes[i]));
			}
		} else if (phase == 3) {
			fillRect(c, x, y, 300, 200, getStyle(11));
			drawText(c, quitText, x, y, getStyle(12));
		}
	}
}
