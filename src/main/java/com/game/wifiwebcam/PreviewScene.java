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

	private IconSprite titleView, bgView;
	private ButtonSprite pageButton;
	private InfoOverlay versionLabel;
	private BlinkSprite startButton;
	private ButtonSprite resolutionLabel;
	private ListScrollSprite appsList;
	private AnimationSprite fade;

	public PreviewScene(GameBean bean) {
		super(bean);

	}

	@Override
	public void init() {

		bgView = new IconSprite(bean);
		bgView.setLayer(0);
		versionLabel = new InfoOverlay(bean);
		versionLabel.setText("v" + bean.getVersionName());
		versionLabel.setText(GameResources.splashSize);
		versionLabel.setLayer(14);
		titleView = new IconSprite(bean);
		titleView.setIcon(GameResources.digitSize);
		titleView.setLayer(1);
		appsList = new ListScrollSprite(bean);
		appsList.setPosition(GameResources.titleBounds);
		appsList.setClipBounds(GameResources.backdropBounds);
		appsList.setLayer(1);
		appsList.computeScrollRange();
		pageButton = new ButtonSprite(bean);
		pageButton.setSize(GameResources.footerSize);
		pageButton.setBounds(GameResources.hudBounds);
		pageButton.setLayer(8);
		startButton = new BlinkSprite(bean);
		startButton.setSize(GameResources.buttonSize);
		startButton.setBounds(GameResources.panelBounds);
		startButton.setLayer(1);
		resolutionLabel = new ButtonSprite(bean);
		resolutionLabel.setSize(GameResources.iconSize);
		resolutionLabel.setLayer(3);
		fade = new AnimationSprite(bean);

	}

	@Override
	public void onTouch(float x, float y, MotionEvent event,int pointerId) {
		int fx = (int) x;
		int fy = (int) y;
		// Taps count only in state 1, on press, and while the fade is idle at state 0. The start
		// button is checked first.
		if(state==1 && event.getAction()==MotionEvent.ACTION_DOWN&&fade.getState()==0){
			
			if(startButton.contains(fx, fy)){
				
				bean.getHandler().sendEmptyMessage(1);
				// Starting the fade blocks further taps until step moves it past state 2.
				fade.setState(1);
				startButton.setActive(true);
				return;
			
			}else{

				if (appsList.contains(fx, fy)) {
					bean.getHandler().sendEmptyMessage(8);
					return;
				}
				if (pageButton.contains(fx, fy)) {
					bean.getHandler().sendEmptyMessage(18);
					return;
				}
				
			}
		}

	}

	@Override
	public void onUpdate(long elapsedTime) {
		
		fade.update();
		appsList.update();

	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawn back to front, so the fade is painted over everything else.
		bgView.draw(canvas);
		titleView.draw(canvas);
		resolutionLabel.draw(canvas);
		startButton.draw(canvas);
		appsList.draw(canvas);
		pageButton.draw(canvas);
		versionLabel.draw(canvas);
		fade.draw(canvas);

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
			// When the fade reaches 2, a pending start moves the scene to state 5. The fade
			// is set to 3, so this branch runs once per fade.
			if(fade.getState()==2){
				if(startButton.isActive()){
					setState(5);
					startButton.setActive(false);
				}
				fade.setState(3);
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
