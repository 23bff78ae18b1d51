/*
 * Runs a RobotThread against an in-process GameServerStub that holds 3 of everything, then reads
 * back the single account the server made to check what each chore did. The command is set on the
 * UserDataManager singleton before each run. The stub refuses past its count or returns an empty
 * list, so every chore should end by itself well inside the 20-second run length.
 */
package com.melverio.game.word.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melverio.game.word.stub.GameServerStub;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RobotThreadTest {

	private GameServerStub server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the count of 3 sizes each account's boxes,
		// gems, treasures, floors, purchases, washes and gravel.
		server = new GameServerStub(0, 3);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/**
	 * Runs the robot under the command until it ends; each chore must end by itself, long before
	 * its run length.
	 */
	private void runRobot(String command) throws InterruptedException {
		UserDataManager.getInstance().setCommand(command);
		RobotThread robot = new RobotThread(0, 1L, 123456L, "127.0.0.1", server.getPort(), 20000L);
		robot.start();
		robot.join();
		long ran = robot.getEndTimeStamp() - robot.getStartTimeStamp();
		assertTrue("stopped by itself, ran " + ran + " ms", ran < 10000);
	}

	@Test
	public void testCommandLogsInLoadsGemInfoAndStops() throws Exception {
		runRobot("test");
		// Only these three ops reach the server, because under test the gem-info reply stops the
		// robot before any upgrade request is sent.
		assertEquals(Arrays.asList(101, 201, 3719), account().ops);
	}

	@Test
	public void towerClimbsEveryFloor() throws Exception {
		runRobot("tower");
		assertEquals(3, account().floors);
	}

	@Test
	public void buygemUsesEveryPurchase() throws Exception {
		runRobot("buygem");
		assertEquals(3, account().purchases);
	}

	@Test
	public void openboxOpensEveryBox() throws Exception {
		runRobot("openbox");
		assertTrue(account().boxes.isEmpty());
		// Three boxes mean three open requests (2405), even though the box list is asked for again
		// after each batch.
		assertEquals(3, Collections.frequency(account().ops, 2405));
	}

	@Test
	public void sellbaoshiSellsEveryGem() throws Exception {
		runRobot("sellbaoshi");
		assertTrue(account().gems.isEmpty());
	}

	@Test
	public void sellbaowuSellsEveryTreasure() throws Exception {
		runRobot("sellbaowu");
		assertTrue(account().treasures.isEmpty());
	}

	@Test
	public void canjuanSpendsTheGravel() throws Exception {
		runRobot("canjuan");
		assertEquals(0, account().gravel);
		// The first list offers types 1 and 2 (gravel 3 to 1). The second still offers both with 1
		// gravel left: type 1 takes it, type 2 is refused, and that refusal's reply needs no
		// answer. The third list is empty and stops the robot.
		assertEquals(Integer.valueOf(2), account().canjuanLevels.get(1));
		assertEquals(Integer.valueOf(1), account().canjuanLevels.get(2));
	}

	@Test
	public void washAcceptsABetterValueAndRefusesAWorseOne() throws Exception {
		RobotThread.Config config = new RobotThread.Config();
		config.hero = 7;
		UserDataManager.getInstance().setConfig(config);
		runRobot("wash");
		GameServerStub.Account account = account();
		// Offers go +3 and -2 in turn from the current value. 100 to 103 is accepted, 103 to 101
		// is refused, and 103 to 106 is accepted; the fourth wash is refused and stops the robot.
		assertEquals(3, account.washes);
		assertEquals(2, account.accepted);
		assertEquals(1, account.refused);
		assertEquals(106, account.heroValue);
	}

	@Test
	public void anUnreachableServerEndsTheRobotAfterItsRunLength() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		UserDataManager.getInstance().setCommand("test");
		// A port that was just freed has no listener, so the robot must give up within its
		// one-second run length rather than keep retrying past the 10-second join.
		RobotThread robot = new RobotThread(0, 1L, 123456L, "127.0.0.1", port, 1000L);
		robot.start();
		robot.join(10000);
		assertFalse("still retrying", robot.isAlive());
	}

	private GameServerStub.Account account() {
		// Each robot run opens one connection, so the server holds exactly one account.
		assertEquals(1, server.accounts.size());
		return server.accounts.get(0);
	}
}
