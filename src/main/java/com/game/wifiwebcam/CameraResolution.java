package com.game.wifiwebcam;

/**
 * A preview size the camera supports.
 */
public class CameraResolution {

	private int width, height;

	public CameraResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
