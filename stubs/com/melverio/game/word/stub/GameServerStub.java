package com.melverio.game.word.stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * STAND-IN for the word game's server, which can't be had here. It listens on 127.0.0.1, reads
 * the robot's request frames and answers each with op + 1 and the body {"result":0}.
 * Arguments: [port, 8601 by default].
 */
public class GameServerStub {

	/**
	 * What one connection has sent.
	 */
	public static class Account {
		public final List<Integer> ops = new CopyOnWriteArrayList<Integer>();

		JSONObject answer(int op, JSONObject request) {
			ops.add(op);
			return new JSONObject().put("result", 0);
		}
	}

	public final List<Account> accounts = new CopyOnWriteArrayList<Account>();
	private final ServerSocket serverSocket;

	public GameServerStub(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "GameServerStub");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				Thread connection = new Thread(() -> serve(socket), "GameServerStub-connection");
				connection.setDaemon(true);
				connection.start();
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket socket) {
		Account account = new Account();
		accounts.add(account);
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				// A frame whose length is 2 carries only an op.
				int length = in.readUnsignedShort();
				int op = in.readUnsignedShort();
				JSONObject request = new JSONObject();
				if (length > 2) {
					byte[] body = new byte[in.readUnsignedShort()];
					in.readFully(body);
					request = new JSONObject(new String(body, StandardCharsets.UTF_8));
				}
				byte[] reply = account.answer(op, request).toString().getBytes(StandardCharsets.UTF_8);
				out.writeShort(4 + reply.length);
				out.writeShort(op + 1);
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException closed) {
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8601;
		new GameServerStub(port);
		System.out.println("Game server stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
