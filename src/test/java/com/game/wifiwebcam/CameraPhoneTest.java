/*
 * Drives the app into its camera screen and talks to its server on port 9891 from two sides: a
 * NetnsPeer viewer across the veth link, and local sockets bound to distinct 127.0.0.x source
 * addresses so the server sees them as separate phones. Robolectric's shadow camera feeds NV21
 * preview frames, which the app encodes and sends to joined viewers. The tests cover joining, ids,
 * probing, pinging over a link taken down, leaving, going back, a malformed packet and a port
 * already held. Every test sets activity through enterCameraScreen, because PeerTest's teardown
 * stops that activity's server.
 */
package com.game.wifiwebcam;

import static com.game.wifiwebcam.MainScreenTest.bean;
import static com.game.wifiwebcam.MainScreenTest.run;
import static com.game.wifiwebcam.MainScreenTest.startToMainScreen;
import static com.game.wifiwebcam.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.Spinner;

import com.game.player.NetnsPeer;
import com.game.player.Packet;
import com.game.player.PacketFactory;
import com.game.player.ShareServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CameraPhoneTest extends PeerTest {

	/**
	 * Points the WiFi at HOST_IP, picks the spinner's last resolution and taps start. The 1500 ms
	 * covers the fade to screen 5, and (300, 450) then enters the camera screen.
	 */
	private void enterCameraScreen() throws InterruptedException {
		activity = startToMainScreen();
		wifiAt(activity, NetnsPeer.HOST_IP);
		Spinner spinner = bean(activity).getResolutionSpinner();
		spinner.setSelection(spinner.getCount() - 1);
		tap(activity, 600, 620);
		run(1500);
		tap(activity, 300, 450);
		run(400);
		awaitServer();
	}

	/** Waits until the camera phone's server listens, or the app has gone back to the main screen. */
	private void awaitServer() throws InterruptedException {
		waitFor(() -> {
			ServerSocket socket = ReflectionHelpers.getField(bean(activity).getShareServer(), "serverSocket");
			// && binds before ||, so this holds either when an open socket exists or when a
			// failure has sent the app back to screen 2; that lets the failure tests use the same
			// wait.
			return socket != null && !socket.isClosed() || bean(activity).getScreenId() == 2;
		});
	}

	private Camera camera() {
		return ReflectionHelpers.getField(activity, "camera");
	}

	/** NV21 bytes of a grey picture of the preview's size. */
	private byte[] frame() {
		Camera.Size size = camera().getParameters().getPreviewSize();
		// NV21 is a full-size luma plane followed by interleaved chroma at half height, so 640 x
		// 480 gives 307200 + 153600 = 460800 bytes. With every byte 128, chroma is zero after its
		// offset and the picture is mid grey.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 128);
		return data;
	}

	static Packet exchange(String from, Packet packet) throws Exception {
		try (Socket socket = new Socket()) {
			socket.bind(new InetSocketAddress(from, 0));
			socket.connect(new InetSocketAddress("127.0.0.1", 9891));
			socket.getOutputStream().write(packet.toBytes());
			return NetnsPeer.read(socket);
		}
	}

	@Test
	public void enteringOpensTheChosenResolutionAndShowsTheIp() throws Exception {
		enterCameraScreen();
		Camera.Size size = camera().getParameters().getPreviewSize();
		// The spinner's last position matches the resolution map's last entry, which is the one
		// enterCameraScreen selected.
		CameraResolution chosen = bean(activity).getCameraResolutions().valueAt(bean(activity).getResolutionSpinner().getCount() - 1);
		assertEquals(chosen.getWidth(), size.width);
		assertEquals(chosen.getHeight(), size.height);
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(NetnsPeer.HOST_IP, screenField("ipView", "text"));
	}

	@Implements(Camera.class)
	public static class BrokenCamera {
		/**
		 * Replaces Camera.open so that opening the camera fails as if it were already in use.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("camera in use");
		}
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void aCameraThatFailsShowsTheCameraError() throws Exception {
		enterCameraScreen();
		// After that failure the status view is expected at state 13 and the app not running.
		assertEquals(13, (int) screenField("cameraStatusView", "state"));
		assertFalse(bean(activity).isRunning());
	}

	@Test
	public void viewersJoinGetFramesUntilTheyLeaveAndArePinged() throws Exception {
		enterCameraScreen();
		peer = new NetnsPeer("viewer", NetnsPeer.HOST_IP);
		// The netns viewer's join is answered with command 3 and id 2, and the local join below
		// gets id 3, so ids follow the order of joining.
		assertEquals("joined 3 2", await("joined"));
		Packet second = exchange("127.0.0.2", PacketFactory.create(2));
		assertEquals(3, second.getCommand());
		assertEquals(3, second.getId());
		// A probe (command 8) is answered with 6 and is counted with the two joins among the three
		// sessions.
		assertEquals(6, exchange("127.0.0.3", PacketFactory.create(8)).getCommand());
		ShareServer server = bean(activity).getShareServer();
		assertEquals(3, server.getSessions().size());

		Camera.Size size = camera().getParameters().getPreviewSize();
		shadowOf(camera()).invokePreviewCallback(frame());
		// The peer prints the frame's size and the decoded JPEG's width, so this shows that a
		// preview frame reached the viewer at the preview width through ShadowYuvImage.
		assertEquals("frame " + size.width + " " + size.height + " " + size.width, await("frame"));

		waitFor(() -> server.getPeers().get(2).getStatus() == 1);
		// With the veth end down, the server's pings to peer 2 fail and its status goes from 1 to
		// 2; bringing the link back up lets the leave below get through.
		NetnsPeer.sh("ip link set wwhost down");
		waitFor(() -> server.getPeers().get(2).getStatus() == 2);
		NetnsPeer.sh("ip link set wwhost up");

		peer.send("leave");
		// The leave (command 5) is answered with command 0. Session 2 is then gone, the next frame
		// queues no request for it, and two sessions remain.
		assertEquals("0 sent leave", await("0 sent leave"));
		assertNull(server.getSessions().get(2));
		shadowOf(camera()).invokePreviewCallback(frame());
		assertNull(server.getRequests().get(2));
		assertEquals(2, server.getSessions().size());
	}

	@Test
	public void backTellsViewersStopsAndFreesThePort() throws Exception {
		enterCameraScreen();
		peer = new NetnsPeer("viewer", NetnsPeer.HOST_IP);
		assertEquals("joined 3 2", await("joined"));
		// Back tells the joined viewer with command 5, which the peer prints as "got 5", then
		// releases the camera and returns to screen 2.
		activity.onBackPressed();
		run(100);
		assertEquals("got 5", await("got"));
		waitFor(() -> bean(activity).getScreenId() == 2);
		assertNull(camera());
		// After the main screen's state is set to 3, the server must listen on 9891 again and
		// answer a probe, which needs the port freed by the earlier stop.
		bean(activity).getCurrentScreen().setState(3);
		run(400);
		awaitServer();
		assertTrue(bean(activity).isRunning());
		assertEquals(6, exchange("127.0.0.1", PacketFactory.create(8)).getCommand());
	}

	@Test
	public void aBrokenPacketLeavesTheServerAnswering() throws Exception {
		enterCameraScreen();
		try (Socket socket = new Socket("127.0.0.1", 9891)) {
			// Four 0xFF bytes read as a big-endian int give -1. The server closes without writing,
			// so read returns -1, and a later probe is still answered.
			socket.getOutputStream().write(new byte[] { -1, -1, -1, -1 });
			assertEquals(-1, socket.getInputStream().read());
		}
		assertEquals(6, exchange("127.0.0.1", PacketFactory.create(8)).getCommand());
	}

	@Test
	public void aTakenPortShowsTheSocketTextAndReturns() throws Exception {
		// Holding 9891 before the camera screen opens makes the app's listen fail. awaitServer
		// then returns on screen 2, the toast shows the socket text, and the port is released when
		// the block ends.
		try (ServerSocket taken = new ServerSocket(9891)) {
			enterCameraScreen();
			waitFor(() -> bean(activity).getScreenId() == 2);
			assertEquals(activity.getString(R.string.dialog_socket), ShadowToast.getTextOfLatestToast());
		}
	}
}
