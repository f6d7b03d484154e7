/*
 * Runs the viewer phone's session as a state machine driven by step. State 0 becomes 1 on the
 * first step. State 1 shows frames and takes touches, state 2 waits for the leave notice to go out
 * after Back, and state 3 shows the end notice for 50 steps once the camera phone stops. Frames
 * arrive through onRequest, which decodes each one into the PhotoFrame that the preview sprite
 * draws. Every way out goes through leave, which stops the server, clears the connection id and
 * switches to screen 2.
 */
package com.game.wifiwebcam;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.core.GameScreen;
import com.game.core.Screen;
import com.game.player.Packet;
import com.game.player.PeerRequest;
import com.game.player.ShareServer;
import com.game.player.StatusListener;
import com.game.scene.BlinkSprite;
import com.game.scene.ButtonSprite;
import com.game.scene.CameraPreviewSprite;
import com.game.scene.InfoOverlay;

/**
 * The viewer: shows the camera phone's frames fitted to the screen; a drag pans, a pinch zooms,
 * rotate turns by 90 degrees, restore puts the picture back and save writes it as a PNG.
 */
public class WebcamGameScene extends Screen implements StatusListener {

	private static final int[] ROTATE_POSITION = { 1030, 160 }, RESTORE_POSITION = { 1030, 280 },
			SAVE_POSITION = { 1030, 400 }, BUTTON_BOUNDS = { 0, 0, 230, 100 }, PATH_POSITION = { 20, 690 };

	private PhotoFrame photo;
	private CameraPreviewSprite preview;
	private InfoOverlay waterView, angleView, pathView, endView;
	private BlinkSprite rotateButton, restoreButton;
	private ButtonSprite saveButton;
	private ShareServer server;
	/**
	 * Written by onRequest and read by step; volatile makes the write visible to step if the two
	 * run on different threads.
	 */
	private volatile boolean ended;
	/**
	 * Counts steps spent in state 3.
	 */
	private int frames;

	public WebcamGameScene(GameBean bean) {
		super(bean);
	}

	@Override
	public void init() {
		server = bean.getShareServer();
		// Registering as the listener routes the server's incoming packets to this screen's
		// onRequest.
		server.setListener(this);
		ended = false;
		photo = new PhotoFrame();
		preview = new CameraPreviewSprite(bean);
		preview.setCamera(photo);
		// The preview stays on layer 2 until the first picture arrives, and step then switches it
		// to layer 1.
		preview.setLayer(2);
		waterView = new InfoOverlay(bean);
		waterView.setLayer(18);
		angleView = new InfoOverlay(bean);
		pathView = new InfoOverlay(bean);
		pathView.setPosition(PATH_POSITION);
		endView = new InfoOverlay(bean);
		rotateButton = new BlinkSprite(bean);
		rotateButton.setPosition(ROTATE_POSITION);
		rotateButton.setLayer(16);
		restoreButton = new BlinkSprite(bean);
		restoreButton.setPosition(RESTORE_POSITION);
		restoreButton.setLayer(15);
		saveButton = new ButtonSprite(bean);
		saveButton.setPosition(SAVE_POSITION);
		saveButton.setLayer(10);
		for (GameScreen button : new GameScreen[] { rotateButton, restoreButton, saveButton }) {
			button.setBounds(BUTTON_BOUNDS);
		}
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event, int pointerId) {
		int action = event.getActionMasked();
		// Touches count only while frames are shown, so nothing acts during the leave in states 2
		// and 3.
		if (state != 1) {
			return;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// Buttons are tested in layout units, and each hit returns, so a tap on a button never
			// starts a pan.
			if (rotateButton.contains((int) x, (int) y)) {
				photo.rotate();
				angleView.setIndex(photo.getRotation());
				angleView.setLayer(19);
				return;
			}
			if (restoreButton.contains((int) x, (int) y)) {
				photo.resetMatrix();
				angleView.setLayer(0);
				return;
			}
			if (saveButton.contains((int) x, (int) y)) {
				if (photo.getBitmap() != null) {
					photo.saveImage(bean);
					pathView.setText(photo.getLastPath());
					pathView.setLayer(15);
				}
				return;
			}
		}
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
			// Pinch and pan take raw pixel coordinates from the event, not the scaled x and y.
			photo.onPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		} else if (action == MotionEvent.ACTION_MOVE) {
			photo.panBy(event.getX(), event.getY());
		} else {
			// A finger came or went: a new drag or pinch starts here.
			photo.resetTouch();
			// Zeroing the last distance makes the next pinch measure from its own start instead of
			// from an old finger spread.
			photo.setLastDistance(0);
			if (action == MotionEvent.ACTION_DOWN) {
				photo.panBy(event.getX(), event.getY());
			}
		}
	}

	@Override
	public void step() {
		if (state == 0) {
			state = 1;
		} else if (state == 1) {
			if (photo.getBitmap() != null) {
				preview.setLayer(1);
			}
			if (ended) {
				endView.setLayer(16);
				frames = 0;
				// frames is reset so the end notice lasts 50 steps, about two seconds at 40 ms a
				// step.
				state = 3;
			}
		} else if (state == 2) {
			if (server.isIdle()) {
				// Leaving waits until the server is idle, so the leave notice from onBack goes out
				// before stop.
				leave();
			}
		} else if (state == 3) {
			if (++frames == 50) {
				leave();
			}
		}
	}

	private void leave() {
		server.stop();
		bean.getConnectionState().setId(0);
		setState(2);
	}

	@Override
	public void onUpdate(long elapsedTime) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		preview.draw(canvas);
		waterView.draw(canvas);
		angleView.draw(canvas);
		rotateButton.draw(canvas);
		restoreButton.draw(canvas);
		saveButton.draw(canvas);
		pathView.draw(canvas);
		endView.draw(canvas);
	}

	/** Back tells the camera phone this viewer leaves (5), then stops once that is sent. */
	@Override
	public void onBack() {
		// Back acts only in state 1; a second press during states 2 or 3 does nothing.
		if (state == 1) {
			server.sendNotice(5);
			state = 2;
		}
	}

	/** A frame (MainActivity.COMMAND_FRAME) to show, or the camera phone stopping (5). */
	@Override
	public PeerRequest onRequest(PeerRequest request) {
		Packet packet = request.getPacket();
		if (request.getType() == MainActivity.COMMAND_FRAME) {
			// The photo is resized only when the sender's frame size changes, for example after
			// the camera phone picks another resolution; frames of the same size reuse it.
			if (packet.getWidth() != photo.getWidth() || packet.getHeight() != photo.getHeight()) {
				photo.setSize(packet.getWidth(), packet.getHeight());
			}
			photo.setImage(packet.getWidth(), packet.getHeight(), packet.getData());
			photo.decodeImage();
		} else if (request.getType() == 5) {
			ended = true;
		}
		// The request goes back unchanged.
		return request;
	}

	@Override
	public void onPeersChanged() {
	}

	@Override
	public void onError(int error) {
	}
}
