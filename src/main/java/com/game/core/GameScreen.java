package com.game.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.resource.ScreenScale;
import com.game.wifiwebcam.PhotoFrame;

/**
 * A sprite. It is laid out on the 1280 x 752 screen with x, y at its top-left; phase (state for
 * the overlay) picks what it draws, and bounds is its touch rectangle {dx, dy, w, h} from x, y.
 */
public abstract class GameScreen {

	protected GameBean bean;
	protected int x, y, phase, frame, state;
	private int[] bounds = { 0, 0, 0, 0 };

	public GameScreen(GameBean bean) {
		this.bean = bean;
	}

	public void update() {
	}

	public abstract void draw(Canvas c);

	public void setLayer(int layer) {
		phase = layer;
		state = layer;
	}

	public void setPhase(int phase) {
		setLayer(phase);
	}

	public int getPhase() {
		return phase;
	}

	public void setState(int state) {
		setLayer(state);
	}

	public int getState() {
		return phase;
	}

	public void setStatus(int status) {
		setLayer(status);
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/** Places the top-left at p[0], p[1]. */
	public void setPosition(int[] p) {
		x = p[0];
		y = p[1];
	}

	public void setSize(int[] p) {
		setPosition(p);
	}

	public void setIcon(int[] p) {
		setPosition(p);
	}

	public void setText(int[] p) {
		setPosition(p);
	}

	/** The touch rectangle {dx, dy, w, h}, relative to x, y. */
	public void setBounds(int[] r) {
		bounds = r;
	}

	public void setClipBounds(int[] r) {
		setBounds(r);
	}

	public boolean contains(int px, int py) {
		int left = x + bounds[0], top = y + bounds[1];
		return px >= left && px < left + bounds[2] && py >= top && py < top + bounds[3];
	}

	public boolean containsPoint(int px, int py) {
		return contains(px, py);
	}

	/** Steps frame through 0 .. length - 1 and round again. */
	protected void startAnimation(int length) {
		frame = (frame + 1) % length;
	}

	/** Whether frame can still move on one inside an animation of this length. */
	protected boolean isFrameInRange(int frame, int length) {
		return frame < length - 1;
	}

	protected TextStyle getStyle(int type) {
		return bean.getPaintCache().getPaint(type);
	}

	protected void drawImage(Canvas c, int index, int x, int y) {
		drawImageAlpha(c, index, x, y, 255);
	}

	protected void drawImageAlpha(Canvas c, int index, int x, int y, int alpha) {
		Drawable image = bean.getBitmapCache().getDrawable(index);
		if (image == null) {
			return;
		}
		int left = (int) (x * ScreenScale.scaleX), top = (int) (y * ScreenScale.scaleY);
		image.setBounds(left, top, left + image.getIntrinsicWidth(), top + image.getIntrinsicHeight());
		image.setAlpha(alpha);
		image.draw(c);
	}

	protected void fillRect(Canvas c, float x, float y, float w, float h, TextStyle style) {
		c.save();
		c.scale(ScreenScale.scaleX, ScreenScale.scaleY);
		c.drawRect(x, y, x + w, y + h, style);
		c.restore();
	}

	/** Fills the rectangle too: the styles are fill paints. */
	protected void drawRect(Canvas c, float x, float y, float w, float h, TextStyle style) {
		fillRect(c, x, y, w, h, style);
	}

	protected void fillCircle(Canvas c, float x, float y, float radius, TextStyle style) {
		c.save();
		c.scale(ScreenScale.scaleX, ScreenScale.scaleY);
		c.drawCircle(x, y, radius, style);
		c.restore();
	}

	protected void drawText(Canvas c, String text, float x, float y, TextStyle style) {
		c.save();
		c.scale(ScreenScale.scaleX, ScreenScale.scaleY);
		PhotoFrame.drawText(c, text, x, y, style);
		c.restore();
	}

	/** Fills the frame and clips what follows to it, until drawOverlay. */
	protected void drawFrame(Canvas c, int x, int y, int w, int h) {
		fillRect(c, x, y, w, h, getStyle(0));
		c.save();
		c.clipRect(x * ScreenScale.scaleX, y * ScreenScale.scaleY, (x + w) * ScreenScale.scaleX,
				(y + h) * ScreenScale.scaleY);
	}

	protected void drawOverlay(Canvas c) {
		c.restore();
	}
}
