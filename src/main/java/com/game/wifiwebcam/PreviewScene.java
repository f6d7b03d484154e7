package com.game.wifiwebcam;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.core.Screen;
import com.game.resource.GameResources;
import com.game.scene.AnimationSprite;
import com.game.scene.BlinkSprite;
import com.game.scene.ButtonSprite;
import com.game.scene.IconSprite;
import com.game.scene.InfoOverlay;
import com.game.scene.ListScrollSprite;

public class PreviewScene extends Screen {

	private IconSprite frameView, cameraView;
	private ButtonSprite backButton;
	private InfoOverlay titleLabel;
	private BlinkSprite saveButton;
	private ButtonSprite shadowLayer;
	private ListScrollSprite switchButton;
	private AnimationSprite counter;

	public PreviewScene(GameBean bean) {
		super(bean);

	}

	@Override
	public void init() {

		cameraView = new IconSprite(bean);
		cameraView.setLayer(0);
		titleLabel = new InfoOverlay(bean);
		titleLabel.setText("v" + bean.getVersionName());
		titleLabel.setText(GameResources.splashSize);
		titleLabel.setLayer(14);
		frameView = new IconSprite(bean);
		frameView.setIcon(GameResources.digitSize);
		frameView.setLayer(1);
		switchButton = new ListScrollSprite(bean);
		switchButton.setPosition(GameResources.titleBounds);
		switchButton.setClipBounds(GameResources.backdropBounds);
		switchButton.setLayer(1);
		switchButton.computeScrollRange();
		backButton = new ButtonSprite(bean);
		backButton.setSize(GameResources.footerSize);
		backButton.setBounds(GameResources.hudBounds);
		backButton.setLayer(8);
		saveButton = new BlinkSprite(bean);
		saveButton.setSize(GameResources.buttonSize);
		saveButton.setBounds(GameResources.panelBounds);
		saveButton.setLayer(1);
		shadowLayer = new ButtonSprite(bean);
		shadowLayer.setSize(GameResources.iconSize);
		shadowLayer.setLayer(3);
		counter = new AnimationSprite(bean);

	}

	@Override
	public void onTouch(float x, float y, MotionEvent event,int pointerId) {
		int fx = (int) x;
		int fy = (int) y;
		// Taps count only in state 1, on press, and while the counter is idle at state 0. The save
		// button is checked first.
		if(state==1 && event.getAction()==MotionEvent.ACTION_DOWN&&counter.getState()==0){
			
			if(saveButton.contains(fx, fy)){
				
				bean.getHandler().sendEmptyMessage(1);
				// Starting the counter blocks further taps until step moves it past state 2.
				counter.setState(1);
				saveButton.setActive(true);
				return;
			
			}else{

				if (switchButton.contains(fx, fy)) {
					bean.getHandler().sendEmptyMessage(8);
					return;
				}
				if (backButton.contains(fx, fy)) {
					bean.getHandler().sendEmptyMessage(18);
					return;
				}
				
			}
		}

	}

	@Override
	public void onUpdate(long elapsedTime) {
		
		counter.update();
		switchButton.update();

	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawn back to front, so the counter is painted over everything else.
		cameraView.draw(canvas);
		frameView.draw(canvas);
		shadowLayer.draw(canvas);
		saveButton.draw(canvas);
		switchButton.draw(canvas);
		backButton.draw(canvas);
		titleLabel.draw(canvas);
		counter.draw(canvas);

	}

	@Override
	public void step() {
		// State 0 runs once: it sends messages 11, 0 and 10, then moves to state 1.
		if (state == 0) {
			bean.getHandler().sendEmptyMessage(11);
			bean.getHandler().sendEmptyMessage(0);
			bean.getHandler().sendEmptyMessage(10);
			state = 1;
		} else if (state == 1) {
			// When the counter reaches 2, a pending save moves the scene to state 5. The counter
			// is set to 3, so this branch runs once per count.
			if(counter.getState()==2){
				if(saveButton.isActive()){
					setState(5);
					saveButton.setActive(false);
				}
				counter.setState(3);
			}
	
		}

	}

	@Override
	public void onMessage(int message) {

	}

	@Override
	public void onBack() {
		setState(-2);

	}

}
