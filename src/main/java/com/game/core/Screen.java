package com.game.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * One screen of the app. The activity's loop runs the current screen: init when it becomes
 * current, then step, onUpdate and onDraw each frame. state is the screen's own step counter.
 */
public abstract class Screen {

	protected GameBean bean;
	protected int state;

	public Screen(GameBean bean) {
		this.bean = bean;
	}

	public abstract void init();

	public abstract void step();

	public abstract void onUpdate(long elapsedTime);

	public abstract void onDraw(Canvas canvas);

	public void onTouch(float x, float y, MotionEvent event, int pointerId) {
	}

	public void onBack() {
	}

	public void onMessage(int message) {
	}

	/**
	 * Leaves this screen for the screen with the given id; -2 leaves the app.
	 */
	public void setState(int screenId) {
		if (screenId == -2) {
			bean.finishActivity();
			return;
		}
		Screen next = bean.getScreenCache().getScreen(screenId);
		next.state = 0;
		next.init();
		bean.setScreenId(screenId);
	}
}
