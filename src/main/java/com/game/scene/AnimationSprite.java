/*
 * Plays a full-screen fill animation. Phase 1 steps forward through frameIndexes and then holds
 * the last entry in phase 2; phase 3 steps through reverseFrameIndexes and then returns to the
 * idle phase 0. update advances frame and switches phase, while draw maps phase and frame to a
 * style index and fills the screen with it, drawing nothing in any other phase.
 */
package com.game.scene;

import static com.game.resource.GameResources.frameIndexes;
import static com.game.resource.GameResources.reverseFrameIndexes;

import android.graphics.Canvas;

import com.game.core.CanvasUtils;
import com.game.core.GameBean;
import com.game.core.GameScreen;

/** 动画精灵，显示帧动画 */
public class AnimationSprite extends GameScreen {

	public AnimationSprite(GameBean gameBean) {
		super(gameBean);
	}

	@Override
	public void update() {
		// 正向播放动画
		if (phase == 1) {
			if (isFrameInRange(frame, frameIndexes.length))
				frame++;
			else {
				// Resetting frame means the next run, forward or reverse, starts at its first
				// entry.
				frame = 0;
				phase = 2;
			}
		}
		// 反向播放动画
		else if (phase == 3) {
			if (isFrameInRange(frame, frameIndexes.length))
				frame++;
			else {
				frame = 0;
				phase = 0;
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		int animFrame;
		// 正向帧动画
		if (phase == 1) {
			animFrame = frameIndexes[frame];
		}
		// 反向帧动画
		else if (phase == 3) {
			animFrame = reverseFrameIndexes[frame];
		}
		// 静止帧
		else if (phase == 2) {
			// The hold frame is the last forward entry, where phase 1 ended.
			animFrame = frameIndexes[frameIndexes.length - 1];
		} else
			return;

		CanvasUtils.fillScreen(c, getStyle(animFrame));
	}
}
