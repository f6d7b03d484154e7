package com.game.player;

/**
 * What ShareServer tells the screen that runs it.
 */
public interface StatusListener {

	/** A packet from a peer; set a reply on the request to answer it. */
	PeerRequest onRequest(PeerRequest request);

	void onPeersChanged();

	/** 0: the server socket could not open; 1: a peer could not be reached. */
	void onError(int error);
}
