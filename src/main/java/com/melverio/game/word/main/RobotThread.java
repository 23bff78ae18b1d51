/*
 * Starts one scripted session against a game server from the command line. main parses the options
 * and records the command in UserDataManager, loads ServerConfig, starts the management entry,
 * then runs one RobotThread and joins it. The thread connects through MINA with the word codec and
 * CommonIoHander, sends LoginRequest, waits one second and sends one request chosen by the
 * command. It then polls the session every 100 ms for a disconnect, a NEED_STOP or NEED_RESTART
 * attribute, or the end of the duration. A restart reconnects and sends the login and command
 * again, while a stop closes the session and ends the thread.
 */
package com.melverio.game.word.main;

import com.melverio.game.word.application.client.codec.WordCodecFactory;
import com.melverio.game.word.application.client.handler.ClientResponseHandlerFactory;
import com.melverio.game.word.application.client.net.CommonIoHander;
import com.melverio.game.word.application.client.request.BuyGemRequest;
import com.melverio.game.word.application.client.request.GetBaoshiListRequest;
import com.melverio.game.word.application.client.request.GetBaowuListRequest;
import com.melverio.game.word.application.client.request.GetBoxListRequest;
import com.melverio.game.word.application.client.request.LoadGemInfoRequest;
import com.melverio.game.word.application.client.request.LoginRequest;
import com.melverio.game.word.application.client.request.TopplingTowerRequest;
import com.melverio.game.word.application.client.request.WashHeroRequest;
import com.melverio.game.word.application.client.util.Utils;
import com.melverio.game.word.net.request.IRequest;
import com.melverio.management.protocol.ManageEntry;

