package com.game.player;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

/**
 * Another phone, speaking the app's protocol from its own network namespace (ip netns, as root),
 * joined to this machine by a veth pair: this machine is HOST_IP, the phone PEER_IP. The test
 * starts it as a process, writes commands to it and reads what it saw, a line each.
 */
public class NetnsPeer {

	public static final String HOST_IP = "10.98.0.1", PEER_IP = "10.98.0.2";

	private final Process process;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	public static void createNamespace() throws Exception {
		sh("ip netns del wwpeer 2>/dev/null; ip netns add wwpeer"
				+ " && ip link add wwhost type veth peer name wwpeer netns wwpeer"
				+ " && ip addr add " + HOST_IP + "/24 dev wwhost && ip link set wwhost up"
				+ " && ip netns exec wwpeer ip addr add " + PEER_IP + "/24 dev wwpeer"
				+ " && ip netns exec wwpeer ip link set wwpeer up && ip netns exec wwpeer ip link set lo up");
	}

	public static void deleteNamespace() throws Exception {
		sh("ip netns del wwpeer");
	}

	public static void sh(String command) throws Exception {
		Process p = new ProcessBuilder("sh", "-c", command).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("failed: " + command);
		}
	}

	public NetnsPeer(String... args) throws IOException {
		String[] head = { "ip", "netns", "exec", "wwpeer", "java", "-cp", "target/test-classes:target/classes",
				NetnsPeer.class.getName() };
		String[] full = new String[head.length + args.length];
		System.arraycopy(head, 0, full, 0, head.length);
		System.arraycopy(args, 0, full, head.length, args.length);
		process = new ProcessBuilder(full).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				lines.add("closed");
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** The next line the phone printed, or null if none came in time. */
	public String poll() {
		return lines.poll();
	}

	public void send(String command) throws IOException {
		OutputStream out = process.getOutputStream();
		out.write((command + "\n").getBytes());
		out.flush();
	}

	public void stop() {
		process.destroyForcibly();
	}

	// ---- inside the namespace

	static Packet read(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		Packet packet = new Packet();
		packet.parse(body);
		return packet;
	}

	static Packet exchange(String address, Packet packet) throws IOException {
		try (Socket socket = new Socket(address, 9891)) {
			socket.getOutputStream().write(packet.toBytes());
			return read(socket);
		}
	}

	/** viewer CAMERA_IP: joins, prints what arrives; "leave" on stdin leaves. */
	public static void main(String[] args) throws Exception {
		PrintStream out = System.out;
		ServerSocket server = new ServerSocket(9891);
		String camera = args[1];
		Packet joined = exchange(camera, PacketFactory.create(2));
		out.println("joined " + joined.getCommand() + " " + joined.getId());
		Thread commands = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.equals("leave")) {
						exchange(camera, PacketFactory.create(5));
						out.println("sent leave");
					}
				}
			} catch (IOException e) {
				out.println("error " + e);
			}
		});
		commands.setDaemon(true);
		commands.start();
		while (true) {
			try (Socket socket = server.accept()) {
				Packet packet = read(socket);
				if (packet.getCommand() == 4) {
					java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(packet.getData()));
					out.println("frame " + packet.getWidth() + " " + packet.getHeight() + " " + image.getWidth());
				} else {
					out.println("got " + packet.getCommand());
				}
				socket.getOutputStream().write(PacketFactory.create(0).toBytes());
			}
		}
	}
}
