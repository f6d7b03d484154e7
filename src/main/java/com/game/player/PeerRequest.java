package com.game.player;

/**
 * A packet to or from a peer. Setting its packet, or a reply, marks it answered (state 0).
 */
public class PeerRequest {

	private PeerInfo peer;
	private Packet packet;
	private int state;

	public PeerRequest(PeerInfo peer, Packet packet) {
		this.peer = peer;
		this.packet = packet;
	}

	public Packet getPacket() {
		return packet;
	}

	public void setPacket(Packet packet) {
		this.packet = packet;
		state = 0;
	}

	public void setReply(Packet reply) {
		setPacket(reply);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPeerId() {
		return peer.getId();
	}

	public int getId() {
		return peer.getId();
	}

	public String getAddress() {
		return peer.getAddress();
	}

	public int getCommand() {
		return packet.getCommand();
	}

	public int getType() {
		return packet.getCommand();
	}
}
