/*
 * Shared helpers drive the app under Robolectric by advancing the main looper's clock and sending
 * hand-built touches straight to the game view; CameraPhoneTest, PeerTest and ViewerTest import
 * them statically. The tests follow the app from the logo screen (6) to the main screen (2), keep
 * the chosen resolution across restarts and fall back when the saved file is broken, open the two
 * links, and fade to screen 5.
 */
package com.game.wifiwebcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.game.core.GameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static void run(long millis) {
		// idleFor moves the paused looper's clock forward and runs every task due within that
		// time, so animations and delayed steps advance without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A touch on the game view, one x, y pair a finger, in 1280 x 752 (the tests' screen size). */
	static void touch(MainActivity activity, int action, float... xy) {
		// The content view's first child holds the game view as its own first child, and events
		// are dispatched straight to it.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Each x, y pair is one pointer whose id is its index, and an odd trailing value is
		// dropped by the division; for example 400, 400, 520, 400 makes two fingers.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xy[2 * i];
			places[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and both precisions are 1; meta state, button
		// state, device, edge flags, source and flags are all 0.
		root.getChildAt(0).dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, fingers.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(MainActivity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		// idle runs whatever the down and up posted, so the tap's effect is visible when tap
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app and lets the logo pass. */
	static MainActivity startToMainScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup the logo screen (6) shows, and 6000 ms of looper time lets it pass to
		// screen 2.
		assertEquals(6, bean(activity).getScreenId());
		run(6000);
		assertEquals(2, bean(activity).getScreenId());
		return activity;
	}

	static GameBean bean(MainActivity activity) {
		return (GameBean) activity.getApplication();
	}

	@Test
	public void startShowsLogoThenMainScreenWithCameraSizes() {
		MainActivity activity = startToMainScreen();
		Spinner spinner = bean(activity).getResolutionSpinner();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertTrue(spinner.getCount() > 1);
		assertTrue(((String) spinner.getItemAtPosition(0)).matches("\\d+x\\d+"));
		assertEquals("1.0", bean(activity).getVersionName());
	}

	@Test
	public void chosenResolutionIsShownAtNextStartAndBrokenFileFallsBack() throws Exception {
		// Position 1 is chosen, start is tapped and the activity is destroyed; the next start is
		// expected to show position 1.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		run(6000);
		bean(first.get()).getResolutionSpinner().setSelection(1);
		tap(first.get(), 600, 620);
		first.pause().stop().destroy();
		MainActivity second = startToMainScreen();
		assertEquals(1, bean(second).getResolutionSpinner().getSelectedItemPosition());

		// Overwriting WIFI_WEBCAM with these six bytes makes the next start fall back to position
		// 0 and the default host 192.168.43.1.
		try (FileOutputStream out = second.openFileOutput("WIFI_WEBCAM", 0)) {
			out.write(new byte[] { 0, 0, 0, 1, 0, 0 });
		}
		MainActivity third = startToMainScreen();
		assertEquals(0, bean(third).getResolutionSpinner().getSelectedItemPosition());
		assertEquals("192.168.43.1", bean(third).getCurrentHost().getAddress());
	}

	@Test
	public void stripAndLinkOpenLinksAndBackLeaves() {
		MainActivity activity = startToMainScreen();
		// The strip at (1000, 500) and the link at (100, 690) each start an ACTION_VIEW intent,
		// and their data differ.
		tap(activity, 1000, 500);
		Intent apps = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		tap(activity, 100, 690);
		Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertNotEquals(apps.getData(), page.getData());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startFadesToScreenFive() {
		MainActivity activity = startToMainScreen();
		tap(activity, 600, 620);
		// 300 ms into the fade the screen is still 2; by 1300 ms it is 5.
		run(300);
		assertEquals(2, bean(activity).getScreenId());
		run(1000);
		assertEquals(5, bean(activity).getScreenId());
	}
}
