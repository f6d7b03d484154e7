/*
 * Exchanges length-prefixed packets with peers over TCP port 9891, either as hotspot host (mode 1)
 * or as client (mode 0). run accepts one connection at a time, reads a single packet, answers
 * connect requests itself and passes other requests to the listener, then writes one reply and
 * closes the connection. sendRequest makes one request-and-reply exchange on a fresh socket.
 * dispatchToPeer queues one packet per peer id, and PeerMonitor sends them. Peer id 1 is the host
 * in client mode, and in host mode session 1 is the local device; peers found by address get ids
 * from 2 up.
 */
package com.game.player;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.SparseArray;

import com.game.core.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class ShareServer implements Runnable {
	private int mode = 0; // 0-client;1-server
	private SparseArray<PlayerInfo> sessions = new SparseArray<>();
	private SparseArray<PeerInfo> peers = new SparseArray<>();
	private SparseArray<PeerRequest> requests = new SparseArray<>();
	private boolean running;
	private PeerMonitor monitor;
	private StatusListener listener;
	private Thread serverThread;
	private ScanTask scanTask;
	private ServerSocket serverSocket;
	private WifiManager wifiManager;
	private RetryTask retryTask;

	public ShareServer(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * Returns the lowest unused key from 2 upwards, so ids 0 and 1 are never given out; with keys
	 * {2, 3, 5} the result is 4.
	 */
	private static int findFreeSlot(SparseArray array) {
		for (int i = 2;; i++)
			if (array.get(i) == null)
				return i;
	}

	private PeerInfo peerOf(Socket socket) {
		synchronized (peers) {
			// Called from the accept loop, so a peer that contacts this server is registered, or
			// marked reachable, by its IP address.
			return peerByAddress(socket.getInetAddress().getHostAddress());
		}
	}

	private Packet readPacket(BufferedInputStream stream) throws IOException {
		Packet receivePacket = new Packet();
		byte[] array = new byte[4];
		new DataInputStream(stream).readFully(array);
		int len = ByteUtils.bytesToInt(array);
		// The 4-byte prefix gives the body length; a negative value would make the loop below
		// meaningless, so it is rejected.
		if (len < 0) {
			throw new IOException("Invalid packet length: " + len);
		}
		// The initial capacity is capped so a large claimed length does not reserve memory up
		// front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		// read may return fewer bytes than asked for, so it loops until the full length arrives; a
		// length of 20000 is read as 8192, 8192 and 3616 bytes, and a length of 0 parses an empty
		// body.
		while (remaining > 0) {
			int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException("Packet ended before " + len + " bytes");
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		byte[] data = buffer.toByteArray();
		receivePacket.parse(data);
		return receivePacket;
	}

	/**
	 * Callers must hold the peers monitor. A peer already known by this address is marked
	 * reachable; otherwise a new peer is stored under the next free id.
	 */
	private PeerInfo peerByAddress(String destAddress) {
		for (int i = 0; i < peers.size(); i++) {
			PeerInfo item = peers.valueAt(i);
			if (item.getAddress().equals(destAddress)) {
				item.setStatus(1);
				return item;
			}
		}

		PeerInfo peer = new PeerInfo();
		peer.setStatus(1);
		peer.setAddress(destAddress);
		int slotIndex = findFreeSlot(peers);
		peer.setId(slotIndex);
		peers.put(slotIndex, peer);
		return peer;
	}

	/**
	 * Answers a connect request (command 8) with the reply for the current mode.
	 */
	private PeerRequest routeRequest(PeerRequest peerRequest) {
		int cmd = peerRequest.getCommand();
		if (cmd == 8) {
			if (mode == 1) {
				// host
				peerRequest.setPacket(PacketFactory.create(6));
			} else if (mode == 0) {
				// client
				peerRequest.setPacket(PacketFactory.create(7));
			}
		}
		// Other commands, and modes other than 0 or 1, return the request unchanged so the
		// listener can handle it.
		return peerRequest;
	}

	private PeerInfo newPeer(String ip) {
		PeerInfo peer = new PeerInfo();
		peer.setStatus(1);
		peer.setAddress(ip);
		return peer;
	}

	static String ipToString(int ip) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(ip & 255).append(".").append((ip >> 8) & 255)
				.append(".").append((ip >> 16) & 255).append(".")
				.append((ip >> 24) & 255);
		return stringBuilder.toString();
	}

	private void startThreads() {
		running = true;
		serverThread = new Thread(this);
		serverThread.start();
		// The monitor must exist before any dispatchToPeer call, because that method takes the
		// monitor's lock.
		monitor = new PeerMonitor(this);
		new Thread(monitor).start();
	}

	public Packet sendRequest(PeerRequest request) {
		Packet packet = request.getPacket();
		String ip = request.getAddress();
		Socket socket = null;
		BufferedInputStream inputStream = null;
		DataOutputStream out = null;

		try {
			socket = new Socket();
			// Binding to null takes any free local port; the connect attempt gives up after 200
			// ms.
			socket.bind(null);
			socket.connect((new InetSocketAddress(ip, 9891)), 200);
			inputStream = new BufferedInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			out.write(packet.toBytes());
			out.flush();
			packet = readPacket(inputStream);
		} catch (ConnectException e) {
			// On failure the request's own packet is returned with error code 1 set. A refused
			// connection is also marked with command 9, which RetryTask treats as state 4.
			packet.setErrorCode(1);
			packet.setCommand(9);
		} catch (IOException e) {
			packet.setErrorCode(1);
			if (listener != null)
				listener.onError(1);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (out != null) {
					out.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return packet;
	}

	public String getHostIp() {
		if (wifiManager.isWifiEnabled()) {
			DhcpInfo wifiDhcpInfo = wifiManager.getDhcpInfo();
			return ipToString(wifiDhcpInfo.ipAddress);
		}
		// Fixed address returned when Wi-Fi is off.
		return "192.168.43.1";
	}

	public void announcePeer(int peerId) {
		// The peer must already exist; the session with role 4 makes it a target of broadcast.
		PeerInfo peer = peers.get(peerId);
		PlayerInfo session = new PlayerInfo();
		session.setId(peerId);
		session.setRole(4);
		session.setAddress(peer.getAddress());
		sessions.put(peerId, session);
	}

	public void broadcast(Packet packet) {
		for (int i = 0; i < sessions.size(); i++) {
			// In host mode session 1 is the local device, which has no peers entry, so
			// dispatchToPeer skips it.
			packet.setPeerId(sessions.valueAt(i).getId());
			dispatchToPeer(packet);
		}
	}

	public void startHotspot(StatusListener listener) {
		this.listener = listener;
		mode = 1;
		// The local device is registered as session 1 with role 3, which refreshIp later updates.
		PlayerInfo session = new PlayerInfo();
		session.setId(1);
		session.setRole(3);
		session.setAddress(getHostIp());
		sessions.put(session.getId(), session);
		startThreads();
	}

	public void startClient(StatusListener listener, String targetIp) {
		this.listener = listener;
		mode = 0;
		PeerInfo peer = newPeer(targetIp);
		// The host is always peer 1, which is the id that sendLocal targets.
		peer.setId(1);
		peers.put(1, peer);
		startThreads();
	}

	public void connectTo(String targetIp) {
		retryTask = new RetryTask(this, targetIp);
		new Thread(retryTask).start();
	}

	public int getServerAddress() {
		if (wifiManager.isWifiEnabled()) {
			DhcpInfo wifiDhcpInfo = wifiManager.getDhcpInfo();
			return wifiDhcpInfo.serverAddress;
		}
		// Fixed value returned in the same packed form as the DHCP field when Wi-Fi is off.
		return 19638464;
	}

	public void sendCommand(int cmd) {
		broadcast(PacketFactory.create(cmd));
	}

	public void sendLocal(Packet packet) {
		packet.setPeerId(1);
		dispatchToPeer(packet);
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	public void refreshIp() {
		// Session 1 exists only after startHotspot.
		PlayerInfo info = sessions.get(1);
		info.setAddress(getHostIp());
	}

	public void sendNotice(int cmd) {
		sendLocal(PacketFactory.create(cmd));
	}

	public void dispatchToPeer(Packet packet) {
		ReentrantLock lock = monitor.getLock();
		lock.lock();
		try {
			int peerId = packet.getPeerId();
			PeerInfo peer = peers.get(peerId);
			if (peer != null) {
				PeerRequest peerRequest = new PeerRequest(peer, packet);
				// Only one pending request is kept per peer, so a newer packet replaces one that
				// has not been sent yet; packets for unknown ids are dropped.
				requests.put(peerId, peerRequest);
			}
		} finally {
			lock.unlock();
		}
	}

	public void startScan() {
		int ip = getServerAddress();
		scanTask = new ScanTask(this, ip);
		new Thread(scanTask).start();
	}

	public void removePeer(int id) {
		peers.remove(id);
		requests.remove(id);
		// Requires a listener to have been set.
		listener.onPeersChanged();
	}

	public void stop() {
		if (running) {
			running = false;
			try {
				if (serverSocket != null) {
					// Closing the socket makes the blocked accept() throw, which lets run's loop
					// see running == false and end.
					serverSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("TEST", "stop e:" + e);
			}
		}
		if (monitor != null) {
			monitor.stop();
		}
		sessions.clear();
		peers.clear();
		requests.clear();
	}

	public StatusListener getListener() {
		return listener;
	}

	public SparseArray<PeerRequest> getRequests() {
		return requests;
	}

	public SparseArray<PeerInfo> getPeers() {
		return peers;
	}

	public ScanTask getScanTask() {
		return scanTask;
	}

	public SparseArray<PlayerInfo> getSessions() {
		return sessions;
	}

	/**
	 * Idle means no pending request targets a peer with status 1; requests for removed or
	 * unreachable peers are ignored.
	 */
	public boolean isIdle() {
		if (requests.size() == 0)
			return true;
		boolean isIdle = true;
		for (int i = 0; i < requests.size(); i++) {
			PeerRequest request = requests.valueAt(i);
			int peerId = request.getPeerId();
			PeerInfo peer = peers.get(peerId);
			if (peer == null)
				continue;
			if (peer.getStatus() == 1)
				isIdle = false;
		}
		return isIdle;
	}
	
	public RetryTask getRetryTask() {
		return retryTask;
	}
	
	@Override
	public void run() {
		serverSocket = null;
		try {
			serverSocket = new ServerSocket(9891);
		} catch (IOException e) {
			Log.v("TEST", "serverSocket e:" + e.toString());
			// With no socket the accept loop below never runs.
			listener.onError(0);
		}

		while (running && serverSocket != null) {
			Socket client = null;
			BufferedInputStream inputStream = null;
			DataOutputStream outputStream = null;
			try {
				client = serverSocket.accept();
				// Limits each read from a connected peer to 1 s, so one stalled peer cannot hold
				// the single accept loop for long.
				client.setSoTimeout(1000);
				inputStream = new BufferedInputStream(client.getInputStream());
				outputStream = new DataOutputStream(client.getOutputStream());
				Packet receivePacket;
				PeerInfo peer = peerOf(client);
				Packet packet = readPacket(inputStream);
				int peerId = packet.getPeerId();
				PeerRequest peerRequest = new PeerRequest(peer, packet);
				// Starts as unanswered, so only routing or the listener can mark the request as
				// answered.
				peerRequest.setState(-1);
				peerRequest = routeRequest(peerRequest);
				if (peerRequest.getState() != 0) // not answered by routing, ask the listener
				{
					peerRequest = listener.onRequest(peerRequest);
				}
				if (peerRequest.getState() == 0) // answered: reply with its packet
				{
					receivePacket = peerRequest.getPacket();
				} else {
					receivePacket = PacketFactory.create(0);
				}
				// The reply carries the peer id that the request arrived with.
				receivePacket.setPeerId(peerId);
				outputStream.write(receivePacket.toBytes());
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("TEST", "run e:" + e.toString());
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
					if (client != null) {
						client.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
