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

import android.content.Context;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.Spinner;

import com.game.core.GameBean;
import com.game.player.NetnsPeer;
import com.game.player.Packet;
import com.game.player.PacketFactory;
import com.game.player.ShareServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhoneTest {

	private MainActivity activity;
	private NetnsPeer viewer;

	@BeforeClass
	public static void createNamespace() throws Exception {
		NetnsPeer.createNamespace();
	}

	@AfterClass
	public static void deleteNamespace() throws Exception {
		NetnsPeer.deleteNamespace();
	}

	@After
	public void stopServer() throws InterruptedException {
		if (viewer != null) {
			viewer.stop();
		}
		bean(activity).getWifiController().stop();
	}

	/** Points the WiFi at this machine's end of the veth pair. */
	static void wifiAt(Context context, String ip) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo info = new DhcpInfo();
		String[] parts = ip.split("\\.");
		for (int i = 3; i >= 0; i--) {
			info.ipAddress = info.ipAddress << 8 | Integer.parseInt(parts[i]);
		}
		info.serverAddress = info.ipAddress;
		shadowOf(wifi).setDhcpInfo(info);
	}

	private void enterCameraScreen() {
		activity = startToMainScreen();
		wifiAt(activity, NetnsPeer.HOST_IP);
		Spinner spinner = bean(activity).getResolutionSpinner();
		spinner.setSelection(spinner.getCount() - 1);
		tap(activity, 600, 620);
		run(1500);
		tap(activity, 300, 450);
		run(400);
	}

	private Camera camera() {
		return ReflectionHelpers.getField(activity, "camera");
	}

	/** Waits, running the app, for the viewer to print a line that starts so. */
	private String await(String start) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String line; (line = viewer.poll()) != null;) {
				if (line.startsWith(start)) {
					return line;
				}
			}
			run(40);
			Thread.sleep(40);
		}
		return null;
	}

	private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			run(40);
			Thread.sleep(40);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** NV21 bytes of a grey picture of the preview's size. */
	private byte[] frame() {
		Camera.Size size = camera().getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 128);
		return data;
	}

	static Packet exchange(String from, Packet packet) throws Exception {
		try (Socket socket = new Socket()) {
			socket.bind(new InetSocketAddress(from, 0));
			socket.connect(new InetSocketAddress("127.0.0.1", 9891));
			socket.getOutputStream().write(packet.toBytes());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			Packet reply = new Packet();
			reply.parse(body);
			return reply;
		}
	}

	@Test
	public void enteringOpensTheChosenResolutionAndShowsTheIp() throws Exception {
		enterCameraScreen();
		Camera.Size size = camera().getParameters().getPreviewSize();
		CameraResolution chosen = bean(activity).getCameraResolutions().valueAt(bean(activity).getResolutionSpinner().getCount() - 1);
		assertEquals(chosen.getWidth(), size.width);
		assertEquals(chosen.getHeight(), size.height);
		assertTrue(shadowOf(camera()).isPreviewing());
		Object screen = bean(activity).getCurrentMode();
		assertEquals(NetnsPeer.HOST_IP, ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "homeButton"), "text"));
	}

	@Implements(Camera.class)
	public static class BrokenCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("camera in use");
		}
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void aCameraThatFailsShowsTheCameraError() {
		enterCameraScreen();
		Object screen = bean(activity).getCurrentMode();
		assertEquals(13, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "titleBar"), "state"));
		assertFalse(bean(activity).isRunning());
	}

	@Test
	public void viewersJoinGetFramesUntilTheyLeaveAndArePinged() throws Exception {
		enterCameraScreen();
		viewer = new NetnsPeer("viewer", NetnsPeer.HOST_IP);
		assertEquals("joined 3 2", await("joined"));
		Packet second = exchange("127.0.0.2", PacketFactory.create(2));
		assertEquals(3, second.getCommand());
		assertEquals(3, second.getId());
		assertEquals(6, exchange("127.0.0.3", PacketFactory.create(8)).getCommand());
		ShareServer server = bean(activity).getWifiController();
		assertEquals(3, server.getSessions().size());

		Camera.Size size = camera().getParameters().getPreviewSize();
		shadowOf(camera()).invokePreviewCallback(frame());
		assertEquals("frame " + size.width + " " + size.height + " " + size.width, await("frame"));

		waitFor(() -> server.getPeers().get(2).getStatus() == 1);
		NetnsPeer.sh("ip link set wwhost down");
		waitFor(() -> server.getPeers().get(2).getStatus() == 2);
		NetnsPeer.sh("ip link set wwhost up");

		viewer.send("leave");
		assertEquals("0 sent leave", await("0 sent leave"));
		assertNull(server.getSessions().get(2));
		shadowOf(camera()).invokePreviewCallback(frame());
		assertNull(server.getRequests().get(2));
		assertEquals(2, server.getSessions().size());
	}

	@Test
	public void backTellsViewersStopsAndFreesThePort() throws Exception {
		enterCameraScreen();
		viewer = new NetnsPeer("viewer", NetnsPeer.HOST_IP);
		assertEquals("joined 3 2", await("joined"));
		activity.onBackPressed();
		run(100);
		assertEquals("got 5", await("got"));
		waitFor(() -> bean(activity).getModeId() == 2);
		assertNull(camera());
		bean(activity).getCurrentMode().setState(3);
		run(400);
		assertTrue(bean(activity).isRunning());
		assertEquals(6, exchange("127.0.0.1", PacketFactory.create(8)).getCommand());
	}

	@Test
	public void aTakenPortShowsTheSocketTextAndReturns() throws Exception {
		try (ServerSocket taken = new ServerSocket(9891)) {
			enterCameraScreen();
			waitFor(() -> bean(activity).getModeId() == 2);
			assertEquals(activity.getString(R.string.dialog_socket), ShadowToast.getTextOfLatestToast());
		}
	}
}
