package com.game.player;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Probes every address of the network of a DHCP server address (as WifiManager gives it, first
 * byte lowest), 32 at a time, and keeps those that answer as a camera phone.
 */
public class ScanTask implements Runnable {

	private ShareServer server;
	private int network;
	private AtomicInteger done = new AtomicInteger();
	private Vector<String> found = new Vector<String>();

	public ScanTask(ShareServer server, int ip) {
		this.server = server;
		this.network = ip & 0xffffff;
	}

	/** 100 once every address has answered or failed. */
	public int getProgress() {
		return done.get() * 100 / 254;
	}

	public Vector<String> getFound() {
		return found;
	}

	@Override
	public void run() {
		ExecutorService pool = Executors.newFixedThreadPool(32);
		for (int last = 1; last <= 254; last++) {
			PeerInfo peer = new PeerInfo();
			peer.setAddress(ShareServer.ipToString(network | last << 24));
			pool.execute(() -> {
				Packet reply = server.sendRequest(new PeerRequest(peer, PacketFactory.create(8)));
				if (reply.getErrorCode() != 1 && reply.getCommand() == 6) {
					found.add(peer.getAddress());
				}
				done.incrementAndGet();
			});
		}
		pool.shutdown();
	}
}
