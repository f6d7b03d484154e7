package com.game.player;

/**
 * As whom this phone has joined a camera phone: the id the camera phone gave it, 0 before that.
 */
public class ConnectionState {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
