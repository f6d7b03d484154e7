package com.game.player;

/**
 * An address in the host list: type 0 is saved, type 1 is pinned for this run only.
 */
public class HostEntry {

	private String address;
	private int type;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
