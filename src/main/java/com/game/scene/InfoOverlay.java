/*
 * Draws one of several fixed text overlays, chosen each frame by the inherited state value. update
 * does nothing, so all the work happens in draw. Most states draw a resource text at a resource
 * position through drawLabel, while states 5, 7, 14 and 15 draw the free text given to setText.
 * State 19 draws the name picked by setIndex.
 */
package com.game.scene;

import android.graphics.Canvas;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.resource.GameResources;

public class InfoOverlay extends GameScreen {

	/**
	 * Picks the entry of rotationNames shown in state 19, so it must be a valid index into that
	 * array.
	 */
	private int index;

	/**
	 * Free text drawn in states 5, 7, 14 and 15.
	 */
	private String text;

	public InfoOverlay(GameBean bean) {
		super(bean);
	}

	// Draws the label twice, once with each of the two label styles
	private void drawLabel(Canvas canvas, String label, int[] p) {
		drawText(canvas, label, p[0], p[1],getStyle(17));
		drawText(canvas, label, p[0], p[1],getStyle(16));
	}

	/**
	 * Does nothing. The overlay changes only through the state, text and index set from outside.
	 */
	@Override
	public void update() {

	}

	/**
	 * Each state draws one fixed layout. States 1, 3 and 17 walk a text array with a parallel
	 * position array, so each position array must be at least as long as its text array. State
	 * values outside 1 to 19 draw nothing.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (state == 1) {
			for (int i = 0; i < GameResources.multiTexts.length; i++) {
				drawLabel(canvas, GameResources.multiTexts[i], GameResources.pairChoiceSizes[i]);
			}
		}
		else if (state == 2) {
			drawLabel(canvas, GameResources.joinStartText, GameResources.warningSize);
		}
		else if (state == 3) {
			for (int i = 0; i < GameResources.wifiDisableTexts.length; i++) {
				drawLabel(canvas, GameResources.wifiDisableTexts[i], GameResources.dualChoiceSizes[i]);
			}
		}
		else if (state == 4) {
			drawLabel(canvas, GameResources.searchOkText, GameResources.errorSize);
		}
		else if (state == 5) {
			// Draws image 15 at the overlay origin, then the text at an offset taken from
			// smallBadgeSize.
			drawImage(canvas,15,this.x,this.y);
			drawText(canvas,text,x+GameResources.smallBadgeSize[0],y+GameResources.smallBadgeSize[1],getStyle(28));
		}
		else if (state == 6) {
			drawLabel(canvas, GameResources.searchText, GameResources.dialogLargeSize);
		}
		else if (state == 7) {
			drawText(canvas,text,x,y,getStyle(37));
		}
		else if (state == 8) {
			drawLabel(canvas, GameResources.searchOkText, GameResources.tipSize);
		}
		else if (state == 9) {
			drawLabel(canvas, GameResources.goText, GameResources.loadingSize);
		}
		else if (state == 10) {
			drawLabel(canvas, GameResources.socketDialogText, GameResources.searchSize);
		}
		else if (state == 11) {
			drawLabel(canvas, GameResources.exitText, GameResources.joinSize);
		}
		else if (state == 12) {
			// The rectangle is filled first so the text drawn after it lands on top. States 12 and
			// 13 differ only in their styles and text.
			drawRect(canvas, x, y, 1000, 752, getStyle(1));
			drawText(canvas, GameResources.cameraText, x+GameResources.logoSize[0], y+GameResources.logoSize[1], getStyle(2));
		}
		else if (state == 13) {
			drawRect(canvas, x, y, 1000, 752, getStyle(11));
			drawText(canvas, GameResources.cameraErrorText, x+GameResources.logoSize[0], y+GameResources.logoSize[1], getStyle(12));
		}
		else if (state == 14) {
			drawText(canvas,text,x,y,getStyle(15));
		}
		else if (state == 15) {
			drawText(canvas,text,x,y,getStyle(38));
		}
		else if (state == 16) {
			drawLabel(canvas, GameResources.connectEndText, GameResources.panelSize);
		}
		else if (state == 17) {
			for (int i = 0; i < GameResources.searchEndTexts.length; i++) {
				drawLabel(canvas, GameResources.searchEndTexts[i], GameResources.cardSizes[i]);
			}
		}
		else if (state == 18) {
			// Drawn at the fixed counterLayout position, not at the overlay's x and y.
			drawText(canvas,GameResources.waterText,GameResources.counterLayout[0],GameResources.counterLayout[1],getStyle(41));
		}
		else if (state == 19) {
			// Draws the same name twice in place, with style 43 and then style 42, so the later
			// one paints over the first, as in drawLabel.
			drawText(canvas,GameResources.rotationNames[index],GameResources.gaugeSize[0],GameResources.gaugeSize[1],getStyle(43));
			drawText(canvas,GameResources.rotationNames[index],GameResources.gaugeSize[0],GameResources.gaugeSize[1],getStyle(42));
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
