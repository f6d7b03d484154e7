/*
 * Fades image 26 in or out by 5 alpha per update. Phase 2 rises to 255 and settles in phase 1, and
 * phase 3 falls to 0 and ends in phase 4, which draws nothing.
 */
package com.game.scene;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 淡入淡出精灵，显示渐变效果 */
public class FadeSprite extends GameScreen {
	
	private int alpha;
	
	public FadeSprite(GameBean gameBean) {
		super(gameBean);
	}
	
	@Override
	public void update() {
		// 增加alpha值直到完全显示
		if (phase == 2) {
			alpha += 5;
			// The clamp fires only on the step past the limit: 250 + 5 = 255 stays in phase 2, and
			// the next step clamps and switches phase.
			if (alpha > 255) {
				alpha = 255;
				phase = 1;
			}
		}
		// 减少alpha值直到完全隐藏
		else if (phase == 3) {
			alpha -= 5;
			if (alpha < 0) {
				alpha = 0;
				phase = 4;
			}
		}
	}
	
	@Override
	public void draw(Canvas c) {
		if (phase == 1 || phase == 2 || phase == 3)
			drawImageAlpha(c, 26, x, y, alpha);
	}
	
}
