package com.game.wifiwebcam;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.Screen;
import com.game.scene.IconSprite;

public class WifiWebcamScreen extends Screen {

	private IconSprite bgView;

	public WifiWebcamScreen(GameBean bean) {
		super(bean);
	}

	@Override
	public void init() {
		bgView = new IconSprite(bean);
		bgView.setLayer(0);
	}

	@Override
	public void step() {
	}

	@Override
	public void onUpdate(long elapsedTime) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		bgView.draw(canvas);
	}

	@Override
	public void onBack() {
		setState(2);
	}
}
