/*
 * Starts the app and runs the camera side of a session. onCreate sizes ScreenScale, prepares the
 * bean, builds a GameView with a hidden resolution Spinner over it, and makes screen 6 current.
 * Between onResume and onPause the loop Runnable steps, updates and redraws the current screen
 * every 40 ms on the main thread. Screens post numbered messages to the Handler, and handleMessage
 * opens, starts or stops the camera before passing each message on to the current screen. While
 * the bean is running, each preview frame is compressed to JPEG and broadcast as a COMMAND_FRAME
 * packet.
 */
package com.game.wifiwebcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.game.core.GameBean;
import com.game.player.Packet;
import com.game.player.PacketFactory;
import com.game.player.StatusListener;
import com.game.resource.ScreenScale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The launcher: sets the bean up, runs the current screen's loop on the main thread and does
 * what the screens ask through the Handler.
 */
public class MainActivity extends Activity implements Handler.Callback, Camera.PreviewCallback {

	/**
	 * 40 ms between runs gives about 25 steps a second.
	 */
	private static final long FRAME_MILLIS = 40;

	/** What a frame sent to the viewers carries: one JPEG picture. */
	public static final int COMMAND_FRAME = 4;

	private GameBean bean;
	private GameView view;
	private Spinner spinner;
	private Handler handler;
	private long lastFrame;
	private Camera camera;
	private int previewWidth, previewHeight;

	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			bean.getCurrentScreen().step();
			bean.getCurrentScreen().onUpdate(now - lastFrame);
			lastFrame = now;
			view.invalidate();
			// Reposting from inside run keeps a single chain going; removing it in onPause is what
			// stops the loop.
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The larger side is always taken as the width, so the layout is landscape whatever the
		// current orientation. For example, 1080 x 1920 pixels gives 1920 x 1080, with scaleX 1.5
		// and scaleY about 1.44.
		ScreenScale.setSize(Math.max(metrics.widthPixels, metrics.heightPixels),
				Math.min(metrics.widthPixels, metrics.heightPixels));
		bean = (GameBean) getApplication();
		bean.setContext(this);
		bean.initialize();
		bean.loadState();
		// The handler uses the main looper, so the loop and every message, including their work on
		// the camera and the spinner, run on the UI thread.
		handler = new Handler(Looper.getMainLooper(), this);
		bean.setHandler(handler);
		bean.setQuality(60);

