package com.game.player;

import java.util.Vector;

/**
 * Probes every address of the network of a DHCP server address (as WifiManager gives it, first
 * byte lowest) and keeps those that answer as a camera phone.
 */
public class ScanTask implements Runnable {

	private ShareServer server;
	private int network;
	private int done;
	private boolean running;
	private Vector<String> found = new Vector<String>();

	public ScanTask(ShareServer server, int ip) {
		this.server = server;
		this.network = ip & 0xffffff;
	}

	public int getProgress() {
		return done * 100 / 254;
	}

	public boolean isRunning() {
		return running;
	}

	public Vector<String> getFound() {
		return found;
	}

	@Override
	public void run() {
		running = true;
		for (int last = 1; last <= 254; last++) {
			PeerInfo peer = new PeerInfo();
			peer.setAddress((network & 255) + "." + ((network >> 8) & 255) + "."
					+ ((network >> 16) & 255) + "." + last);
			Packet reply = server.sendRequest(new PeerRequest(peer, PacketFactory.create(8)));
			if (reply.getErrorCode() != 1 && reply.getCommand() == 6) {
				found.add(peer.getAddress());
			}
			done = last;
		}
		running = false;
	}
}
