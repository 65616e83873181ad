package com.velvotec.s520watch.platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the watch platform's TCP push socket (the server side of the app's
 * service.PopMessageSocket). Lines are "verb HEX" with HEX the UTF-8 bytes of a JSON frame
 * {CMD, Parameters}; "notih test_connecting" is the heartbeat, echoed back. A "Login" frame
 * [serial, password, key, token] is answered {"CMD":"Login","Parameters":["0"]} ("1" bad key,
 * "2" bad serial or password); afterwards the watch's messages go out as
 * {"CMD":"Push","Parameters":["{\"total\":n,\"rows\":[...]}"]}, the messages waiting joined into
 * one Push frame.
 */
class PushSocketServer {
	final WatchPlatform platform;
	final ServerSocket serverSocket;
	final String key;
	/** The latest logged-in connection of each serial. */
	final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	PushSocketServer(WatchPlatform platform, String key) throws IOException {
		this.platform = platform;
		this.key = key;
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		WatchPlatform.daemon("push-accept", () -> {
			while (true) {
				try {
					new Connection(serverSocket.accept());
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	/** Wakes the connection of a serial so that it sends the watch's waiting messages. */
	void flush(String serial) {
		Connection c = connections.get(serial);
		if (c != null) {
			c.wake();
		}
	}

	boolean isConnected(String serial) {
		Connection c = connections.get(serial);
		return c != null && !c.socket.isClosed();
	}

	static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	static String unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	static String frame(String cmd, String parameter) {
		JSONObject o = WatchPlatform.json("CMD", cmd, "Parameters", new JSONArray().put(parameter));
		return "notiv " + hex(o.toString()) + "\r\n";
	}

	class Connection {
		final Socket socket;
		volatile String serial;// set once logged in
		String loginReply;
		boolean echo, dirty, closeAfterReply;

		Connection(Socket socket) {
			this.socket = socket;
			WatchPlatform.daemon("push-read", this::read);
			WatchPlatform.daemon("push-write", this::write);
		}

		synchronized void wake() {
			dirty = true;
			notifyAll();
		}

		void read() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
						StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					int space = line.indexOf(' ');
					if (space < 0) {
						continue;// the blank line after each println
					}
					String payload = line.substring(space + 1).trim();
					if ("test_connecting".equals(payload)) {
						synchronized (this) {
							echo = true;
							notifyAll();
						}
						continue;
					}
					JSONObject o = new JSONObject(unhex(payload));
					if ("Login".equals(o.optString("CMD"))) {
						login(o.optJSONArray("Parameters"));
					}
				}
			} catch (Exception e) {
				// a bad frame ends the connection, as the app does on its side
			}
			close();
		}

		private void login(JSONArray p) {
			String serial = p == null ? null : p.optString(0, null);
			String status;
			if (p == null || !key.equals(p.optString(2))) {
				status = "1";
			} else if (!platform.checkPushLogin(serial, p.optString(1))) {
				status = "2";
			} else {
				status = "0";
			}
			synchronized (this) {
				// the reply goes out before any Push: the app's login reads exactly one line
				loginReply = status;
				closeAfterReply = !"0".equals(status);
				if ("0".equals(status)) {
					this.serial = serial;
					dirty = true;// then the messages waiting for this watch
				}
				notifyAll();
			}
			if ("0".equals(status)) {
				connections.put(serial, this);
			}
		}

		void write() {
			try {
				OutputStream out = socket.getOutputStream();
				while (!socket.isClosed()) {
					String line = null;
					List<JSONObject> rows = null;
					boolean close = false;
					synchronized (this) {
						while (loginReply == null && !echo && !dirty) {
							wait(1000);
							if (socket.isClosed()) {
								return;
							}
						}
						if (loginReply != null) {
							line = frame("Login", loginReply);
							close = closeAfterReply;
							loginReply = null;
						} else {
							dirty = false;
						}
					}
					// the platform's lock is never taken while holding this one
					if (line == null && serial != null && (rows = platform.takePending(serial)) != null) {
						line = frame("Push", WatchPlatform.json("total", rows.size(), "rows",
								new JSONArray(rows)).toString());
					}
					synchronized (this) {
						if (line == null && echo) {
							line = "notih test_connecting\r\n";
						}
						echo = false;// any line tells the app the connection lives
					}
					if (line == null) {
						continue;
					}
					try {
						out.write(line.getBytes(StandardCharsets.UTF_8));
						out.flush();
					} catch (IOException e) {
						if (rows != null) {
							platform.putBackPending(serial, rows);
						}
						throw e;
					}
					if (close) {
						break;
					}
				}
			} catch (Exception e) {
				// connection gone
			}
			close();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			if (serial != null) {
				connections.remove(serial, this);
			}
			wake();
		}
	}
}
