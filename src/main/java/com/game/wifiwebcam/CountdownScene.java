/*
 * Runs a short intro on one FadeSprite: step sets the sprite's phase and then waits on it through
 * states 0 to 3, while onUpdate and onDraw only advance and paint the sprite each frame.
 */
package com.game.wifiwebcam;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.Screen;
import com.game.scene.FadeSprite;

public class CountdownScene extends Screen {

	private FadeSprite logoView;
	private int frames;

	public CountdownScene(GameBean bean) {
		super(bean);

	}

	@Override
	public void init() {

		logoView = new FadeSprite(bean);

	}

	@Override
	public void onUpdate(long elapsedTime) {

		logoView.update();

	}

	@Override
	public void onDraw(Canvas canvas) {

		logoView.draw(canvas);

	}

	@Override
	public void step() {
		if (state == 0) {
			logoView.setPhase(2);
			state = 1;
		} else if (state == 1) {
			if(logoView.getPhase()==1){
				logoView.setPhase(1);
				state = 2;
			}
		} else if (state == 2) {
			// frames is set nowhere else, so state 2 lasts exactly five steps per scene instance.
			frames++;
           if(frames==5){
        	   logoView.setPhase(3);
        	   state = 3;
           }
		} else if(state==3){
			if(logoView.getPhase()==4){
				// Phase 4 ends the intro: the bean is enabled before the scene moves on with
				// setState(2).
				bean.setEnabled(true);
				setState(2);
				
			}
		}

	}

}
