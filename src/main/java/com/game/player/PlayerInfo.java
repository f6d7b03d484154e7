package com.game.player;

/**
 * A phone in the session: role 3 is the camera phone, 4 a viewer.
 */
public class PlayerInfo {

	private int id, role;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/** The slot shows the role. */
	public int getStatus() {
		return role;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
