package com.game.wifiwebcam;

import static com.game.wifiwebcam.MainScreenTest.bean;
import static com.game.wifiwebcam.MainScreenTest.run;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.game.player.NetnsPeer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The app with another phone, `peer`, in a network namespace of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PeerTest {

	protected MainActivity activity;
	protected NetnsPeer peer;

	@BeforeClass
	public static void createNamespace() throws Exception {
		NetnsPeer.createNamespace();
	}

	@AfterClass
	public static void deleteNamespace() throws Exception {
		NetnsPeer.deleteNamespace();
	}

	@After
	public void stopPeerAndServer() throws InterruptedException {
		if (peer != null) {
			peer.stop();
		}
		bean(activity).getShareServer().stop();
	}

	/** Points the WiFi, and its DHCP server, at this machine's address ip. */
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

	/** A field of the current screen, or of a field of it. */
	@SuppressWarnings("unchecked")
	protected <T> T screenField(String... names) {
		Object value = bean(activity).getCurrentScreen();
		for (String name : names) {
			value = ReflectionHelpers.getField(value, name);
		}
		return (T) value;
	}

	/** Runs the app, and lets its threads run, until the condition holds (or fails after 16 s). */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			run(40);
			Thread.sleep(40);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The first line the peer prints that starts so. */
	protected String await(String start) throws InterruptedException {
		String[] seen = new String[1];
		waitFor(() -> {
			for (String line; seen[0] == null && (line = peer.poll()) != null;) {
				if (line.startsWith(start)) {
					seen[0] = line;
				}
			}
			return seen[0] != null;
		});
		return seen[0];
	}
}
