/*
 * Keeps sending a connect request (command 8) to one host until it gets an answer, the connection
 * is refused, the task is cancelled or 50 retries have passed. The outcome is left in state for
 * callers to poll: 1 while running, 2 when the reply is command 6 (the host reply), 3 on any other
 * reply, on cancel or after the retries run out, and 4 on a refused connection.
 */
package com.game.player;

public class RetryTask implements Runnable {

	private ShareServer server;
	private String host;
	private boolean running;
	private int retryCount,state;

	public RetryTask(ShareServer server, String host) {
		this.server = server;
		this.host = host;
	}
	
	public int getProgress(){
		// Maps 0..50 retries onto 0..100 percent, for example 25 retries gives 50.
		return retryCount * 100 / 50;
	}
	
	public void cancel(){
		running = false;
		state = 3;
	}
	
	public int getState() {
		return state;
	}

	@Override
	public void run() {
		this.retryCount = 0;
		running = true;
		state = 1;
		while (running) {			
			Packet sendPacket = PacketFactory.create(8);
			PeerInfo peer = new PeerInfo();
			peer.setAddress(host);
			PeerRequest peerRequest = new PeerRequest(peer, sendPacket);
			Packet receivePacket = server.sendRequest(peerRequest);
			// sendRequest sets error code 1 only when the exchange failed, so any other code means
			// a real reply arrived.
			if (receivePacket.getErrorCode() != 1) {
				state = receivePacket.getCommand() ==6?2:3;
				running = false;
			} else if (receivePacket.getCommand() == 9) {
				state = 4;
				running = false;
			} else {
				// The 51st failed attempt ends the task with state 3.
				if (retryCount < 50) {
					retryCount++;
				} else {
					state = 3;
					running = false;
				}
			}
		}
	}
}
