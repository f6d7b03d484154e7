/*
 * Makes an empty packet with only its command set.
 */
package com.game.player;

public class PacketFactory {

	public static Packet create(int command) {
		Packet packet = new Packet();
		packet.setCommand(command);
		return packet;
	}
}
