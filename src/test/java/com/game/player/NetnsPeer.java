package com.game.player;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Another phone, speaking the app's protocol from its own network namespace (ip netns, as root),
 * joined to this machine by a veth pair: this machine is HOST_IP, the phone PEER_IP and every
 * other address of 10.98.0.0/24, so that no probe of that network leaves the two. The test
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
				+ " && ip netns exec wwpeer ip link set wwpeer up && ip netns exec wwpeer ip link set lo up"
				+ " && for p in 2/31 4/30 8/29 16/28 32/27 64/26 128/25; do"
				+ " ip netns exec wwpeer ip route add local 10.98.0.$p dev lo; done");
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
		try {
			if (!"listening".equals(lines.poll(20, TimeUnit.SECONDS))) {
				throw new IOException("the peer did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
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

	public void stop() throws InterruptedException {
		process.destroyForcibly().waitFor();
	}

	// ---- inside the namespace

	public static Packet read(Socket socket) throws IOException {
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

	/** Runs the command when its line comes on stdin. */
	static void onCommand(String expected, Callable<Object> command) {
		Thread commands = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.equals(expected)) {
						System.out.println(command.call());
					}
				}
			} catch (Exception e) {
				System.out.println("error " + e);
			}
		});
		commands.setDaemon(true);
		commands.start();
	}

	/**
	 * viewer CAMERA_IP: joins, prints what arrives; "leave" on stdin leaves. camera ANSWER: answers
	 * probes with ANSWER (6 a camera phone, 7 not; mute closes every connection unanswered), takes
	 * one viewer and sends it frames; "stop" on stdin tells it the camera stops.
	 */
	public static void main(String[] args) throws Exception {
		PrintStream out = System.out;
		ServerSocket server = new ServerSocket(9891, 50, java.net.InetAddress.getByName(PEER_IP));
		out.println("listening");
		AtomicReference<String> viewer = new AtomicReference<String>();
		if (args[0].equals("viewer")) {
			Packet joined = exchange(args[1], PacketFactory.create(2));
			out.println("joined " + joined.getCommand() + " " + joined.getId());
			onCommand("leave", () -> exchange(args[1], PacketFactory.create(5)).getCommand() + " sent leave");
		} else {
			onCommand("stop", () -> "sent stop " + exchange(viewer.getAndSet(null), PacketFactory.create(5)).getCommand());
		}
		while (true) {
			try (Socket socket = server.accept()) {
				if (args[1].equals("mute")) {
					continue;
				}
				Packet packet = read(socket);
				Packet reply = PacketFactory.create(0);
				if (packet.getCommand() == 4) {
					BufferedImage image = ImageIO.read(new ByteArrayInputStream(packet.getData()));
					out.println("frame " + packet.getWidth() + " " + packet.getHeight() + " " + image.getWidth());
				} else if (packet.getCommand() == 8) {
					reply = PacketFactory.create(Integer.parseInt(args[1]));
				} else if (packet.getCommand() == 2 && args[0].equals("camera")) {
					reply = PacketFactory.create(3);
					reply.setId(2);
					viewer.set(socket.getInetAddress().getHostAddress());
					sendFrames(viewer);
					out.println("joined");
				} else {
					viewer.set(null);
					out.println("got " + packet.getCommand());
				}
				socket.getOutputStream().write(reply.toBytes());
			}
		}
	}

	/** A 1280 x 720 JPEG, a camera's size but not the screen's shape, to the viewer every 200 ms while it is joined. */
	static void sendFrames(AtomicReference<String> viewer) throws IOException {
		BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(40, 40, 100, 100);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		Packet frame = PacketFactory.create(4);
		frame.setImage(1280, 720, jpeg.toByteArray());
		new Thread(() -> {
			try {
				for (String address; (address = viewer.get()) != null; Thread.sleep(200)) {
					exchange(address, frame);
				}
			} catch (Exception e) {
				System.out.println("error " + e);
			}
		}).start();
	}
}