import de.tototec.cmdoption.CmdOption;
import de.tototec.cmdoption.CmdlineParser;
import de.tototec.cmdoption.CmdlineParserException;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class RobotThread extends Thread {
	public static final long DEFAULT_DURATION = 3600000000L;
	/**
	 * In milliseconds, used both as the connector timeout and as the wait on the connect future.
	 */
	public static final int CONNECT_TIMEOUT = 4000;

	/**
	 * Null until the first connect, and replaced on each reconnect.
	 */
	private IoSession session;

	private SocketConnector connector;
	/**
	 * Put on the session as USER_ID, together with sessionID as SESSION_ID, so CommonIoHander can
	 * log them with errors.
	 */
	private long userID;
	private long sessionID;

	private String hostname;
	private int port;

	/**
	 * Set once in run and never reset on reconnect, so the duration limits the whole run, retries
	 * included.
	 */
	private long startTimestamp;
	/**
	 * Stays 0 until run finishes by stopping or by giving up on connecting.
	 */
	private long endTimestamp;

	/**
	 * In milliseconds; main passes seconds times 1000.
	 */
	private long duration;

	private static final Logger logger = Logger.getLogger(RobotThread.class);

	public RobotThread(int number, long userID, long sessionID,
			String hostname, int port, long duration) {
		this.userID = userID;
		this.sessionID = sessionID;
		this.hostname = hostname;
		this.port = port;
		this.duration = duration;
		setName("RobotThread-" + number);
	}

	public long getStartTimeStamp() {
		return this.startTimestamp;
	}

	public long getEndTimeStamp() {
		return this.endTimestamp;
	}

	/**
	 * The null and connected checks let this run after a connect that failed half-way or never
	 * ran; run calls it after every failed connect, restart and stop.
	 */
	public void close() {
		if (connector != null) {
			connector.dispose(true);
		}
		if (session != null) {
			if (session.isConnected()) {
				session.close(true).awaitUninterruptibly();
			}
		}
	}

	public void connect(SocketAddress address) throws Exception {
		// Each attempt gets a new connector, so run calls close first to dispose of the previous
		// one.
		this.connector = new NioSocketConnector();

		DefaultIoFilterChainBuilder chain = this.connector.getFilterChain();
		// The codec must be in the chain before connect, because CommonIoHander casts every
		// message it receives to IResponseHandler.
		chain.addLast("codec", new ProtocolCodecFilter(new WordCodecFactory(
				new ClientResponseHandlerFactory())));

		this.connector.setHandler(new CommonIoHander());
		this.connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		// This also makes MINA queue each received message for IoSession.read, in addition to
		// handing it to the handler.
		this.connector.getSessionConfig().setUseReadOperation(true);
		ConnectFuture future = this.connector.connect(address);
		// If the connect is still pending after the wait, session is null and run() ends. A failed
		// connect throws instead, and run() retries after 100 ms until the duration has passed.
		future.awaitUninterruptibly(CONNECT_TIMEOUT);
		this.session = future.getSession();
	}

	/**
	 * run calls this once, before startTimestamp is taken, so time spent here does not count
	 * against the duration.
	 */
	public void init() {

	}

	public void run() {
		Utils.print("Robot " + this.userID + " started, host=" + this.hostname
				+ " port=" + this.port);
		init();
		Utils.print("Robot " + this.userID + " inited");
		this.startTimestamp = System.currentTimeMillis();
		while (true) {
			// On the first pass the session is null, so a connect always happens.
			if ((this.session == null) || (!this.session.isConnected())) {
				try {
					connect(new InetSocketAddress(this.hostname, this.port));
				} catch (Exception ex) {
					logger.error("Socket Connect Fail", ex);
					close();
					// With a 60000 ms duration, failed connects are retried about every 100 ms,
					// plus connect time, for one minute; then the loop ends with "Connect Fail".
					if (System.currentTimeMillis() - this.startTimestamp >= this.duration) {
						break;
					}
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}

			// Reached only when connect returned without a connected session; this disposes the
			// connector and ends the thread with "Connect Fail".
			if ((this.session == null) || (!this.session.isConnected())) {
				close();
				break;
			}
			// The attributes are set before the login is written, so errors from then on are
			// logged with the ids.
			this.session.setAttribute("USER_ID", Long.valueOf(this.userID));
			this.session.setAttribute("SESSION_ID",
					Long.valueOf(this.sessionID));
			this.session.write(new LoginRequest());
			try {
				// The command request follows after a fixed pause, without waiting for any reply
				// to the login.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			IRequest commandRequest = null;

			// An unknown command sends nothing, but the thread still waits for a stop, a restart
			// or the end of the duration.
			String command = UserDataManager.getInstance().getCommand();
			if (command.equals("tower")) {
				commandRequest = new TopplingTowerRequest();
			} else if (command.equals("buygem")) {
				commandRequest = new BuyGemRequest();
			} else if (command.equals("openbox")) {
				commandRequest = new GetBoxListRequest();
			} else if (command.equals("sellbaoshi")) {
				commandRequest = new GetBaoshiListRequest();
			} else if (command.equals("sellbaowu")) {
				commandRequest = new GetBaowuListRequest();
			} else if (command.equals("canjuan")) {
				commandRequest = new LoadGemInfoRequest();
			} else if (command.equals("wash")) {
				// A hero of 0 means --hero was not given, and the whole JVM exits with status 0.
				if (UserDataManager.getInstance().getConfig().hero == 0) {
					Utils.print("Need to input hero id");
					System.exit(0);
				}
				commandRequest = new WashHeroRequest(UserDataManager.getInstance().getConfig().hero);
			} else if (command.equals("test")) {
				commandRequest = new LoadGemInfoRequest();
			}
			if (commandRequest != null) {
				this.session.write(commandRequest);
			}

			String action = "";
			while (true) {
				// A disconnect is checked first, so one that happens after the deadline still
				// leads to a reconnect, a login and the command; the deadline then stops the next
				// wait loop.
				if (!this.session.isConnected()) {
					action = "NEED_RESTART";
					break;
				}
				// When NEED_STOP and NEED_RESTART are both set, the stop wins.
				if ((this.session.containsAttribute("NEED_STOP"))
						|| (System.currentTimeMillis() - this.startTimestamp >= this.duration)) {
					action = "NEED_STOP";
					break;
				}
				if (this.session.containsAttribute("NEED_RESTART")) {
					action = "NEED_RESTART";
					break;
				}

				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt does not end the thread; the loop just checks again.
					continue;
				}
			}
			// Back at the top of the outer loop, the closed session forces a new connect.
			if ("NEED_RESTART".equals(action)) {
				close();
				continue;
			}
			close();

			this.endTimestamp = System.currentTimeMillis();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
			Utils.print(dateFormat.format(new Date(this.endTimestamp)) + " Exit...");
			// Returning here keeps "Connect Fail" for the two break paths.
			return;
		}

		Utils.print("Connect Fail");
		this.endTimestamp = System.currentTimeMillis();
	}
	
	public static class Config {
		@CmdOption(names = { "--help", "-h" }, description = "Show this help.", isHelp = true)
		public boolean help;

		@CmdOption(args = {"cmd"}, description = "Command want to process", minCount = 1, maxCount = 1)
		public String cmd = new String();
		
		@CmdOption(names = { "--time", "-t" }, args = {"duration"}, description = "Time to exit.", minCount = 0, maxCount = 1)
		public int time;
		@CmdOption(names = { "--hero", "-e" }, args = {"heroid"}, description = "Hero id.", minCount = 0, maxCount = 1)
		public int hero;
	}
	
	/**
	 * A parse error exits with status 1 and --help prints usage and exits with 0, so a returned
	 * Config always holds a command.
	 */
	public static Config parseCmd(String[] args) {
		Config config = new Config();
		CmdlineParser cp = new CmdlineParser(config);
		cp.setResourceBundle(RobotThread.class.getPackage().getName() + ".Messages", RobotThread.class.getClassLoader());
		try {
			cp.parse(args);
		} catch (CmdlineParserException e) {
			System.err.println("Error: " + e.getLocalizedMessage() + "\nRun myprogram --help for help.");
			System.exit(1);
		}
		if (config.help == true) {
			cp.usage();
			System.exit(0);
		}
		// The command is stored before the print below, because Utils.print reads it.
		UserDataManager.getInstance().setCommand(config.cmd);
		
		Utils.print("Command is " + config.cmd);
		return config;
	}

	public static void main(final String[] argv) {
		Config config = parseCmd(argv);
		// This runs after parseCmd, so the print in parseCmd happens before log4j.properties is
		// loaded.
		PropertyConfigurator.configure("log4j.properties");

		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread t, Throwable e) {
				System.err.println(t.getName() + "\n");
				e.printStackTrace();
			}
		};
		// Any thread without its own handler prints its name and stack trace to stderr.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		ServerConfig sc = ServerConfig.getInstance();
		sc.init(ServerConfig.DEFAULT_CONFIG_FILE);
		// The operator watches and steers the process over JMX; the robot runs without it too.
		try {
			ManageEntry.getInstance().register(sc, "", "ServerConfig");
			ManageEntry.getInstance().start(sc.getMonitorHost(), sc.getMonitorPort());
		} catch (Exception e) {
			logger.error("Start management fail", e);
		}
		UserDataManager.getInstance().setConfig(config);
		// duration is in seconds; its milliseconds are computed in long.
		int duration = UserDataManager.getInstance().getDurationForCommand();
		// A --time above zero replaces the command's default: -t 30 gives 30 × 1000 = 30000 ms.
		if (config.time > 0) {
			duration = config.time;
		}
		
		// The thread is named RobotThread-0; user id 1 and session id 123456 appear only as
		// session attributes in the logs.
		RobotThread t = new RobotThread(0, 1L, 123456L, sc.getServerHost(),
				sc.getServerPort(), duration * 1000L);

		t.start();

		Utils.print("Robot Threads Initialized...");

		try {
			// main blocks here until the robot ends, so management stops only after that.
			t.join();
		} catch (InterruptedException e) {
			logger.error("Interrupted", e);
		}
		try {
			ManageEntry.getInstance().stop();
		} catch (Exception e) {
			logger.error("Stop management fail", e);
		}

		Utils.print("Exit");
	}
}
