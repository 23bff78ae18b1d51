package com.melverio.game.word.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melverio.game.word.stub.GameServerStub;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RobotThreadTest {

	private GameServerStub server;

	@Before
	public void startServer() throws Exception {
		server = new GameServerStub(0);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/**
	 * Runs the robot under the command until it ends, and answers how long it ran.
	 */
	private long runRobot(String command) throws InterruptedException {
		UserDataManager.getInstance().setCommand(command);
		RobotThread robot = new RobotThread(0, 1L, 123456L, "127.0.0.1", server.getPort(), 20000L);
		robot.start();
		robot.join();
		return robot.getEndTimeStamp() - robot.getStartTimeStamp();
	}

	@Test
	public void testCommandLogsInLoadsGemInfoAndStops() throws Exception {
		long ran = runRobot("test");

		assertTrue("stopped on the reply, ran " + ran + " ms", ran < 10000);
		assertEquals(1, server.accounts.size());
		List<Integer> ops = server.accounts.get(0).ops;
		assertEquals(Arrays.asList(101, 201, 3719), ops);
	}
}
