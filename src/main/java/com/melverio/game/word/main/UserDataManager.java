package com.melverio.game.word.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Holds what the robot was started with: the command, the parsed command line and the login
 * frame of its account.
 */
public class UserDataManager {
	public static final String LOGIN_DATA_FILE = "login.data";

	/**
	 * Created when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static final UserDataManager instance = new UserDataManager();

	private String command;
	private RobotThread.Config config;
	private byte[] loginData;

	private UserDataManager() {

	}

	public static UserDataManager getInstance() {
		return instance;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public RobotThread.Config getConfig() {
		return config;
	}

	public void setConfig(RobotThread.Config config) {
		this.config = config;
	}

	/**
	 * Seconds the robot runs when --time is not given.
	 */
	public int getDurationForCommand() {
		return "test".equals(command) ? 10 : 3600;
	}

	/**
	 * Read once from login.data in the working directory; every login after that sends the same
	 * bytes.
	 */
	public synchronized byte[] getLoginData() {
		if (loginData == null) {
			try {
				loginData = Files.readAllBytes(Paths.get(LOGIN_DATA_FILE));
			} catch (IOException e) {
				// A missing or unreadable file surfaces as an unchecked exception. loginData stays
				// null, so the next call reads the file again.
				throw new RuntimeException(e);
			}
		}
		return loginData;
	}
}
