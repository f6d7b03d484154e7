/*
 * Turns one message into a length-prefixed byte array and reads a body back into the fields.
 * toBytes writes seven big-endian ints and then the picture bytes into a body, and puts the body's
 * size in front of it. parse takes a body without that prefix, so whoever reads a stream must
 * strip the four length bytes first. A fresh packet has an empty picture, so it can be sent
 * without calling setImage.
 */
package com.game.player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message. On the wire: a 4-byte length, then command, error code, peer id, id, the picture's
 * width and height, and the picture's bytes behind their count.
 */
public class Packet {

	private int command, errorCode, peerId, id, width, height;
	private byte[] data = new byte[0];

	public byte[] toBytes() {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.writeInt(command);
			out.writeInt(errorCode);
			out.writeInt(peerId);
			out.writeInt(id);
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(data.length);
			out.write(data);
			// The prefix counts only the body. With no picture the body is seven ints, 28 bytes,
			// so 32 bytes go out, starting 0, 0, 0, 28.
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			new DataOutputStream(packet).writeInt(body.size());
			body.writeTo(packet);
			return packet.toByteArray();
		} catch (IOException e) {
			// ByteArrayOutputStream does not throw IOException, so this only satisfies the checked
			// signature of the DataOutputStream calls.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads what toBytes wrote after the length.
	 */
	public void parse(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		command = in.readInt();
		errorCode = in.readInt();
		peerId = in.readInt();
		id = in.readInt();
		width = in.readInt();
		height = in.readInt();
		// The count read here sizes the array, and readFully throws EOFException if fewer bytes
		// follow it.
		data = new byte[in.readInt()];
		in.readFully(data);
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getPeerId() {
		return peerId;
	}

	public void setPeerId(int peerId) {
		this.peerId = peerId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		// Stores the caller's array itself, so changing that array afterwards changes what toBytes
		// sends.
		this.data = data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte[] getData() {
		return data;
	}
}
