package com.game.player;

/**
 * Another phone, known by its address. status is 1 while it answers, 2 when it does not.
 */
public class PeerInfo {

	private int id, status;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The slot's mode follows whether the peer answers. */
	public int getMode() {
		return status;
	}
}