		FrameLayout root = new FrameLayout(this);
		view = new GameView(this, bean);
		root.addView(view);
		spinner = new Spinner(this);
		spinner.setBackgroundColor(0xffffffff);
		spinner.setVisibility(View.GONE);
		// The spinner is placed and sized in 1280 x 752 units and scaled to real pixels, the same
		// way the screens draw.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (340 * ScreenScale.scaleX),
				(int) (90 * ScreenScale.scaleY));
		params.leftMargin = (int) (780 * ScreenScale.scaleX);
		params.topMargin = (int) (280 * ScreenScale.scaleY);
		root.addView(spinner, params);
		bean.setResolutionSpinner(spinner);
		setContentView(root);

		// The first screen is initialized before it becomes current, so the first loop run never
		// steps a screen that has not been set up.
		bean.getScreenCache().getScreen(6).init();
		bean.setScreenId(6);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the time here keeps the first elapsed time after a pause from including the
		// paused span.
		lastFrame = SystemClock.uptimeMillis();
		handler.post(loop);
	}

	@Override
	protected void onPause() {
		// Without this removal, each onResume would add another posting chain next to the old one.
		handler.removeCallbacks(loop);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		bean.getCurrentScreen().onBack();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// Resolutions are read only once and reused afterwards. If reading failed they stay
			// null and are tried again on the next message 11.
			if (bean.getCameraResolutions() == null) {
				readCameraResolutions();
			}
			break;
		case 0:
			spinner.setAdapter(bean.createResolutionAdapter(this, (int) (40 * ScreenScale.scaleY)));
			// Clamps the saved choice to the current list, for the case where the saved index is
			// past its end.
			spinner.setSelection(Math.min(bean.getSelectedResolution(), spinner.getCount() - 1));
			break;
		case 10:
			spinner.setVisibility(View.VISIBLE);
			break;
		case 1:
			bean.setSelectedResolution(spinner.getSelectedItemPosition());
			bean.saveState();
			spinner.setVisibility(View.GONE);
			break;
		case 8:
		case 18:
			// Stand-in for the maker's other-apps page and its own page: a placeholder address.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(msg.what == 8 ? R.string.apps_link : R.string.page_link))));
			break;
		case 2:
			bean.getShareServer().startHotspot((StatusListener) bean.getCurrentScreen());
			// The hotspot starts before the camera opens; the preview itself starts only on
			// message 3.
			openCamera();
			break;
		case 3:
			// The camera is gone if the server failed (12) in between.
			if (camera != null) {
				camera.startPreview();
				bean.setCameraState(1);
			}
			break;
		case 6:
			// Before GalleryScene queues the leave (5): no later frame may take its place.
		case 4:
			stopCamera();
			break;
		case 12:
			Toast.makeText(this, R.string.dialog_socket, Toast.LENGTH_LONG).show();
			stopCamera();
			bean.getShareServer().stop();
			bean.getCurrentScreen().setState(2);
			break;
		}
		// Every message, whether it was handled above or not, then reaches the screen that is
		// current at this point.
		bean.getCurrentScreen().onMessage(msg.what);
		return true;
	}

	/** Opens the camera at the chosen resolution; cameraState 2 tells the screen it failed. */
	private void openCamera() {
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			if (bean.getCameraResolutions() != null) {
				// Keys are list positions, so valueAt with the saved index picks the size at that
				// place in the camera's list.
				CameraResolution resolution = bean.getCameraResolutions().valueAt(bean.getSelectedResolution());
				parameters.setPreviewSize(resolution.getWidth(), resolution.getHeight());
				camera.setParameters(parameters);
			}
			// The size is read back after setParameters, so the sizes used for compression are the
			// ones the camera actually holds.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// A texture that is never shown gives the preview a target, which the camera needs
			// before it delivers preview frames.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.setPreviewCallback(this);
			bean.setRunning(true);
		} catch (RuntimeException | IOException e) {
			// stopCamera resets cameraState to 0, so the failure value 2 has to be set after it.
			stopCamera();
			bean.setCameraState(2);
		}
	}

	private void stopCamera() {
		// Running is cleared first, so onPreviewFrame drops any frame delivered during the
		// teardown.
		bean.setRunning(false);
		bean.setCameraState(0);
		if (camera != null) {
			// The callback is removed before release so that no frames arrive for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Sends each preview frame, as a JPEG at the bean's quality, to every joined viewer. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!bean.isRunning()) {
			return;
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// NV21 is the camera's default preview format. The whole frame is compressed at the bean's
		// quality, which onCreate sets to 60.
		new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null)
				.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), bean.getQuality(), jpeg);
		Packet packet = PacketFactory.create(COMMAND_FRAME);
		// Width and height travel with each picture so viewers can resize when the resolution
		// changes.
		packet.setImage(previewWidth, previewHeight, jpeg.toByteArray());
		bean.getShareServer().broadcast(packet);
	}

	/** Keys the camera's preview sizes by their place in its list. */
	private void readCameraResolutions() {
		try {
			// A separate camera object is opened only to read the sizes and is released at once.
			// Camera.open throws a RuntimeException if the camera is unavailable.
			Camera camera = Camera.open();
			List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			camera.release();
			SparseArray<CameraResolution> resolutions = new SparseArray<CameraResolution>();
			for (int i = 0; i < sizes.size(); i++) {
				resolutions.put(i, new CameraResolution(sizes.get(i).width, sizes.get(i).height));
			}
			bean.setCameraResolutions(resolutions);
		} catch (RuntimeException e) {
			// Storing null makes openCamera keep the camera's default preview size.
			bean.setCameraResolutions(null);
		}
	}

	/** Draws the current screen and hands it the touches, in 1280 x 752 coordinates. */
	static class GameView extends View {

		private GameBean bean;

		GameView(Context context, GameBean bean) {
			super(context);
			this.bean = bean;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			bean.getCurrentScreen().onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int index = event.getActionIndex();
			// Dividing by the scale turns pixels into layout units: at scaleX 1.5, a touch at x
			// 960 reaches the screen as 640. Only the pointer of this action is converted; the
			// screen can read the other pointers from the event.
			bean.getCurrentScreen().onTouch(event.getX(index) / ScreenScale.scaleX,
					event.getY(index) / ScreenScale.scaleY, event, event.getPointerId(index));
			return true;
		}
	}
}
