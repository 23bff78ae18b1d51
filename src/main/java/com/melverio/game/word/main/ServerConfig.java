/*
 * Keeps the server's settings in one shared instance, filled from a Java properties file and read
 * through getters. init loads the file once at startup and then applies the log4j file that the
 * settings name. If that first load fails, the process ends. Methods marked with ManageOp let an
 * operator reload the file, read or change the server state, dump the settings as an HTML table,
 * or stop the process. getQuestionConfig maps a round number onto the list parsed from
 * QUESTION_CONFIG.
 */
package com.melverio.game.word.main;

import com.melverio.management.protocol.annotation.ManageOp;
import com.melverio.management.protocol.annotation.ManagePara;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfig {
	/**
	 * Maps the integer SERVER_STATE setting and the setState argument to a state. index() gives
	 * that integer back, and -1 is kept for INVALID_TYPE.
	 */
	public enum ServerState {
		INVALID_TYPE(-1), RUNNING(0), MAINTAINANCE(1), SWITCH(2), TEST(3);

		private final int index;

		private ServerState(int index) {
			this.index = index;
		}

		public int index() {
			return index;
		}

		/**
		 * Any value outside 0 to 3, such as 4 or -1, yields INVALID_TYPE rather than an exception.
		 * Both callers turn that into a rejection: loadConfig throws, and setState answers false.
		 */
		public static ServerState fromInteger(int x) {
			switch (x) {
			case 0:
				return RUNNING;
			case 1:
				return MAINTAINANCE;
			case 2:
				return SWITCH;
			case 3:
				return TEST;
			}
			return INVALID_TYPE;
		}
	}

	private static final Logger logger = LoggerFactory
			.getLogger(ServerConfig.class);

	/**
	 * Created eagerly when the class loads. The private constructor leaves every field at zero,
	 * false or null, so getters give no configured value until init has run.
	 */
	private static ServerConfig instance = new ServerConfig();

	/**
	 * Used by reloadConfig when it is given an empty name. FileInputStream resolves this relative
	 * name against the working directory.
	 */
	public static final String DEFAULT_CONFIG_FILE = "server.config";

	/**
	 * Set by loadConfig from SERVER_STATE and changed at runtime by setState. A later successful
	 * reload overwrites a value set through setState.
	 */
	private ServerState serverState;

	private int ioProcessor;
	private int serverType;
	private String serverHost;
	private int serverPort;

	private String monitorHost;
	private int monitorPort;

	private String centerHost;
	private int centerPort;
	private long centerCipher;

	private int redisGlobalActiveCount;
	private String redisGlobalHost;
	private int redisGlobalPort;
	private String redisGlobalPassword;

	private int redisConfigActiveCount;
	private String redisConfigHost;
	private int redisConfigPort;
	private String redisConfigPassword;

	private int threadCountCore;
	private int threadCountMax;

	/**
	 * Stays null until a load succeeds, so configLog4j configures nothing before then. After a
	 * successful load it is not null, because loadConfig supplies log4j.properties as the default.
	 */
	private String log4jConfigFile = null;
	private String username;

	private int keepaliveInternal;
	private int keepaliveTimeout;
	private int sesseionIdleToleration;
	private int unexpectedExceptionAlarm;

	private boolean robotEnabled;
	private int matchRobotTimeout;
	private int dictionaryVersion;
	private String questionDictFile;
	private String answerDictFile;
	private int answerLength;
	private int addLetterLength;
	/**
	 * Holds one entry per pair of rounds, in file order. The whole list is replaced on each
	 * successful parse and is read by getQuestionConfig.
	 */
	private ArrayList<QuestionConfig> questionConfigs;

	private int maxBattleCount;
	private int matchTimeout;
	private int battleHp;
	private int passRoundHp;

	private int maxMatchLevel;
	private int matchLevelGap;

	private long energyRecoverInterval;

	private long initRealUserId;
	private long minRobotUserId;
	private long maxRobotUserId;
	private int minActionDelay;
	private int maxActionDelay;
	private int minPickDelay;
	private int maxPickDelay;
	private int minShowAnsDelay;
	private int maxShowAnsDelay;
	private int minPassDelay;
	private int maxPassDelay;

	private long judgeAnswerDelay;
	private long showAnswerDelay;
	private long roundStartDelay;

	public ServerState getServerState() {
		return serverState;
	}

	public int getMatchTimeout() {
		return matchTimeout;
	}

	/**
	 * Changes the live value only. The next successful reload replaces it with the file's
	 * MATCH_TIMEOUT or its default.
	 */
	public void setMatchTimeout(int matchTimeout) {
		this.matchTimeout = matchTimeout;
	}

	public int getAnswerLength() {
		return answerLength;
	}

	public int getAddLetterLength() {
		return addLetterLength;
	}

	public int getBattleHp() {
		return battleHp;
	}

	public int getPassRoundHp() {
		return passRoundHp;
	}

	/**
	 * True only when ROBOT_ENABLED was exactly 1; any other number, such as 2 or 0, disables
	 * robots.
	 */
	public boolean isRobotEnabled() {
		return robotEnabled;
	}

	public int getMatchRobotTimeout() {
		return matchRobotTimeout;
	}

	public int getMaxMatchLevel() {
		return maxMatchLevel;
	}

	public int getMatchLevelGap() {
		return matchLevelGap;
	}

	public long getInitRealUserId() {
		return initRealUserId;
	}

	public long getMinRobotUserId() {
		return minRobotUserId;
	}

	public long getMaxRobotUserId() {
		return maxRobotUserId;
	}

	public int getMinActionDelay() {
		return minActionDelay;
	}

	public int getMaxActionDelay() {
		return maxActionDelay;
	}

	public int getMinPickDelay() {
		return minPickDelay;
	}

	public int getMaxPickDelay() {
		return maxPickDelay;
	}

	public int getMinShowAnsDelay() {
		return minShowAnsDelay;
	}

	public int getMaxShowAnsDelay() {
		return maxShowAnsDelay;
	}

	public int getMinPassDelay() {
		return minPassDelay;
	}

	public int getMaxPassDelay() {
		return maxPassDelay;
	}

	public long getEnergyRecoverInterval() {
		return energyRecoverInterval;
	}

	public int getDictionaryVersion() {
		return dictionaryVersion;
	}

	/**
	 * Each entry covers two consecutive rounds: (round - 1) / 2 maps rounds 1 and 2 to index 0,
	 * and rounds 3 and 4 to index 1. Rounds past the list reuse the last entry, so with the eight
	 * default entries round 17 gives index 8 and falls back to index 7. Round 0 also maps to index
	 * 0 because integer division truncates toward zero. Round -1 gives index -1, so callers must
	 * pass 0 or more, after a load has filled the list.
	 */
	public QuestionConfig getQuestionConfig(int round) {
		round = (round - 1) / 2;
		if (round < questionConfigs.size()) {
			return questionConfigs.get(round);
		}
		return questionConfigs.get(questionConfigs.size() - 1);
	}

	private ServerConfig() {

	}

	public static ServerConfig getInstance() {
		return instance;
	}

	/**
	 * Loads with reloadFlag false, so a bad file ends the process instead of returning. log4j is
	 * configured only afterwards because its file path comes from the loaded settings.
	 */
	public void init(String configFile) {
		loadConfig(configFile, false);
		configLog4j();
	}

	/**
	 * Also runs after every reload, even a failed one. In that case it re-applies the log4j file
	 * of the last successful load.
	 */
	public void configLog4j() {
		if (this.log4jConfigFile != null) {
			PropertyConfigurator.configure(this.log4jConfigFile);
		}
	}

	public int getServerType() {
		return serverType;
	}

	public int getIoProcessor() {
		return ioProcessor;
	}

	public String getServerHost() {
		return serverHost;
	}

	public String getMonitorHost() {
		return monitorHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public String getServer() {
		StringBuilder builder = new StringBuilder(serverHost);
		builder.append(":").append(serverPort);
		return builder.toString();
	}

	public int getMonitorPort() {
		return monitorPort;
	}

	public String getCenterHost() {
		return centerHost;
	}

	public int getCenterPort() {
		return centerPort;
	}

	public long getCenterCipher() {
		return centerCipher;
	}

	public String getUserName() {
		return username;
	}

	public int getRedisGlobalActiveCount() {
		return redisGlobalActiveCount;
	}

	public String getRedisGlobalHost() {
		return redisGlobalHost;
	}

	public int getRedisGlobalPort() {
		return redisGlobalPort;
	}

	public String getRedisGlobalPassword() {
		return redisGlobalPassword;
	}

	public int getRedisConfigActiveCount() {
		return redisConfigActiveCount;
	}

	public String getRedisConfigHost() {
		return redisConfigHost;
	}

	public int getRedisConfigPort() {
		return redisConfigPort;
	}

	public String getRedisConfigPassword() {
		return redisConfigPassword;
	}

	public int getThreadCountCore() {
		return threadCountCore;
	}

	public int getThreadCountMax() {
		return threadCountMax;
	}

	public int getKeepaliveInternal() {
		return keepaliveInternal;
	}

	public int getKeepaliveTimeout() {
		return keepaliveTimeout;
	}

	public int getSesseionIdleToleration() {
		return sesseionIdleToleration;
	}

	public int getUnexpectedExceptionAlarm() {
		return unexpectedExceptionAlarm;
	}

	public String getQuestionDictFile() {
		return questionDictFile;
	}

	public String getAnswerDictFile() {
		return answerDictFile;
	}

	public int getMaxBattleCount() {
		return maxBattleCount;
	}

	/**
	 * As with setMatchTimeout, the next successful reload overwrites this value.
	 */
	public void setMaxBattleCount(int maxBattleCount) {
		this.maxBattleCount = maxBattleCount;
	}

	public long getJudgeAnswerDelay() {
		return judgeAnswerDelay;
	}

	/**
	 * As with setMatchTimeout, the next successful reload overwrites this value.
	 */
	public void setJudgeAnswerDelay(long judgeAnswerDelay) {
		this.judgeAnswerDelay = judgeAnswerDelay;
	}

	public long getRoundStartDelay() {
		return roundStartDelay;
	}

	public long getShowAnswerDelay() {
		return showAnswerDelay;
	}

	public void setShowAnswerDelay(long showAnswerDelay) {
		this.showAnswerDelay = showAnswerDelay;
	}

	/**
	 * An inner, non-static class, so each instance is tied to the ServerConfig that creates it.
	 * Here each instance is built by loadQuestionConfig from one answerLength_addLetterLength
	 * pair.
	 */
	public class QuestionConfig {
		public int answerLength;
		public int addLetterLength;

		public QuestionConfig(int answerLength, int addLetterLength) {
			this.answerLength = answerLength;
			this.addLetterLength = addLetterLength;
		}

		@Override
		public String toString() {
			return "QuestionConfig [answerLength=" + answerLength
					+ ", addLetterLength=" + addLetterLength + "]";
		}

	}

	/**
	 * Parses QUESTION_CONFIG as semicolon-separated pairs of the form
	 * answerLength_addLetterLength, so 4_2 becomes QuestionConfig(4, 2). String.split drops
	 * trailing empty pieces, so a value made only of semicolons yields zero pieces and is
	 * rejected. An empty value yields one empty piece, which fails the two-part check. A
	 * non-numeric part throws NumberFormatException, which ends the load in loadConfig's catch
	 * just like the explicit exceptions.
	 */
	private void loadQuestionConfig(Properties properties) throws Exception {
		String question = properties.getProperty("QUESTION_CONFIG",
				"3_1;3_2;4_1;4_2;5_1;5_2;6_1;6_2");
		ArrayList<QuestionConfig> tpcfg = new ArrayList<QuestionConfig>();
		String[] roundvals = question.split(";");
		if (roundvals.length < 1) {
			throw new Exception("Wrong QUESTION_CONFIG");
		}
		for (String roundval : roundvals) {
			String[] confs = roundval.split("_");
			if (confs.length != 2) {
				throw new Exception("Wrong QUESTION_CONFIG");
			}
			int answerLength = Integer.parseInt(confs[0]);
			int addLetterLength = Integer.parseInt(confs[1]);

			tpcfg.add(new QuestionConfig(answerLength, addLetterLength));
		}

		// Assigned only after every pair has parsed, so a bad entry leaves the earlier list in
		// place.
		this.questionConfigs = tpcfg;
	}

	/**
	 * Every value is parsed into a local first and copied into the fields only after all parsing
	 * and checks succeed. A failed reload therefore leaves the previous configuration fully in
	 * place instead of half updated. Answers whether the file was loaded.
	 */
	private boolean loadConfig(String configFile, boolean reloadFlag) {
		Properties properties = new Properties();
		try {
			// A missing or unreadable file throws here and is handled by the catch below like any
			// parse error. Try-with-resources closes the stream before parsing starts.
			try (FileInputStream in = new FileInputStream(configFile)) {
				properties.load(in);
			}

			// Each getProperty default applies only when the key is absent. A key that is present
			// with a non-numeric value still throws NumberFormatException and fails the whole
			// load.
			int state = Integer
					.parseInt(properties.getProperty("SERVER_STATE", "0"));
			ServerState serverState = ServerState.fromInteger(state);
			if (serverState == ServerState.INVALID_TYPE) {
				throw new Exception("Wrong server state");
			}
			int ioProcessor = Integer.parseInt(properties.getProperty(
					"PROCESSORS", "5"));

			int serverType = Integer.parseInt(properties.getProperty(
					"SERVER_TYPE", "1"));
			int threadCountCore = Integer.parseInt(properties.getProperty(
					"THREAD_COUNT_CORE", "32"));
			int threadCountMax = Integer.parseInt(properties.getProperty(
					"THREAD_COUNT_MAX", "256"));
			String log4jConfigFile = properties.getProperty("LOG4J_CONFIG",
					"log4j.properties");
			int keepaliveInternal = Integer.parseInt(properties.getProperty(
					"KEEPALIVE_INTERNAL", "20"));
			int keepaliveTimeout = Integer.parseInt(properties.getProperty(
					"KEEPALIVE_TIMEOUT", "10"));
			int sessionIdleToleration = Integer.parseInt(properties
					.getProperty("SESSION_IDLE_TOLERATION", "30"));
			int unexpectedExceptionAlarm = Integer.parseInt(properties
					.getProperty("UNEE_ALARM", "10"));

			String serverHost = properties.getProperty("SERVER_HOST",
					"203.0.113.10");
			int serverPort = Integer.parseInt(properties.getProperty(
					"SERVER_PORT", "8601"));
			// A file without MONITOR_HOST falls back to 0.0.0.0.
			String monitorHost = properties
					.getProperty("MONITOR_HOST", "0.0.0.0");
			int monitorPort = Integer.parseInt(properties.getProperty(
					"MONITOR_PORT", "8081"));
			// Only the server host is checked with checkHost; MONITOR_HOST is taken as given. Both
			// ports must pass checkPort.
			if (!checkPort(serverPort) || !checkHost(serverHost)) {
				throw new Exception("Wrong server host or port");
			}
			if (!checkPort(monitorPort)) {
				throw new Exception("Wrong monitor port");
			}
			// USERNAME has no default, so a file without it leaves username null after the load.
			String username = properties.getProperty("USERNAME");

			int robotEnabled = Integer.parseInt(properties.getProperty(
					"ROBOT_ENABLED", "1"));
			int matchRobotTimeout = Integer.parseInt(properties.getProperty(
					"MATCH_ROBOT_TIMEOUT", "8000"));
			int dictionaryVersion = Integer.parseInt(properties.getProperty(
					"DICTIONARY_VERSION", "1"));
			String questionDictFile = properties.getProperty(
					"QUESTION_DICT_FILE", "./dict/question.txt");
			String answerDictFile = properties.getProperty(
					"ANSWER_DICT_FILE", "./dict/answer.txt");
			int answerLength = Integer.parseInt(properties.getProperty(
					"ANSWER_LENGTH", "5"));
			int addLetterLength = Integer.parseInt(properties.getProperty(
					"ADD_LETTER_LENGTH", "1"));

			int maxBattleCount = Integer.parseInt(properties.getProperty(
					"MAX_BATTLE_COUNT", "2000"));
			int matchTimeout = Integer.parseInt(properties.getProperty(
					"MATCH_TIMEOUT", "15000"));
			int battleHp = Integer
					.parseInt(properties.getProperty("BATTLE_HP", "30000"));
			int passRoundHp = Integer.parseInt(properties.getProperty(
					"PASS_ROUND_HP", "15000"));
			long judgeAnswerDelay = Long.parseLong(properties.getProperty(
					"JUDGE_ANSWER_DELAY", "1200"));
			long showAnswerDelay = Long.parseLong(properties.getProperty(
					"SHOW_ANSWER_DELAY", "2400"));
			long roundStartDelay = Long.parseLong(properties.getProperty(
					"ROUND_START_DELAY", "1000"));

			int maxMatchLevel = Integer.parseInt(properties.getProperty(
					"MAX_MATCH_LEVEL", "30"));
			int matchLevelGap = Integer.parseInt(properties.getProperty(
					"MATCH_LEVEL_GAP", "5"));

			long energyRecoverInterval = Long.parseLong(properties
					.getProperty("ENERGY_RECOVER_INTERVAL", "300000"));

			long initRealUserId = Long.parseLong(properties.getProperty(
					"INIT_REAL_USER_ID", "10000"));
			long minRobotUserId = Long.parseLong(properties.getProperty(
					"MIN_ROBOT_USER_ID", "100001"));
			long maxRobotUserId = Long.parseLong(properties.getProperty(
					"MAX_ROBOT_USER_ID", "100002"));
			int minActionDelay = Integer.parseInt(properties.getProperty(
					"MIN_ACTION_DELAY", "3000"));
			int maxActionDelay = Integer.parseInt(properties.getProperty(
					"MAX_ACTION_DELAY", "8000"));
			int minPickDelay = Integer.parseInt(properties.getProperty(
					"MIN_PICK_DELAY", "500"));
			int maxPickDelay = Integer.parseInt(properties.getProperty(
					"MAX_PICK_DELAY", "1300"));
			// The keys are spelled MIN_SHOWAND_DELAY and MAX_SHOWAND_DELAY, so a file must use
			// that spelling for these values to apply.
			int minShowAnsDelay = Integer.parseInt(properties.getProperty(
					"MIN_SHOWAND_DELAY", "2000"));
			int maxShowAnsDelay = Integer.parseInt(properties.getProperty(
					"MAX_SHOWAND_DELAY", "7000"));
			int minPassDelay = Integer.parseInt(properties.getProperty(
					"MIN_PASS_DELAY", "2000"));
			int maxPassDelay = Integer.parseInt(properties.getProperty(
					"MAX_PASS_DELAY", "7000"));

			// This is the last step that can fail. It writes questionConfigs itself, so a failure
			// here still leaves every other field untouched.
			loadQuestionConfig(properties);

			// Any new parsing or check must go above this line. Nothing from here to the return
			// can throw, and that is what lets a failed load leave every field as it was.
			this.keepaliveInternal = keepaliveInternal;
			this.keepaliveTimeout = keepaliveTimeout;
			this.sesseionIdleToleration = sessionIdleToleration;
			this.unexpectedExceptionAlarm = unexpectedExceptionAlarm;

			this.serverState = serverState;
			this.ioProcessor = ioProcessor;
			this.serverType = serverType;
			this.serverHost = serverHost;
			this.monitorHost = monitorHost;
			this.serverPort = serverPort;
			this.monitorPort = monitorPort;
			this.threadCountCore = threadCountCore;
			this.threadCountMax = threadCountMax;

			this.log4jConfigFile = log4jConfigFile;

			this.username = username;

			this.robotEnabled = (robotEnabled == 1);
			this.matchRobotTimeout = matchRobotTimeout;
			this.energyRecoverInterval = energyRecoverInterval;
			this.minActionDelay = minActionDelay;
			this.maxActionDelay = maxActionDelay;
			this.minPickDelay = minPickDelay;
			this.maxPickDelay = maxPickDelay;
			this.minShowAnsDelay = minShowAnsDelay;
			this.maxShowAnsDelay = maxShowAnsDelay;
			this.minPassDelay = minPassDelay;
			this.maxPassDelay = maxPassDelay;

			this.dictionaryVersion = dictionaryVersion;
			this.questionDictFile = questionDictFile;
			this.answerDictFile = answerDictFile;
			this.answerLength = answerLength;
			this.addLetterLength = addLetterLength;

			this.maxBattleCount = maxBattleCount;
			this.matchTimeout = matchTimeout;
			this.battleHp = battleHp;
			this.passRoundHp = passRoundHp;
			this.judgeAnswerDelay = judgeAnswerDelay;
			this.showAnswerDelay = showAnswerDelay;
			this.roundStartDelay = roundStartDelay;

			this.maxMatchLevel = maxMatchLevel;
			this.matchLevelGap = matchLevelGap;

			this.initRealUserId = initRealUserId;
			this.minRobotUserId = minRobotUserId;
			this.maxRobotUserId = maxRobotUserId;
			return true;
		} catch (Exception e) {
			// A failed reload logs and answers false, so the running server keeps its old values. A
			// failed first load ends the process with exit status 5.
			if (reloadFlag) {
				logger.error("reload server config error: ", e);
			} else {
				logger.error("load server config error: ", e);
				System.exit(5);
			}
			// Reached only on reload, because a failed first load exits above.
			return false;
		}
	}

	private boolean checkHost(String host) {
		if (host.isEmpty()) {
			return false;
		}
		String ip = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." // 第一段
				+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." // 第二段
				+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." // 第三段
				+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"; // 第四段
		return host.matches(ip);
	}

	/**
	 * Only ports above 1024 pass, so 1024 fails and 1025 passes. This check has no upper bound.
	 */
	private boolean checkPort(int port) {
		if (port > 1024) {
			return true;
		}
		return false;
	}

	/**
	 * Lists only the network, thread, log and session settings, one per line, for logging or
	 * debugging.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServerConfig \n[\n\tioProcessor=");
		builder.append(ioProcessor);
		builder.append(",\n\tserverHost=");
		builder.append(serverHost);
		builder.append(",\n\tserverPort=");
		builder.append(serverPort);
		builder.append(",\n\tmonitorHost=");
		builder.append(monitorHost);
		builder.append(",\n\tmonitorPort=");
		builder.append(monitorPort);
		builder.append(",\n\tredisGlobalActiveCount=");
		builder.append(redisGlobalActiveCount);

		builder.append(",\n\tredisGlobalHost=");
		builder.append(redisGlobalHost);
		builder.append(",\n\tredisGlobalPort=");
		builder.append(redisGlobalPort);

		builder.append(",\n\tthreadCountCore=");
		builder.append(threadCountCore);
		builder.append(",\n\tthreadCountMax=");
		builder.append(threadCountMax);

		builder.append(",\n\tlog4jConfigFile=");
		builder.append(log4jConfigFile);

		builder.append(",\n\tkeepaliveInternal=");
		builder.append(keepaliveInternal);
		builder.append(",\n\tkeepaliveTimeout=");
		builder.append(keepaliveTimeout);
		builder.append(",\n\tsesseionIdleToleration=");
		builder.append(sesseionIdleToleration);
		builder.append(",\n\tunexpectedExceptionAlarm=");
		builder.append(unexpectedExceptionAlarm);

		builder.append("\n]");
		return builder.toString();
	}

	/**
	 * Exits with status 0 only for the exact arguments 1, 2 and 3. Any other combination returns
	 * without effect, so a call with default or mistaken values does nothing.
	 */
	@ManageOp(name = "stopServer", description = "停止服务器,分别对第1,2,3个参数赋值1,2,3以确认关闭")
	public void stopServer(@ManagePara(name = "confirmOne", description = "确认1") int confirmOne,
			@ManagePara(name = "confirmTwo", description = "确认2") int confirmTwo,
			@ManagePara(name = "confirmThree", description = "确认3") int confirmThree) {
		if (confirmOne == 1 && confirmTwo == 2 && confirmThree == 3) {
			System.exit(0);
		}
	}

	/**
	 * An empty name selects DEFAULT_CONFIG_FILE. A null name is not treated as empty: it fails
	 * when loadConfig opens the stream, and the call answers false. With reloadFlag true, a bad
	 * file never ends the process. configLog4j runs whether or not the load succeeded, and the
	 * outer catch covers anything it throws.
	 */
	@ManageOp(name = "reloadConfig", description = "重载指定文件名的配置文件,当文件名为空字符串时读取server.config文件")
	public boolean reloadConfig(
			@ManagePara(name = "configFile", description = "配置文件的文件名") String configFile) {
		try {
			boolean loaded;
			if ("".equals(configFile)) {
				loaded = this.loadConfig(DEFAULT_CONFIG_FILE, true);
			} else {
				loaded = this.loadConfig(configFile, true);
			}
			this.configLog4j();
			return loaded;
		} catch (Exception e) {
			logger.error("Exception: ", e);
		}
		return false;
	}
	
	/**
	 * Returns the enum name, such as RUNNING. Before init, serverState is null and this throws
	 * NullPointerException.
	 */
	@ManageOp(name = "getServerState", description = "获得当前的server状态")
	public String getState() {
		return serverState.toString();
	}
	
	/**
	 * Changes the state in memory only, so the file is unchanged and a reload restores
	 * SERVER_STATE. A value outside 0 to 3 answers false and leaves the state as it was.
	 */
	@ManageOp(name = "setServerState", description = "设置server的状态")
	public boolean setState(
			@ManagePara(name = "state", description = "0=Running, 1=Maintain, 2=Switch, 3=Test") int state) {
		ServerState serverState = ServerState.fromInteger(state);
		if (serverState == ServerState.INVALID_TYPE) {
			return false;
		}
		this.serverState = serverState;
		return true;
	}

	/**
	 * Builds one HTML table row per setting, with the name and value both in th cells. Values are
	 * appended unescaped, and unset strings print as null.
	 */
	@ManageOp(name = "getCurrentConfig", description = "获得当前的配置")
	public String getCurrentConfig() {
		StringBuilder builder = new StringBuilder("<table>");
		builder.append("<tr><th>ioProcessor</th><th>").append(ioProcessor)
				.append("</th></tr>");
		builder.append("<tr><th>serverType</th><th>").append(serverType)
				.append("</th></tr>");
		builder.append("<tr><th>serverHost</th><th>").append(serverHost)
				.append("</th></tr>");
		builder.append("<tr><th>serverPort</th><th>").append(serverPort)
				.append("</th></tr>");
		builder.append("<tr><th>threadCountCore</th><th>")
				.append(threadCountCore).append("</th></tr>");
		builder.append("<tr><th>threadCountMax</th><th>")
				.append(threadCountMax).append("</th></tr>");

		builder.append("<tr><th>monitorHost</th><th>").append(monitorHost)
				.append("</th></tr>");
		builder.append("<tr><th>monitorPort</th><th>").append(monitorPort)
				.append("</th></tr>");

		builder.append("<tr><th>messageCenterHost</th><th>").append(centerHost)
				.append("</th></tr>");
		builder.append("<tr><th>messageCenterPort</th><th>").append(centerPort)
				.append("</th></tr>");
		builder.append("<tr><th>messageCenterCipher</th><th>")
				.append(centerCipher).append("</th></tr>");

		builder.append("<tr><th>redisGlobalActiveCount</th><th>")
				.append(redisGlobalActiveCount).append("</th></tr>");
		builder.append("<tr><th>redisGlobalHost</th><th>")
				.append(redisGlobalHost).append("</th></tr>");
		builder.append("<tr><th>redisGlobalPort</th><th>")
				.append(redisGlobalPort).append("</th></tr>");
		builder.append("<tr><th>redisGlobalPassword</th><th>")
				.append(redisGlobalPassword).append("</th></tr>");

		builder.append("<tr><th>redisConfigActiveCount</th><th>")
				.append(redisConfigActiveCount).append("</th></tr>");
		builder.append("<tr><th>redisConfigHost</th><th>")
				.append(redisConfigHost).append("</th></tr>");
		builder.append("<tr><th>redisConfigPort</th><th>")
				.append(redisConfigPort).append("</th></tr>");
		builder.append("<tr><th>redisConfigPassword</th><th>")
				.append(redisConfigPassword).append("</th></tr>");
		
		builder.append("<tr><th>robotEnabled</th><th>").append(robotEnabled)
				.append("</th></tr>");
		builder.append("<tr><th>matchRobotTimeout</th><th>")
				.append(matchRobotTimeout).append("</th></tr>");
		builder.append("<tr><th>minRobotUserId</th><th>")
				.append(minRobotUserId).append("</th></tr>");
		builder.append("<tr><th>maxRobotUserId</th><th>")
				.append(maxRobotUserId).append("</th></tr>");
		
		builder.append("<tr><th>minActionDelay</th><th>")
				.append(minActionDelay).append("</th></tr>");
		builder.append("<tr><th>maxActionDelay</th><th>")
				.append(maxActionDelay).append("</th></tr>");
		builder.append("<tr><th>minPickDelay</th><th>").append(minPickDelay)
				.append("</th></tr>");
		builder.append("<tr><th>maxPickDelay</th><th>").append(maxPickDelay)
				.append("</th></tr>");
		builder.append("<tr><th>minShowAnsDelay</th><th>")
				.append(minShowAnsDelay).append("</th></tr>");
		builder.append("<tr><th>maxShowAnsDelay</th><th>")
				.append(maxShowAnsDelay).append("</th></tr>");
		builder.append("<tr><th>minPassDelay</th><th>").append(minPassDelay)
				.append("</th></tr>");
		builder.append("<tr><th>maxPassDelay</th><th>").append(maxPassDelay)
				.append("</th></tr>");
		
		builder.append("<tr><th>questionDictFile</th><th>")
				.append(questionDictFile).append("</th></tr>");
		builder.append("<tr><th>answerDictFile</th><th>")
		.append(answerDictFile).append("</th></tr>");
		builder.append("<tr><th>energyRecoverInterval</th><th>")
				.append(energyRecoverInterval).append("</th></tr>");
		builder.append("<tr><th>maxBattleCount</th><th>")
		.append(maxBattleCount).append("</th></tr>");
		builder.append("<tr><th>matchTimeout</th><th>")
				.append(matchTimeout).append("</th></tr>");
		builder.append("<tr><th>battleHp</th><th>")
		.append(battleHp).append("</th></tr>");
		builder.append("<tr><th>passRoundHp</th><th>")
				.append(passRoundHp).append("</th></tr>");
		builder.append("<tr><th>maxMatchLevel</th><th>")
		.append(maxMatchLevel).append("</th></tr>");
		builder.append("<tr><th>matchLevelGap</th><th>")
				.append(matchLevelGap).append("</th></tr>");
		builder.append("<tr><th>judgeAnswerDelay</th><th>")
		.append(judgeAnswerDelay).append("</th></tr>");
		builder.append("<tr><th>showAnswerDelay</th><th>")
				.append(showAnswerDelay).append("</th></tr>");
		builder.append("<tr><th>roundStartDelay</th><th>")
		.append(roundStartDelay).append("</th></tr>");
		
		builder.append("<tr><th>initRealUserId</th><th>")
		.append(initRealUserId).append("</th></tr>");
		builder.append("<tr><th>minRobotUserId</th><th>")
			.append(minRobotUserId).append("</th></tr>");
		builder.append("<tr><th>maxRobotUserId</th><th>")
			.append(maxRobotUserId).append("</th></tr>");
		
		builder.append("</table>");
		return builder.toString();
	}
}
