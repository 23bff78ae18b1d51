package com.melverio.game.word.stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the word game's server, which can't be had here. It listens on 127.0.0.1, reads
 * the robot's request frames and answers each with op + 1. Each connection holds its own account,
 * sized by one count: that many boxes, gems and treasures (ids 1 to count), tower floors, gem
 * purchases and washes, and as much gravel. What is past the count is refused with result 1; an
 * op without a rule gets {"result":0}.
 * Arguments: [port, 8601 by default] [count, 3 by default].
 */
public class GameServerStub {

	/**
	 * What one connection holds, and what it has been sent.
	 */
	public static class Account {
		public final List<Integer> ops = new CopyOnWriteArrayList<Integer>();
		public final List<Integer> boxes = new ArrayList<Integer>();
		public final List<Integer> gems = new ArrayList<Integer>();
		public final List<Integer> treasures = new ArrayList<Integer>();
		public final Map<Integer, Integer> canjuanLevels = new HashMap<Integer, Integer>();
		public final int count;
		public int floors;
		public int purchases;
		public int gravel;
		public int washes;
		public int accepted;
		public int refused;
		public int heroValue = 100;
		private int offer;

		Account(int count) {
			this.count = count;
			for (int id = 1; id <= count; id++) {
				boxes.add(id);
				gems.add(id);
				treasures.add(id);
			}
			gravel = count;
		}

		synchronized JSONObject answer(int op, JSONObject request) {
			ops.add(op);
			JSONObject reply = new JSONObject().put("result", 0);
			switch (op) {
			case 3503:
				return floors < count ? reply.put("floor", ++floors) : refuse(reply);
			case 3717:
				if (purchases >= count) {
					return refuse(reply);
				}
				purchases++;
				return reply;
			case 2407:
				return reply.put("list", list(boxes));
			case 2405:
				return boxes.remove((Integer) request.getInt("id")) ? reply : refuse(reply);
			case 3701:
				return reply.put("list", list(gems));
			case 3709:
				return gems.remove((Integer) request.getInt("id")) ? reply : refuse(reply);
			case 3101:
				return reply.put("list", list(treasures));
			case 3105:
				return treasures.remove((Integer) request.getInt("jewelryId")) ? reply : refuse(reply);
			case 3719:
				// Canjuan types 1 and 2 take 1 gravel a level.
				JSONArray upgradable = new JSONArray();
				for (int type = 1; type <= 2 && gravel >= 1; type++) {
					upgradable.put(new JSONObject().put("type", type).put("gravelNum", 1));
				}
				return reply.put("list", upgradable);
			case 3725:
				int type = request.getInt("type");
				int gravelNum = request.getInt("gravelNum");
				if (gravel < gravelNum) {
					return refuse(reply);
				}
				gravel -= gravelNum;
				canjuanLevels.merge(type, 1, Integer::sum);
				return reply;
			case 1117:
				if (washes >= count) {
					return refuse(reply);
				}
				// Offers +3 and -2 on the current value in turn.
				offer = heroValue + (washes++ % 2 == 0 ? 3 : -2);
				return reply.put("heroId", request.getInt("heroId")).put("oldValue", heroValue).put("newValue", offer);
			case 1119:
				heroValue = offer;
				accepted++;
				return reply.put("heroId", request.getInt("heroId"));
			case 1121:
				refused++;
				return reply.put("heroId", request.getInt("heroId"));
			default:
				return reply;
			}
		}

		private static JSONObject refuse(JSONObject reply) {
			return reply.put("result", 1);
		}

		private static JSONArray list(List<Integer> ids) {
			JSONArray list = new JSONArray();
			for (int id : ids) {
				list.put(new JSONObject().put("id", id));
			}
			return list;
		}
	}

	public final List<Account> accounts = new CopyOnWriteArrayList<Account>();
	private final ServerSocket serverSocket;
	private final int count;

	public GameServerStub(int port, int count) throws IOException {
		this.count = count;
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
		Account account = new Account(count);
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
		int count = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		new GameServerStub(port, count);
		System.out.println("Game server stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
