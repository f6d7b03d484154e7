package com.game.wifiwebcam;

import static com.game.wifiwebcam.MainScreenTest.bean;
import static com.game.wifiwebcam.MainScreenTest.run;
import static com.game.wifiwebcam.MainScreenTest.startToMainScreen;
import static com.game.wifiwebcam.MainScreenTest.tap;
import static com.game.wifiwebcam.MainScreenTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;

import com.game.player.NetnsPeer;
import com.game.resource.GameResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ViewerTest extends PeerTest {

	private String shownHost() {
		return screenField("hostView", "text");
	}

	/**
	 * Scans one row from x = 600 rightwards for a pixel with red above 128; the watermark check
	 * below steps down rows until this first holds.
	 */
	private static boolean lit(Bitmap image, int row) {
		for (int x = 600; x < image.getWidth(); x++) {
			if (Color.red(image.getPixel(x, row)) > 128) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The WiFi is pointed at HOST_IP before start is tapped, and the 1500 ms covers the fade to
	 * screen 5.
	 */
	private void enterScreenFive() {
		activity = startToMainScreen();
		wifiAt(activity, NetnsPeer.HOST_IP);
		tap(activity, 600, 620);
		run(1500);
		assertEquals(5, bean(activity).getScreenId());
	}

	private void enterJoinScreen() {
		enterScreenFive();
		// (950, 450) is the join choice; (300, 450), used elsewhere, is the camera choice.
		tap(activity, 950, 450);
	}

	/** Types the address into the add (or edit) dialog and presses ok. */
	private void typeHost(int buttonX, String address) {
		// buttonX 440 opens the add dialog and 620 the edit dialog; run(40) lets the dialog's
		// result reach the screen.
		tap(activity, buttonX, 560);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(40);
	}

	private void joinCamera() throws Exception {
		enterJoinScreen();
		// The peer starts before the address is typed, so it is already listening when (1100, 560)
		// connects. The join is complete once the screen is 4, the peer prints "joined", and the
		// first frame has made a bitmap.
		peer = new NetnsPeer("camera", "6");
		typeHost(440, NetnsPeer.PEER_IP);
		tap(activity, 1100, 560);
		waitFor(() -> bean(activity).getScreenId() == 4);
		assertEquals("joined", await("joined"));
		waitFor(() -> ((PhotoFrame) screenField("photo")).getBitmap() != null);
		run(100);
	}

	@Test
	public void choiceNeedsWifiThenLeadsToCameraOrJoin() {
		enterScreenFive();
		WifiManager wifi = (WifiManager) activity.getSystemService(android.content.Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// With WiFi off, the camera choice keeps screen 5 and sets the info view's state to 3.
		tap(activity, 300, 450);
		assertEquals(5, bean(activity).getScreenId());
		assertEquals(3, (int) screenField("infoView", "state"));
		wifi.setWifiEnabled(true);
		tap(activity, 950, 450);
		// With no host added, the join screen shows the default 192.168.43.1.
		assertEquals("192.168.43.1", shownHost());
		activity.onBackPressed();
		run(100);
		tap(activity, 600, 620);
		run(1500);
		tap(activity, 300, 450);
		assertEquals(3, bean(activity).getScreenId());
	}

	@Test
	public void hostListStepsAddsEditsAndIsKeptForTheNextStart() {
		enterJoinScreen();
		typeHost(440, "10.98.0.7");
		assertEquals("10.98.0.7", shownHost());
		// A blank address is not added: the shown host stays the same, and the list still holds
		// only the default plus 10.98.0.7.
		typeHost(440, " ");
		assertEquals("10.98.0.7", shownHost());
		assertEquals(2, bean(activity).getHosts().size());
		tap(activity, 850, 560);
		assertEquals("192.168.43.1", shownHost());
		typeHost(620, "10.98.0.9");
		assertEquals("10.98.0.9", shownHost());
		tap(activity, 850, 560);
		assertEquals("10.98.0.7", shownHost());
		bean(activity).addPinnedHost("10.98.0.5");
		bean(activity).saveState();
		bean(activity).getHosts().clear();
		enterJoinScreen();
		assertEquals(2, bean(activity).getHosts().size());
		assertEquals("10.98.0.9", bean(activity).getHosts().get(0).getAddress());
		assertEquals("10.98.0.7", bean(activity).getHosts().get(1).getAddress());
	}

	@Test
	public void searchFindsTheCameraPhoneAndListsIt() throws Exception {
		enterJoinScreen();
		peer = new NetnsPeer("camera", "6");
		// Only PEER_IP listens in the namespace, and every other address of the /24 is local
		// there. The search ends at state 5 with PEER_IP shown and the info view at 8.
		tap(activity, 200, 560);
		waitFor(() -> (int) screenField("state") == 5);
		assertEquals(8, (int) screenField("infoView", "state"));
		assertEquals(NetnsPeer.PEER_IP, shownHost());
	}

	@Test
	public void connectFailuresShowTheirTextAndStay() throws Exception {
		enterJoinScreen();
		typeHost(440, NetnsPeer.PEER_IP);
		// Refused, not a camera phone (7 or any other answer), and given up on.
		for (String answer : new String[] { null, "7", "0", "mute" }) {
			// A null answer starts no peer, so the connect is refused. The peer is stopped at the
			// end of each round, before the next one starts another on the same port.
			peer = answer == null ? null : new NetnsPeer("camera", answer);
			tap(activity, 1100, 560);
			waitFor(() -> (int) screenField("state") == 5);
			assertEquals(GameResources.errorText, screenField("progressView", "text"));
			assertEquals(5, bean(activity).getScreenId());
			tap(activity, 640, 100);
			if (peer != null) {
				peer.stop();
			}
		}
	}

	@Test
	public void viewerShowsFramesAndPansZoomsRotatesRestoresAndSaves() throws Exception {
		joinCamera();
		PhotoFrame photo = screenField("photo");
		Matrix fitted = new Matrix(photo.getMatrix());
		float[] values = new float[9];

		touch(activity, MotionEvent.ACTION_DOWN, 400, 400);
		touch(activity, MotionEvent.ACTION_MOVE, 450, 420);
		touch(activity, MotionEvent.ACTION_UP, 450, 420);
		photo.getMatrix().getValues(values);
		float[] start = new float[9];
		fitted.getValues(start);
		// A one-finger drag by (50, 20) must move the picture 50 pixels right of its fitted place.
		assertEquals(start[Matrix.MTRANS_X] + 50, values[Matrix.MTRANS_X], 0.01);

		touch(activity, MotionEvent.ACTION_DOWN, 400, 400);
		// The second finger goes down 100 pixels from the first and moves to 660 in eight steps of
		// 20, spreading the fingers to 260 pixels; the scale must grow by more than 1.2 times.
		touch(activity, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 400, 400, 500, 400);
		for (int i = 1; i <= 8; i++) {
			touch(activity, MotionEvent.ACTION_MOVE, 400, 400, 500 + 20 * i, 400);
		}
		photo.getMatrix().getValues(values);
		assertTrue(values[Matrix.MSCALE_X] > start[Matrix.MSCALE_X] * 1.2);
		touch(activity, MotionEvent.ACTION_UP, 400, 400);

		// (1100, 200) rotates by one step, (1100, 320) restores the fitted matrix, and (1100, 450)
		// saves a PNG under external storage.
		tap(activity, 1100, 200);
		assertEquals(1, photo.getRotation());
		assertEquals(19, (int) screenField("angleView", "state"));
		assertEquals(1, (int) screenField("angleView", "index"));
		tap(activity, 1100, 320);
		assertEquals(fitted, photo.getMatrix());

		tap(activity, 1100, 450);
		File saved = new File(Environment.getExternalStorageDirectory(), photo.getLastPath());
		assertTrue(saved.getName().matches("image_.*\\.png"));
		byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The watermark's top is 10 of 752 rows down, whatever the frame's width.
		int top = 0;
		while (!lit(image, top)) {
			top++;
		}
		// The saved image has the frame's 720 rows, so 10 of 752 scales to 10 × 720 / 752 ≈ 9.57,
		// and the tolerance of 1.5 accepts rows 9 to 11.
		assertEquals(10f * 720 / 752, top, 1.5);
		assertEquals(photo.getLastPath(), screenField("pathView", "text"));
	}

	@Test
	public void backTellsTheCameraAndACameraThatStopsEndsTheView() throws Exception {
		joinCamera();
		activity.onBackPressed();
		// The peer prints the back's command 5 as "got 5" and clears its viewer, which ends its
		// frame thread.
		assertEquals("got 5", await("got"));
		waitFor(() -> bean(activity).getScreenId() == 2);
		run(100);
		tap(activity, 600, 620);
		run(1500);
		tap(activity, 950, 450);
		// The peer's address is still the chosen host, so connect is tapped directly and the peer
		// takes the viewer again.
		tap(activity, 1100, 560);
		waitFor(() -> bean(activity).getScreenId() == 4);
		// On "stop", the peer sends command 5 to the viewer and prints the reply's command, 0. The
		// app then shows the end view at state 16 and returns to screen 2.
		peer.send("stop");
		assertEquals("sent stop 0", await("sent stop"));
		waitFor(() -> (int) screenField("endView", "state") == 16);
		waitFor(() -> bean(activity).getScreenId() == 2);
		assertNotEquals(4, bean(activity).getScreenId());
	}
}
