/*
 * Runs a background loop that sends the server's queued outgoing requests and, every 21st pass,
 * probes each known peer for reachability. It works on the same requests and peers maps that
 * ShareServer owns. Sending happens under this monitor's lock, which ShareServer.dispatchToPeer
 * also takes when it queues a packet, so queuing and sending never interleave. Each pass then
 * sleeps 200 ms.
 */
package com.game.player;

import android.util.SparseArray;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

public class PeerMonitor implements Runnable {

	private boolean running= false;
	private ShareServer server;
	private SparseArray<PeerRequest> requests;
	private SparseArray<PeerInfo> peers;
	private ReentrantLock lock;
	/**
	 * Counts passes from 0 to 20; the reachability probe runs on the pass that finds it at 20, so
	 * about every 4.2 s plus the time the probes take.
	 */
	private int tick;

	public PeerMonitor(ShareServer server) {
		this.server = server;
		this.requests = server.getRequests();
		this.peers = server.getPeers();
		this.lock = new ReentrantLock();
	}

	private void pingPeers() {
		if (tick < 20) {
			tick++;
		} else {
			tick = 0;
			SparseArray<PeerInfo> peers;
			// Copies the map under the same monitor that ShareServer.peerOf uses, so the slow
			// probes below (up to 1 s each) run without holding it.
			synchronized (this.peers) {
				peers = this.peers.clone();
			}
			for (int i = 0; i < peers.size(); i++) {
				try {
					PeerInfo item = peers.valueAt(i);
					if (InetAddress.getByName(item.getAddress()).isReachable(1000)) {
						// Status 1 means reachable and 2 means unreachable; ShareServer.isIdle
						// only waits on peers with status 1.
						item.setStatus(1);
					} else {
						item.setStatus(2);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			server.getListener().onPeersChanged();
		}
	}

	public void dispatchRequests() {
		// Walks backwards because entries are removed by key as it goes, and removing an entry
		// only shifts entries that have already been visited.
		for (int i = requests.size() - 1; i >= 0; i--) {
			PeerRequest peerRequest = requests.valueAt(i);
			int peerId = peerRequest.getPeerId();
			Packet receivePacket = server.sendRequest(peerRequest);
			peerRequest.setPacket(receivePacket);
			// A reply with command 0 is ShareServer's default answer to an unhandled request, so
			// the entry is dropped. Any other reply is retried on the next pass if the request was
			// in state 1, after resetting it to -1; otherwise it goes to the listener and is
			// removed.
			if (receivePacket.getCommand() != 0) {
				if (peerRequest.getState() == 1) {
					peerRequest.setState(-1);
				} else {
					server.getListener().onRequest(peerRequest);
					requests.remove(peerId);
				}
			} else
				requests.remove(peerId);
		}
	}

	public void stop() {
		// Only clears the flag, so the loop finishes its current pass, including the sleep, before
		// run returns.
		running = false;
	}

	public ReentrantLock getLock() {
		return lock;
	}
	
	@Override
	public void run() {
		running = true;
		while (running) {
			pingPeers();
			lock.lock();
			try {
				dispatchRequests();
			} finally {
				lock.unlock();
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
