package com.game.resource;

/**
 * The real screen size, and how much larger it is than the 1280 x 752 the screens are laid out on.
 */
public class ScreenScale {

	public static int width = 1280, height = 752;

	public static float scaleX = 1, scaleY = 1;

	public static void setSize(int w, int h) {
		width = w;
		height = h;
		scaleX = w / 1280f;
		scaleY = h / 752f;
	}
}
